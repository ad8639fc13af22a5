/*
 * Fetches one page of system tips: the page fills the Config.systip pattern, RequestCacheUtil
 * supplies the body under the "list" category with the caller's cache flag, and Jackson maps it
 * into a SysTipResponseEntity. Null content and every caught exception both end in a null return.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.SysTipResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class SysTipDao extends BaseDao {
	private SysTipResponseEntity _Response;
	private String TAG = "SysTipDao";

	public SysTipDao(Context context) {
		super(context);

	}

	public SysTipResponseEntity get_Response() {
		return _Response;
	}

	public SysTipResponseEntity mapperJson(boolean isCache,String page) {
		String url = String.format(Config.systip, page);
		try {
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			// An empty string where an object is expected becomes null instead of causing a
			// mapping error, so a field sent as "" rather than {} is read as null.
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			String resultString = RequestCacheUtil.RequestContent(mContext, url, "list", isCache);
			if (resultString != null) {
				SysTipResponseEntity mJson = mObjectMapper.readValue(resultString, new TypeReference<SysTipResponseEntity>() {
				});
				return mJson;
			} else {
				return null;
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
