/*
 * getView inflates esf_item once per new row, stores its six views in a ViewHolder tag, and on
 * every bind sets the picture and all five texts, so nothing carries over from a recycled row. The
 * price text is the listing's price followed by getPriceUnit(), which lets ZfAdapter change only
 * that unit while sharing the rest of the row.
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
import com.seltevik.entity.EsfJson;
import com.seltevik.newzcf.R;
import com.seltevik.utils.Config;

import java.util.List;

/**
 * Second-hand homes: image, title, address, layout and area, price and date per row. HomeFragment
 * gives it an application context, so it shows no dialogs and starts nothing.
 */
public class EsfAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Held by reference, never copied; it must not be null, since getCount reads its size
	 * directly.
	 */
	private List<EsfJson> listData;
	private Context context;

	public EsfAdapter(Context context, List<EsfJson> listData) {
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

	/**
	 * Unit shown after the price: second-hand homes are priced in ten thousands.
	 */
	protected String getPriceUnit() {
		return "万元";
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.esf_item, null);
			holder.T1 = (ImageView) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			holder.T4 = (TextView) convertView.findViewById(R.id.T4);
			holder.T5 = (TextView) convertView.findViewById(R.id.T5);
			holder.T6 = (TextView) convertView.findViewById(R.id.T6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The picture address is Config.newfimg followed by the listing's img, and default_banner
		// is shown if the load fails. Calling into on a reused ImageView replaces the request a
		// previous row left on it.
		Picasso.with(context).load(Config.newfimg + listData.get(position).getImg())
				.error(R.drawable.default_banner).into(holder.T1);
		holder.T2.setText(listData.get(position).getTitle());
		holder.T3.setText(" " + listData.get(position).getAddress());
		// Layout and area, e.g. "3室2厅  120平方米".
		holder.T4.setText(listData.get(position).getHx() + "  " + listData.get(position).getMj() + "平方米");
		// A price of 85 becomes 85万元 here, or 85元/月 in ZfAdapter; String concatenation turns a
		// null price into the text null followed by the unit.
		holder.T5.setText(listData.get(position).getPrice() + getPriceUnit());
		holder.T6.setText(listData.get(position).getUptime());

		return convertView;
	}

	private static class ViewHolder {
		ImageView T1;
		TextView T2;
		TextView T3;
		TextView T4;
		TextView T5;
		TextView T6;
	}
}
