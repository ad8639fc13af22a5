/*
 * Renders SysTipJson notices in sys_tip_item rows, putting the title in T1, the content in T2 and
 * the update time in T3. The ViewHolder in the row tag is created once per inflated row and reused
 * when the ListView recycles it, and each bind overwrites all three texts.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevik.entity.SysTipJson;
import com.seltevik.newzcf.R;

import java.util.List;

/**
 * System notices: title, time and content per row.
 */
public class SysTipAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference; a null list makes getCount throw.
	 */
	private List<SysTipJson> listData;
	private Context context;

	public SysTipAdapter(Context context, List<SysTipJson> listData) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.context = context;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		// Yields the position as an Integer rather than a SysTipJson.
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
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sys_tip_item, null);
			holder.T1 = (TextView) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.T1.setText(listData.get(position).getTitle());
		// T2 receives the content and T3 the update time; their order on screen is set by
		// sys_tip_item.
		holder.T2.setText(listData.get(position).getContent());
		holder.T3.setText(listData.get(position).getUptime());

		return convertView;
	}

	private static class ViewHolder {
		TextView T1;
		TextView T2;
		TextView T3;
	}
}
