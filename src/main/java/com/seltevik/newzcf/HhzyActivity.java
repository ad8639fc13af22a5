/*
 * Shows a searchable, paged list fetched through HhzyDao in a pull-down list. Getdate always
 * requests page 1 and replaces the list. MorePro appends the page held in page and advances it. A
 * page holding exactly num items turns "load more" on, and any shorter page turns it off. For
 * example, 10 items from Getdate set page to 2, and if MorePro then gets 10 more, page becomes 3.
 * Searching or clearing the key empties the list, sets isfrist so the loading overlay shows, and
 * starts Getdate again. Both tasks share mJson with the adapter and refresh it when they finish.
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

import com.seltevik.adapter.HhzyAdapter;
import com.seltevik.biz.HhzyDao;
import com.seltevik.entity.XpJson;
import com.seltevik.entity.XpResponseEntity;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新房 Listview
 * 
 */

public class HhzyActivity extends BaseActivity implements
		PullDownListView.OnRefreshListioner {
	private PullDownListView mPullDownView;
	private EditText SearchKey;
	private ListView mlist;
	private LinearLayout nonet;
	private LinearLayout load;
	private Button button_clear;
	private String title;
	private TextView empty;
	private Button refrsh;
	/**
	 * Next page number for MorePro. Getdate always fetches page 1, so it starts at 2 and is reset
	 * to 2 after a full first page.
	 */
	private int page = 2;
	/**
	 * Page size. A page returned with exactly this many items is taken to mean more may follow.
	 */
	private int num = 10;
	/**
	 * While true, Getdate shows the full loading overlay. It is cleared after the first non-null
	 * result and set again before a search or clear reload.
	 */
	private Boolean isfrist = true;
	/**
	 * Default cache flag for Getdate; pull-to-refresh sets it false.
	 */
	private Boolean UCache = false;
	private HhzyAdapter hhzyapter;
	private List<XpJson> mJson = new ArrayList<XpJson>();
	private List<XpJson> addmJson = new ArrayList<XpJson>();
	private HhzyDao mdao;
	/**
	 * Search key sent with every request. It is set only by the search action and reset by the
	 * clear button.
	 */
	private String key = "";
	private String type = "hhzy";
	private String tid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hhzy);
		iniView();
		iniData();
	}

	private void iniView() {
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		SearchKey = (EditText) findViewById(R.id.searchkey);
		button_clear = (Button) findViewById(R.id.search_button_clear);
		mPullDownView = (PullDownListView) findViewById(R.id.hhzy_listview);
		empty = (TextView) findViewById(R.id.msg_empty);
		mlist = mPullDownView.mListView;
	}

	private void iniData() {
		mdao = new HhzyDao(HhzyActivity.this);
		hhzyapter = new HhzyAdapter(HhzyActivity.this, mJson);
		mlist.setAdapter(hhzyapter);
		mlist.setEmptyView(empty);
		mlist.setOnItemClickListener(new listItemClickListener());
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		SearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches only on the keyboard's search action, only when the network check
				// passes, and only when the text is not empty; otherwise a toast explains why.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (NetWorkHelper.checkNetState(HhzyActivity.this)) {
						if (!SearchKey.getText().toString().equals("")) {
							key = SearchKey.getText().toString();
							mJson.clear();
							hhzyapter.notifyDataSetChanged();
							isfrist = true;
							new Getdate().execute();
						} else {
							Toast.makeText(HhzyActivity.this, "搜索关键字不能为空",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(HhzyActivity.this, "无网络连接",
								Toast.LENGTH_SHORT).show();
					}

				}
				// Returning false leaves the keyboard's default handling of the action in place.
				return false;
			}
		});
		SearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				if (cs.length() > 0) {
				} else {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box holds text.
				if (SearchKey.getText().toString() == null
						|| SearchKey.getText().toString().equals("")) {
					button_clear.setVisibility(View.INVISIBLE);
				} else {
					button_clear.setVisibility(View.VISIBLE);
				}
			}
		});
		button_clear.setOnClickListener(new View.OnClickListener() {//添加按钮清除事件

					@Override
					public void onClick(View v) {
						// Clears the box and the key, empties the list, and reloads from page 1
						// with the loading overlay.
						SearchKey.setText("");
						key = "";
						mJson.clear();
						hhzyapter.notifyDataSetChanged();
						isfrist = true;
						new Getdate().execute();
					}
				});
		// First load when the screen opens, with the cache flag false.
		new Getdate().execute();
	}

	/** button click */
	public void getback(View v) {
		finish();
	}

	/** 首次获取数据 下拉刷新 */
	@Override
	public void onRefresh() {
		UCache = false;
		new Getdate().execute();
	}

	/** 加载更多数据 */
	@Override
	public void onLoadMore() {
		new MorePro().execute();
	}

	/** listview单击>跳转到详情页面 */
	class listItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent mainIntent = new Intent(HhzyActivity.this,
					HtmlActivity.class);
			// The tapped row's id fills the Config.newfshow template through String.format to
			// build the detail page URL.
			String tid = mJson.get(position).getId();
			String newurl = String.format(Config.newfshow, tid);
			mainIntent.putExtra("url", newurl);
			mainIntent.putExtra("title", "新房详情");
			startActivity(mainIntent);
		}
	}

	/** 获取首次列表 */
	public class Getdate extends AsyncTask<String, Void, Boolean> {
		private XpResponseEntity response;
		private boolean mUseCache;

		/*********************************************************************
		 * Default constructor: use the UCache setting.
		 **********************************************************************/
		public Getdate() {
			// The cache flag is fixed when the task is built, so a later change to UCache does not
			// affect a task that is already running.
			mUseCache = UCache;
		}

		/*********************************************************************
		 * @param useCache
		 *            whether or not to use cache
		 **********************************************************************/
		public Getdate(boolean useCache) {
			mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示loading状态
			if (isfrist) {
				load.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Asks for page 1 as the string "1,num", e.g. "1,10" with the default size.
			response = mdao.mapperJson(mUseCache, type, key, 1 + "," + num);
			if (response != null) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Any non-null response empties the list first, so a response that reports failure
				// leaves the list empty with the error toast.
				mJson.clear();
				if (response.isSuccess()) {

					if (response.getResult() != null) {
						isfrist = false;
						mJson.clear();
						mJson.addAll(response.getResult());
						// A full first page resets page to 2 so that load-more continues from the
						// second page.
						if (mJson.size() == num) {
							page = 2;
							mPullDownView.setMore(true);

						} else {
							mPullDownView.setMore(false);
						}

					}
				} else {
					Toast.makeText(HhzyActivity.this,
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();

				}
			}
			// 隐藏加载动画
			load.setVisibility(View.GONE);
			// Runs whatever the outcome, so the pull-down header and the loading overlay never
			// stay up.
			mPullDownView.onRefreshComplete();
			hhzyapter.notifyDataSetChanged();
		}
	}

	/** 加载更多 */
	public class MorePro extends AsyncTask<String, Void, Boolean> {
		private XpResponseEntity response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Load-more always allows the cache and asks for "page,num", e.g. "2,10".
			response = mdao.mapperJson(true, type, key, page + "," + num);
			if (response != null) {
				return true;
			} else {
				return false;
			}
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
						// page advances only after a successful page arrives, so a failed
						// load-more retries the same page.
						page = page + 1;
						if (addmJson.size() == num) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(HhzyActivity.this,
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			// Always ends the load-more state, even when the request failed.
			mPullDownView.onLoadMoreComplete();
			hhzyapter.notifyDataSetChanged();
		}
	}
}
