/*
 * Fetches a list for type, otherkey and key, which fill Config.wyzq in that order. The body comes
 * through RequestCacheUtil's "list" category with the caller's cache flag, and Jackson maps it
 * into an XpResponseEntity, the same type XpDao returns. A null body or any caught exception leads
 * to null.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.XpResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class WyzqDao extends BaseDao {
	private XpResponseEntity _Response;
	private String TAG = "WyzqDao";

	public WyzqDao(Context context) {
		super(context);

	}

	public XpResponseEntity get_Response() {
		return _Response;
	}

	public XpResponseEntity mapperJson(boolean isCache,String type, String otherkey, String key) {
		String url = String.format(Config.wyzq, type,otherkey,key);
		try {
			// With single-value-as-array on, a lone object where a list is expected is read as a
			// one-element list, so {"id":1} is treated like [{"id":1}].
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			String resultString = RequestCacheUtil.RequestContent(mContext, url, "list", isCache);
			if (resultString != null) {
				XpResponseEntity mJson = mObjectMapper.readValue(resultString, new TypeReference<XpResponseEntity>() {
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
