/*
 * Shows SearchJson results in search_item rows: a Picasso-loaded picture, the title, the address
 * and a price whose unit depends on the result's type. A ViewHolder kept in each row's tag saves
 * lookups on reuse, and every bind rewrites the picture and all three texts.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seltevik.utils.Config;
import com.seltevik.entity.SearchJson;
import com.seltevik.newzcf.R;

import java.util.List;

/**
 * Search hits (new and second-hand homes): image, title, address and price per row.
 */
public class SearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held as passed; it must be non-null because getCount calls size directly.
	 */
	private List<SearchJson> listData;
	private Context context;

	public SearchAdapter(Context context, List<SearchJson> listData) {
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
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_item, null);
			holder.T1 = (ImageView) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			holder.T4 = (TextView) convertView.findViewById(R.id.T4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The picture address is Config.newfimg plus the result's img whatever the type; on
		// failure default_banner is shown.
		Picasso.with(context).load(Config.newfimg + listData.get(position).getImg())
				.error(R.drawable.default_banner).into(holder.T1);
		holder.T2.setText(listData.get(position).getTitle());
		holder.T3.setText(" " + listData.get(position).getAddress());
		// New homes are priced per square metre, second-hand homes in ten thousands.
		if ("newf".equals(listData.get(position).getType())) {
			holder.T4.setText(listData.get(position).getPrice() + "元/平方米");
		} else {
			holder.T4.setText(listData.get(position).getPrice() + "万元");
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView T1;
		TextView T2;
		TextView T3;
		TextView T4;
	}
}
