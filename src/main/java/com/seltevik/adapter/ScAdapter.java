/*
 * Lists ScJson favourites in sc_item rows: T1 gets a Chinese label chosen from the entry's type,
 * T2 its name and T3 its update time. Rows are reused through a ViewHolder kept in the view tag,
 * and each bind sets all three texts, so nothing carries over from a recycled row.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevik.entity.ScJson;
import com.seltevik.newzcf.R;

import java.util.List;

/**
 * Favourites: type badge, name and date per row.
 */
public class ScAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ScJson> listData;
	private Context context;

	public ScAdapter(Context context, List<ScJson> listData) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.context = context;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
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
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sc_item, null);
			holder.T1 = (TextView) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The badge names the kind of favourite: newf, esf or zf; any other type is shown as is.
		String type = listData.get(position).getType();
		// The constant sits on the left of equals, so a null type falls past all three labels
		// without throwing.
		if ("newf".equals(type)) {
			holder.T1.setText("新房");
		} else if ("esf".equals(type)) {
			holder.T1.setText("二手房");
		} else if ("zf".equals(type)) {
			holder.T1.setText("租房");
		} else {
			// Concatenating with the empty string turns a null type into the text null; any other
			// unknown type, such as abc, appears unchanged.
			holder.T1.setText(type + "");
		}
		holder.T2.setText(listData.get(position).getName());
		holder.T3.setText(listData.get(position).getUptime());

		return convertView;
	}

	private static class ViewHolder {
		TextView T1;
		TextView T2;
		TextView T3;
	}
}
