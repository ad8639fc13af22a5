/*
 * Each chat line gets one of two row kinds, picked by comparing the line's fromuid with the uid
 * read once at construction. getItemViewType and getViewTypeCount tell the ListView there are two
 * layouts, so the recycler hands back only rows of the same kind and the holder matches the
 * layout. getView then fills the avatar and time, plus either the text or the picture.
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
import com.seltevik.entity.TalkJson;
import com.seltevik.newzcf.R;
import com.seltevik.utils.Config;
import com.seltevik.widget.CircularImage;

import java.util.List;

/**
 * Chat lines: the user's own lines (fromuid equal to the "user" preferences' uid) on the right,
 * the other party's on the left. A line of type "img" shows the picture Config.talkimg + content,
 * any other line its text.
 */
public class TalkAdapter extends BaseAdapter {
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_MINE = 1;
	private LayoutInflater mInflater;
	private List<TalkJson> listData;
	private Context context;
	private String uid;

	public TalkAdapter(Context context, List<TalkJson> listData) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.context = context;
		// Read once, so a later change of the stored uid moves no lines until a new adapter is
		// built; with no stored uid the default is a single space, which matches only a fromuid
		// that is also one space.
		this.uid = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", " ");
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
		// A null fromuid never equals the uid, so such a line is drawn on the left.
		return uid.equals(listData.get(position).getFromuid()) ? TYPE_MINE : TYPE_OTHER;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when inflating; a reused row keeps its layout, which fits
			// because the recycler returns only views of the same type.
			int layout = getItemViewType(position) == TYPE_MINE ? R.layout.talk_right_item : R.layout.talk_left_item;
			convertView = ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
			holder.T1 = (CircularImage) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (ImageView) convertView.findViewById(R.id.T3);
			holder.T4 = (TextView) convertView.findViewById(R.id.T4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Picasso.with(context).load(Config.avatar + listData.get(position).getFromimg())
				.error(R.drawable.avatar_default).into(holder.T1);
		holder.T4.setText(listData.get(position).getUptime());
		// Both branches set the visibility of T2 and T3, so a reused row that last showed a
		// picture hides it before showing text, and the reverse.
		if ("img".equals(listData.get(position).getType())) {
			holder.T2.setVisibility(View.GONE);
			holder.T3.setVisibility(View.VISIBLE);
			Picasso.with(context).load(Config.talkimg + listData.get(position).getContent())
					.error(R.drawable.default_banner).into(holder.T3);
		} else {
			holder.T3.setVisibility(View.GONE);
			holder.T2.setVisibility(View.VISIBLE);
			holder.T2.setText(listData.get(position).getContent());
		}

		return convertView;
	}

	private static class ViewHolder {
		CircularImage T1;
		TextView T2;
		ImageView T3;
		TextView T4;
	}
}
