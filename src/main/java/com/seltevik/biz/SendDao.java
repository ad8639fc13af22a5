/*
 * Posts form parameters to the endpoint built from Config.dopost and the given type, then maps the
 * reply into a BaseResponse. The request goes straight through HttpUtils.httpPost with no cache
 * step. Any failure in posting or parsing is printed and returned as null.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.BaseResponse;
import com.seltevik.https.HttpUtils;
import com.seltevik.utils.Config;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class SendDao extends BaseDao {
	private BaseResponse _Response;
	private String TAG = "SendDao";

	public SendDao(Context context) {
		super(context);

	}

	public BaseResponse get_Response() {
		return _Response;
	}

	public BaseResponse mapperJson(String type, Map<String, String> _Params) {
		String url = String.format(Config.dopost, type);
		try {
			// Only single-value-as-array is turned on here, so how an empty string in an object
			// field is handled depends on the mapper's current settings.
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			String resultString = HttpUtils.httpPost(mContext, url, _Params);
			if (resultString != null) {
				BaseResponse mJson = mObjectMapper.readValue(resultString, new TypeReference<BaseResponse>() {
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
