/*
 * Collects the fields needed to upgrade the logged-in user's account and posts them as an "upuser"
 * request. On creation it reads the stored user from the "user" preferences, sends the user to
 * LoginActivity if no uid is stored, and loads the city list for the spinner in the background.
 * The spinner selection sets city. The submit button requires city, year and username plus the
 * checked agreement box before it starts UpUser. A successful upgrade clears the "user" and
 * "cookies" preferences and opens the login screen, so the user must sign in again.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.seltevik.adapter.CitySpinnerAdapter;
import com.seltevik.biz.CityDao;
import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.entity.CityJson;
import com.seltevik.entity.CityResponseEntity;
import com.seltevik.https.NetWorkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpUserActivity extends BaseActivity {
	private EditText tphone, tpassword, tcode, tsfcode, tyear, tusername, tcom;
	private Button b_reg, b_reg_safecode;
	private String phone, password, code, sfcode, year, username, city, company,
			u_type, u_uid, u_username, u_img, u_rz;
	private CheckBox cxy;
	private SendDao mSend;
	private BaseResponse sendresponse;
	private Spinner tcity;
	private CityResponseEntity response;
	private CityDao mdao;
	private CitySpinnerAdapter adapter;
	private List<CityJson> mJson = new ArrayList<CityJson>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_user);
		iniView();
		iniData();
		// The city load starts here even when iniData has just called finish for a missing user.
		new Getdate().execute();
	}

	private void iniView() {
		b_reg = (Button) findViewById(R.id.up_jjr_but);
		tsfcode = (EditText) findViewById(R.id.up_jjr_sfcode);
		tcity = (Spinner) findViewById(R.id.reg_city);
		tyear = (EditText) findViewById(R.id.up_jjr_year);
		tusername = (EditText) findViewById(R.id.up_jjr_username);
		tcom = (EditText) findViewById(R.id.up_jjr_com);
		cxy = (CheckBox) findViewById(R.id.cb_xhx);
	}

	private void iniData() {
		mSend = new SendDao(UpUserActivity.this);
		mdao = new CityDao(UpUserActivity.this);
		SharedPreferences userpreferences = getApplicationContext()
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Missing keys default to a single space, and that space, not an empty string, marks "no
		// stored user" in the check below.
		u_uid = userpreferences.getString("uid", " ");
		u_username = userpreferences.getString("name", " ");
		u_type = userpreferences.getString("type", " ");
		u_img = userpreferences.getString("user_img", " ");
		u_rz = userpreferences.getString("rz", " ");
		// finish only ends the activity after onCreate returns, so the listeners below are still
		// attached.
		if (u_uid.equals(" ")) {
			Intent mainIntent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(mainIntent);
			finish();
		}
		tcity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// city holds the id of the selected CityJson; position indexes mJson, the list the
				// spinner adapter shows. city stays null until a selection happens, which needs an
				// adapter to be set first.
				city = mJson.get(position).getId();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		b_reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean mNetWorkState = NetWorkHelper.checkNetState(UpUserActivity.this);
				if (mNetWorkState) {
					// All field values are read at click time. The UpUser task sends these
					// captured values, not later edits.
					sfcode = tsfcode.getText().toString();
					year = tyear.getText().toString();
					username = tusername.getText().toString();
					company = tcom.getText().toString();
					if (cxy.isChecked()) {
						// sfcode and company may be empty; only city, year and username must be
						// non-empty. city is null-checked because the city list may not have
						// loaded yet.
						if (city != null && city.length() > 0 && year.length() > 0 && username.length() > 0) {
							CloseSoftInput(getCurrentFocus());
							new UpUser().execute();
						} else {
							Toast.makeText(UpUserActivity.this,
									"填写完整信息后再注册", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UpUserActivity.this,
								"请同意注册协议再注册", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UpUserActivity.this, "网络没打开",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void getback(View v) {
		finish();
	}

	protected void CloseSoftInput(View view) {
		// Returns early when nothing has focus or the view has no window token, since there is no
		// window to hide the keyboard from.
		if (view == null || view.getWindowToken() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public class Getdate extends AsyncTask<String, Void, Boolean> {
		private boolean mUseCache;

		/**
		 * The no-argument form, used in onCreate, asks the dao to use its cache.
		 */
		public Getdate() {
			mUseCache = true;
		}

		public Getdate(boolean useCache) {
			mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The result goes into the activity field response, which onPostExecute reads.
			response = mdao.mapperJson(mUseCache);
			if (response != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				// Any non-null response empties the list. Only a successful result with data
				// refills it and sets a new adapter over the same mJson on the spinner.
				mJson.clear();
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						mJson.clear();
						mJson.addAll(response.getResult());
						adapter = new CitySpinnerAdapter(
								UpUserActivity.this, mJson);
						tcity.setAdapter(adapter);
					}
				} else {
					Toast.makeText(UpUserActivity.this,
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 提交申请
	 */
	public class UpUser extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// city here is the id taken from the spinner selection, not a name typed by the user.
			Map<String, String> map = new HashMap<String, String>();
			map.put("sfcode", sfcode);
			map.put("year", year);
			map.put("city", city);
			map.put("com", company);
			map.put("username", username);
			sendresponse = mSend.mapperJson("upuser", map);
			if (sendresponse != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				if (sendresponse.isSuccess()) {
					Toast.makeText(UpUserActivity.this, "升级成功，请重新登录账户",
							Toast.LENGTH_SHORT).show();
					SharedPreferences preferences = UpUserActivity.this
							.getSharedPreferences("user", Context.MODE_PRIVATE);
					SharedPreferences.Editor editors = preferences.edit();
					// Both the stored user and the stored cookies are cleared with commit before
					// LoginActivity starts, so the login screen finds no saved session.
					editors.clear();
					editors.commit();
					SharedPreferences cookespreferences = UpUserActivity.this
							.getSharedPreferences("cookies", Context.MODE_PRIVATE);
					SharedPreferences.Editor cookieseditors = cookespreferences
							.edit();
					cookieseditors.clear();
					cookieseditors.commit();
					Intent mainIntent = new Intent(UpUserActivity.this,
							LoginActivity.class);
					UpUserActivity.this.startActivity(mainIntent);
					UpUserActivity.this.finish();
				} else {
					Toast.makeText(UpUserActivity.this,
							sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// This branch means no response object came back at all. A refusal from the server
				// shows the server's own message instead.
				Toast.makeText(UpUserActivity.this, "升级失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
