/*
 * Fetches messages for a type and p from Config.msg and parses them into a MsgResponseEntity,
 * returning null when there is no body or an exception occurs.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.MsgResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class MsgDao extends BaseDao {

	private String TAG = "MsgDao";

	public MsgDao(Context context) {
		super(context);
	}

	private MsgResponseEntity _Response;

	public MsgResponseEntity get_Response() {
		return _Response;
	}

	public MsgResponseEntity mapperJson(boolean useCache, String type,String p) {
		
		// This format call sits outside the try, so a placeholder mismatch throws rather than
		// returning null.
		String url = String.format(Config.msg,type,p);
		try {
			mObjectMapper.configure(
					DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
			mObjectMapper
					.configure(
							DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
							true);
			// Disabling this failure lets responses with fields unknown to MsgResponseEntity still
			// parse; the setting stays on this instance's mapper.
			mObjectMapper.configure(
					DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);

			String result = RequestCacheUtil.RequestContent(mContext, url,
				"list", useCache);

			// Null here and every caught exception both end in null, so a caller cannot tell a
			// missing body from a parse error.
			if (result != null) {

				MsgResponseEntity mJson = mObjectMapper.readValue(
						result, new TypeReference<MsgResponseEntity>() {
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
