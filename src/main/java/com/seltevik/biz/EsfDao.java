/*
 * Builds a listing URL from seven filter arguments, fetches it through RequestCacheUtil with the
 * "list" key and parses the JSON into an EsfResponseEntity, or returns null.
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

public class EsfDao extends BaseDao {

	private String TAG = "EsfDao";

	public EsfDao(Context context) {
		super(context);
	}

	private EsfResponseEntity _Response;

	public EsfResponseEntity get_Response() {
		return _Response;
	}

	public EsfResponseEntity mapperJson(boolean useCache,String type,String key,String area,String price,String fx,String hx,String p) {
		
		// The seven arguments fill Config.esf in order; a mismatch with its placeholders throws
		// from here, outside the try.
		String url = (String.format(Config.esf,type,key,area,price,fx,hx,p));
		try {
			// Unknown JSON fields keep Jackson's default handling, which makes readValue throw and
			// ends in a null return.
			mObjectMapper.configure(
					DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
			mObjectMapper
					.configure(
							DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
							true);

			String result = RequestCacheUtil.RequestContent(mContext, url,
				"list", useCache);

			// A null result from the request helper and any caught exception both give null, so
			// callers cannot tell them apart.
			if (result != null) {

				EsfResponseEntity mJson = mObjectMapper.readValue(
						result, new TypeReference<EsfResponseEntity>() {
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
