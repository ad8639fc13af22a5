/*
 * Shows a single-choice list of filter options taken from the filterjson entry whose id is "type",
 * and reports the picked option's value and name to a listener. The list-taking constructor runs
 * getdate before init, so the adapter is built on the chosen options. The XML constructors skip
 * getdate and build the adapter on an empty list. showText holds the name shown for the current
 * choice.
 */
package com.seltevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seltevik.adapter.TabAdapter;
import com.seltevik.entity.filterjson;
import com.seltevik.entity.filtervojson;
import com.seltevik.newzcf.R;
import com.seltevik.widget.ViewBaseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型筛选
 */
public class Viewtype extends RelativeLayout implements ViewBaseAction {
	
	private String mDistance;
	private TabAdapter adapter;
	private Context mContext;
	private String showText = "不限";
	private ListView mListView;
	private OnSelectListener mOnSelectListener;
	private List<filterjson> mListData;
	/**
	 * Options shown in the list; starts empty and is replaced by getdate.
	 */
	private List<filtervojson> fJson = new ArrayList<filtervojson>();
	
	//xml布局中使用
	public Viewtype(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	//xml布局中使用
	public Viewtype(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public Viewtype(Context context, List<filterjson> mData) {
		super(context);
		this.mListData = mData;
		this.mContext = context;
		// Must come before init, since init hands fJson to the adapter.
		getdate();
		init(context);
	}
	public String getShowText() {
		return showText;
	}
	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_view_distance, this, true);
		mListView = (ListView) findViewById(R.id.listView);
		adapter = new TabAdapter(context, fJson, R.drawable.pro_attr_selected_shape);
		adapter.setTextSize(14);
		// When mDistance is set, the first option with an equal value is pre-selected without a
		// refresh, and its name becomes showText.
		if (null != mDistance) {
			for (int i = 0; i < fJson.size(); i++) {
				if (fJson.get(i).getValue().equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = fJson.get(i).getName();
					break;
				}
			}
		}
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TabAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Without a listener, a click changes neither showText nor anything reported.
				if (null != mOnSelectListener) {
					showText = fJson.get(position).getName();
					mOnSelectListener.getValue(fJson.get(position).getValue(),
							fJson.get(position).getName());
				}
			}
		});
	}
	private void getdate() {
		// Scanning continues after a match, so the last entry with a matching id wins; with no
		// match, fJson stays empty.
		for(int j = 0;j<mListData.size();j++){			
			if(mListData.get(j).getId().equals("type")){
				fJson= mListData.get(j).getftr();
			}
		}
		
	}
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setDefaultSelect() {
		mListView.setSelection(0);
	}
	
	public interface OnSelectListener {
		public void getValue(String distance, String showText);
	}
	
	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

}
