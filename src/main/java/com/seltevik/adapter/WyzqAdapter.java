/*
 * Binds XpJson entries to xp_item rows, reusing recycled rows through a ViewHolder kept in the
 * view tag. Each bind loads the cover image and fills the name, address, price and yh text. It
 * spreads the '|'-separated ts string over up to four tag views, T6 to T9. It shows the wz_bar
 * commission section only when wyzq is "1". Every bind also reattaches two click handlers: one
 * shows the commission rule through showmsg, the other starts KhbbActivity with the entry's id and
 * name.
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

public class WyzqAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<XpJson> listData;

    private Context context;

    public WyzqAdapter(Context context, List<XpJson> listData) {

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

        // Child views are looked up only when a row is first inflated; recycled rows take them
        // from the holder in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.xp_item,
                    null);
            holder.T1 = (ImageView) convertView.findViewById(R.id.T1);
            holder.T2 = (TextView) convertView.findViewById(R.id.T2);
            holder.T3 = (TextView) convertView.findViewById(R.id.T3);
            holder.T4 = (TextView) convertView.findViewById(R.id.T4);
            holder.T5 = (TextView) convertView.findViewById(R.id.T5);
            holder.T6 = (TextView) convertView.findViewById(R.id.T6);
            holder.T7 = (TextView) convertView.findViewById(R.id.T7);
            holder.T8 = (TextView) convertView.findViewById(R.id.T8);
            holder.T9 = (TextView) convertView.findViewById(R.id.T9);
            holder.wz_bar = (LinearLayout) convertView.findViewById(R.id.wz_bar);
            holder.yj = (TextView) convertView.findViewById(R.id.wzprice);
            holder.gz = (TextView) convertView.findViewById(R.id.wz_tp);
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

        holder.T3.setText(" " + listData.get(position).getAddress());
        // A price of 12000 renders as "12000元/平方米", and yh is shown after the '惠：' prefix.
        holder.T4.setText(listData.get(position).getPrice() + "元/平方米");
        holder.T5.setText("惠：" + listData.get(position).getYh());
        holder.T2.setText(listData.get(position).getName());

        // A null ts leaves all four tag views hidden after the reset below.
        String ts = listData.get(position).getTs();
        // A recycled row drops the tags of the item it showed before.
        holder.T6.setVisibility(View.GONE);
        holder.T7.setVisibility(View.GONE);
        holder.T8.setVisibility(View.GONE);
        holder.T9.setVisibility(View.GONE);
        if (ts != null) {
            // split takes a regular expression, so the pipe is escaped to match literally. Java's
            // split drops trailing empty pieces, so "A|B|" gives two pieces. An empty ts gives one
            // empty piece, which makes T6 visible with no text.
            String[] tsa = ts.split("\\|");
            if (tsa.length >= 1) {
                // Only tag views that receive text are made visible here; the others stay hidden.
                for (int i = 0; i < tsa.length; i++) {
                    // Pieces map by index: "A|B|C|D|E" puts A to D into T6 to T9, and E is not
                    // shown because no view exists past index 3.
                    if (i == 0) {
                        holder.T6.setText(tsa[i].toString());
                        holder.T6.setVisibility(View.VISIBLE);
                    }
                    if (i == 1) {
                        holder.T7.setText(tsa[i]);
                        holder.T7.setVisibility(View.VISIBLE);
                    }
                    if (i == 2) {
                        holder.T8.setText(tsa[i]);
                        holder.T8.setVisibility(View.VISIBLE);
                    }
                    if (i == 3) {
                        holder.T9.setText(tsa[i]);
                        holder.T9.setVisibility(View.VISIBLE);
                    }
                }
            } else if (tsa.length > 0) {
                holder.T6.setText(tsa[0].toString());
                holder.T6.setVisibility(View.VISIBLE);
            }
        }

        // The null check keeps equals from being called on a null wyzq. Only "1" reveals wz_bar;
        // with a wprice of 5000, yj reads "佣金5000元/套". Both other branches hide the section, so a
        // recycled row drops the previous entry's commission.
        if (listData.get(position).getWyzq() != null) {
            if (listData.get(position).getWyzq().equals("1")) {//判断是否选中
                holder.wz_bar.setVisibility(View.VISIBLE);
                holder.yj.setText("佣金" + listData.get(position).getWprice()
                        + "元/套");

            } else {
                holder.wz_bar.setVisibility(View.GONE);
            }
        } else {
            holder.wz_bar.setVisibility(View.GONE);
        }


        // Listeners are set on every bind, replacing those from the row's previous position, so
        // each click uses the position captured by this call.
        holder.gz.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        showmsg(context,
                                "佣金规则：推荐客户为未到访项目客户，未拨打项目销售热线，未做登记的新客户。客户判定最终解释权归项目所有。待推荐客户成交签约付款后经纪人提交申请结佣，所获佣金如需扣税平台将扣除税费后发放");
                    }
                });

        holder.zq.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        Intent mainIntent = new Intent(context, KhbbActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context
                        // is not an Activity.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The list element is read when the click happens; its id goes under "tid"
                        // and its name under "name".
                        String tid = listData.get(position).getId();
                        mainIntent.putExtra("tid", tid);
                        mainIntent.putExtra("name", listData.get(position).getName());
                        context.startActivity(mainIntent);
                    }
                });

        return convertView;
    }

    /**
     * Builds a MaterialDialog with the given message and one '确定' button that dismisses it, then
     * shows it. The setters are chained, each returning the dialog.
     */
    private void showmsg(Context context, String msg) {
        final MaterialDialog alertDialog = new MaterialDialog(context);
        alertDialog.setMessage(msg)
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Caches the child views found when a row is first inflated, attached to the row through
     * setTag.
     */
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
        LinearLayout jd01;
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
