/*
 * Fetches the city list through RequestCacheUtil and parses the JSON into a CityResponseEntity,
 * returning null when nothing comes back or anything fails.
 */
package com.seltevik.biz;

import android.content.Context;

import com.seltevik.entity.CityResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.utils.RequestCacheUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.type.TypeReference;

public class CityDao extends BaseDao {

    private String TAG = "CityDao";

    public CityDao(Context context) {
        super(context);
    }

    private CityResponseEntity _Response;

    public CityResponseEntity get_Response() {
        return _Response;
    }

    public CityResponseEntity mapperJson(boolean useCache) {

        // The format runs before the try, so if Config.city expects arguments, the
        // IllegalFormatException leaves mapperJson instead of becoming null.
        String url = (String.format(Config.city));
        try {
            // A lone value where a list is declared is wrapped as a one-element list, and an empty
            // string for an object becomes null. The mapper belongs to this instance, so the
            // settings persist between calls.
            mObjectMapper.configure(
                    DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
                    true);
            mObjectMapper
                    .configure(
                            DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
                            true);

            String result = RequestCacheUtil.RequestContent(mContext, url,
                    "list", useCache);

            if (result != null) {

                CityResponseEntity mJson = mObjectMapper.readValue(
                        result, new TypeReference<CityResponseEntity>() {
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
