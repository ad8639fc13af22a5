/*
 * Posts text parameters together with a map of files through HttpUtils.FromPost to the
 * Config.dopost endpoint for the given type, and maps the reply into a BaseResponse. A null reply
 * or any exception yields null, and the exception is printed.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.BaseResponse;
import com.seltevik.https.HttpUtils;
import com.seltevik.utils.Config;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class SendTalkDao extends BaseDao {
	private BaseResponse _Response;
	private String TAG = "SendTalkDao";

	public SendTalkDao(Context context) {
		super(context);

	}

	public BaseResponse get_Response() {
		return _Response;
	}

	public BaseResponse mapperJson(String type, Map<String, String> _Params, Map<String, File> mFileset) {
		String url = String.format(Config.dopost, type);
		// The two Jackson exceptions are subclasses of IOException, so they must be caught before
		// it. The final Exception clause also takes in runtime errors raised while sending or
		// mapping.
		try {
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			String resultString = HttpUtils.FromPost(mContext, url, _Params, mFileset);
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
