/*
 * Shows a searchable, filterable and paged list of items loaded through ZfDao, with a tab bar of
 * filter panels built from FilterDao data. Getdate always loads page one into mJson, and MorePro
 * appends later pages to the same list. The search box, the clear button, pull-to-refresh and each
 * filter panel all start a new Getdate after updating the shared key or filter fields. GetFilter
 * runs once at start, and its result builds the tabs and their selection listeners through
 * settopbar. Every list change is followed by notifyDataSetChanged on the shared adapter.
 */
package com.seltevik.newzcf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.ZfAdapter;
import com.seltevik.biz.FilterDao;
import com.seltevik.biz.ZfDao;
import com.seltevik.entity.EsfJson;
import com.seltevik.entity.EsfResponseEntity;
import com.seltevik.entity.FilterResponseEntity;
import com.seltevik.entity.filterjson;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Config;
import com.seltevik.view.Viewarea;
import com.seltevik.view.Viewfx;
import com.seltevik.view.Viewhx;
import com.seltevik.view.Viewprice;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.TabView;

import java.util.ArrayList;
import java.util.List;

public class ZfActivity extends BaseActivity implements PullDownListView.OnRefreshListioner{
	
	private PullDownListView mPullDownView;
	private ListView mlist;
	private ZfDao mdao;
	private FilterDao fdao;
	private FilterResponseEntity fresponse;
	/**
	 * The next page number MorePro asks for. Getdate always fetches page 1, so after a full first
	 * page, load-more asks for page 2, then 3, and so on.
	 */
	private int page = 2;
	/**
	 * The page size sent with each list request. A reply with exactly this many rows counts as
	 * "more may follow".
	 */
	private int num = 10;
	private ZfAdapter esfapter;
	private LinearLayout load;
	private TextView empty;
	/**
	 * While true, Getdate shows the full-screen loading view. It is set back to true before each
	 * new search, clear or filter, and cleared once a result arrives.
	 */
	private Boolean isfrist = true;
	/**
	 * The adapter's backing list: Getdate replaces its contents, MorePro appends to it, and item
	 * clicks index into it.
	 */
	private List<EsfJson> mJson = new ArrayList<EsfJson>();
	private List<EsfJson> addmJson = new ArrayList<EsfJson>();
	private EditText SearchKey;
	private Button button_clear;
	/**
	 * Getdate and MorePro both read the keyword and the area, price, fx and hx filter fields, so
	 * later pages use the same query as page one.
	 */
	private String key = "";
	private String type = "zf";
	private LinearLayout nonet;
	private List<filterjson> fJson = new ArrayList<filterjson>();
	private TabView expandTabView;
	private Viewprice viewprice;
	private Viewarea viewarea;
	private Viewfx viewfx;
	private Viewhx viewhx;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private Button refrsh;
	private String fproid = "";
	private String ftype = "";
	private String fhx = "";
	private String fprice = "";
	private String farea = "";
	private String ffx = "";
	private Boolean UCache = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zf);
		iniView();
		iniData();
	}
	
	private void iniView(){
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		expandTabView = (TabView) findViewById(R.id.bar_view);
		mPullDownView = (PullDownListView) findViewById(R.id.esf_listview);
		empty = (TextView) findViewById(R.id.msg_empty);
		// The adapter, empty view and click listener below attach to the ListView held inside the
		// pull-down widget.
		mlist = mPullDownView.mListView;
		SearchKey = (EditText) findViewById(R.id.searchkey);
		button_clear = (Button) findViewById(R.id.search_button_clear);
	}
	
	public void getback(View v){
		finish();
	}
	
	private void iniData(){
		mdao = new ZfDao(this);
		fdao = new FilterDao(this);
		esfapter = new ZfAdapter(this,mJson);
		mlist.setAdapter(esfapter);
		mlist.setEmptyView(empty);
		mlist.setOnItemClickListener(new listItemClickListener());
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		// A search runs only when the network is up and the box is not empty. Clearing mJson and
		// setting isfrist first blanks the list and shows the loading view while the request runs.
		// Both paths return false.
		SearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是“搜索键” 
	            	if(NetWorkHelper.checkNetState(ZfActivity.this)){
	            		 if(!SearchKey.getText().toString().equals("")){
	 	            		key = SearchKey.getText().toString();
	 	            		mJson.clear();
	 	            		esfapter.notifyDataSetChanged();
	 	            		isfrist = true;
	 	            		new Getdate().execute();
	 	            	}else{
	 	            		Toast.makeText(ZfActivity.this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
	 	            	}
	            	}else{
	            		Toast.makeText(ZfActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
	            	}
	            	
	            	return false;
	            }  
	            return false;  
	        }  
		});
		SearchKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (cs.length() <= 0) {
					
				} else {
							
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear button is visible only while the box holds text.
				if(SearchKey.getText().toString() != null && !SearchKey.getText().toString().equals("")){
					button_clear.setVisibility(View.VISIBLE);
				}else{
					button_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		button_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Drops the keyword and reloads page one. The filter fields keep their current
					// values.
					SearchKey.setText("");
					key = "";
					mJson.clear();
					esfapter.notifyDataSetChanged();
					isfrist = true;
					new Getdate().execute();
			}
		});
		// The filters and the first page load in parallel. The tab bar is built only when
		// GetFilter completes.
		new GetFilter().execute();
		new Getdate().execute();
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page one without the cache.
		UCache = false;
    	new Getdate().execute();
		
	}
	@Override
	public void onLoadMore() {
		new MorePro().execute();
		
	}
	
	
	public class Getdate extends AsyncTask<String, Void, Boolean>{
		private EsfResponseEntity response;
		
		private boolean mUseCache;
		
		public Getdate(){
			// The cache flag is captured when the task is built, not when it runs. onRefresh sets
			// UCache to false and nothing sets it back, so every later Getdate built with
			// this constructor also skips the cache.
			mUseCache = UCache;
		}
		
		public Getdate(boolean UseCache){
			mUseCache = UseCache;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isfrist){
				load.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			// Always requests the first page, "1,10" with the default size, using the current
			// keyword and filter fields.
			response = mdao.mapperJson(mUseCache,key,type,farea, fprice,ffx, fhx,"1," + num);
				return response != null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Any non-null response empties the list before success is checked, so a failed
				// reply leaves an empty list and an error toast.
				mJson.clear();
				if (response.isSuccess()) {
					if(response.getResult() != null){
						isfrist = false;
						mJson.clear();
						mJson.addAll(response.getResult());
						// Only a full page resets page to 2 and enables load-more. For example, 7
						// rows with num at 10 turns load-more off.
						if(mJson.size() == num){
							page = 2;
							mPullDownView.setMore(true);
						}else{
							mPullDownView.setMore(false);
						}
					}
				}else{
					Toast.makeText(ZfActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// The loading view is hidden and the refresh state ended in every outcome, including a
			// null response.
			load.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();
			esfapter.notifyDataSetChanged();
		}
		
	}
	
	
	public class MorePro extends AsyncTask<String, Void, Boolean>{
		private EsfResponseEntity response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
				// Requests "page,num", for example "2,10" after the first page, and always allows
				// the cache.
				response = mdao.mapperJson(true,key, type,farea, fprice,ffx, fhx,page + "," + num);
				return response != null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (response.isSuccess()) {
					if(response.getResult() != null){
						addmJson.clear();
						// page advances only after a non-null result, so a failed request tries
						// the same page on the next load-more.
						addmJson = response.getResult();
						mJson.addAll(addmJson);
						page = page + 1;
						// A page shorter than num ends load-more.
						if(addmJson.size() == num){
							mPullDownView.setMore(true);
						}else{
							mPullDownView.setMore(false);
						}
					}
				}else{
					Toast.makeText(ZfActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			mPullDownView.onLoadMoreComplete();
			esfapter.notifyDataSetChanged();
		}
		
	}
	
	class listItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mainIntent;
			mainIntent = new Intent(ZfActivity.this, HtmlActivity.class);//跳转界面
						// position is used directly as an index into mJson. The item id fills the
						// Config.zfshow format to build the URL passed to HtmlActivity.
						String tid = mJson.get(position).getId();
						String url = String.format(Config.zfshow, tid);
						mainIntent.putExtra("url",url);
						mainIntent.putExtra("title","出租房屋详情");
						ZfActivity.this.startActivity(mainIntent);
		}
	}
	
	public class GetFilter extends AsyncTask<String, Void, Boolean>{
		private boolean mUseCache;
		public GetFilter(){
			mUseCache = true;
		}
		public GetFilter(boolean UseCache){
			mUseCache = UseCache;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
				// fresponse is set on the background thread and read in onPostExecute on the main
				// thread.
				fresponse = fdao.mapperJson(mUseCache, type);
				return fresponse != null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (fresponse.isSuccess()) {
					fJson.clear();
					if(fresponse.getResult() != null){
						// The tabs are built only when the result list is non-null. A null list
						// shows a toast instead.
						fJson = fresponse.getResult();
						settopbar();
					}else{
						Toast.makeText(ZfActivity.this, "当前没有项目", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ZfActivity.this, fresponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	
	}
	public void settopbar(){
		viewprice = new Viewprice(this,fJson);
		viewarea = new Viewarea(this,fJson);
		viewfx = new Viewfx(this,fJson);
		viewhx = new Viewhx(this,fJson);
		// The order of mViewArray must match the labels added below, because TabView pairs them by
		// index and getPositon uses the same index to retitle a tab. mViewArray is not cleared
		// here, so each call appends four more views.
		mViewArray.add(viewarea);
		mViewArray.add(viewprice);
		mViewArray.add(viewhx);
		mViewArray.add(viewfx);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray.add("价格");
		mTextArray.add("户型");
		mTextArray.add("类型");
		expandTabView.setValue(mTextArray, mViewArray);
		initListener();
	}
	
	private void initListener() {
		// Each panel's selection stores its value in the matching filter field and reloads page
		// one. It then closes the panel and shows the chosen text in that tab.
		viewarea.setOnSelectListener(new Viewarea.OnSelectListener() {
			
			@Override
			public void getValue(String distance, String showText) {
				farea = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewarea, showText);
			}
		});
		viewprice.setOnSelectListener(new Viewprice.OnSelectListener() {
			
			@Override
			public void getValue(String distance, String showText) {
				fprice = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewprice, showText);
			}
		});
		viewhx.setOnSelectListener(new Viewhx.OnSelectListener() {
			
			@Override
			public void getValue(String distance, String showText) {
				fhx = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewhx, showText);
			}
		});
		viewfx.setOnSelectListener(new Viewfx.OnSelectListener() {
			
			@Override
			public void getValue(String distance, String showText) {
				ffx = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewfx, showText);
			}
		});
	}
	
	/**
	 * This is separate from the pull-to-refresh onRefresh(). It closes the open panel through
	 * onPressBack and changes the tab title only when the text differs.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Matches by reference identity. Returns -1 when the view is not one of the tabs, and
	 * onRefresh then leaves the titles alone.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
}
