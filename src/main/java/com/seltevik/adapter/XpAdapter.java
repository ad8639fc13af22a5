/*
 * Binds a list of XpJson entries to rows of the xp_item layout for a ListView, one row per entry.
 * getView inflates a row only when no recycled view is offered. It caches the row's child views in
 * a ViewHolder stored as the view's tag, then fills the image, name, address, price, discount, up
 * to three tags and the commission text from the entry at that position. Each bind also attaches
 * two click handlers: one opens a dialog with the commission rules, the other starts KhbbActivity
 * with the entry's id and name. The list passed to the constructor is held by reference, not
 * copied, so getCount and getView see later changes to it.
 */
package com.seltevik.adapter;

import android.annotation.SuppressLint;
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
import com.seltevik.newzcf.KhbbActivity;
import com.seltevik.newzcf.R;
import com.seltevik.utils.Config;
import com.seltevik.widget.CircularImage;
import com.seltevik.widget.MaterialDialog;

import java.util.List;

/**
 * ListView adapter that binds one XpJson entry per row of the xp_item layout and wires the
 * commission-rule and earn-commission actions.
 */
@SuppressLint("InflateParams")
public class XpAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<XpJson> listData;

    public XpAdapter(Context context, List<XpJson> list)
    {
        mInflater = LayoutInflater.from(context);
        listData = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // Row count follows the held list; a null list given to the constructor makes this throw
        // NullPointerException.
        return listData.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, boxed as an Integer, not the XpJson entry at that position.
        return position;
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }


    /**
     * With a single view type, every recycled convertView has the xp_item layout and a holder tag,
     * which the cast in getView's else branch relies on.
     */
    @Override public int getItemViewType(int position) {

        return 0;

    }

    @Override public int getViewTypeCount() {

        return 1;

    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled row skips inflation and all the findViewById lookups; the holder stored as
        // its tag on first inflation is read back instead.
        if (convertView == null)
        {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent leaves the view unattached, so layout parameters
            // declared on the xp_item root are not applied; the ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.xp_item, null);

            holder.image = (ImageView) convertView.findViewById(R.id.T1);
            holder.title = (TextView) convertView.findViewById(R.id.T2);
            holder.address = (TextView) convertView.findViewById(R.id.T3);
            holder.price = (TextView) convertView.findViewById(R.id.T4);
            holder.discount = (TextView) convertView.findViewById(R.id.T5);
            holder.tagOne = (TextView) convertView.findViewById(R.id.T6);
            holder.tagTwo = (TextView) convertView.findViewById(R.id.T7);
            holder.tagThree = (TextView) convertView.findViewById(R.id.T8);
            holder.extraText = (TextView) convertView.findViewById(R.id.T9);

            holder.wz_bar = (LinearLayout) convertView.findViewById(R.id.wz_bar);
            holder.commission = (TextView) convertView.findViewById(R.id.wzprice);
            holder.commissionRule = (TextView) convertView.findViewById(R.id.wz_tp);
            holder.earnCommission = (TextView) convertView.findViewById(R.id.wz_yj);

            // Storing the holder as the tag is what lets the else branch recover it with a cast.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image URL is Config.newfimg followed by the entry's img value, and default_banner is
        // shown if loading fails. Picasso cancels an earlier pending load into the same ImageView,
        // so a recycled row does not receive the previous entry's image late.
        Picasso.with(context).load(Config.newfimg + listData.get(position).getImg()).error(R.drawable.default_banner).into(holder.image);
        // String concatenation turns a null field into the text "null" in these views rather than
        // throwing.
        holder.address.setText(" "+listData.get(position).getAddress());
        holder.price.setText(listData.get(position).getPrice() + "元/平方米");
        holder.discount.setText("惠："+listData.get(position).getYh());
        holder.title.setText(listData.get(position).getName());

        String ts= listData.get(position).getTs();

        // A recycled row drops the tags of the item it showed before; a null ts leaves them hidden.
        holder.tagOne.setVisibility(View.GONE);
        holder.tagTwo.setVisibility(View.GONE);
        holder.tagThree.setVisibility(View.GONE);
        if (ts != null)
        {
            // The pipe is escaped because split takes a regular expression. Splitting "" gives one
            // empty string; a ts of separators only, e.g. "||", gives none and shows no tag.
            String[] tsa=ts.split("\\|");

            if(tsa.length>=1)
            {

                // Only the first three pieces reach the three tag views: "A|B|C|D" shows A, B and
                // C and drops D. split removes trailing empty pieces, so "A||" shows only A, while
                // "A||B" shows A, a visible empty second tag and B.
                for (int i = 0; i < tsa.length; i++)
                {
                    if (i == 0)
                    {
                        holder.tagOne.setText(tsa[i]
                                .toString());
                        holder.tagOne.setVisibility(View.VISIBLE);
                    }
                    if (i == 1)
                    {
                        holder.tagTwo.setText(tsa[i]);
                        holder.tagTwo
                                .setVisibility(View.VISIBLE);
                    }
                    if (i == 2)
                    {
                        holder.tagThree.setText(tsa[i]);
                        holder.tagThree
                                .setVisibility(View.VISIBLE);
                    }

                }
            }
            else if (tsa.length > 0)
            {
                holder.tagOne.setText(tsa[0]
                        .toString());
                holder.tagOne.setVisibility(View.VISIBLE);
            }
        }

        // Testing for null first keeps equals from throwing on an entry without a wyzq value.
        if(listData.get(position).getWyzq()!=null)
        {
            // The bar is set GONE on every branch; only a wyzq of "1" also fills the commission
            // text, with the wprice value and a per-unit suffix.
            if(listData.get(position).getWyzq().equals("1"))
            {
                holder.wz_bar.setVisibility(View.GONE);
                holder.commission.setText("佣金"+listData.get(position).getWprice()+"元/套");
            }
            else
            {
                holder.wz_bar.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.wz_bar.setVisibility(View.GONE);
        }

        // Both listeners are set again on every bind, so a recycled row drops the handlers and
        // position of the entry it showed before.
        holder.commissionRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmsg(context,"佣金规则：推荐客户为未到访项目客户，未拨打项目销售热线，未做登记的新客户。客户判定最终解释权归项目所有。待推荐客户成交签约付款后经纪人提交申请结佣，所获佣金如需扣税平台将扣除税费后发放");
            }
        });

        holder.earnCommission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                // Activity, for example an application context.
                Intent mainIntent = new Intent(context, KhbbActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The id and name are read from the list when the click happens, so they come from
                // whatever entry sits at this position at that moment.
                String tid = listData.get(position).getId();

                mainIntent.putExtra("tid", tid);
                mainIntent.putExtra("name", listData.get(position).getName());

                context.startActivity(mainIntent);

            }
        });

        return convertView;
    }

    /**
     * Holds a row's child views, found once at inflation, so rebinding a recycled row needs no
     * further lookups.
     */
    private static class ViewHolder {
        ImageView image;
        CircularImage userico;
        TextView title;
        TextView address;
        TextView price;
        TextView discount;
        TextView tagOne;
        TextView tagTwo;
        TextView tagThree;
        TextView extraText;
        LinearLayout layoutOne;
        LinearLayout layoutTwo;
        LinearLayout layoutThree;
        RelativeLayout userl;
        Button submitButton;


        LinearLayout wz_bar;
        TextView commission;
        TextView commissionRule;
        TextView earnCommission;

    }

    /**
     * Shows msg in a MaterialDialog whose single confirm button dismisses it; the dialog variable
     * is final so the button's listener can reach it.
     */
    private void showmsg(Context context,String msg) {

        final MaterialDialog alertDialog = new MaterialDialog(context);

        alertDialog
                .setMessage(msg)

                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {

                        alertDialog.dismiss();

                    }
                }).show();

    }

}
