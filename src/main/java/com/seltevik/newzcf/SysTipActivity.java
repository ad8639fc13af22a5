/*
 * Shows a pull-to-refresh list of system tips, loaded in pages of num (10) entries. Getdate always
 * fetches page 1, replaces the list and resets page to 2. MorePro fetches the current page,
 * appends it and advances page. Both tasks write into the same mJson list the adapter was built
 * on, so notifyDataSetChanged is enough to show the changes. isfrist keeps the loading view
 * appearing only until the first non-null result arrives.
 */
package com.seltevik.newzcf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.SysTipAdapter;
import com.seltevik.biz.SysTipDao;
import com.seltevik.entity.SysTipJson;
import com.seltevik.entity.SysTipResponseEntity;
import com.seltevik.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

public class SysTipActivity extends BaseActivity implements PullDownListView.OnRefreshListioner {
	private PullDownListView mPullDownView;
	private LinearLayout load, nonet;
	private ListView mlist;
	private SysTipAdapter madapter;
	private TextView empty;
	private String TAG = "SysTipActivity";
	private SysTipDao mdao;
	private Boolean isfrist = true;
	private List<SysTipJson> mJson = new ArrayList<SysTipJson>(), addmJson = new ArrayList<SysTipJson>();
	/**
	 * page is the next page MorePro will request. Page 1 is always loaded by Getdate, so page
	 * starts at 2.
	 */
	private int page = 2, num = 10;
	/**
	 * The no-argument Getdate copies this cache flag when it is constructed. It starts false, and
	 * onRefresh sets it false again before each refresh.
	 */
	private Boolean UCache = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_tip);
		iniView();
		iniData();
	}

	private void iniView() {
		load = (LinearLayout) findViewById(R.id.view_loading);
		mPullDownView = (PullDownListView) findViewById(R.id.sys_tip_pull);
		empty = (TextView) findViewById(R.id.empty);
	}

	private void iniData() {
		mlist = mPullDownView.mListView;
		madapter = new SysTipAdapter(SysTipActivity.this, mJson);
		mlist.setAdapter(madapter);
		mlist.setEmptyView(empty);
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		mdao = new SysTipDao(SysTipActivity.this);
		new Getdate().execute();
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

	public void getback(View v) {
		finish();
	}

	public class MorePro extends AsyncTask<String, Void, Boolean> {
		private SysTipResponseEntity response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The second argument is "page,num", for example "2,10" for the second page of ten.
			response = mdao.mapperJson(false, page + "," + num);
			if (response != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						addmJson = response.getResult();
						mJson.addAll(addmJson);
						// page advances on every non-null result, even an empty one. A full page
						// (10 items) keeps load-more on; a shorter one, such as 7, turns it off.
						page = page + 1;
						if (addmJson.size() == num) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(SysTipActivity.this,
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// The load-more state is closed whatever the outcome, so the list can trigger another
			// load after a failure.
			mPullDownView.onLoadMoreComplete();
			madapter.notifyDataSetChanged();
		}
	}

	public class Getdate extends AsyncTask<String, Void, Boolean> {
		private boolean mUseCache;
		private SysTipResponseEntity response;

		public Getdate() {
			mUseCache = UCache;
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
		protected Boolean doInBackground(String... arg0) {
			// Always asks for page 1, e.g. "1,10".
			response = mdao.mapperJson(mUseCache, "1" + "," + num);
			if (response != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				// Any non-null response empties the list first, so an error response leaves the
				// empty view showing. A null response keeps the old entries.
				mJson.clear();
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						isfrist = false;
						mJson.clear();
						page = 2;
						mJson.addAll(response.getResult());
						// Same rule as load-more: exactly num entries means another page may
						// exist.
						mPullDownView.setMore(mJson.size() == num);
					}
				} else {
					Toast.makeText(SysTipActivity.this,
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			load.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();
			madapter.notifyDataSetChanged();
		}
	}
}
