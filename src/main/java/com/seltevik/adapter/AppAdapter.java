/*
 * Supplies eight fixed entries, each built from the app_item layout with an icon, a caption and a
 * short code read from three parallel arrays at the same index. Rows are inflated with the
 * inflater taken from the activity passed to the constructor.
 */
package com.seltevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.newzcf.R;

public     class AppAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * images5, texts5 and val5 are parallel: getCount takes its size from images5, so all three
	 * must keep the same length or getView indexes past the end.
	 */
	private Integer[] images5 = { R.drawable.m_esf,R.drawable.m_home,R.drawable.m_zf,
		R.drawable.m_fdjsq,R.drawable.m_hhzy,R.drawable.m_tcwg,R.drawable.m_qmjj,R.drawable.m_vm};
	private String texts5 [] =  { "新房", "二手房", "租房","房贷计算器","我要赚钱","客户报备","经纪人","V米账房"};
	private String val5 [] =  { "xf", "esf", "zf","fdjsq","hhzy","wg","qm","vm"};
	private String lev;
	@SuppressWarnings("deprecation")
	public AppAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();
		context = activity;
	}

	@Override
	public int getCount() {
		
		return images5.length;

	}

	@Override
	public Object getItem(int id) {
		return id;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the passed convertView is not reused.
		convertView = inflater.inflate(R.layout.app_item, null);
		ImageView iv = (ImageView) convertView.findViewById(R.id.T1);
		TextView T2 = (TextView) convertView.findViewById(R.id.T2);
		TextView T3 = (TextView) convertView.findViewById(R.id.T3);
			iv.setImageResource(images5[position]);
			T2.setText(texts5[position]);
			T3.setText(val5[position]);
			
		return convertView;
	}

}
