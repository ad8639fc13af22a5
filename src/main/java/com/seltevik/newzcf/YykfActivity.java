/*
 * Books a viewing for the item whose id and title arrive in the intent. The user enters a phone
 * number and asks for a verification code, then picks a date, fills in a name, a count and the
 * code, and submits. GetCode and SetYy run SendDao.mapperJson off the main thread with the
 * "safecode" and "yykf" actions, and both store the reply in the shared sendresponse field. A
 * submit goes out only after a successful GetCode has filled getcode, and only when the MD5 of the
 * typed code matches it. TimeCount locks the code button for 60 seconds and is cancelled in
 * onDestroy.
 */
package com.seltevik.newzcf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.fragment.DatePickerFragment;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Common;

import java.util.HashMap;
import java.util.Map;

public class YykfActivity extends BaseActivity {

	/**
	 * getcode and sdate remain null until a code request succeeds and a date is picked, and while
	 * either is null the submit check fails.
	 */
	private String id, sdate, username, title, code, getcode, phone, num;
	private TextView tnfname, ttime;
	private EditText tphone, tcode, tusername, tnum;
	private Button b_yy, b_code;
	private SendDao mSend;
	private BaseResponse sendresponse;
	private TimeCount time;
	/**
	 * type is sent unchanged as the "type" field of every code request.
	 */
	private String type = "3", sfcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yykf);
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		iniView();
		iniData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops onTick and onFinish from touching the button after the
		// activity is destroyed; iniData creates time during onCreate.
		time.cancel();
	}

	private void iniView() {
		b_yy = (Button) findViewById(R.id.yy_but);
		b_code = (Button) findViewById(R.id.yy_safecode);
		tnfname = (TextView) findViewById(R.id.yy_newfname);
		tphone = (EditText) findViewById(R.id.yy_phone);
		tcode = (EditText) findViewById(R.id.yy_code);
		ttime = (TextView) findViewById(R.id.yy_time);
		tnum = (EditText) findViewById(R.id.yy_num);
		tusername = (EditText) findViewById(R.id.yy_username);
	}

	public void getback(View v) {
		finish();
	}

	private void iniData() {
		mSend = new SendDao(this);
		// The timer runs for 60000 ms and ticks about once a second; for example, 45000 ms left
		// shows 45 on the button.
		time = new TimeCount(60000, 1000);
		tnfname.setText(title);

		// 获取验证码
		b_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkHelper.checkNetState(YykfActivity.this)) {
					phone = tphone.getText().toString();
					// Only the length is checked, so any 11-character input is sent as the phone
					// number.
					if (phone.length() == 11) {
						// The countdown starts before the request is sent, so the button stays
						// locked for the full minute whatever the result.
						time.start();
						CloseSoftInput(getCurrentFocus());
						new GetCode().execute();
					} else {
						Toast.makeText(YykfActivity.this, "请输入手机号",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(YykfActivity.this, "网络没打开",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 选取时间
		ttime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stime(v);
			}
		});

		// 申请预约
		b_yy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkHelper.checkNetState(YykfActivity.this)) {
					// The fields are read again at submit time, so SetYy sends what is on screen
					// now, even if the phone number changed after the code request.
					phone = tphone.getText().toString();
					code = tcode.getText().toString();
					num = tnum.getText().toString();
					username = tusername.getText().toString();
					// 未获取验证码或未选日期时视为信息不完整
					if (phone.length() == 11
							&& getcode != null
							&& getcode.equals(Common.MD5(code))
							&& username.length() > 1 && sdate != null
							&& sdate.length() > 1) {
						// Reached only when Common.MD5 of the typed code equals getcode and the
						// name has at least two characters, so "Li" passes and "L" does not.
						CloseSoftInput(getCurrentFocus());
						new SetYy().execute();
					} else {
						Toast.makeText(YykfActivity.this, "填写完整信息后再预约",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(YykfActivity.this, "网络没打开",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear starts at zero, so 1 is added, and nothing is zero-padded: monthOfYear 2
			// and day 5 give year-3-5.
			sdate = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1)
					+ "-" + String.valueOf(dayOfMonth);
			ttime.setText(sdate);
		}
	};

	public void stime(View v) {
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.setCallBack(ondate);
		datePicker.show(getFragmentManager(), "datePicker");
	}

	protected void CloseSoftInput(View view) {
		// Does nothing when no view has focus or the view is not attached to a window.
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			b_code.setText("重新获取验证码");
			b_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button disabled, and onFinish enables it again and changes its
			// label.
			b_code.setClickable(false);
			b_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	public class SetYy extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("phone", phone);
			map.put("username", username);
			map.put("sdate", sdate);
			map.put("name", title);
			map.put("num", num);
			map.put("code", code);
			// A null reply, meaning the request failed, makes the task return false, and
			// onPostExecute then shows the generic failure toast.
			sendresponse = mSend.mapperJson("yykf", map);
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// When the server rejects the booking, its error message is shown and the screen
				// stays open.
				if (sendresponse.isSuccess()) {
					Toast.makeText(YykfActivity.this, "预约成功，请等待看房通知",
							Toast.LENGTH_SHORT).show();
					YykfActivity.this.finish();
				} else {
					Toast.makeText(YykfActivity.this,
							sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(YykfActivity.this, "预约失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public class GetCode extends AsyncTask<String, Void, Boolean> {
		private boolean mUseCache;

		public GetCode() {
			mUseCache = true;
		}

		public GetCode(boolean useCache) {
			mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("type", type);
			sendresponse = mSend.mapperJson("safecode", map);
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (sendresponse.isSuccess()) {
					// The value the reply carries in its error-message field becomes getcode,
					// which the submit check compares with Common.MD5 of the typed code.
					getcode = sendresponse.getErrorMsg();
					Toast.makeText(YykfActivity.this, "验证码已发送",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(YykfActivity.this,
							sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(YykfActivity.this, "获取失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
