/*
 * Fetches a filtered page of entries: seven arguments fill Config.zf, RequestCacheUtil reads the
 * body under "list" with the cache flag, and Jackson maps it into an EsfResponseEntity. Null
 * content and every caught exception return null.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.EsfResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class ZfDao extends BaseDao {
	private EsfResponseEntity _Response;
	private String TAG = "ZfDao";

	public ZfDao(Context context) {
		super(context);

	}

	public EsfResponseEntity get_Response() {
		return _Response;
	}

	public EsfResponseEntity mapperJson(boolean isCache,String city, String proid, String page, String price, String type,
			String buildingname, String key) {
		// the first two arguments go into the URL in swapped order
		String url = String.format(Config.zf, proid, city, page, price, type, buildingname, key);
		// Jackson's parse and mapping exceptions extend IOException, so they are caught before it.
		// Every branch only prints the exception and falls through to the final null return.
		try {
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			// An empty string in place of an object-typed field maps to null instead of failing
			// the whole read, so a field sent as "" ends up null in the result.
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			String resultString = RequestCacheUtil.RequestContent(mContext, url, "list", isCache);
			if (resultString != null) {
				EsfResponseEntity mJson = mObjectMapper.readValue(resultString, new TypeReference<EsfResponseEntity>() {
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
