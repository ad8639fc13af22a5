/*
 * Lists videos of one of two categories in a pull-down list, loading pages from VideoDao in
 * AsyncTasks. Getdate replaces the contents with page 1 of the current category, and MorePro
 * appends the next page. Both write into the mJson list that VideoAdapter renders and share the
 * page counter and the type field. Two radio buttons switch the category and reload, and tapping a
 * row opens the item's url in VideoHtmlActivity.
 */
package com.seltevik.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.VideoAdapter;
import com.seltevik.biz.VideoDao;
import com.seltevik.entity.VideoJson;
import com.seltevik.entity.VideoResponseEntity;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.VideoHtmlActivity;
import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment implements PullDownListView.OnRefreshListioner{
	private View v;
	private LinearLayout load,nonet;
	private String TAG="VideoFragment";
	private RadioButton newf,esf;
	/**
	 * Next page for load-more. Getdate sets it back to 2 once it has loaded page 1.
	 */
	private int page=2;
	/**
	 * Page size sent with each request. A returned count equal to it keeps load-more enabled.
	 */
	private int num=10;
	private PullDownListView mPullDownView;
	private VideoDao mdao;
	private VideoAdapter videoapter;
	private ListView mlist;
	private TextView empty;
	/**
	 * Shared with videoapter, and edited in place before each notifyDataSetChanged.
	 */
	private List<VideoJson> mJson=new ArrayList<VideoJson>();
	private List<VideoJson> addmJson=new ArrayList<VideoJson>();
	private Boolean isfrist=true;
	/**
	 * Category sent to VideoDao. It starts as "newf" and the radio buttons switch it to "newf" or
	 * "esf". Tasks read it when their background step runs.
	 */
	private String type="newf";
	/**
	 * Default cache flag for the no-argument Getdate. The first pull-to-refresh turns it off for
	 * good.
	 */
	private Boolean UCache=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.video_fragment, null);
		iniView();
		iniData();
		// UCache is still true here unless a refresh has happened, so the first load may come from
		// the cache.
		new Getdate().execute();
		return v;
	}

	private void iniView() {
		nonet = (LinearLayout) v.findViewById(R.id.view_load_fail);
		load = (LinearLayout) v.findViewById(R.id.view_loading);
		newf=(RadioButton) v.findViewById(R.id.main_new);
		esf=(RadioButton) v.findViewById(R.id.main_esf);
		mPullDownView = (PullDownListView) v
				.findViewById(R.id.video_listview);
		empty = (TextView) v.findViewById(R.id.msg_empty);
		// 获取内部的listview实例		
		mlist = mPullDownView.mListView;
	}
	private void iniData() {
		mdao= new VideoDao(getActivity().getApplicationContext());
		videoapter= new VideoAdapter(getActivity().getApplicationContext(), mJson);
		mlist.setAdapter(videoapter);
		mlist.setEmptyView(empty);
		mlist.setOnItemClickListener(new listItemClickListener());
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		newf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="newf";
				// Getdate loads page 1 of this category, so load-more goes on from page 2.
				page=2;
				new Getdate().execute();
			}
		});
		esf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="esf";
				page=2;
				new Getdate().execute();
			}
		});
		
	}
	@Override
	public void onRefresh() {
		// Turning the flag off before building the task makes this reload, and later default
		// reloads, fetch fresh data.
		UCache=false;
		new Getdate().execute();
	}

	@Override
	public void onLoadMore() {
		new MorePro().execute();
		
	}
	
	//向上pro
		public class MorePro extends AsyncTask<String, Void, Boolean> {
			private VideoResponseEntity response;
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(String... param) {
				// Requests "page,num", for example "2,10", always without the cache.
				response = mdao.mapperJson(false,
						type,page+","+num);
				return response != null;
			}
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (getActivity() == null) return;
				if (result) {
					if (response.isSuccess()) {
						if(response.getResult()!=null){
							addmJson=response.getResult();
							mJson.addAll(addmJson);
							// Advanced only after a successful, non-null page, so a failure asks
							// for the same page again.
							page++;
							// A full page (num rows) means more may follow.
							if(addmJson.size()==num){
								mPullDownView.setMore(true);
							}else{
								mPullDownView.setMore(false);
							}
						
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),
								response.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				mPullDownView.onLoadMoreComplete();//通知加载完成
				videoapter.notifyDataSetChanged();
			}
		}
	//下拉
		public class Getdate extends AsyncTask<String, Void, Boolean> {
			private VideoResponseEntity response;
			//标记是否使用缓存
			private boolean mUseCache;

			public Getdate() {
				super();
				this.mUseCache = UCache;
			}

			public Getdate(boolean mUseCache) {
				super();
				this.mUseCache = mUseCache;

			}
			protected void onPreExecute() {
				super.onPreExecute();
				if(isfrist){
					load.setVisibility(View.VISIBLE);			
				}
			}

			@Override
			protected Boolean doInBackground(String... param) {
				// Always page 1 of the current type, for example "1,10".
				response = mdao.mapperJson(mUseCache,
						type,"1,"+num);
				return response != null;
			}
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (getActivity() == null) return;
				if (result) {
					// Any non-null response clears the list before success is checked, so a
					// reported failure leaves it empty.
					mJson.clear();
					if (response.isSuccess()) {
						if(response.getResult()!=null){
							isfrist=false;
							mJson.clear();
							page=2;
							mJson.addAll(response.getResult());
							// For example, 10 rows with num of 10 enable load-more, and fewer rows
							// disable it.
							mPullDownView.setMore(mJson.size()==num);
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),
								response.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on every outcome while attached, so the spinner and refresh header always finish.
				load.setVisibility(View.GONE);
				mPullDownView.onRefreshComplete();
				videoapter.notifyDataSetChanged();
			}
		}
		class listItemClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {			   
				Intent mainIntent = new Intent(getActivity(),
						VideoHtmlActivity.class);
				String tid=mJson.get(pos).getId();
				String url=String.format(Config.videoshow, tid);
				// The +"" turns the value into a String, so a null url arrives as "null".
				mainIntent.putExtra("url", mJson.get(pos).getUrl()+"");
				mainIntent.putExtra("title", "视频");
				startActivity(mainIntent);
			}
		}
}
