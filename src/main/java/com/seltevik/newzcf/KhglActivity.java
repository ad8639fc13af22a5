/*
 * Shows a paged customer list that can be filtered by status tabs and a search keyword, with
 * pull-to-refresh and automatic load-more. Getdate always requests the first page and replaces the
 * list. MorePro requests the page held in `page` and appends to the list. Both tasks write the
 * shared `response` field and notify the adapter that wraps mJson. Each filter click or search
 * sets `type` or `key`, raises isfrist so the loading overlay shows, and starts Getdate. A page of
 * exactly `num` rows is taken to mean more may exist, which enables load-more.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.KhAdapter;
import com.seltevik.biz.KhDao;
import com.seltevik.entity.KhJson;
import com.seltevik.entity.KhResponseEntity;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Config;
import com.seltevik.widget.MaterialDialog;
import com.seltevik.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

public class KhglActivity extends BaseActivity implements PullDownListView.OnRefreshListioner {
	private RadioButton rqll, ryx, rwx, rdf, rdq, rgq, rdg, rtd, rqy, rhf, rtf;
	private Button refrsh, button_clear;
	private LinearLayout load;
	private PullDownListView mPullDownView;
	private EditText SearchKey;
	private ListView mlist;
	private KhAdapter mapter;
	private KhDao mdao;
	private KhResponseEntity response;
	private TextView empty;
	private String type = "all", cityname, key = "";
	/**
	 * page is the next page MorePro will request and num is the page size. Both are sent as
	 * "page,num", e.g. "2,10".
	 */
	private int page = 2, num = 10;
	/**
	 * The adapter holds this list, so it is changed in place with clear and addAll, never
	 * reassigned.
	 */
	private List<KhJson> mJson = new ArrayList<KhJson>();
	private List<KhJson> addmJson = new ArrayList<KhJson>();
	/**
	 * While this is true, Getdate shows the full loading overlay. It turns false only after a load
	 * returns a non-null result.
	 */
	private Boolean isfrist = true;
	private Boolean UCache = false;// 开始加载是否使用缓存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_khgl);
		iniView();
		iniData();
		new Getdate().execute();
	}

	private void iniView() {
		load = (LinearLayout) findViewById(R.id.view_loading);
		SearchKey = (EditText) findViewById(R.id.searchkey);
		button_clear = (Button) findViewById(R.id.search_button_clear);
		mPullDownView = (PullDownListView) findViewById(R.id.khgl_pull);
		empty = (TextView) findViewById(R.id.empty);

		rqll = (RadioButton) findViewById(R.id.khgl_all);
		ryx = (RadioButton) findViewById(R.id.khgl_yx);
		rwx = (RadioButton) findViewById(R.id.khgl_wx);
		rdf = (RadioButton) findViewById(R.id.khgl_df);
		rdq = (RadioButton) findViewById(R.id.khgl_dq);
		rgq = (RadioButton) findViewById(R.id.khgl_gq);
		rdg = (RadioButton) findViewById(R.id.khgl_dg);
		rtd = (RadioButton) findViewById(R.id.khgl_td);
		rqy = (RadioButton) findViewById(R.id.khgl_qy);
		rhf = (RadioButton) findViewById(R.id.khgl_hf);
		rtf = (RadioButton) findViewById(R.id.khgl_tf);
	}

	private void iniData() {
		// The list view belongs to PullDownListView, which calls onRefresh and onLoadMore through
		// the listener set below.
		mlist = mPullDownView.mListView;
		mapter = new KhAdapter(KhglActivity.this, mJson);
		mlist.setAdapter(mapter);
		mlist.setEmptyView(empty);
		mPullDownView.setRefreshListioner(this);
		mPullDownView.setAutoLoadMore(true);
		mlist.setOnItemClickListener(new listItemClickListener());

		mdao = new KhDao(KhglActivity.this);

		SearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the done action triggers a search. An empty box is ignored, so the previous
				// key stays in effect.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (NetWorkHelper.checkNetState(KhglActivity.this)) {
						if (!SearchKey.getText().toString().equals("")) {
							key = SearchKey.getText().toString();
							isfrist = true;
							new Getdate().execute();
						}
					} else {
						showmsg("无网络连接");
					}

				}
				// Returning false leaves the event unconsumed, so the default IME handling still
				// runs.
				return false;
			}
		});

		SearchKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() <= 0) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (SearchKey.getText().toString() == null
						|| SearchKey.getText().toString().equals("")) {
					// The clear button is visible only while the box holds text.
					button_clear.setVisibility(View.INVISIBLE);
				} else {
					button_clear.setVisibility(View.VISIBLE);
				}

			}
		});
		button_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchKey.setText("");

			}
		});

		rqll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "all";
				// Each tab sets its own type code and resets page to 1 before reloading. Getdate
				// moves page to 2 only when the first page comes back full.
				page = 1;
				isfrist = true;
				new Getdate().execute();

			}
		});
		ryx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "1";
				page = 1;
				isfrist = true;
				new Getdate().execute();
			}
		});
		rwx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "-1";
				page = 1;
				isfrist = true;
				new Getdate().execute();

			}
		});
		rdf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "df";
				page = 1;
				isfrist = true;
				new Getdate().execute();

			}
		});
		rdq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "dq";
				page = 1;
				isfrist = true;
				new Getdate().execute();
			}
		});
		rgq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "-2";
				page = 1;
				isfrist = true;
				new Getdate().execute();
			}
		});
		rdg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "2";
				page = 1;
				isfrist = true;
				new Getdate().execute();
			}
		});
		rtd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "3";
				page = 1;
				isfrist = true;
				new Getdate().execute();
			}
		});
		rqy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "4";
				page = 1;
				isfrist = true;
				new Getdate().execute();
			}
		});
		rhf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "5";
				page = 1;
				isfrist = true;
				new Getdate().execute();
			}
		});
		rtf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "6";
				page = 1;
				isfrist = true;
				new Getdate().execute();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first page with the current type and key.
		new Getdate().execute();
	}

	@Override
	public void onLoadMore() {
		new MorePro().execute();
	}

	class listItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent mainIntent = new Intent(KhglActivity.this, HtmlActivity.class);
			// The tapped row's id is put into the Config.khshow format to build the detail URL
			// opened in HtmlActivity.
			String tid = mJson.get(position).getId();
			String url = String.format(Config.khshow, tid);
			mainIntent.putExtra("url", url);
			mainIntent.putExtra("title", "客户详情");
			startActivity(mainIntent);

		}

	}

	public void getback(View v) {
		finish();
	}

	public class MorePro extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Requests the current page without the cache. For example, after a full first load
			// page is 2, so the request is "2,10".
			response = mdao.mapperJson(false, type, key, page + "," + num);
			if (response != null)
				return true;
			else
				return false;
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
						// page advances only when a page actually arrives, so a failed load asks
						// for the same page next time.
						page = page + 1;
						// A page of exactly num rows keeps load-more on. With num 10, a page of 7
						// rows turns it off.
						if (addmJson.size() == num) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(KhglActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// These run whatever the result, so the footer leaves its loading state and the list
			// redraws.
			mPullDownView.onLoadMoreComplete();
			mapter.notifyDataSetChanged();

		}

	}

	public class Getdate extends AsyncTask<String, Void, Boolean> {

		private boolean mUseCache;

		/**
		 * The no-argument form takes the activity's UCache setting. The other form lets the caller
		 * choose whether the request may use the cache.
		 */
		public Getdate() {
			this.mUseCache = UCache;
		}

		public Getdate(final boolean useCache) {
			this.mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isfrist)
				load.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Always requests page 1, e.g. "1,10", whatever `page` holds.
			response = mdao.mapperJson(mUseCache, type, key, 1 + "," + num);
			if (response != null)
				return true;
			else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// The list is emptied as soon as a response arrives. A server error or a null
				// result therefore leaves it empty, with the empty view showing. Only a null
				// response keeps the old rows.
				mJson.clear();
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						isfrist = false;
						mJson.clear();
						mJson.addAll(response.getResult());
						// A full first page sets page to 2 for the next load-more. A shorter page
						// disables load-more and leaves page as it was.
						if (mJson.size() == num) {
							page = 2;
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
					}
				} else {
					Toast.makeText(KhglActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// The overlay and the refresh header are reset on every outcome.
			load.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();
			mapter.notifyDataSetChanged();
		}

	}

	private void showmsg(String msg) {
		final MaterialDialog alertDialog = new MaterialDialog(KhglActivity.this);
		// Confirming only dismisses the dialog; the activity stays open.
		alertDialog.setMessage(msg).setPositiveButton("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();

					}
				}).show();
	}
}
