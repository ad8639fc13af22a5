/*
 * Fetches the home screen data for a city and parses it into a HomeResponseEntity, or returns null
 * when nothing arrives or parsing fails.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.HomeResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class HomeDao extends BaseDao {

	private String TAG = "HomeDao";

	public HomeDao(Context context) {
		super(context);
	}

	private HomeResponseEntity _Response;

	public HomeResponseEntity get_Response() {
		return _Response;
	}

	public HomeResponseEntity mapperJson(boolean useCache,String city) {
		
		// city is substituted into Config.home before the try, so a format error escapes the
		// method.
		String url = (String.format(Config.home, city));
		try {
			// These settings stay on this instance's mapper after the first call; an unknown JSON
			// field still throws and yields null.
			mObjectMapper.configure(
					DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
			mObjectMapper
					.configure(
							DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
							true);

			String result = RequestCacheUtil.RequestContent(mContext, url,
				"list", useCache);

			// A null body and a caught exception both give null to the caller.
			if (result != null) {

				HomeResponseEntity mJson = mObjectMapper.readValue(
						result, new TypeReference<HomeResponseEntity>() {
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
