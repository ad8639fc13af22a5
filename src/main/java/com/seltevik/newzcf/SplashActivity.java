/*
 * Shows the splash screen, then decides where to go next. With no network it waits three seconds
 * and opens MainActivity; otherwise it sends an "upcheck" request in the background. onCreate must
 * call ini before initClass and checkUserBind, because the request reads the imei and version code
 * loaded by ini and uses the SendDao created by initClass. A successful response opens
 * UpdateActivity instead of the main screen. A null or unsuccessful response falls back to the
 * same delayed main-screen path.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Common;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {
	private String imei;
	private int versionCode;
	private LinearLayout bottom_panel;
	private SendDao mSend;
	private BaseResponse sendresponse;
	private SharedPreferences user;
	private String uid, tel;
	private String TAG = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ShareSDK.initSDK(this);
		ini();
		initClass();
		checkUserBind();
	}

	private void ini() {
		imei = Common.getimei(SplashActivity.this);
		versionCode = Common.getVerCode(SplashActivity.this);
		user = getSharedPreferences("user", Context.MODE_PRIVATE);
		uid = user.getString("uid", "");
		tel = user.getString("tel", "");
		bottom_panel = (LinearLayout) findViewById(R.id.bottom_panel);
	}

	private void initClass() {
		mSend = new SendDao(SplashActivity.this);
	}

	protected void checkUserBind() {
		boolean mNetWorkState = NetWorkHelper.checkNetState(this);
		if (!mNetWorkState) {
			Gotomain();
		} else {
			new checkUpdate().execute();
		}
	}

	/**
	 * The Handler is created on the calling thread, and both callers run on the main thread, so
	 * the jump happens there 3000 ms later. The transition override comes right after the start
	 * and finish calls, which is where the platform applies it.
	 */
	private void Gotomain() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent(SplashActivity.this,
						MainActivity.class);
				SplashActivity.this.startActivity(mainIntent);
				SplashActivity.this.defaultFinish();
				SplashActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		}, 3000);
	}

	public void exitsystem() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				exit();
			}
		}, 3000);
	}

	/**
	 * The back key is consumed, so the user cannot leave while the delayed jump or the update
	 * check is pending. Every other key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// The push interface is told about each resume and pause, paired with the activity
		// lifecycle.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

	public class checkUpdate extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// key is the MD5 of the device imei, and v is the installed version code as text.
			map.put("key", Common.MD5(imei));
			map.put("v", versionCode + "");
			map.put("type", "android");
			sendresponse = mSend.mapperJson("upcheck", map);
			if (sendresponse != null) {
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				// A successful response means an update is offered. Its error-message field
				// carries the value that UpdateActivity turns into the download file name.
				if (sendresponse.isSuccess()) {
					Intent intent = new Intent(SplashActivity.this,
							UpdateActivity.class);
					intent.putExtra("val", sendresponse.getErrorMsg());
					startActivity(intent);
					defaultFinish();
				} else {
					Gotomain();
				}
			} else {
				Gotomain();
			}
		}
	}
}
