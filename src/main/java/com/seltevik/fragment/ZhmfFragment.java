/*
 * Android fragment for a staged new-home guide screen. It shows today's date, reveals rows on
 * timers, fills three filter spinners from a background filter fetch, and loads a
 * recommended-listing list when the button is tapped. onCreateView runs iniView to bind the views,
 * then iniData to attach listeners and start GetFilter. GetFilter fills arealist, pricelist and
 * typelist and gives them to the spinners, whose selections set area, price and flx. Getdate reads
 * those three fields to query XpDao and refills mJson, which backs both the list adapter and the
 * item-click lookup.
 */
package com.seltevik.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.NewfSpinnerAdapter;
import com.seltevik.adapter.SpinnerAdapter;
import com.seltevik.biz.FilterDao;
import com.seltevik.biz.XpDao;
import com.seltevik.entity.FilterResponseEntity;
import com.seltevik.entity.XpJson;
import com.seltevik.entity.XpResponseEntity;
import com.seltevik.entity.filterjson;
import com.seltevik.entity.filtervojson;
import com.seltevik.newzcf.HtmlActivity;
import com.seltevik.newzcf.R;
import com.seltevik.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZhmfFragment extends Fragment {

	private View v;
	private TextView thy;

	private RelativeLayout line1;
	private RelativeLayout line2;
	private RelativeLayout line3, line3_5, line4, line4_5, line5, line5_5, line6,line7;

	private Spinner spinner1, spinner2, spinner3;

	private SpinnerAdapter sp1, sp2, sp3;
	/**
	 * Filter values sent by Getdate. They start empty and are overwritten with the value of the
	 * entry picked in the matching spinner.
	 */
	private String area = "", price = "", flx = "";
	private ListView mlist;
	private String TAG = "ZhmfFragment";
	private FilterDao fdao;

	/**
	 * GetFilter replaces this reference with the response's own list instead of copying into it.
	 */
	private List<filterjson> fJson = new ArrayList<filterjson>();// 筛选数据
	/**
	 * These lists are reassigned by GetFilter and then handed to the spinner adapters. The
	 * selection listeners index into them by position, so each list must stay the same one its
	 * spinner displays.
	 */
	private List<filtervojson> arealist = new ArrayList<filtervojson>();
	private List<filtervojson> pricelist = new ArrayList<filtervojson>();
	private List<filtervojson> typelist = new ArrayList<filtervojson>();

	private XpDao mdao;

	private FilterResponseEntity fresponse;
	private XpResponseEntity response;
	/**
	 * This same instance is given to xpapter. Getdate clears and refills it in place so the
	 * adapter keeps showing it, and listItemClickListener looks up clicked rows in it by position.
	 */
	private List<XpJson> mJson = new ArrayList<XpJson>();// 推荐房源
	private NewfSpinnerAdapter xpapter;

	private TextView gfbk, yjzf, gfgj, ckgfbk, cksfjsq, ckfdjsq;
	private Button getnewf;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.zhmf_fragment, null);
		// iniView must run first, because iniData calls methods on the views it binds and they
		// would still be null otherwise.
		iniView();
		iniData();
		return v;
	}

	private void iniView() {

		thy = (TextView) v.findViewById(R.id.hy_text);
		line1 = (RelativeLayout) v.findViewById(R.id.line_1);
		line2 = (RelativeLayout) v.findViewById(R.id.line_2);

		line3 = (RelativeLayout) v.findViewById(R.id.line_3);
		line4 = (RelativeLayout) v.findViewById(R.id.line_4);
		line5 = (RelativeLayout) v.findViewById(R.id.line_5);

		line3_5 = (RelativeLayout) v.findViewById(R.id.line_3_5);
		line4_5 = (RelativeLayout) v.findViewById(R.id.line_4_5);
		line5_5 = (RelativeLayout) v.findViewById(R.id.line_5_5);

		line6 = (RelativeLayout) v.findViewById(R.id.line_6);
		line7 = (RelativeLayout) v.findViewById(R.id.line_7);

		spinner1 = (Spinner) v.findViewById(R.id.spinner1);
		spinner2 = (Spinner) v.findViewById(R.id.spinner2);
		spinner3 = (Spinner) v.findViewById(R.id.spinner3);

		mlist = (ListView) v.findViewById(R.id.zhmf_listview);

		gfbk = (TextView) v.findViewById(R.id.gfbk);
		yjzf = (TextView) v.findViewById(R.id.yjzf);
		gfgj = (TextView) v.findViewById(R.id.gfgj);
		ckgfbk = (TextView) v.findViewById(R.id.ckgfbk);
		cksfjsq = (TextView) v.findViewById(R.id.cksfjsq);
		ckfdjsq = (TextView) v.findViewById(R.id.ckfdjsq);

		getnewf = (Button) v.findViewById(R.id.getnewf);
	}

	private void iniData() {
		// 设置今天时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		// 获取当前时间
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		thy.setText("今天是" + str + " ");

		// The DAOs and the list adapter get the application context, not the activity.
		fdao = new FilterDao(getActivity().getApplicationContext());
		mdao = new XpDao(getActivity().getApplicationContext());
		xpapter = new NewfSpinnerAdapter(getActivity().getApplicationContext(),
				mJson);
		mlist.setAdapter(xpapter);
		mlist.setOnItemClickListener(new listItemClickListener());

		// Staged reveal: line2 appears one second and line3 two seconds after iniData runs. Both
		// are posted to the looper of the thread that created the Handler, here the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				line2.setVisibility(View.VISIBLE);
			}
		}, 1000);
		Handler handler3 = new Handler();
		handler3.postDelayed(new Runnable() {
			@Override
			public void run() {
				line3.setVisibility(View.VISIBLE);
			}
		}, 2000);

		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// pos is a position in the adapter built from arealist, so it indexes the same
				// list. The existing comment on Getdate notes that the spinner itself may report a
				// first selection once the adapter is set.
				area = arealist.get(pos).getValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				price = pricelist.get(pos).getValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				flx = typelist.get(pos).getValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The first three listeners toggle inline panels. The next three open web pages, and
		// getnewf loads listings.
		gfbk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showgfzs();
			}
		});
		yjzf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showzf();
			}
		});
		gfgj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showgj();
			}
		});

		ckgfbk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotogfzs();
			}
		});

		cksfjsq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotosfjsq();
			}
		});

		ckfdjsq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotofdjsq();
			}
		});

		getnewf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				get_newf();
			}
		});
		// The filter fetch starts only after every listener is attached, so selections caused by
		// the new adapters are already caught.
		new GetFilter().execute();

	}

	/**
	 * Shows the first panel: line3_5 at once and line4 after 500 ms. It hides the rows of the
	 * other two panels and line7, the listing row.
	 */
	public void showgfzs() {
		line3_5.setVisibility(View.VISIBLE);
		Handler handler3 = new Handler();
		handler3.postDelayed(new Runnable() {
			@Override
			public void run() {
				line4.setVisibility(View.VISIBLE);
			}
		}, 500);
		line4_5.setVisibility(View.GONE);
		line5.setVisibility(View.GONE);
		line5_5.setVisibility(View.GONE);
		line6.setVisibility(View.GONE);
		line7.setVisibility(View.GONE);
	}

	/**
	 * Same pattern for the second panel: line4_5 at once, line5 after 500 ms, and the other
	 * panels' rows and line7 hidden.
	 */
	public void showgj() {
		line4_5.setVisibility(View.VISIBLE);
		Handler handler4 = new Handler();
		handler4.postDelayed(new Runnable() {
			@Override
			public void run() {
				line5.setVisibility(View.VISIBLE);
			}
		}, 500);
		line3_5.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);
		line5_5.setVisibility(View.GONE);
		line6.setVisibility(View.GONE);
		line7.setVisibility(View.GONE);
	}

	/**
	 * Unlike the other two, this leaves line7 untouched, so a listing row already shown by
	 * get_newf stays visible. Only the rows of the other two panels are hidden.
	 */
	public void showzf() {
		line5_5.setVisibility(View.VISIBLE);
		Handler handler4 = new Handler();
		handler4.postDelayed(new Runnable() {
			@Override
			public void run() {
				line6.setVisibility(View.VISIBLE);
			}
		}, 500);
		line4_5.setVisibility(View.GONE);
		line5.setVisibility(View.GONE);
		line3_5.setVisibility(View.GONE);
		line4.setVisibility(View.GONE);

	}

	/**
	 * Opens HtmlActivity with "url" and "title" extras. The two methods below differ only in the
	 * Config constant and the title.
	 */
	public void gotogfzs() {

		Intent mainIntent = new Intent(getActivity().getApplicationContext(),
				HtmlActivity.class);
		mainIntent.putExtra("url",
				Config.gfzs);
		mainIntent.putExtra("title", "购房知识");
		startActivity(mainIntent);
	}

	public void gotosfjsq() {

		Intent mainIntent = new Intent(getActivity().getApplicationContext(),
				HtmlActivity.class);
		mainIntent.putExtra("url", Config.sf);
		mainIntent.putExtra("title", "税费计算");
		startActivity(mainIntent);
	}

	public void gotofdjsq() {

		Intent mainIntent = new Intent(getActivity().getApplicationContext(),
				HtmlActivity.class);
		mainIntent.putExtra("url", Config.fdshow);
		mainIntent.putExtra("title", "房贷计算器");
		startActivity(mainIntent);
	}

	/**
	 * An AsyncTask instance can run only once, so each tap creates a new Getdate.
	 */
	public void get_newf() {
		line7.setVisibility(View.VISIBLE);
		new Getdate().execute();
	}

	/**
	 * Fetches recommended listings off the UI thread. The result is stored in the shared field
	 * response and read back in onPostExecute on the UI thread.
	 */
	public class Getdate extends AsyncTask<String, Void, Boolean> {

		/**
		 * Forwarded to XpDao.mapperJson. get_newf uses the no-argument constructor, so it is false
		 * there.
		 */
		private boolean mUseCache = false;

		public Getdate(boolean useCache) {
			this.mUseCache = useCache;
		}

		public Getdate() {
			this.mUseCache = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// area, price and flx stay "" (any) until the user or the spinner has selected
			// something after GetFilter fills the adapters. "1,5" is passed through unchanged.
			response = mdao.mapperJson(mUseCache, "newf", "", area, price, flx,
					"", "1,5");
			// A null response counts as failure. onPostExecute then leaves mJson as it was and
			// only refreshes the adapter.
			return response != null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			// The fragment may be detached when the task finishes. Returning here avoids Toasts
			// and adapter work without an activity.
			if (getActivity() == null) return;

			if (success) {
				// The list is cleared whenever a response arrived. So if isSuccess is false, the
				// old rows vanish, the error message is toasted and the list is shown empty.
				mJson.clear();
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						mJson.clear();
						mJson.addAll(response.getResult());
					} else {
						Toast.makeText(getActivity().getApplicationContext(),
								"没有推荐房源", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// Runs in every outcome, including failure, so the view always reflects mJson's
			// current contents.
			xpapter.notifyDataSetChanged();
		}

	}

	/**
	 * Loads the filter options once at startup and installs them as the adapters of the three
	 * spinners.
	 */
	public class GetFilter extends AsyncTask<String, Void, Boolean> {

		private boolean mUseCache = false;

		public GetFilter(boolean useCache) {
			this.mUseCache = useCache;
		}

		public GetFilter() {
			this.mUseCache = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Uses the same "newf" key that Getdate passes to XpDao.
			fresponse = fdao.mapperJson(mUseCache, "newf");
			return fresponse != null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			if (getActivity() == null) return;

			if (success) {
				if (fresponse.isSuccess()) {
					// The clear empties only the previous list, since fJson is reassigned on the
					// next line when a result exists.
					fJson.clear();
					if (fresponse.getResult() != null) {
						fJson = fresponse.getResult();

						// Each id gets a full pass over fJson, and if two groups share an id the
						// last one wins. If no group has the id, the list keeps its earlier
						// contents, which are empty at first, and that spinner gets an empty
						// adapter.
						for (int i = 0; i < fJson.size(); i++) {
							if (fJson.get(i).getId().equals("area")) {
								arealist = fJson.get(i).getftr();
							}
						}
						for (int i = 0; i < fJson.size(); i++) {
							if (fJson.get(i).getId().equals("price")) {
								pricelist = fJson.get(i).getftr();
							}
						}
						for (int i = 0; i < fJson.size(); i++) {
							if (fJson.get(i).getId().equals("type")) {
								typelist = fJson.get(i).getftr();
							}
						}
						// Adapters are built only when the result is non-null. Otherwise the
						// spinners keep no adapter and area, price and flx stay empty.
						sp1 = new SpinnerAdapter(getActivity()
								.getApplicationContext(), arealist);
						sp2 = new SpinnerAdapter(getActivity()
								.getApplicationContext(), pricelist);
						sp3 = new SpinnerAdapter(getActivity()
								.getApplicationContext(), typelist);

						spinner1.setAdapter(sp1);
						spinner2.setAdapter(sp2);
						spinner3.setAdapter(sp3);

					}
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							fresponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * Opens the detail page of a clicked listing. position indexes mJson, the list xpapter
	 * displays.
	 */
	class listItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			Intent mainIntent = new Intent(getActivity()
					.getApplicationContext(), HtmlActivity.class);

			String tid = mJson.get(position).getId();
			// Config.newfshow is a format pattern, and the listing's id is put into it to form the
			// page address.
			String url = String.format(Config.newfshow, tid);

			mainIntent.putExtra("url", url);
			mainIntent.putExtra("title", "新房详情");
			startActivity(mainIntent);

		}

	}

}
