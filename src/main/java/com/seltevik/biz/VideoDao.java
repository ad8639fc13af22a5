/*
 * Fetches a page of videos for a type: type and page fill Config.video in that order,
 * RequestCacheUtil supplies the body under "list" with the caller's cache flag, and Jackson maps
 * it into a VideoResponseEntity. Missing content or any caught exception gives null.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.VideoResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class VideoDao extends BaseDao {
	private VideoResponseEntity _Response;
	private String TAG = "VideoDao";

	public VideoDao(Context context) {
		super(context);

	}

	public VideoResponseEntity get_Response() {
		return _Response;
	}

	public VideoResponseEntity mapperJson(boolean isCache,String type,String page) {
		// The URL is built outside the try block, so a format error here propagates to the caller
		// instead of becoming null.
		String url = String.format(Config.video, type,page);
		try {
			// Both configure calls change the inherited mapper itself, so these features also
			// apply to later reads through that mapper.
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			String resultString = RequestCacheUtil.RequestContent(mContext, url, "list", isCache);
			if (resultString != null) {
				VideoResponseEntity mJson = mObjectMapper.readValue(resultString, new TypeReference<VideoResponseEntity>() {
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
