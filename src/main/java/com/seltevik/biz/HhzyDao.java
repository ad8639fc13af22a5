/*
 * Fetches entries by type, key and p from Config.hhzy and parses them into an XpResponseEntity,
 * returning null when there is no result or anything fails.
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

public class HhzyDao extends BaseDao {

	private String TAG = "HhzyDao";

	public HhzyDao(Context context) {
		super(context);
	}

	private XpResponseEntity _Response;

	public XpResponseEntity get_Response() {
		return _Response;
	}

	public XpResponseEntity mapperJson(boolean useCache,String type,String key,String p) {
		
		// Formatting happens outside the try, so a bad pattern or argument count throws instead of
		// returning null.
		String url = (String.format(Config.hhzy,type,key,p));
		try {
			// Lone values become one-element lists and empty strings become null objects; unknown
			// fields still make parsing fail.
			mObjectMapper.configure(
					DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
			mObjectMapper
					.configure(
							DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
							true);

			String result = RequestCacheUtil.RequestContent(mContext, url,
				"list", useCache);

			// Without a response body nothing is parsed and null comes back, the same value every
			// caught exception produces.
			if (result != null) {

				XpResponseEntity mJson = mObjectMapper.readValue(
						result, new TypeReference<XpResponseEntity>() {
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
