package com.seltevik.adapter;

import android.content.Context;

import com.seltevik.entity.EsfJson;

import java.util.List;

/**
 * Rentals: the rows of EsfAdapter with a monthly rent.
 */
public class ZfAdapter extends EsfAdapter {

	public ZfAdapter(Context context, List<EsfJson> listData) {
		super(context, listData);
	}

	@Override
	protected String getPriceUnit() {
		// Only the unit changes: a price of 3000 shows as "3000元/月".
		return "元/月";
	}
}
