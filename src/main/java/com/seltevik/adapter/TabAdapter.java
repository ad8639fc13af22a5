package com.seltevik.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltevik.entity.filtervojson;
import com.seltevik.newzcf.R;

import java.util.List;

/**
 * Options of one filter drop-down (tab_item rows). The selected row gets the background drawable
 * passed in; a tap selects the row and then tells the listener. A null list counts as empty.
 */
public class TabAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<filtervojson> listData;
	private Context context;
	private int selectedDrawable;
	/**
	 * -1 means no row is selected; only a tap or setSelectedPositionNoNotify changes it.
	 */
	private int selectedPos = -1;
	private float textSize = 14;
	private OnItemClickListener mOnItemClickListener;

	public TabAdapter(Context context, List<filtervojson> listData, int selectedDrawable) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.context = context;
		this.selectedDrawable = selectedDrawable;
	}

	public int getCount() {
		return listData == null ? 0 : listData.size();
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

	/** Text size of the rows, in sp. */
	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	/** Marks a row as selected without redrawing the list. */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_item, null);
			holder.T1 = (TextView) convertView.findViewById(R.id.T1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Size and background are reset on every bind because a recycled row may carry another
		// row's state; resource 0 clears the drawable.
		holder.T1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		holder.T1.setText(listData.get(position).getName());
		if (position == selectedPos) {
			convertView.setBackgroundResource(selectedDrawable);
		} else {
			convertView.setBackgroundResource(0);
		}

		// A new listener per bind captures this call's position, so a recycled row reports the
		// position it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored before notifyDataSetChanged so the redraw moves the
				// highlight; the listener is told after.
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Told of a tap on the row at position.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private static class ViewHolder {
		TextView T1;
	}
}
