/*
 * Binds a list of KhJson records to kh_item rows through a ViewHolder kept as the row's tag. Each
 * row shows a contact line and a title. It also shows a status label whose text prefix and
 * background come from a status code. Two optional visit lines appear only when their flag is "1".
 */
package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltevik.entity.KhJson;
import com.seltevik.newzcf.R;
import com.seltevik.widget.CircularImage;

import java.util.List;

public class KhAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<KhJson> listData;
	private Context context;

	public KhAdapter(Context context, List<KhJson> listData) {
		mInflater = LayoutInflater.from(context);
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

	// 返回item项布局的种类数
	public int getViewTypeCount() {

		return 1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.kh_item, null);
			
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T1 = (TextView) convertView.findViewById(R.id.T1);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			holder.T4 = (TextView) convertView.findViewById(R.id.T4);
			holder.T5 = (TextView) convertView.findViewById(R.id.T5);
		
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		// Name, sex and phone are joined with three spaces, e.g. name "A", sex "M", tel "123"
		// gives "A   M   123".
		holder.T1.setText(listData.get(position).getName()+"   "+listData.get(position).getSex()+"   "+listData.get(position).getTel());
		holder.T2.setText(listData.get(position).getTitle());
		// Status codes 1, -1, -2, 2, 4, 3, 5 and 6 each pick a label prefix, which is followed by
		// uptime, and a background, with -2 and 2 sharing kh_gq. Status must be non-null because
		// equals is called on it. A code outside this set leaves T3 with the text and background
		// it already had.
		if(listData.get(position).getStatus().equals("1")){
			holder.T3.setText("有效"+listData.get(position).getUptime());
			holder.T3.setBackgroundResource(R.drawable.kh_yx);
		}else if(listData.get(position).getStatus().equals("-1")){
			holder.T3.setText("无效"+listData.get(position).getUptime());
			holder.T3.setBackgroundResource(R.drawable.kh_wx);
		}else if(listData.get(position).getStatus().equals("-2")){
			holder.T3.setText("过期"+listData.get(position).getUptime());
			holder.T3.setBackgroundResource(R.drawable.kh_gq);
		}else if(listData.get(position).getStatus().equals("2")){
			holder.T3.setText("订购"+listData.get(position).getUptime());
			holder.T3.setBackgroundResource(R.drawable.kh_gq);
		}else if(listData.get(position).getStatus().equals("4")){
			holder.T3.setText("签约"+listData.get(position).getUptime());
			holder.T3.setBackgroundResource(R.drawable.kh_qy);
		}else if(listData.get(position).getStatus().equals("3")){
			holder.T3.setText("退订"+listData.get(position).getUptime());
			holder.T3.setBackgroundResource(R.drawable.kh_td);
		}else if(listData.get(position).getStatus().equals("5")){
			holder.T3.setText("换房"+listData.get(position).getUptime());
			holder.T3.setBackgroundResource(R.drawable.kh_hf);
		}else if(listData.get(position).getStatus().equals("6")){
			holder.T3.setText("退房"+listData.get(position).getUptime());
			holder.T3.setBackgroundResource(R.drawable.kh_tf);
		}
		// telfw and userfw are checked the same way and must also be non-null. When a flag is not
		// "1", its line is set to GONE so a recycled row does not keep the previous item's text.
		if(listData.get(position).getTelfw().equals("1")){
			holder.T4.setVisibility(View.VISIBLE);
			holder.T4.setText("电访"+listData.get(position).getTeltime());
		}else{
			holder.T4.setVisibility(View.GONE);
		}
		
		if(listData.get(position).getUserfw().equals("1")){
			holder.T5.setVisibility(View.VISIBLE);
			holder.T5.setText("到访"+listData.get(position).getValue());
		}else{
			holder.T5.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	/**
	 * getView looks up and binds only T1 to T5.
	 */
	private static class ViewHolder {
		TextView T1;
		TextView T2;
		TextView T3;
		TextView T4;
		TextView T5;
		TextView T6;
		TextView T7;
		RelativeLayout userl;
		Button sp;
		CircularImage userico;
		LinearLayout jd01;
		LinearLayout jd02;
		LinearLayout jd03;
	}

}
