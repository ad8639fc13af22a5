/*
 * Fetches a filtered page and maps it into a UserResponseEntity, the same type the login call
 * returns. Type, key, city_num, jg_num, mj_num and page fill Config.zy in that order, and
 * RequestCacheUtil reads the body under "list" with the cache flag. Any failure prints a stack
 * trace and gives null.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.UserResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class ZyDao extends BaseDao {
	private UserResponseEntity _Response;
	private String TAG = "ZyDao";

	public ZyDao(Context context) {
		super(context);

	}

	public UserResponseEntity get_Response() {
		return _Response;
	}

	public UserResponseEntity mapperJson(boolean isCache,String type, String key, String city_num, String jg_num, String mj_num, String page) {
		// The URL is built before the try block, so a format mismatch throws to the caller.
		String url = String.format(Config.zy, type,key,city_num,jg_num,mj_num,page);
		try {
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			// isCache is only passed through, so whether a stored copy is served is decided inside
			// RequestCacheUtil.
			String resultString = RequestCacheUtil.RequestContent(mContext, url, "list", isCache);
			if (resultString != null) {
				UserResponseEntity mJson = mObjectMapper.readValue(resultString, new TypeReference<UserResponseEntity>() {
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
