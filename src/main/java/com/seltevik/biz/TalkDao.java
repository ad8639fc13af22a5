package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.TalkResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class TalkDao extends BaseDao {
	private TalkResponseEntity _Response;
	private String TAG = "TalkDao";

	public TalkDao(Context context) {
		super(context);

	}

	public TalkResponseEntity get_Response() {
		return _Response;
	}

	/**
	 * Fetches talk entries for mid, touid and page, in that order in Config.talk, through the
	 * "list" cache. Returns null when no content is fetched or when any exception is caught, so an
	 * empty result and a failure look the same to callers.
	 */
	public TalkResponseEntity mapperJson(boolean isCache,String mid, String touid, String page) {
		String url = String.format(Config.talk, mid, touid, page);
		try {
			// 如果有key值多余，json解析类不报错
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			// With this off, fields in the reply that TalkResponseEntity lacks are skipped instead
			// of failing the whole read; the setting stays on the mapper afterwards.
			mObjectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			String resultString = RequestCacheUtil.RequestContent(mContext, url, "list", isCache);
			if (resultString != null) {
				TalkResponseEntity mJson = mObjectMapper.readValue(resultString, new TypeReference<TalkResponseEntity>() {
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
