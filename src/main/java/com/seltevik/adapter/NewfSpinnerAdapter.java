package com.seltevik.adapter;

import android.content.Context;

import com.seltevik.entity.XpJson;

import java.util.List;

/**
 * Recommended new homes (a ListView, despite the name), in XpAdapter's rows. XpAdapter keeps the
 * commission bar hidden, so nothing in a row opens a dialog from ZhmfFragment's application context.
 */
public class NewfSpinnerAdapter extends XpAdapter {

	/**
	 * Adds no behaviour of its own; every row comes from XpAdapter.
	 */
	public NewfSpinnerAdapter(Context context, List<XpJson> listData) {
		super(context, listData);
	}
}
