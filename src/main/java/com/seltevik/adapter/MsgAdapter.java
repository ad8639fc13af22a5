/*
 * Binds a list of MsgJson messages to msg_item rows. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, then fills the avatar, sender name, content and time from the
 * element at that position. It also toggles the T6 image from the element's read flag. The list is
 * kept by reference, so the count and contents follow whatever the list holds at each call.
 */
package com.seltevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seltevik.entity.MsgJson;
import com.seltevik.newzcf.R;
import com.seltevik.utils.Config;
import com.seltevik.widget.CircularImage;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MsgJson> listData;
    private Context context;

    public MsgAdapter(final Context context, final List<MsgJson> listData) {

        this.mInflater = LayoutInflater.from(context);
        this.listData = listData;
        this.context = context;
    }

    public int getCount() {

        return listData.size();
    }

    /**
     * Returns the boxed position, not the MsgJson element.
     */
    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int id) {

        return id;
    }

    public int getItemViewType(int position) {

        return 0;

    }

    /**
     * With a single view type, any recycled row can be rebound to any position.
     */
    public int getViewTypeCount() {

        return 1;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its child views looked up only when no recycled view is passed
        // in. Otherwise the holder saved in the tag supplies them without further findViewById
        // calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.msg_item,
                    null);
            holder.T1 = (CircularImage) convertView.findViewById(R.id.T1);
            holder.T2 = (TextView) convertView.findViewById(R.id.T2);
            holder.T3 = (TextView) convertView.findViewById(R.id.T3);
            holder.T4 = (TextView) convertView.findViewById(R.id.T4);
            holder.T5 = (TextView) convertView.findViewById(R.id.T5);
            holder.T6 = (ImageView) convertView.findViewById(R.id.T6);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar URL is Config.avatar followed by the sender's image value; if loading fails,
        // Picasso shows avatar_default instead.
        Picasso.with(this.context)
                .load(Config.avatar + listData.get(position).getFromimg())
                .error(R.drawable.avatar_default).into(holder.T1);

        holder.T3.setText(listData.get(position).getContent());
        holder.T2.setText(listData.get(position).getFromname());
        holder.T5.setText(listData.get(position).getUptime());

        // getRead must be non-null, since equals is called on it. Only the exact string "1" hides
        // T6. Both branches set visibility because a recycled row may still carry the previous
        // element's state.
        if (listData.get(position).getRead().equals("1")) {
            holder.T6.setVisibility(View.GONE);
        } else {
            holder.T6.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the child views found when a row is first inflated, attached to the row through
     * setTag.
     */
    private static class ViewHolder {
        CircularImage T1;
        TextView T2;
        TextView T3;
        TextView T4;
        TextView T5;
        ImageView T6;
        Button sp;
    }

}
