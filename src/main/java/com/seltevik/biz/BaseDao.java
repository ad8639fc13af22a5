/*
 * Base for the DAO classes: holds a Context and one Jackson ObjectMapper per instance.
 */
package com.seltevik.biz;

import android.content.Context;

import org.codehaus.jackson.map.ObjectMapper;

public class BaseDao {

	protected Context mContext;
	
    public BaseDao() {

    }
    
	public BaseDao(Context context)
	{
		mContext = context;
	}
	
	ObjectMapper mObjectMapper = new ObjectMapper();
}
