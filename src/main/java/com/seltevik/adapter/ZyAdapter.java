/*
 * Shows UserJson agents in zy_item rows: an avatar loaded from Config.avatar plus the user's img,
 * the name, the position and a line with two counts. Rows are recycled through a ViewHolder kept
 * in the view tag, and each bind sets the avatar and all three texts.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seltevik.utils.Config;
import com.seltevik.widget.CircularImage;
import com.seltevik.entity.UserJson;
import com.seltevik.newzcf.R;

import java.util.List;

/**
 * Agents (置业顾问): avatar, name, position, service and deal counts per row.
 */
public class ZyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<UserJson> listData;
	private Context context;

	public ZyAdapter(Context context, List<UserJson> listData) {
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
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.zy_item, null);
			holder.T1 = (CircularImage) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			holder.T4 = (TextView) convertView.findViewById(R.id.T4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// If the avatar fails to load, avatar_default is shown; into on a reused CircularImage
		// replaces the previous row's request.
		Picasso.with(context).load(Config.avatar + listData.get(position).getImg())
				.error(R.drawable.avatar_default).into(holder.T1);
		holder.T2.setText(listData.get(position).getName());
		// Appending the empty string turns a null position into the text null.
		holder.T3.setText(listData.get(position).getPosition() + "");
		// With fwrs 12 and cjrs 3 the line reads 服务人数12   成交人数3, the two parts three spaces apart.
		holder.T4.setText("服务人数" + listData.get(position).getFwrs() + "   成交人数" + listData.get(position).getCjrs());

		return convertView;
	}

	private static class ViewHolder {
		CircularImage T1;
		TextView T2;
		TextView T3;
		TextView T4;
	}
}
