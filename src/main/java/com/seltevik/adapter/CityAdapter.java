/*
 * Turns a list of CityJson into ListView rows, one city_item layout per city with its name in T1.
 * The list reference is kept as passed, so the caller's later edits show after
 * notifyDataSetChanged. A ViewHolder stored in each row's tag saves the findViewById lookup when a
 * row is reused.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevik.entity.CityJson;
import com.seltevik.newzcf.R;

import java.util.List;

/**
 * City list: one city name per row.
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CityJson> listData;
	private Context context;

	public CityAdapter(Context context, List<CityJson> listData) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.context = context;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		// Gives back the position itself, so getItem(3) is the Integer 3, not a CityJson.
		return position;
	}

	public long getItemId(int id) {
		return id;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.city_item, null);
			holder.T1 = (TextView) convertView.findViewById(R.id.T1);
			convertView.setTag(holder);
		} else {
			// A reused row already carries the holder that was set on it when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.T1.setText(listData.get(position).getName());

		return convertView;
	}

	private static class ViewHolder {
		TextView T1;
	}
}
