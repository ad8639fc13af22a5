/*
 * Binds XpJson entries to newf_item rows, reusing recycled rows through a ViewHolder kept in the
 * view tag. Each bind loads the cover image and fills the name, ts, price and ad text. It hides
 * the wz_bar section and shows the first agent from getJjr in the bar section when that agent has
 * a name. Each bind also reattaches two click handlers: one opens the commission rule text through
 * showmsg, the other starts KhbbActivity with the entry's id and name.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seltevik.entity.XpJson;
import com.seltevik.newzcf.KhbbActivity;
import com.seltevik.newzcf.R;
import com.seltevik.utils.Config;
import com.seltevik.widget.CircularImage;
import com.seltevik.widget.MaterialDialog;

import java.util.List;

public class NewfAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<XpJson> listData;

	private Context context;

	public NewfAdapter(Context context, List<XpJson> listData) {

		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;

		this.context = context;
	}

	public int getCount() {

		return listData.size();

	}

	public long getItemId(int id) {

		return id;
	}

	/**
	 * Returns the boxed position rather than the XpJson element.
	 */
	public Object getItem(int position) {

		return position;
	}

	public int getItemViewType(int position) {

		return 0;

	}

	public int getViewTypeCount() {

		return 1;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A row is inflated and searched for its child views only once; after that, recycled rows
		// reuse the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newf_item,
					null);
			holder.T1 = (ImageView) convertView.findViewById(R.id.T1);
			holder.T2 = (TextView) convertView.findViewById(R.id.T2);
			holder.T3 = (TextView) convertView.findViewById(R.id.T3);
			holder.T4 = (TextView) convertView.findViewById(R.id.T4);
			holder.T5 = (TextView) convertView.findViewById(R.id.T5);
			holder.bar = (LinearLayout) convertView.findViewById(R.id.bar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.fwrs = (TextView) convertView.findViewById(R.id.fwrs);
			holder.cjrs = (TextView) convertView.findViewById(R.id.cjrs);
			holder.wz_bar = (LinearLayout) convertView.findViewById(R.id.wz_bar);
			holder.yj = (TextView) convertView.findViewById(R.id.wzprice);
			holder.gz = (TextView) convertView.findViewById(R.id.wz_tp);
			holder.userico = (CircularImage) convertView.findViewById(R.id.img);
			holder.zq = (TextView) convertView.findViewById(R.id.wz_yj);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cover URL is Config.newfimg followed by the entry's image value, with default_banner
		// shown if loading fails.
		Picasso.with(this.context)
				.load(Config.newfimg + listData.get(position).getImg())
				.error(R.drawable.default_banner).into(holder.T1);


		holder.T3.setText(listData.get(position).getTs());
		holder.T2.setText(listData.get(position).getName());
		// Appends the unit 元/平方米, so a price of 12000 renders as "12000元/平方米".
		holder.T4.setText(listData.get(position).getPrice() + "元/平方米");
		// Concatenating with an empty string converts the ad value to a String for setText.
		holder.T5.setText(listData.get(position).getAd() + "");

		// All three branches hide wz_bar. Only when wyzq is exactly "1" is yj also filled; for
		// example, a wprice of 3000 gives "佣金3000元/套". The null check keeps equals from being
		// called on null.
		if(listData.get(position).getWyzq()!=null){
			if(listData.get(position).getWyzq().equals("1")) {//判断是否选中
				holder.wz_bar.setVisibility(View.GONE);
				holder.yj.setText("佣金" + listData.get(position).getWprice() + "元/套");
			}else{
				holder.wz_bar.setVisibility(View.GONE);
			}
		}else{
			holder.wz_bar.setVisibility(View.GONE);
		}




		// Only the first element of getJjr is read, so that list must hold at least one element. A
		// null name hides the agent bar, and both branches set visibility so a recycled row does
		// not keep the previous row's state.
		if (listData.get(position).getJjr().get(0).getName() == null) {//此新房没有分有经纪人
			holder.bar.setVisibility(View.GONE);
		} else {
			holder.bar.setVisibility(View.VISIBLE);
			holder.name.setText(listData.get(position).getJjr().get(0).getName()+"");
			holder.fwrs.setText(listData.get(position).getJjr().get(0).getFwrs()+"");
			holder.cjrs.setText(listData.get(position).getJjr().get(0).getCjrs()+"");

			// The agent avatar URL is Config.avatar plus the agent's image value, with
			// avatar_default shown if loading fails.
			Picasso.with(this.context)
					.load(Config.avatar+listData.get(position).getJjr().get(0).getImg())
					.error(R.drawable.avatar_default).into(holder.userico);
		}


		// Listeners are set on every bind, replacing those from the row's previous position, so
		// each click uses the position captured by this call.
		holder.gz.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						showmsg(context,"佣金规则：推荐客户为未到访项目客户，未拨打项目销售热线，未做登记的新客户。客户判定最终解释权归项目所有。待推荐客户成交签约付款后经纪人提交申请结佣，所获佣金如需扣税平台将扣除税费后发放");
					}
				});

		holder.zq.setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						Intent mainIntent = new Intent(context, KhbbActivity.class);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context
						// is not an Activity.
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The list element is read when the click happens, so the extras reflect
						// the list at that moment; the id goes under "tid" and the name under
						// "name".
						String tid=listData.get(position).getId();
						mainIntent.putExtra("tid", tid);

						mainIntent.putExtra("name", listData.get(position).getName());
						context.startActivity(mainIntent);

					}
				});


		return convertView;
	}

	/**
	 * Builds a MaterialDialog with the given message and one '确定' button that dismisses it, then
	 * shows it. setMessage and setPositiveButton are chained, each returning the dialog.
	 */
	private void showmsg(Context context,String msg){
		final MaterialDialog alertDialog = new MaterialDialog(context);
		alertDialog.setMessage(msg)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				}).show();
	}


	private static class ViewHolder {
		ImageView T1;
		TextView T2;
		TextView T3;
		TextView T4;
		TextView T5;
		LinearLayout bar;
		TextView name;
		TextView fwrs;
		TextView cjrs;
		LinearLayout jd02;
		LinearLayout jd03;
		RelativeLayout userl;
		LinearLayout wz_bar;
		TextView yj;
		TextView gz;
		TextView zq;
		CircularImage userico;
		Button sp;
	}

}
