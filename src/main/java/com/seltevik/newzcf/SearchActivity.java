/*
 * Searches by keyword within the city stored in the "config" preferences and shows the results as
 * a paged list. Nothing loads at start: a search runs only when the keyboard's search action fires
 * with a non-empty field and a working network. Getdate fetches the first page for the stored city
 * and key and replaces mJson. MorePro appends the page held in page. Load-more stays on only while
 * a full page of num rows comes back. Tapping a row opens HtmlActivity with a new-house or
 * second-hand URL built from the row's sid.
 */
package com.seltevik.newzcf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.SearchAdapter;
import com.seltevik.biz.SearchDao;
import com.seltevik.entity.SearchJson;
import com.seltevik.entity.SearchResponseEntity;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Config;
import com.seltevik.widget.MaterialDialog;
import com.seltevik.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements
		PullDownListView.OnRefreshListioner {
	private PullDownListView mPullDownView;
	private LinearLayout nonet;
	private LinearLayout load;
	private ListView mlist;
	private SearchDao mdao;
	/**
	 * This flag is only read and is never set to false in this class, so the loading overlay shows
	 * before every Getdate.
	 */
	private Boolean isfrist=true;
	private Button button_clear,refrsh;
	private EditText SearchKey;
	/**
	 * Keyword of the last submitted search. Getdate and MorePro send this value rather than the
	 * live field text, so refresh and load-more repeat the last search. It starts empty, so a
	 * refresh before any search sends an empty key.
	 */
	private String key = "";
	/**
	 * City id from the config preferences, default "1". It is sent with every search request.
	 */
	private String city;
	private String cityname;
	private List<SearchJson> mJson= new ArrayList<SearchJson>();
	private List<SearchJson> addmJson= new ArrayList<SearchJson>(); 
	private SearchAdapter madapter;
	private Boolean UCache=false;
	/**
	 * Next page number for MorePro. It starts at 2 because Getdate always fetches page 1, and each
	 * successful Getdate resets it to 2.
	 */
	private int page=2;
	/**
	 * Page size, used both in the request range and in the has-more checks.
	 */
	private int num=10;
    private TextView empty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		iniView();
		iniData();
	}
	private void iniView(){
		load=(LinearLayout)this.findViewById(R.id.view_loading);
		SearchKey=(EditText)this.findViewById(R.id.searchkey);
		button_clear=(Button)this.findViewById(R.id.search_button_clear);
		load=(LinearLayout)this.findViewById(R.id.view_loading);
		mPullDownView = (PullDownListView)this.findViewById(R.id.search_pull);
		empty=(TextView)findViewById(R.id.empty);
		SharedPreferences configpreferences = getApplicationContext()
    			.getSharedPreferences("config", Context.MODE_PRIVATE);
		    city=configpreferences.getString("city", "1");
		    cityname = configpreferences.getString("cityname", "呼和浩特");
	}
	private void iniData(){
		// mlist comes from the pull-down view, so iniView must already have set mPullDownView.
		mlist = mPullDownView.mListView;
		madapter= new SearchAdapter(SearchActivity.this, mJson);
		mlist.setAdapter(madapter);
		mlist.setEmptyView(empty);
		mlist.setOnItemClickListener(new listItemClickListener());
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		mdao=new SearchDao(this);
		SearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. The keyboard is hidden first,
                // then network and a non-empty field are checked, and each failure shows a dialog
                // instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	CloseSoftInput(getCurrentFocus());
                	if(NetWorkHelper.checkNetState(SearchActivity.this)){
					if(!SearchKey.getText().toString().equals("")){
						key = SearchKey.getText().toString();
						new Getdate().execute();
					}else{
						showmsg("搜索关键字不能为空");
					}
					}else{
						showmsg("无网络连接");
					}					
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // for it still runs.
                return false;
            }
        });
		//输入框改变
		SearchKey.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				// The clear button is visible only while the field holds text.
				if (SearchKey.getText().toString() == null || SearchKey.getText().toString().equals("")) {
					button_clear.setVisibility(View.INVISIBLE);
				} else {
					button_clear.setVisibility(View.VISIBLE);
				}
			}
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}
			public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {
				if (cs.length() <= 0) {
				} 				
			}
		});
		button_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button again.
				SearchKey.setText("");
			}
		});
	}
	/**
	 * Shows a modal dialog whose single button only dismisses it.
	 */
	private void showmsg(String msg){
		final MaterialDialog alertDialog = new MaterialDialog(this);
		alertDialog
		.setMessage(msg)
		.setPositiveButton("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				}).show();
	}
	
	public void getback(View v){
		this.finish();
	}
	@Override
	public void onRefresh() {
		// Reset before construction, because Getdate copies UCache in its constructor.
		UCache=false;
		new Getdate().execute();
	}
	@Override
	public void onLoadMore() {
		// Called by the pull-down view for more rows. It reuses the stored key and the page
		// counter.
		new MorePro().execute();
	}
	/**
	 * Runs the stored search from the first page and replaces the list. It is used for a new
	 * search and for pull-to-refresh.
	 */
	public class Getdate extends AsyncTask<String, Void, Boolean>{
		private SearchResponseEntity response;
		private boolean mUseCache;
		public Getdate() {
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
			// The range is always "1,"+num, for example "1,10". A null response is reported as
			// false.
			response = mdao.mapperJson( 
					mUseCache,
					city,key,"1,"+num);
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
						mJson.clear();
						page=2;
						mJson.addAll(response.getResult());
						// With num 10, exactly 10 rows turn load-more on and fewer turn it off.
						mPullDownView.setMore(mJson.size()==num);
					}
				} else {
					Toast.makeText(SearchActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			load.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();
			madapter.notifyDataSetChanged();
		}
	}
	/**
	 * Fetches the page held in page for the stored city and key and appends it. It always passes
	 * false for the cache flag.
	 */
	public class MorePro extends AsyncTask<String, Void, Boolean> {
		private SearchResponseEntity response;
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... arg0) { 
			response=mdao.mapperJson(false,
					city,key,page+","+num);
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
					Toast.makeText(SearchActivity.this, response.getErrorMsg(),Toast.LENGTH_SHORT)
					.show();
				}
			}
			// Runs for every outcome so the pull-down view can accept the next load-more.
			mPullDownView.onLoadMoreComplete();
			madapter.notifyDataSetChanged();
		}
	}
	class listItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Only "newf" rows get the new-house format and title. Every other type, including an
			// unknown one, opens the second-hand format.
			if(mJson.get(position).getType().equals("newf")){
				Intent mainIntent = new Intent(SearchActivity.this, HtmlActivity.class);
				String tid=mJson.get(position).getSid();
				String url=String.format(Config.newfshow, tid);
                mainIntent.putExtra("url",url );
                mainIntent.putExtra("title","新房详情" );
    			startActivity(mainIntent);
			}else{
				Intent mainIntent = new Intent(SearchActivity.this, HtmlActivity.class);
				String tid=mJson.get(position).getSid();
				String url=String.format(Config.esfshow, tid);
                mainIntent.putExtra("url",url );
                mainIntent.putExtra("title","二手房详情" );
    			startActivity(mainIntent);
			}
		}		
	}
	/**
	 * Hides the keyboard only when the given view is attached to a window. The token is read from
	 * getCurrentFocus(), which is the view the search handler passes in.
	 */
	protected void CloseSoftInput(View view) {
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
