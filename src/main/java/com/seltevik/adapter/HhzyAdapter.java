/*
 * Binds a list of XpJson items to hhzy_item rows: an image loaded by Picasso, name, address, price
 * per square metre, a discount line, up to four tag labels and a button. Rows are recycled through
 * a ViewHolder stored as the view's tag, so each bind must reset every field it sets only in some
 * cases. The button opens ZysqActivity for the item at that position, passing its id and name.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seltevik.entity.XpJson;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.ZysqActivity;
import com.seltevik.utils.Config;
import com.seltevik.widget.CircularImage;

import java.util.List;

public class HhzyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<XpJson> listData;
	private Context context;

	public HhzyAdapter(Context context, List<XpJson> listData) {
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
		// A new row inflates the layout and caches its child views in a ViewHolder; a recycled row
		// gets them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.hhzy_item, null);
			holder.T1 = (ImageView) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			holder.T4 = (TextView) convertView.findViewById(R.id.T4);
			holder.T5 = (TextView) convertView.findViewById(R.id.T5);
			holder.T6 = (TextView) convertView.findViewById(R.id.T6);
			holder.T7 = (TextView) convertView.findViewById(R.id.T7);
			holder.T8 = (TextView) convertView.findViewById(R.id.T8);
			holder.T9 = (TextView) convertView.findViewById(R.id.T9);
			holder.T10 = (Button) convertView.findViewById(R.id.T10);
			
		
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The image URL is Config.newfimg followed by the item's img value; if loading fails,
		// default_banner is shown.
		Picasso.with(context).
		load(Config.newfimg+listData.get(position).getImg()).
		error(R.drawable.default_banner).
		into(holder.T1);
	    holder.T3.setText(" "+listData.get(position).getAddress());
	   	// The price gets a fixed unit suffix, e.g. 12000 is shown as "12000元/平方米".
	   	holder.T4.setText(listData.get(position).getPrice()+"元/平方米");
		holder.T5.setText("惠："+listData.get(position).getYh());
		holder.T2.setText(listData.get(position).getName());
		
		String ts=listData.get(position).getTs();
		String[] tsa;
		// A recycled row drops the tags of the item it showed before.
		holder.T6.setVisibility(View.GONE);
		holder.T7.setVisibility(View.GONE);
		holder.T8.setVisibility(View.GONE);
		holder.T9.setVisibility(View.GONE);
		// Tags arrive as one comma-separated string. Entry 0 is skipped, entries 1 to 4 fill T6 to
		// T9, and anything after index 4 is dropped. For "a,b,c", T6 shows b, T7 shows c, and T8
		// and T9 stay hidden. A null string leaves all four hidden.
		if(ts!=null){
	    	 tsa=ts.split(",");
	    	 for(int i = 0; i < tsa.length; i++) {
	    		 if(i==1){
	    			 holder.T6.setText(tsa[i].toString());
	    			 holder.T6.setVisibility(View.VISIBLE);
	    		 }
	    		 if(i==2){
	    			 holder.T7.setText(tsa[i]);
	    			 holder.T7.setVisibility(View.VISIBLE);
	    		 }
	    		 if(i==3){
	    			 holder.T8.setText(tsa[i]);
	    			 holder.T8.setVisibility(View.VISIBLE);
	    		 }
	    		 if(i==4){
	    			 holder.T9.setText(tsa[i]);
	    			 holder.T9.setVisibility(View.VISIBLE);
	    		 }
				}
	     	
	     	} 
		// The listener is replaced on each bind, so a recycled button opens the item now at this
		// position.
		holder.T10.setOnClickListener(new Button.OnClickListener(){  
			 
		     
	         public void onClick(View v) {                  
	        	 Intent mainIntent = new Intent(context,ZysqActivity.class);                  
	        	 // NEW_TASK is needed because the stored context may not be an Activity, and
	        	 // starting an activity from a non-Activity context requires it.
	        	 mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        	 String tid=listData.get(position).getId();
	        	 mainIntent.putExtra("tid",tid);  
	        	 mainIntent.putExtra("title",listData.get(position).getName());   
	        	 context.startActivity(mainIntent);  
	         
	         }  
	    }); 
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView T1;
		TextView T2;
		TextView T3;
		TextView T4;
		TextView T5;
		TextView T6;
		TextView T7;
		TextView T8;
		TextView T9;
		RelativeLayout userl;
		Button T10;
		CircularImage userico;
		LinearLayout jd01;
		LinearLayout jd02;
		LinearLayout jd03;
	}

}
