/*
 * Loads a list for one type: the type fills the Config.selnewf pattern, RequestCacheUtil fetches
 * the body under the "list" category with the caller's cache flag, and Jackson maps the body into
 * a SelnewfResponseEntity. Every fetch or parse failure is printed and becomes a null result, the
 * same as an empty fetch.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.SelnewfResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class SelNewfDao extends BaseDao {
	private SelnewfResponseEntity _Response;
	private String TAG = "SelNewfDao";

	public SelNewfDao(Context context) {
		super(context);

	}

	public SelnewfResponseEntity get_Response() {
		return _Response;
	}

	/**
	 * The URL is built before the try block, so a bad pattern or argument throws to the caller
	 * instead of yielding null.
	 */
	public SelnewfResponseEntity mapperJson(boolean isCache,String type) {
		String url = String.format(Config.selnewf, type);
		try {
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			String resultString = RequestCacheUtil.RequestContent(mContext, url, "list", isCache);
			if (resultString != null) {
				SelnewfResponseEntity mJson = mObjectMapper.readValue(resultString, new TypeReference<SelnewfResponseEntity>() {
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
