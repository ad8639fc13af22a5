package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seltevik.entity.XpJson;
import com.seltevik.newzcf.R;
import com.seltevik.utils.Config;

import java.util.List;

/**
 * Recommended new homes (a ListView, despite the name), in xp_item rows: image, name, address,
 * price, discount and up to four tags. ZhmfFragment gives it an application context, so the
 * commission bar stays hidden and the adapter shows no dialogs and starts nothing.
 */
public class NewfSpinnerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<XpJson> listData;
	private Context context;

	public NewfSpinnerAdapter(Context context, List<XpJson> listData) {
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
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xp_item, null);
			holder.T1 = (ImageView) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			holder.T4 = (TextView) convertView.findViewById(R.id.T4);
			holder.T5 = (TextView) convertView.findViewById(R.id.T5);
			holder.tags = new TextView[] {
					(TextView) convertView.findViewById(R.id.T6),
					(TextView) convertView.findViewById(R.id.T7),
					(TextView) convertView.findViewById(R.id.T8),
					(TextView) convertView.findViewById(R.id.T9) };
			holder.wz_bar = (LinearLayout) convertView.findViewById(R.id.wz_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Picasso.with(context).load(Config.newfimg + listData.get(position).getImg())
				.error(R.drawable.default_banner).into(holder.T1);
		holder.T2.setText(listData.get(position).getName());
		holder.T3.setText(" " + listData.get(position).getAddress());
		holder.T4.setText(listData.get(position).getPrice() + "元/平方米");
		holder.T5.setText("惠：" + listData.get(position).getYh());

		// ts holds the tags separated by "|"; empty parts and parts beyond the fourth are skipped.
		String ts = listData.get(position).getTs();
		String[] tsa = ts == null ? new String[0] : ts.split("\\|");
		for (int i = 0; i < holder.tags.length; i++) {
			if (i < tsa.length && tsa[i].length() > 0) {
				holder.tags[i].setText(tsa[i]);
				holder.tags[i].setVisibility(View.VISIBLE);
			} else {
				holder.tags[i].setVisibility(View.GONE);
			}
		}
		holder.wz_bar.setVisibility(View.GONE);

		return convertView;
	}

	private static class ViewHolder {
		ImageView T1;
		TextView T2;
		TextView T3;
		TextView T4;
		TextView T5;
		TextView[] tags;
		LinearLayout wz_bar;
	}
}
