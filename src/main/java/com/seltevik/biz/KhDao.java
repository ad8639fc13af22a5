/*
 * Fetches entries by type, key and p from Config.getkh and parses them into a KhResponseEntity,
 * returning null on no result or failure.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.KhResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class KhDao extends BaseDao {

	private String TAG = "KhDao";

	public KhDao(Context context) {
		super(context);
	}

	private KhResponseEntity _Response;

	public KhResponseEntity get_Response() {
		return _Response;
	}

	public KhResponseEntity mapperJson(boolean useCache,
			String type, String key, String p) {

		// The format runs before the try, so a mismatch between Config.getkh and its three
		// arguments throws out of the method.
		String url = (String.format(Config.getkh, type, key, p));
		try {
			mObjectMapper.configure(
					DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
			mObjectMapper
					.configure(
							DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
							true);
			// Unlike most DAOs here, JSON fields with no matching property are skipped instead of
			// failing the parse. The mapper is per instance, so this does not affect other DAOs.
			mObjectMapper.configure(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
			
			String result = RequestCacheUtil.RequestContent(mContext, url,
					"list", useCache);

			if (result != null) {

				KhResponseEntity mJson = mObjectMapper
						.readValue(result,
								new TypeReference<KhResponseEntity>() {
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
