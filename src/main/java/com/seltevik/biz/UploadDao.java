/*
 * Uploads one file with HttpUtils.PostPic to the Config.dopost endpoint, formatted with type and
 * arr, then maps the reply into a BaseResponse. Nothing is cached, and a null reply or any caught
 * exception gives null.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.BaseResponse;
import com.seltevik.https.HttpUtils;
import com.seltevik.utils.Config;

import java.io.File;
import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class UploadDao extends BaseDao {
	private BaseResponse _Response;
	private String TAG = "UploadDao";

	public UploadDao(Context context) {
		super(context);

	}

	public BaseResponse get_Response() {
		return _Response;
	}

	public BaseResponse mapperJson(String type, File file, String arr) {
		String url = String.format(Config.dopost, type, arr);
		// Because failures are printed and then returned as null, callers can't tell a failed
		// upload from a server that returned no body.
		try {
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			// The file is always sent under the fixed field name "pic", whatever the type is.
			String resultString = HttpUtils.PostPic(mContext, url, file, "pic");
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
