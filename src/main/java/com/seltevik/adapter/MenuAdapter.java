/*
 * Backs a menu list with fixed rows taken from parallel arrays: one set is used when type is 1 and
 * the other for any other type. Within a set, the image, label and code arrays are read at the
 * same position, so the three arrays of a set must stay the same length. getCount takes its count
 * from the code array. Rows marked "line" render as blank grey spacers, and the other rows show an
 * icon, a label and the row code. Each getView call inflates a fresh menu_item row.
 */
package com.seltevik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.newzcf.R;

public class MenuAdapter extends BaseAdapter {

    /**
     * Icon resources for the type 1 menu, read at the same index as texts_u and val_u.
     */
    private Integer[] images_u = {
            R.drawable.tm,
            R.drawable.tm,
            R.drawable.tm,
            R.drawable.me_fk,
            R.drawable.me_sc,
            R.drawable.me_fdjsq,//房贷计算器
            R.drawable.me_tj,
            R.drawable.me_feedback,
            R.drawable.me_sfjsq,//税费
            R.drawable.wyzq,
            R.drawable.me_setting,
            R.drawable.tm,
    };
    /*用户菜单：我要发布/我要收藏/房贷计算器/推荐给朋友/意见反馈/税费计算器/我要赚钱/设置*/
    private String[] texts_u = {
            "",//line
            "",
            "",//line
            "我要发布",
            "我要收藏",
            "房贷计算器",
            "推荐给朋友",
            "意见反馈",
            "税费计算器",
            "我要赚钱",
            "设置",
            ""
    };
    /**
     * Row codes for the type 1 menu; the "line" entries sit at the spacer positions, and the code
     * of any other row is written into that row's tid view.
     */
    private String[] val_u = {
            "line",
            "line",
            "line",//line
            "fb",
            "sc",
            "fdjsq",
            "tj",
            "fk",
            "sljsq",
            "wyzq",
            "sz",
            "",
    };

    /*经纪人菜单：我要发布/我要收藏/房贷计算器/客户报备/客户管理/税费计算器/业绩管理/佣金管理/银行卡/推荐给朋友/意见反馈/免责申明/设置*/
    private Integer[] images_j = {
            R.drawable.tm,
            R.drawable.tm,
            R.drawable.tm,
            R.drawable.me_fk,
            R.drawable.me_sc,
            R.drawable.me_fdjsq,//房贷计算器
            R.drawable.me_khbb,//客户报备
            R.drawable.me_khgl,//客户管理
            R.drawable.me_sfjsq,//税费
            R.drawable.me_yjgl,//业绩管理
            R.drawable.me_yegl,//佣金管理
            R.drawable.me_zh,//银行卡
            R.drawable.tm,
            R.drawable.tm,
            R.drawable.tm,
            R.drawable.me_tj,
            R.drawable.me_feedback,
            R.drawable.me_mz,
            R.drawable.me_setting,
            R.drawable.tm,
            R.drawable.tm
    };
    private String[] texts_j = {
            "",//1
            "",//2
            "",//3
            "我要发布",//4
            "我要收藏",//5
            "房贷计算器",//6
            "客户报备",//7
            "客户管理",//8
            "税费计算器",//9
            "业绩管理",//10
            "佣金管理",//11
            "银行卡",//12
            "",//13
            "",//14
            "",//15
            "推荐给朋友",//16
            "意见反馈",//17
            "免责申明",//18
            "设置",//19
            "",//20
            "",//21
    };
    /**
     * Row codes for every type other than 1, and getCount returns their length of 21. Each "line"
     * entry turns its row into a spacer. The last two entries are empty strings, so those rows
     * take the normal path and show an empty label.
     */
    private String[] val_j = {
            "line",//1
            "line",//2
            "line",//3
            "fb",//4
            "sc",//5
            "fdjsq",//6
            "khbb",//7
            "khgl",//8
            "sljsq",//9
            "yjgl",//10
            "jegl",//11
            "zh",//12
            "line",//13
            "line",//14
            "line",//15
            "tj",//16
            "fk",//17
            "mz",//18
            "sz",//19
            "",//20
            "",//21
    };

    private LayoutInflater inflater;
    private Context context;
    /**
     * A value of 1 selects the first set of arrays; any other value selects the second set.
     */
    private int type;

    /**
     * Takes an Activity because getLayoutInflater is read from it.
     */
    public MenuAdapter(Activity context, int type) {
        inflater = context.getLayoutInflater();
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        if (type == 1) {
            return val_u.length;
        } else {
            return val_j.length;
        }
    }

    /**
     * Hands back the boxed position rather than menu data, since row content lives only in the
     * arrays.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // A new row is inflated on every call and convertView is not used, so no state from an
        // earlier row carries over. For that reason the spacer branch needs no reset of visibility
        // or background.
        View view = inflater.inflate(R.layout.menu_item, null);
        ImageView iv = (ImageView) view.findViewById(R.id.img);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView tid = (TextView) view.findViewById(R.id.tid);

        if (type == 1) {
            if (val_j[position].equals("line")) {
                iv.setVisibility(View.GONE);
                title.setBackgroundColor(Color.parseColor("#F8F8F8"));
            } else {
                iv.setImageResource(images_u[position]);
                title.setText(texts_u[position] + "\n");
                tid.setText(val_u[position]);
            }
        } else {
            // Spacer rows hide the icon and only tint the title background, leaving the title text
            // and tid unset.
            if (val_j[position].equals("line")) {
                iv.setVisibility(View.GONE);
                title.setBackgroundColor(Color.parseColor("#F8F8F8"));
            } else {
                iv.setImageResource(images_j[position]);
                title.setText(texts_j[position] + "\n");
                // The code goes into tid alongside the visible label. For example, position 6
                // shows '客户报备' and carries "khbb".
                tid.setText(val_j[position]);
            }
        }
        return view;
    }

}
