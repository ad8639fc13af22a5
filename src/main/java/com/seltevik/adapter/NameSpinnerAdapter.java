/*
 * getView inflates spinner_item, puts the text from the subclass's name method into T1, and reuses
 * the row's ViewHolder when the row is recycled. getDropDownView goes through the same getView,
 * and CitySpinnerAdapter and SpinnerAdapter supply name for CityJson and filtervojson.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevik.newzcf.R;

import java.util.List;

/**
 * A spinner showing a name for each item; position indexes the list passed in.
 */
abstract class NameSpinnerAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<T> listData;
	private Context context;

	NameSpinnerAdapter(Context context, List<T> listData) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.context = context;
	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the item, so the spinner's selected item is the index into the
		// caller's list.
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
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_item, null);
			holder.T1 = (TextView) convertView.findViewById(R.id.T1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.T1.setText(name(listData.get(position)));

		return convertView;
	}

	/**
	 * The open spinner shows the same rows as the closed one.
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	/**
	 * Subclasses return the label for one item; it is called on every bind, for closed and open
	 * rows alike.
	 */
	abstract String name(T item);

	private static class ViewHolder {
		TextView T1;
	}
}
