package com.seltevik.adapter;

import android.content.Context;

import com.seltevik.entity.CityJson;

import java.util.List;

/**
 * Spinner of cities; position indexes the list passed in.
 */
public class CitySpinnerAdapter extends NameSpinnerAdapter<CityJson> {

	public CitySpinnerAdapter(Context context, List<CityJson> listData) {
		super(context, listData);
	}

	/**
	 * Text shown for a city in both the closed and the open spinner.
	 */
	String name(CityJson city) {
		return city.getName();
	}
}
