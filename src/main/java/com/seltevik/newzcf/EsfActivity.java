/*
 * Runs a paged, searchable listing screen: a pull-down list backed by mJson and EsfAdapter, a
 * search box with a clear button, and four filter dropdowns built from server filter data. On
 * start, GetFilter loads the filter options, which settopbar turns into tab views, while Getdate
 * loads the first page for the current key and filter values. Search, clear, filter selections and
 * pull-down refreshes each start a new Getdate, and reaching the bottom of the list runs MorePro
 * for the next page. All tasks share the key, filter strings, page counter and list held on the
 * activity, and tapping an item opens HtmlActivity with that item's URL.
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

import com.seltevik.adapter.EsfAdapter;
import com.seltevik.biz.EsfDao;
import com.seltevik.biz.FilterDao;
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

public class EsfActivity extends BaseActivity implements
		PullDownListView.OnRefreshListioner {
	// 找到控件 对象
	private EditText SearchKey;
	private PullDownListView mPullDownView;
	private TextView empty;
	private ListView mlist;
	private TabView expandTabView;
	private Viewarea viewarea;
	private Viewprice viewprice;
	private Viewhx viewhx;
	private Viewfx viewfx;
	private Button refrsh, button_clear;
	private LinearLayout nonet, load;
	// 声明参数
	private int page = 2, num = 10;
	/**
	 * While true, Getdate shows the full loading view. Each new search or filter query sets it
	 * back to true, and it is cleared only once a result list arrives.
	 */
	private Boolean isfrist = true;
	private EsfDao mdao;
	/**
	 * mJson is the adapter's backing list. Tasks change it in place and then call
	 * notifyDataSetChanged, so assigning a new list to this field would detach it from esfapter.
	 */
	private List<EsfJson> mJson = new ArrayList<EsfJson>();
	private List<EsfJson> addmJson = new ArrayList<EsfJson>();
	private String key = "";
	private String type = "esf";
	private List<filterjson> fJson = new ArrayList<filterjson>();
	private FilterDao fdao;
	private EsfAdapter esfapter;
	private FilterResponseEntity fresponse;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private String fproid = "";
	private String ftype = "";
	/**
	 * fhx, fprice, farea and ffx are filled by the dropdown listeners and sent with every list
	 * request. They stay empty until a selection is made.
	 */
	private String fhx = "";
	private String fprice = "";
	private String farea = "";
	private String ffx = "";
	/**
	 * Getdate's no-arg constructor copies this flag. It starts true, and the first pull-down
	 * refresh switches it to false, so every later Getdate() also passes false.
	 */
	private Boolean UCache = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_esf);
		iniView(); // 加载控件
		iniData(); // 加载数据
	}

	private void iniView() {
		nonet = (LinearLayout) this.findViewById(R.id.view_load_fail);
		load = (LinearLayout) this.findViewById(R.id.view_loading);
		expandTabView = (TabView) findViewById(R.id.bar_view);
		mPullDownView = (PullDownListView) findViewById(R.id.esf_listview);
		empty = (TextView) findViewById(R.id.msg_empty);
		SearchKey = (EditText) findViewById(R.id.esf_searchkey);
		button_clear = (Button) findViewById(R.id.search_button_clear);
		// The list is the ListView inside the pull-down widget, so the adapter, empty view and
		// click listener are attached to it rather than to the wrapper.
		mlist = mPullDownView.mListView;
	}

	public void getback(View v) {
		finish();
	}

	private void iniData() {
		mdao = new EsfDao(this);
		fdao = new FilterDao(this);
		// 定义适配器
		esfapter = new EsfAdapter(this, mJson);
		mlist.setAdapter(esfapter);
		mlist.setEmptyView(empty);
		mlist.setOnItemClickListener(new listItemClickListener());
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		// Only the keyboard search action triggers a query, and only with a network and a
		// non-empty key. Old results are cleared and isfrist is reset so the loading view shows
		// while the first page for the new key loads.
		SearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					boolean state = NetWorkHelper
							.checkNetState(EsfActivity.this);
					if (state) {
						if (!SearchKey.getText().toString().equals("")) {
							key = SearchKey.getText().toString();
							mJson.clear();
							esfapter.notifyDataSetChanged();
							isfrist = true;
							new Getdate().execute(); // 重新获取服务器数据
						} else {
							Toast.makeText(EsfActivity.this, "搜索关键字不能为空",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(EsfActivity.this, "无网络连接",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the editor action to its default handling after the
				// search has started.
				return false;
			}
		});
		SearchKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				if (s.length() <= 0) {
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the box holds text.
				if (SearchKey.getText().toString() != null
						&& !SearchKey.getText().toString().equals("")) {
					button_clear.setVisibility(View.VISIBLE);
				} else {
					button_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		// 清空按钮处理
		button_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing sets the key to the empty string, so the refetch asks for the first
				// page with no keyword while the current dropdown filters stay applied.
				SearchKey.setText("");
				key = "";
				mJson.clear();
				esfapter.notifyDataSetChanged();
				isfrist = true;
				new Getdate().execute(); // 重新获取服务器数据
			}
		});
		// The list request does not depend on the filter request; a failed filter load only leaves
		// the tab bar unset.
		new GetFilter().execute();
		new Getdate().execute();// 获取服务器数据
	}

	@Override
	public void onRefresh() {
		// Turning cache use off lasts for the rest of this activity instance, so later searches
		// and filter changes through Getdate() also pass false.
		UCache = false;
		new Getdate().execute();// 获取服务器数据
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		new MorePro().execute();
	}

	/**
	 * Builds the four dropdown views from fJson and registers them with the tab bar. The view list
	 * and the title list are in the same order, so indexes 0 to 3 map to 区域, 价格, 户型 and 类型.
	 */
	public void settopbar() {
		viewprice = new Viewprice(this, fJson);
		viewarea = new Viewarea(this, fJson);
		viewfx = new Viewfx(this, fJson);
		viewhx = new Viewhx(this, fJson);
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
		// Each listener stores the selected value in its filter field and restarts the list from
		// page one. It then closes the dropdown and updates that dropdown's tab title.
		viewarea.setOnSelectListener(new Viewarea.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				farea = distance;
				isfrist = true;
				new Getdate().execute();// 获取服务器数据
				onRefresh(viewarea, showText);
			}
		});
		viewprice.setOnSelectListener(new Viewprice.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				fprice = distance;
				isfrist = true;
				new Getdate().execute();// 获取服务器数据
				onRefresh(viewprice, showText);
			}

		});
		viewhx.setOnSelectListener(new Viewhx.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				fhx = distance;
				isfrist = true;
				new Getdate().execute();// 获取服务器数据
				onRefresh(viewhx, showText);
			}
		});
		viewfx.setOnSelectListener(new Viewfx.OnSelectListener() {

			@Override
			public void getValue(String distance, String showText) {
				ffx = distance;
				isfrist = true;
				new Getdate().execute();// 获取服务器数据
				onRefresh(viewfx, showText);
			}
		});
	}

	/**
	 * Closes the open dropdown, then rewrites the tab title only when the chosen text differs. A
	 * view not in mViewArray gives -1 and leaves every title untouched.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	/**
	 * Finds the view by identity (==), not equals, and returns its tab index or -1.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Loads the filter options for type. On success with a result, it replaces fJson and builds
	 * the tab bar; a null response shows no message.
	 */
	public class GetFilter extends AsyncTask<String, Void, Boolean> {
		private boolean mUseCache = true;
		public GetFilter(){
			mUseCache=true;
		}
		public GetFilter(boolean useCache){
			mUseCache=useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// 调用网络模块获取数据
			fresponse = fdao.mapperJson(mUseCache, type);
			return fresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// 若为网络不通为false 获取json 成功
				if (fresponse.isSuccess()) {
					fJson.clear();
					if (fresponse.getResult() != null) {
						// fJson is replaced by the result list rather than filled, so the list
						// cleared just above is discarded.
						fJson = fresponse.getResult();
						// 给各下拉菜单赋值
						settopbar();
					} else {
						Toast.makeText(EsfActivity.this, "当前没有项目",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(EsfActivity.this,
							fresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * Fetches the next page and appends it to mJson. It always passes true as the first flag and
	 * sends the page as "page,num", e.g. "2,10" after the first load.
	 */
	public class MorePro extends AsyncTask<String, Void, Boolean> {
		private EsfResponseEntity response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			response = mdao.mapperJson(true, type, key, farea, fprice, ffx,
					fhx, page + "," + num);
			return response != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						addmJson.clear();
						addmJson = response.getResult();
						mJson.addAll(addmJson);
						// page advances after every non-null result, so with num 10 a full second
						// page moves the next request to "3,10". A page shorter than num turns
						// further loading off.
						page++;
						if (addmJson.size() == num) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(EsfActivity.this,
							response.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Completion and redraw also run on failure, so the load-more indicator is released in
			// every case.
			mPullDownView.onLoadMoreComplete();
			esfapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reloads the first page ("1,num") for the current key and filters and replaces mJson.
	 * Searches, clears, filter changes and pull-down refreshes all go through this task.
	 */
	public class Getdate extends AsyncTask<String, Void, Boolean> {
		private EsfResponseEntity response;
		private boolean mUseCache = true;
		
		public Getdate(){
			mUseCache=UCache;
		}
		public Getdate(boolean useCache) {
			mUseCache = useCache;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfrist) {
				load.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			response = mdao.mapperJson(mUseCache, type, key, farea, fprice,
					ffx, fhx, "1," + num);
			return response != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The list is emptied whenever a response object arrives, even an error one, so an
				// error leaves the empty view showing.
				mJson.clear();
				// 若为网络不通为false 获取json 成功
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						isfrist = false;
						mJson.clear();
						mJson.addAll(response.getResult());
						// A full page (10 items with num 10) resets page to 2 and enables
						// load-more. A shorter page disables load-more and leaves page unchanged.
						if (mJson.size() == num) {
							page = 2;
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(EsfActivity.this,
							response.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// The loading view, refresh indicator and adapter are reset on every outcome,
			// including a null response.
			load.setVisibility(View.GONE);			
			mPullDownView.onRefreshComplete();
			esfapter.notifyDataSetChanged();
		}
	}

	// 点击列表item时，跳转到详情页面
	class listItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mainIntent = new Intent(EsfActivity.this,
					HtmlActivity.class);
			// position indexes mJson directly, which works because the adapter is built on the
			// same list. The item id fills the Config.esfshow format string to form the detail
			// URL.
			String tid = mJson.get(position).getId();
			String url = String.format(Config.esfshow, tid);
			mainIntent.putExtra("url", url);
			mainIntent.putExtra("title", "二手房详情");
			startActivity(mainIntent);
		}
	}
}
