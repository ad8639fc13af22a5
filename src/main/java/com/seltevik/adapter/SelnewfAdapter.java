/*
 * Lists SelnewfJson entries in selnewf_item rows grouped by their getWord value. The group header
 * appears only on the first row of each group. Headers rely on the list being ordered so that
 * equal words are adjacent. Of the SectionIndexer methods, only getPositionForSection does a
 * lookup: it maps a character code to the first row whose word starts with that character.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.seltevik.entity.SelnewfJson;
import com.seltevik.newzcf.R;
import com.seltevik.widget.CircularImage;

import java.util.List;

public class SelnewfAdapter extends BaseAdapter implements SectionIndexer {
    private LayoutInflater mInflater;
    private List<SelnewfJson> listData;

    private Context context;

    public SelnewfAdapter(Context context, List<SelnewfJson> listData) {

        this.mInflater = LayoutInflater.from(context);
        this.listData = listData;

        this.context = context;
    }

    public int getCount() {

        return listData.size();
    }

    /**
     * Returns the boxed position rather than the SelnewfJson element.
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

    public int getViewTypeCount() {

        return 1;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows take them
        // from the holder in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.selnewf_item, null);
            holder.T2 = (TextView) convertView.findViewById(R.id.T2);
            holder.T1 = (TextView) convertView.findViewById(R.id.title);
            holder.T3 = (TextView) convertView.findViewById(R.id.T3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Take words A, A, B: the header reads A at position 0, is hidden at 1 and reads B at 2. A
        // word that reappears after a different one shows its header again. The word must be
        // non-null for rows after the first, since equals is called on it.
        String catalog = listData.get(position).getWord();
        // 如果是第一行
        if (position == 0) {
            holder.T1.setVisibility(View.VISIBLE);
            holder.T1.setText(catalog);
        } else {
            String lastCatalog = listData.get(position - 1).getWord();
            // 如果现在的第一个字母和前一个相同 那么第一字母隐藏
            if (catalog.equals(lastCatalog)) {
                holder.T1.setVisibility(View.GONE);
            }
            // 如果现在的第一个字母和前一个不相同 那么第一字母显示
            else {
                holder.T1.setVisibility(View.VISIBLE);
                holder.T1.setText(catalog);
            }
        }

        // Title and address are set on every bind, so a recycled row never keeps the previous
        // entry's text.
        holder.T2.setText(listData.get(position).getTitle());
        holder.T3.setText(listData.get(position).getAddress());


        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {

        for (int i = 0; i < listData.size(); i++) {
            String l = listData.get(i).getWord();
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Caches the header (T1), title (T2) and address (T3) views found when a row is first
     * inflated.
     */
    private static class ViewHolder {
        TextView T1;
        TextView T2;
        TextView T3;

        LinearLayout jd01;
        LinearLayout jd02;

        LinearLayout jd03;
        RelativeLayout userl;
        TextView T4;
        TextView T5;

        CircularImage userico;
        Button sp;
    }
}
