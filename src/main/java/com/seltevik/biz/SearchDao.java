/*
 * Runs a search by type, key and p against Config.search and parses the response into a
 * SearchResponseEntity, returning null on no result or failure.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.SearchResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class SearchDao extends BaseDao {

	private String TAG = "SearchDao";

	public SearchDao(Context context) {
		super(context);
	}

	private SearchResponseEntity _Response;

	public SearchResponseEntity get_Response() {
		return _Response;
	}

	public SearchResponseEntity mapperJson(boolean useCache,
			String type, String key, String p) {
		
		// Formatting happens before the try, so a mismatch between the pattern and its three
		// arguments throws to the caller.
		String url = (String.format(Config.search, type,key,p));
		try {
			// Both leniency settings are set again on every call to the same per-instance mapper;
			// unknown fields keep the failing default.
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
							true);

			String result = RequestCacheUtil.RequestContent(mContext, url,
				"list", useCache);

			// A null body skips parsing and returns null, as every caught exception does too.
			if (result != null) {
				SearchResponseEntity mJson = mObjectMapper.readValue(result,
						new TypeReference<SearchResponseEntity>() {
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
