/*
 * Logs a user in by posting the given key-value map to Config.login and mapping the reply into a
 * UserResponseEntity. Before parsing, the raw reply is written to the error log under the tag
 * "UserLogin". A null reply or any exception yields null.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.UserResponseEntity;
import com.seltevik.https.HttpUtils;
import com.seltevik.utils.Config;
import com.seltevik.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class UserLoginDao extends BaseDao {

	private UserResponseEntity _Response;
	private String TAG = "UserLogin";
    private Context mContext;

	/**
	 * There is no explicit super call, so BaseDao's no-argument constructor runs and the context
	 * is kept in the mContext field declared in this class.
	 */
	public UserLoginDao(Context context) {
		mContext = context;
	}

	public UserResponseEntity get_Response() {
		return _Response;
	}

	public UserResponseEntity mapperJson(Map<String, String> key) {

		try {
			String result = HttpUtils.httpPost(mContext,Config.login, key);
			if (result == null)
				return null;
			LogUtil.e(TAG, result);
			// No mapper features are set here, so parsing uses whatever configuration the
			// inherited mapper already has.
			UserResponseEntity mJson = mObjectMapper.readValue(result, new TypeReference<UserResponseEntity>() {
			});
			return mJson;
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
