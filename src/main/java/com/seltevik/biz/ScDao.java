/*
 * Fetches entries for a type and p from Config.getsc and parses them into an ScResponseEntity, or
 * returns null when nothing arrives or anything fails.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.ScResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class ScDao extends BaseDao {

	private String TAG = "ScDao";

	public ScDao(Context context) {
		super(context);
	}

	private ScResponseEntity _Response;

	public ScResponseEntity get_Response() {
		return _Response;
	}

	public ScResponseEntity mapperJson(boolean useCache,
			String type, String p) {
		
		// The two arguments fill Config.getsc before the try, so a format error leaves the method.
		String url = (String.format(Config.getsc, type,p));
		try {
			// Single values are accepted as arrays and empty strings as null objects; unknown
			// fields still make readValue throw, which ends in null.
			mObjectMapper.configure(
					DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
			mObjectMapper
					.configure(
							DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
							true);

			String result = RequestCacheUtil.RequestContent(mContext, url,
				"list", useCache);

			if (result != null) {

				ScResponseEntity mJson = mObjectMapper.readValue(
						result, new TypeReference<ScResponseEntity>() {
						});

				return mJson;

			}

			return null;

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
