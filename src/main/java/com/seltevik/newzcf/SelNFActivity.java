/*
 * Lets the user pick one entry from a list loaded for the city stored in the "config" preferences,
 * then returns that pick to the calling screen. Getdate fetches the whole list in one request with
 * no paging and fills mJson for the adapter. The side bar index stays hidden until a non-null
 * result arrives. Tapping a row sets result code 1 with the row's id and title as the "id" and
 * "name" extras, then finishes.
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
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.SelnewfAdapter;
import com.seltevik.biz.SelNewfDao;
import com.seltevik.entity.SelnewfJson;
import com.seltevik.entity.SelnewfResponseEntity;
import com.seltevik.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

public class SelNFActivity extends BaseActivity {
	private SelNewfDao mdao;
	private ListView cList;
	private int checkNum;
	private String key;
	private String city;
	private String cityname;
	private TextView emptyView;
	private SideBar sidebar;
	private TextView tip;
	private LinearLayout nonet;
	private LinearLayout load;
	/**
	 * Shared between Getdate's background step and its UI step. doInBackground stores it and
	 * onPostExecute reads it.
	 */
	private SelnewfResponseEntity response;
	private List<SelnewfJson> mJson = new ArrayList<SelnewfJson>();
	private SelnewfAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_nf);
		iniView();
		iniData();
		new Getdate().execute();
	}

	private void iniView() {
		cList = (ListView) findViewById(R.id.sel_listview);
		load = (LinearLayout) findViewById(R.id.view_loading);
		emptyView = (TextView) findViewById(R.id.contact_empty);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		tip = (TextView) findViewById(R.id.tip);
		cList.setEmptyView(emptyView);
		// The index bar and its tip start hidden. The bar drives cList and writes into tip, and it
		// appears only after a non-null result list.
		sidebar.setVisibility(View.GONE);
		tip.setVisibility(View.INVISIBLE);
		sidebar.setTextView(tip);
		sidebar.setListView(cList);
		cList.setOnItemClickListener(new listItemClickListener());
		SharedPreferences configpreferences = getApplicationContext()
				.getSharedPreferences("config", Context.MODE_PRIVATE);
		// City id from the config preferences, default "1". It is the only argument besides the
		// cache flag that is sent to mdao.
		city = configpreferences.getString("city", "1");
		cityname = configpreferences.getString("cityname", "呼和浩特");
	}

	private void iniData() {
		mdao = new SelNewfDao(SelNFActivity.this);
		adapter = new SelnewfAdapter(SelNFActivity.this, mJson);
		cList.setAdapter(adapter);
	}

	public void getback(View v) {
		this.finish();
	}

	public class Getdate extends AsyncTask<String, Void, Boolean> {
		private boolean mUseCache;
		public Getdate() {
			// The no-argument form, used in onCreate, never uses the cache.
			mUseCache = false;
		}

		public Getdate(boolean useCache) {
			mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The overlay is shown on every load, not only the first.
			load.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Fetches the complete list for the city in one call, with no range argument.
			response = mdao.mapperJson(mUseCache, city);
			return response != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Any non-null response empties the list, so an error response leaves it empty as
				// well as showing the toast.
				mJson.clear();
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						mJson.clear();
						mJson.addAll(response.getResult());
						sidebar.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(SelNFActivity.this, response.getErrorMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			load.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	class listItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("id", mJson.get(position).getId());
			intent.putExtra("name", mJson.get(position).getTitle());
			// The caller receives result code 1, not RESULT_OK. The "id" and "name" extras carry
			// the tapped row's id and title.
			setResult(1, intent);
			SelNFActivity.this.finish();
		}
	}

}
