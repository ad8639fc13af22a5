/*
 * Fetches the filter options for a type and parses them into a FilterResponseEntity, returning
 * null when there is no result or parsing fails.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.FilterResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class FilterDao extends BaseDao {

	private String TAG = "FilterDao";

	public FilterDao(Context context) {
		super(context);
	}

	private FilterResponseEntity _Response;

	public FilterResponseEntity get_Response() {
		return _Response;
	}

	public FilterResponseEntity mapperJson(boolean useCache,String type) {
		
		// Config.filter is filled with type before the try, so a placeholder mismatch throws out
		// of the method.
		String url = (String.format(Config.filter,type));
		try {
			// The same two leniency settings are reapplied on each call to this instance's mapper;
			// repeating them changes nothing.
			mObjectMapper.configure(
					DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
			mObjectMapper
					.configure(
							DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
							true);

			// This DAO passes "content" where the others pass "list" as the helper's second
			// argument.
			String result = RequestCacheUtil.RequestContent(mContext, url,
				"content", useCache);

			if (result != null) {

				FilterResponseEntity mJson = mObjectMapper.readValue(
						result, new TypeReference<FilterResponseEntity>() {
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
