/*
 * Resets the login password by phone verification. The code button requests an SMS code and starts
 * a 60-second countdown that locks the button. The submit button checks the phone, the typed code
 * and the new password before sending the change. GetCode stores the value returned by the server
 * in getcode, and the submit handler compares it with Common.MD5 of the typed code, so submission
 * can pass only after a successful GetCode. Both tasks share the phone, code and password fields
 * read on the UI thread, and a successful change closes the screen.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Common;

import java.util.HashMap;
import java.util.Map;

/*
 * 获取登录密码页面
 */
public class GetPswActivity extends BaseActivity {
	private SendDao mSend;
	private BaseResponse sendresponse;
	// 声明控件
	private EditText tphone, tcode, tpassword, tyear, tcity, tsfcode, tcom,
			tusername;
	private Button b_reg, b_reg_safecode;
	// 声明变量
	private String type = "3", getcode = "", sfcode;
	private String phone, code, password, year, city, company, username;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_psw);
		iniView(); // 加载控件
		iniData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so its callbacks stop updating the button once the screen is gone;
		// time is always created in iniData during onCreate.
		time.cancel();
	}

	private void iniView() {
		b_reg = (Button) findViewById(R.id.reg_psw_but);
		b_reg_safecode = (Button) findViewById(R.id.safecode_but);
		tphone = (EditText) findViewById(R.id.reg_user_phone);
		tcode = (EditText) findViewById(R.id.reg_user_code);
		tpassword = (EditText) findViewById(R.id.reg_new_password);
	}

	private void iniData() {
		mSend = new SendDao(this);
		// 60 000 ms in total with a tick every 1 000 ms, so the button counts down for about 60
		// seconds.
		time = new TimeCount(60000, 1000);
		b_reg_safecode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断网络连接
				boolean isnet = NetWorkHelper.checkNetState(GetPswActivity.this);
				if (isnet) {
					phone = tphone.getText().toString();
					// Only an 11-character phone starts the countdown and the request. The
					// countdown starts before the request, so the button locks even if the request
					// fails.
					if (phone.length() == 11) {
						time.start();// 开始倒计时
						CloseSoftInput(getCurrentFocus());
						new GetCode().execute();
					} else {
						Toast.makeText(GetPswActivity.this, "请输入手机号",
								Toast.LENGTH_SHORT).show();
					}
				} else
					Toast.makeText(GetPswActivity.this, "网络没打开",
							Toast.LENGTH_SHORT).show();
			}
		});
		b_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断网络连接
				boolean isnet = NetWorkHelper.checkNetState(GetPswActivity.this);
				if (isnet) {
					phone = tphone.getText().toString();
					code = tcode.getText().toString();
					password = tpassword.getText().toString();
					// Submitting needs an 11-character phone, a typed code whose MD5 equals the
					// stored value, and a password of at least two characters.
					if (phone.length() == 11
							&& getcode.equals(Common.MD5(code))
							&& password.length() > 1) {
						CloseSoftInput(getCurrentFocus());
						new getpsw().execute();// 发送修改密码url
					} else
						Toast.makeText(GetPswActivity.this, "填写完整信息后再注册",
								Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(GetPswActivity.this, "网络没打开",
							Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void CloseSoftInput(View view) {
		// Hides the keyboard only when a focused view is attached to a window.
		if ((null != view) && (view.getWindowToken() != null)) {
			InputMethodManager imm;
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void getback(View v) {
		finish();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			b_reg_safecode.setText("重新获取验证码");
			// Re-enabling the button here undoes the lock set on every tick.
			b_reg_safecode.setClickable(true);// 重新获得点击
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			b_reg_safecode.setClickable(false);// 防止重复点击
			// Shows whole seconds by integer division, e.g. 42 500 ms left shows 42.
			b_reg_safecode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	public class getpsw extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("psw", password);
			map.put("sfcode", sfcode);
			map.put("code", code);
			// 调用网络模块获取数据
			sendresponse = mSend.mapperJson("getpsw", map);
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// 若为网络不通为false 获取json 成功
				if (sendresponse.isSuccess()) {
					Toast.makeText(GetPswActivity.this, "修改成功，请重新登录",
							Toast.LENGTH_SHORT).show();
					// Finishing returns to the previous screen so the user can log in again with
					// the new password.
					finish();
				} else {
					Toast.makeText(GetPswActivity.this,
							sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(GetPswActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the phone and type under the safecode action. getcode changes only on a successful
	 * response, so a failed retry keeps the earlier value.
	 */
	public class GetCode extends AsyncTask<String, Void, Boolean> {
		private boolean mUseCache = true;
		public GetCode(){
			mUseCache=true;
		}
		public GetCode(boolean useCache){
			mUseCache=useCache;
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
			// 调用网络模块获取数据
			sendresponse = mSend.mapperJson("safecode", map);
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// 若为网络不通为false 获取json 成功
				if (sendresponse.isSuccess()) {
					// 服务端在消息字段中返回验证码的MD5
					getcode = sendresponse.getErrorMsg();
					Toast.makeText(GetPswActivity.this, "验证码已发送",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GetPswActivity.this,
							sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(GetPswActivity.this, "获取失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
