/*
 * Shows a searchable, filterable, paged list of user entries fetched through ZyDao, with filter
 * tabs built from options fetched through FilterDao. On create, GetFilter builds the three
 * dropdown tabs while Getdate loads page 1. A new search, clearing the search, a tab selection and
 * pull-down refresh all run Getdate, which replaces the list. Scrolling to the end runs MorePro,
 * which appends the next page. Both tasks read the shared query fields key, farea, ftype and ffj,
 * and tapping a row opens its detail page in HtmlActivity.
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

import com.seltevik.adapter.ZyAdapter;
import com.seltevik.biz.FilterDao;
import com.seltevik.biz.ZyDao;
import com.seltevik.entity.FilterResponseEntity;
import com.seltevik.entity.UserJson;
import com.seltevik.entity.UserResponseEntity;
import com.seltevik.entity.filterjson;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Config;
import com.seltevik.view.Viewarea;
import com.seltevik.view.Viewfx;
import com.seltevik.view.Viewhx;
import com.seltevik.view.Viewtype;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.TabView;

import java.util.ArrayList;
import java.util.List;

public class QmjjActivity extends BaseActivity implements PullDownListView.OnRefreshListioner {
	private PullDownListView mPullDownView;
	private ListView mlist;
	private ZyAdapter zyapter;
	private TextView empty;
	private ZyDao mdao;
	private FilterDao fdao;
	private EditText SearchKey;
	private Button button_clear;
	/**
	 * Next page for MorePro to request; Getdate always asks for page 1, so this starts at 2, e.g.
	 * after a full first load MorePro sends "2,10", then "3,10" after each successful append.
	 */
	private int page = 2;
	private int num = 10;
	/**
	 * Filter codes stored by the tab listeners; empty until a selection is made and sent unchanged
	 * by both fetch tasks.
	 */
	private String fproid = "", ftype = "", farea = "", ffj = "";
	private LinearLayout nonet, load;
	private List<filterjson> fJson = new ArrayList<filterjson>();

	private String key = "", type = "qmjj";
	private FilterResponseEntity fresponse;
	private Viewarea viewarea;
	private Viewfx viewfx;
	private Viewhx viewhx;
	private Viewtype viewtype;
	private Button refrsh;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private TabView expandTabView;
	/**
	 * While true, Getdate shows the loading overlay; only a successful non-null load clears it,
	 * and a new search or filter sets it again.
	 */
	private Boolean isfrist = true;
	private List<UserJson> mJson = new ArrayList<UserJson>();
	private List<UserJson> addmJson = new ArrayList<UserJson>();
	/**
	 * Read by Getdate's no-argument constructor; pull-down refresh sets it false and nothing sets
	 * it back, so every later Getdate skips the cache.
	 */
	private Boolean UCache = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qmjj);
		iniView();
		iniData();
	}

	private void iniView() {
		nonet = (LinearLayout) findViewById(R.id.view_load_fail);
		load = (LinearLayout) findViewById(R.id.view_loading);
		expandTabView = (TabView) findViewById(R.id.bar_view);
		mPullDownView = (PullDownListView) findViewById(R.id.qmjj_listview);
		empty = (TextView) findViewById(R.id.msg_empty);

		// The adapter, empty view and item listener are attached to the inner ListView exposed by
		// PullDownListView.
		mlist = mPullDownView.mListView;
		SearchKey = (EditText) findViewById(R.id.searchkey);
		button_clear = (Button) findViewById(R.id.search_button_clear);
	}

	private void iniData() {
		mdao = new ZyDao(this);
		fdao = new FilterDao(this);
		// The adapter keeps this mJson reference, so the tasks change mJson in place with clear
		// and addAll, then call notifyDataSetChanged.
		zyapter = new ZyAdapter(this, mJson);
		mlist.setAdapter(zyapter);
		mlist.setEmptyView(empty);
		mlist.setOnItemClickListener(new listItemClickListener());
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		SearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action triggers a reload; returning false leaves the event
				// unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (NetWorkHelper.checkNetState(QmjjActivity.this)) {
						// An empty key is rejected here, so returning to the unfiltered list goes
						// through button_clear instead.
						if (!SearchKey.getText().toString().equals("")) {
							key = SearchKey.getText().toString();
							mJson.clear();
							zyapter.notifyDataSetChanged();
							isfrist = true;
							new Getdate().execute();
						} else {
							Toast.makeText(QmjjActivity.this, "搜索关键字不能为空",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(QmjjActivity.this, "无网络连接",
								Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});
		// Only toggles the clear button: visible when there is text, invisible otherwise.
		SearchKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				if (SearchKey.getText().toString() != null
						&& !SearchKey.getText().toString().equals("")) {
					button_clear.setVisibility(View.VISIBLE);
				} else {
					button_clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				if (cs.length() <= 0) {
				}
			}
		});
		button_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the key and reloads the unfiltered list; unlike the search action, no
				// network check is done first.
				SearchKey.setText("");
				key = "";
				mJson.clear();
				zyapter.notifyDataSetChanged();
				isfrist = true;
				new Getdate().execute();
			}
		});
		// Both tasks start together, so the tabs appear whenever GetFilter finishes, independent
		// of the list load.
		new GetFilter().execute();
		new Getdate().execute();
	}

	public void getback(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		UCache = false;
		new Getdate().execute();
	}

	@Override
	public void onLoadMore() {
		new MorePro().execute();
	}

	public void settopbar() {
		// Each view's index in mViewArray is its tab index: area is 0, hx is 1 and type is 2,
		// matching the title order below and what getPositon returns.
		viewarea = new Viewarea(this, fJson);
		viewtype = new Viewtype(this, fJson);
		viewhx = new Viewhx(this, fJson);
		mViewArray.add(viewarea);
		mViewArray.add(viewhx);
		mViewArray.add(viewtype);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("类型");
		mTextArray.add("性别");
		mTextArray.add("排序");
		expandTabView.setValue(mTextArray, mViewArray);
		initListener();
	}

	private void initListener() {
		// Each selection stores its code, marks a fresh load, reloads page 1, then closes the
		// dropdown and updates that tab's title.
		viewarea.setOnSelectListener(new Viewarea.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				farea = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewarea, showText);
			}
		});
		viewtype.setOnSelectListener(new Viewtype.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				ftype = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewtype, showText);
			}
		});
		viewhx.setOnSelectListener(new Viewhx.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				ffj = distance;
				isfrist = true;
				new Getdate().execute();
				onRefresh(viewhx, showText);
			}
		});
	}

	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		// The title is only rewritten when the view is one of the tabs and the text actually
		// differs.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compares by reference, so only the exact view instances added in settopbar are
			// found.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	public class GetFilter extends AsyncTask<String, Void, Boolean> {
		private boolean mUseCache;

		public GetFilter() {
			mUseCache = true;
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
			// fresponse is an activity field written on the worker thread and read in
			// onPostExecute; a null response means the request failed, and no message is shown.
			fresponse = fdao.mapperJson(mUseCache, type);
			return (null != fresponse);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (fresponse.isSuccess()) {
					fJson.clear();
					if (fresponse.getResult() != null) {
						// fJson is replaced by the result list before the tab views are built from
						// it.
						fJson = fresponse.getResult();
						settopbar();
					}
				} else {
					Toast.makeText(QmjjActivity.this, fresponse.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public class MorePro extends AsyncTask<String, Void, Boolean> {
		private UserResponseEntity response;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Always allows the cache and asks for page `page` of `num` rows as "page,num".
			response = mdao.mapperJson(true, type, key,
					farea, ftype, ffj, page + "," + num);
			return (null != response);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (response.isSuccess()) {
					if (null != response.getResult()) {
						addmJson.clear();
						addmJson = response.getResult();
						mJson.addAll(addmJson);
						page++;
						// Exactly num rows suggests more may follow; fewer, e.g. 7 of 10, turns
						// load-more off.
						if (addmJson.size() == num) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(QmjjActivity.this, response.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Runs even on failure so the load-more footer stops and the list redraws.
			mPullDownView.onLoadMoreComplete();
			zyapter.notifyDataSetChanged();
		}
	}

	public class Getdate extends AsyncTask<String, Void, Boolean> {
		private UserResponseEntity response;
		private boolean mUseCache;

		public Getdate() {
			mUseCache = UCache;
		}

		public Getdate(boolean useCache) {
			this.mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay appears only on a first or new-query load, not on pull refresh or
			// load-more.
			if (isfrist)
				load.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			response = mdao.mapperJson(mUseCache, type,
					key, farea, ftype, ffj, 1 + "," + num);
			return (null != response);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Any non-null response clears the list first, so an error response leaves it
				// empty and shows the error toast.
				mJson.clear();
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						isfrist = false;
						mJson.clear();
						mJson.addAll(response.getResult());
						if (mJson.size() == num) {
							// page is reset only on a full page; a short page turns load-more off,
							// so MorePro is not expected to run with a stale page.
							page = 2;
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(QmjjActivity.this, response.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			// Hidden and completed whatever the result, so a failed load does not leave the
			// spinner visible.
			load.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();
			zyapter.notifyDataSetChanged();
		}
	}

	// 列表项点击,打开详情
	class listItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent mainIntent = new Intent(QmjjActivity.this,
					HtmlActivity.class);
			// The row position indexes mJson directly, and the row's uid is formatted into
			// Config.zyshow to build the detail URL.
			String tid = mJson.get(position).getUid();
			String url = String.format(Config.zyshow, tid);
			mainIntent.putExtra("url", url);
			mainIntent.putExtra("title", "置业顾问详情");
			QmjjActivity.this.startActivity(mainIntent);
		}
	}
}
