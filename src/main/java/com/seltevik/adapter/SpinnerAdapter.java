package com.seltevik.adapter;

import android.content.Context;

import com.seltevik.entity.filtervojson;

import java.util.List;

/**
 * Spinner of filter options (name shown, value kept by the caller's list); position indexes the list passed in.
 */
public class SpinnerAdapter extends NameSpinnerAdapter<filtervojson> {

	public SpinnerAdapter(Context context, List<filtervojson> listData) {
		super(context, listData);
	}

	/**
	 * Only the option's name is shown; the caller reads the value by position.
	 */
	String name(filtervojson option) {
		return option.getName();
	}
}
