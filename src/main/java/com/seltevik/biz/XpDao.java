/*
 * Fetches a filtered page of listings: seven strings fill Config.newf in the order type, city,
 * city_num, jg_num, mj_num, proid, page. RequestCacheUtil supplies the body under "list", and
 * Jackson maps it into an XpResponseEntity. Every failure path returns null.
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

public class XpDao extends BaseDao {
	private XpResponseEntity _Response;
	private String TAG = "XpDao";

	public XpDao(Context context) {
		super(context);

	}

	public XpResponseEntity get_Response() {
		return _Response;
	}

	/**
	 * The filters are passed to String.format unchanged, so if the pattern uses %s, a null
	 * argument appears in the URL as the text "null".
	 */
	public XpResponseEntity mapperJson(boolean isCache,String type, String city, String city_num, String jg_num, String mj_num, String proid, String page) {
		String url = String.format(Config.newf, type,city,city_num,jg_num,mj_num,proid,page);
		// The catch chain ends at Exception, so runtime errors during the fetch or the mapping
		// also end as null.
		try {
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			mObjectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
			String resultString = RequestCacheUtil.RequestContent(mContext, url, "list", isCache);
			if (resultString != null) {
				XpResponseEntity mJson = mObjectMapper.readValue(resultString, new TypeReference<XpResponseEntity>() {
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
