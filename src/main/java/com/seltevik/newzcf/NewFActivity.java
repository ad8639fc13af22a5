/*
 * Shows a paged, searchable list of listings fetched through XpDao, with four filter tabs built
 * from options fetched through FilterDao. onCreate binds the views, then iniData wires the
 * listeners and starts GetFilter and Getdate side by side. GetFilter builds the tab views when it
 * succeeds. Each tab choice, search submit or clear stores a value in a filter field and starts
 * Getdate, which replaces mJson with page 1. Pull-to-refresh reruns Getdate, while reaching the
 * end of the list runs MorePro, which appends the page held in page and then advances it. Both
 * tasks read the filter fields on their background thread and update mJson and the adapter on the
 * UI thread.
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

import com.seltevik.adapter.NewfAdapter;
import com.seltevik.biz.FilterDao;
import com.seltevik.biz.XpDao;
import com.seltevik.entity.FilterResponseEntity;
import com.seltevik.entity.XpJson;
import com.seltevik.entity.XpResponseEntity;
import com.seltevik.entity.filterjson;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Config;
import com.seltevik.view.Viewarea;
import com.seltevik.view.Viewfx;
import com.seltevik.view.Viewprice;
import com.seltevik.view.Viewtype;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the pull-down list's listener, so the onRefresh and onLoadMore methods below receive
 * its refresh and load-more events.
 */
public class NewFActivity extends BaseActivity implements PullDownListView.OnRefreshListioner {
	private ListView mlist;
	private NewfAdapter xpapter;
	private EditText SearchKey;
	private Button button_clear;
	private Button refrsh;
	private TextView empty;
	private LinearLayout load;
	private LinearLayout nonet;
	
	private PullDownListView mPullDownView;

	private TextView fnum;
	private TabView expandTabView;
	private int page = 2;// next page to load; the first page is loaded by Getdate
	private int num = 10;// items per page
	/**
	 * True while the next Getdate should show the full-screen loading view. It starts true, each
	 * new search, clear or filter choice sets it back to true, and only a Getdate that receives a
	 * non-empty page sets it to false.
	 */
	private Boolean isfrist = true;
	private XpDao mdao;
	private FilterDao fdao;
	/**
	 * Written by GetFilter on its background thread and read later in onPostExecute.
	 */
	private FilterResponseEntity fresponse;
	// showing the top tabviews 
	private Viewarea viewarea;
	private Viewfx viewfx;
	private Viewprice viewprice;
	private Viewtype viewtype;
	/**
	 * Holds the tab views in tab order; getPositon finds a tab's index by looking it up here.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	// the search filter values
	private String fproid = "";
	private String ftype = "";
	private String fprice = "";
	private String farea = "";
	private String flx = "";
	private String fts = "";
	private String key = "";
	/**
	 * Filter options from the last successful GetFilter; each tab view receives this list when
	 * settopbar builds it.
	 */
	private List<filterjson> fJson = new ArrayList<filterjson>();
	/**
	 * Backing list of the adapter. It is cleared and refilled in place, never replaced, so the
	 * adapter created in iniData keeps seeing it.
	 */
	private List<XpJson> mJson = new ArrayList<XpJson>();
	private List<XpJson> addmJson = new ArrayList<XpJson>();
	/**
	 * Category string passed to both DAOs.
	 */
	private String type = "newf";
	/**
	 * Cache flag read by the no-argument Getdate constructor. onRefresh sets it to false and
	 * nothing sets it back, so after the first pull-to-refresh every later reload started that way
	 * bypasses the cache.
	 */
	private Boolean UCache = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newf);
		// iniView must run first because iniData uses the views it looks up.
		iniView();
		iniData();

	}

	private void iniView() {
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		expandTabView = (TabView) findViewById(R.id.newf_bar_view);
		SearchKey = (EditText) findViewById(R.id.esf_searchkey);
		button_clear = (Button) findViewById(R.id.search_button_clear);
		mPullDownView = (PullDownListView) findViewById(R.id.newf_listview);
		
		empty = (TextView) findViewById(R.id.msg_empty);
		fnum = (TextView) findViewById(R.id.newf_num);
		// The list inside the pull-down view; the adapter, empty view and click listener are
		// attached to it rather than to the wrapper.
		mlist = mPullDownView.mListView;

	}

	private void iniData() {
		mdao = new XpDao(this);
		fdao = new FilterDao(this);
		xpapter = new NewfAdapter(this, mJson);
		mlist.setAdapter(xpapter);
		mlist.setEmptyView(empty);
		mlist.setOnItemClickListener(new listItemClickListener());// the item onclick
		mPullDownView.setRefreshListioner(this);// set the listview refresh onclick function
		mPullDownView.setAutoLoadMore(true);
		SearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action starts a query; returning false below leaves the
				// key event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// function to get value from server
					if (NetWorkHelper.checkNetState(NewFActivity.this)) {
						// An empty field keeps the previous keyword and shows a toast instead of
						// searching.
						if (!SearchKey.getText().toString().equals("")) {
							key = SearchKey.getText().toString();
							// Clearing the list before the request empties the screen at once, and
							// resetting isfrist makes Getdate show the loading view.
							mJson.clear();
							xpapter.notifyDataSetChanged();
							isfrist = true;
							new Getdate().execute();
						} else {
							Toast.makeText(NewFActivity.this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(NewFActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
					}
				}

				return false;
			}
		});
		// show the clear button only while the search field has text
		SearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() <= 0) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (SearchKey.getText().toString() != null && !SearchKey.getText().toString().equals("")) {
					button_clear.setVisibility(View.VISIBLE);
				} else {
					button_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		button_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing drops the keyword and reloads page 1 with only the current tab filters.
				SearchKey.setText("");
				key="";
				mJson.clear();
				xpapter.notifyDataSetChanged();
				isfrist = true;
				new Getdate().execute();
			}
		});
		// load the filters and the first page from the server
		new GetFilter().execute();
		// The two tasks run independently, so the list still loads if the filter request fails;
		// the tabs then stay unbuilt.
		new Getdate().execute();
	}

	public void map(View v) {
		// Opens the map URL from Config in HtmlActivity under a fixed title.
		Intent mainIntent = new Intent(this, HtmlActivity.class);
		mainIntent.putExtra("url", Config.map);
		mainIntent.putExtra("title", "新房地图");
		startActivity(mainIntent);
	}

	public void getback(View v) {
		finish();
	}

	class listItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent mainIntent = new Intent(NewFActivity.this, HtmlActivity.class);
			// position indexes mJson directly. This holds because the adapter was built on the
			// same list. The item's id is then formatted into the Config detail URL.
			String tid = mJson.get(position).getId();
			String url = String.format(Config.newfshow, tid);

			mainIntent.putExtra("url", url);
			mainIntent.putExtra("title", "新房详情");
			startActivity(mainIntent);
		}

	}

	@Override
	public void onRefresh() {
		UCache = false;
		// reload the first page without the cache
		new Getdate().execute();
	}

	@Override
	public void onLoadMore() {
		// could add more data from server
		new MorePro().execute();
	}

	/**
	 * Builds the four tab views on the current fJson and registers them. The add order (Viewarea,
	 * Viewtype, Viewprice, Viewfx) sets the indexes that getPositon returns: 0, 1, 2 and 3.
	 * mViewArray is appended on each call, so the views depend on this running only once;
	 * GetFilter is started only from iniData.
	 */
	public void settopbar() {
		viewarea = new Viewarea(this, fJson);
		viewprice = new Viewprice(this, fJson);
		viewtype = new Viewtype(this, fJson);
		viewfx = new Viewfx(this, fJson);

		mViewArray.add(viewarea);
		mViewArray.add(viewtype);
		mViewArray.add(viewprice);
		mViewArray.add(viewfx);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray.add("类型");
		mTextArray.add("价格");
		mTextArray.add("特色");
		expandTabView.setValue(mTextArray, mViewArray);
		initListener();
	}

	private void initListener() {
		viewarea.setOnSelectListener(new Viewarea.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				// Each listener stores the chosen value in its filter field, reloads page 1 with
				// the loading view, then closes the popup and retitles its tab; the other three
				// listeners below follow the same steps.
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
		viewtype.setOnSelectListener(new Viewtype.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				flx = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewtype, showText);
			}
		});
		viewfx.setOnSelectListener(new Viewfx.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				fts = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewfx, showText);
			}

		});
	}

	/**
	 * Closes the open tab popup and shows the selected text as the tab title
	 * 
	 * @param view
	 * @param showText
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// A view that is not in mViewArray gives -1 and leaves every title unchanged; a title that
		// already matches is not rewritten.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * According to choice the current view get the position of the view
	 * 
	 * @param tView
	 * @return
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compares references, so only the exact view instances added in settopbar match.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	public class GetFilter extends AsyncTask<String, Void, Boolean> {
		/**
		 * iniData uses the no-argument constructor, which leaves this false, so that call fetches
		 * the filters without the cache.
		 */
		private boolean mUseCache = false;

		public GetFilter() {
		}

		public GetFilter(boolean useCache) {
			this.mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			fresponse = fdao.mapperJson(mUseCache, type);
			// A null response becomes false, and onPostExecute then does nothing, which leaves the
			// tabs unbuilt.
			return fresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (fresponse.isSuccess()) {
					fJson.clear();
					if (fresponse.getResult() != null) {
						// fJson is replaced by the response list rather than filled, so the tab
						// views built next hold that list.
						fJson = fresponse.getResult();
						settopbar();
					} else {
						Toast.makeText(NewFActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(NewFActivity.this, fresponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	// down page to get the server value
	public class MorePro extends AsyncTask<String, Void, Boolean> {
		/**
		 * Result of the background fetch, handed to onPostExecute through this field.
		 */
		private XpResponseEntity response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Always bypasses the cache and asks for page page with num items. With page 2 and num
			// 10, the range string is "2,10".
			response = mdao.mapperJson(false, type, key, farea, fprice, flx, fts, page + "," + num);
			return response != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (response.isSuccess()) {
					/**
					 * The success abling to retrieve data
					 */
					if (response.getResult() != null) {
						addmJson.clear();
						addmJson = response.getResult();// get the addition value

						mJson.addAll(addmJson);
						// page advances only after a successful non-null result, so a failed
						// request asks for the same page on the next load-more.
						page++;

						// A full page of num items means more may follow. A short page, for
						// example 7 of 10, turns load-more off.
						if (addmJson.size() == num) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(NewFActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// Runs on every outcome, so the load-more state ends even when the request fails.
			mPullDownView.onLoadMoreComplete();// stop the load-more indicator
			xpapter.notifyDataSetChanged();
		}
	}


	// the first time to get value from server or fresing the lis
	public class Getdate extends AsyncTask<String, Void, Boolean> {
		private XpResponseEntity response;
		/**
		 * Captured when the task is built, so a later change to UCache does not affect a task that
		 * already exists.
		 */
		private boolean mUseCache;
		public Getdate(){
			mUseCache = UCache;
		}
		public Getdate(boolean useCache) {
			mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// is show loadin interface
			if (isfrist)
				load.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Always requests page 1, for example "1,10", with the current keyword and filters.
			response = mdao.mapperJson(mUseCache, type, key, farea, fprice, flx, fts, "1," + num);
			return response != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Any non-null response clears the list first. An error or an empty result
				// therefore leaves the list empty, and the empty view shows.
				mJson.clear();
				if (response.isSuccess()) {
					/**
					 * The success abling to retrieve data
					 */
					if (response.getResult() != null && !response.getResult().isEmpty()) {
						// Only a non-empty result clears isfrist, so after an empty result the
						// next reload still shows the loading view.
						isfrist = false;
						mJson.clear();
						mJson.addAll(response.getResult());
						// The total count shown is read from the first item.
						fnum.setText(" 共" + mJson.get(0).getCount() + "条信息");
						// when get value from sever , the page is allow to auto add page index
						if (mJson.size() == num) {
							// page is reset to 2 only when page 1 is full, so the next MorePro
							// fetches page 2; a short first page turns load-more off instead.
							page = 2;//reset_the paige value to 2
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					} else {
						fnum.setText(" 共0条信息");
					}
				} else {
					Toast.makeText(NewFActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			// These steps run whatever the outcome: they hide the loading view, end the refresh
			// state and redraw the list.
			load.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();// stop the refresh indicator
			xpapter.notifyDataSetChanged();
		}
	}

}
