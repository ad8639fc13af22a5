/*
 * Shows a paged list of entries for the logged-in user, filtered by one of three types (newf, esf,
 * zf) chosen with radio buttons. Login data comes from the "user" preferences, and a missing uid
 * sends the user to LoginActivity. Getdate fetches the first page and replaces mJson. MorePro
 * fetches the page held in page and appends it to mJson. Both tasks share mJson, page and the
 * adapter, and both turn load-more on only when a full page of num rows comes back. Tapping a row
 * opens HtmlActivity with a URL built from a Config format and the row's sid.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.ScAdapter;
import com.seltevik.biz.ScDao;
import com.seltevik.entity.ScJson;
import com.seltevik.entity.ScResponseEntity;
import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

public class ScActivity extends BaseActivity implements
		PullDownListView.OnRefreshListioner {
	private String TAG="ScActivity";
	private ListView mlist;
	private PullDownListView mPullDownView;
	private LinearLayout nonet;
	private LinearLayout load;
	private ScDao mdao;
	private ScAdapter mapter;
	/**
	 * Next page number that MorePro will request. It starts at 2 because the first load asks for
	 * page 1, and each successful Getdate sets it back to 2.
	 */
	private int page=2;
	/**
	 * Page size. It is used both in the request range and in the has-more checks of Getdate and MorePro.
	 */
	private int num=10;
    private TextView empty;
	private String u_uid;
	private String u_rz;
	private String u_username;
	private String u_type;
	private String u_img;
	/**
	 * Type filter sent with every request. The three radio buttons switch it between newf, esf and
	 * zf.
	 */
	private String type="newf";
	private RadioButton newf,esf,zf;
	/**
	 * Rows shown by the adapter. Getdate clears and refills this list and MorePro appends to it,
	 * and the field is never reassigned, so the adapter always sees the same list instance.
	 */
	private List<ScJson> mJson= new ArrayList<ScJson>();
	/**
	 * Holds only the most recent page returned by MorePro, whose size decides whether more pages
	 * may follow.
	 */
	private List<ScJson> addmJson= new ArrayList<ScJson>(); 
	/**
	 * Stays true until the first Getdate whose response carries a non-null result list. While it
	 * is true, the loading overlay is shown before each Getdate.
	 */
	private Boolean isfrist=true;
	/**
	 * Cache flag read by the no-argument Getdate constructor. onRefresh sets it to false before
	 * building the task.
	 */
	private Boolean UCache=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc);
		// iniView must run first because iniData uses mlist, mPullDownView and the radio buttons.
		// The first load runs last because Getdate needs mdao and mapter.
		iniView();
		iniData();
		new Getdate().execute();
	}
	private void iniView(){
		nonet=(LinearLayout)this.findViewById(R.id.view_load_fail);
		load=(LinearLayout)this.findViewById(R.id.view_loading);
		newf=(RadioButton)this.findViewById(R.id.main_new);
		esf=(RadioButton)this.findViewById(R.id.main_esf);
		zf=(RadioButton)this.findViewById(R.id.main_zf);
		mPullDownView = (PullDownListView)this.findViewById(R.id.sc_listview);
		empty=(TextView)findViewById(R.id.msg_empty);
		mlist = mPullDownView.mListView;
	}
    private void iniData(){
    	SharedPreferences configpreferences = getApplicationContext()
    			.getSharedPreferences("user", Context.MODE_PRIVATE);
    	u_uid = configpreferences.getString("uid", " ");
    	u_username = configpreferences.getString("name", " ");
    	u_type = configpreferences.getString("type", " ");
    	u_img = configpreferences.getString("user_img", " ");
    	u_rz = configpreferences.getString("rz", " ");
    	u_rz = configpreferences.getString("rz", " ");
    	// A uid equal to the single-space default means no login is stored, so the login screen is
    	// opened. finish() does not end this method, so the rest of setup and the first load in
    	// onCreate still run.
    	if(u_uid.equals(" ")){
			Intent mainIntent = new Intent(this.getApplicationContext(), LoginActivity.class);
			ScActivity.this.startActivity(mainIntent);
			finish();
		}
    	mdao=new ScDao(ScActivity.this);
    	mapter= new ScAdapter(ScActivity.this, mJson);
		mlist.setAdapter(mapter);
		mlist.setEmptyView(empty);
		mlist.setOnItemClickListener(new listItemClickListener());
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		newf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="newf";
				// Switching type restarts from the first page. Getdate sets page back to 2 once
				// the new list arrives.
				page=1;
				new Getdate().execute();
			}
		});
		esf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="esf";
				page=1;
				new Getdate().execute();
			}
		});
		zf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type="zf";
				page=1;
				new Getdate().execute();
			}
		});
	} 
	/**
	 * Closes the screen. The View parameter matches the signature Android requires for a click
	 * handler bound from a layout.
	 */
	public void getback(View v){
		this.finish();
	}
	/**
	 * Loads the first page for the current type and replaces the list. It is used at start, on
	 * pull-to-refresh and when the type changes.
	 */
	public class Getdate extends AsyncTask<String, Void, Boolean>{
		private ScResponseEntity response;
		private boolean mUseCache;
		public Getdate() {
			// UCache is read when the task is constructed, so a later change to it does not affect
			// a task already built.
			mUseCache = UCache;
		}	 
		public Getdate(boolean useCache) {
			mUseCache = useCache;
		}
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			if(isfrist){
				load.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected Boolean doInBackground(String... arg0) { 
			// The range is always "1,"+num, for example "1,10" when num is 10. A null response is
			// reported as false.
			response = mdao.mapperJson( mUseCache,
					type,"1,"+num);
			return response!=null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);			
			if(result){
				// Any non-null response empties the list, so an error response leaves it empty as
				// well as showing the toast. A null response keeps the old rows.
				mJson.clear();
				if(response.isSuccess()){
					if(response.getResult()!=null){
						isfrist=false;
						mJson.clear();
						// first page is loaded, next load-more fetches page 2
						page=2;
						mJson.addAll(response.getResult());
						// A full first page enables load-more. With num 10, 10 rows turn it on and
						// 7 rows turn it off.
						mPullDownView.setMore(mJson.size()==num);
					}
				} else {
					Toast.makeText(ScActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// These run for every outcome, so the overlay and the refresh header are released even
			// when the request fails.
			load.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();
			mapter.notifyDataSetChanged();
		}
	}
	/**
	 * Fetches the page held in page for the current type and appends it to the list. It always
	 * passes false for the cache flag.
	 */
	public class MorePro extends AsyncTask<String, Void, Boolean>{
		private ScResponseEntity response;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... arg0) { 
			// With page 3 and num 10, the range sent is "3,10".
			response=mdao.mapperJson(false,
					type,page+","+num);
			return response!=null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				if(response.isSuccess()){
					if(response.getResult()!=null){
						addmJson=response.getResult();
						mJson.addAll(addmJson);
						// page advances only after a non-null result list. A null or error
						// response makes the next load-more ask for the same page again.
						page++;
						// A full page (num rows) means more may follow.
						if(addmJson.size()==num){
							mPullDownView.setMore(true);
						}else{
							mPullDownView.setMore(false);
						}
					}
				}else{
					Toast.makeText(ScActivity.this, response.getErrorMsg(),Toast.LENGTH_SHORT)
					.show();
				}
			}
			// Runs for every outcome so the pull-down view can accept the next load-more.
			mPullDownView.onLoadMoreComplete();
			mapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onRefresh() {
		// Resetting the flag before construction matters because Getdate copies UCache in its
		// constructor.
		UCache=false;
		new Getdate().execute();
	}
	@Override
	public void onLoadMore() {
		new MorePro().execute();
	}
	/**
	 * Opens the detail page for the tapped row. The row's type picks the Config format and a fixed
	 * title, and its sid fills the format. A row of any other type does nothing.
	 */
	class listItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			if(mJson.get(position).getType().equals("newf")){
				Intent mainIntent = new Intent(ScActivity.this, HtmlActivity.class);
				String tid=mJson.get(position).getSid();
				String url=String.format(Config.newfshow, tid);
                mainIntent.putExtra("url",url );
                mainIntent.putExtra("title","新房详情" );
    			startActivity(mainIntent);
			}else if(mJson.get(position).getType().equals("esf")){
				Intent mainIntent = new Intent(ScActivity.this, HtmlActivity.class);
				String tid=mJson.get(position).getSid();
				String url=String.format(Config.esfshow, tid);
                mainIntent.putExtra("url",url );
                mainIntent.putExtra("title","二手房详情" );
    			startActivity(mainIntent);
			}else if(mJson.get(position).getType().equals("zf")){
				Intent mainIntent = new Intent(ScActivity.this, HtmlActivity.class);
				String tid=mJson.get(position).getSid();
				String url=String.format(Config.zfshow, tid);
                mainIntent.putExtra("url",url );
                mainIntent.putExtra("title","租房详情" );
    			startActivity(mainIntent);
			}
			
		}		
	}
	
}
