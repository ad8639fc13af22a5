/*
 * Signs the user in: when both fields are non-empty it hides the keyboard and runs UserAsyncTask,
 * which sends the credentials through UserLoginDao with the IMEI, version code and JPush
 * registration ID. The task stores the reply in the shared response field, which onPostExecute
 * then reads. On success the first returned user is saved to the "user" SharedPreferences and
 * MainActivity starts; otherwise a toast explains the failure. initClass must run before login,
 * because it fills mdao, imei, v and dID.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.seltevik.biz.UserLoginDao;
import com.seltevik.entity.UserJson;
import com.seltevik.entity.UserResponseEntity;
import com.seltevik.utils.Common;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
	private EditText username, password;
	/**
	 * Captured on the UI thread in login and read later by the background task, so they hold the
	 * values from the last tap.
	 */
	private String spassword, susername;
	private String TAG = "LoginActivity";

	private UserLoginDao mdao;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these two in that order,
	 * so the read sees the write.
	 */
	private UserResponseEntity response;
	private String imei;// 唯一序列码
	/**
	 * App version code sent as "v"; inside the click handlers it is shadowed by the View parameter
	 * of the same name.
	 */
	private int v;
	private LinearLayout l_tip;
	private TextView txt;
	private UserJson user_json;
	private LinearLayout load;
	private String dID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// iniview must come first, because initClass sets text on txt.
		iniview();
		initClass();
	}

	private void iniview() {
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		l_tip = (LinearLayout) findViewById(R.id.view_tip); // 等待
		txt = (TextView) findViewById(R.id.tip_txt);
	}

	private void initClass() {
		mdao = new UserLoginDao(this);
		imei = Common.getimei(this);
		v = Common.getVerCode(this);
		txt.setText("登录中...请稍候");
		dID = JPushInterface.getRegistrationID(this);  // 极光推送唯一id
	}

	public void login(View v) {
		susername = username.getText().toString();
		spassword = password.getText().toString();
		// Only exact empty strings are rejected, so input of only spaces still starts a login.
		if (!susername.equals("") && !spassword.equals("")) {
			// The current focus is passed in, so the keyboard hides from the field being edited
			// before the waiting overlay appears.
			CloseSoftInput(getCurrentFocus());
			new UserAsyncTask().execute();
		} else {
			Toast.makeText(this, "登陆信息不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	public void getback(View v) {// 取消
		finish();
	}

	public void reg(View v) { // 注册
		Intent mainIntent = new Intent(LoginActivity.this, RegActivity.class);
		LoginActivity.this.startActivity(mainIntent);
	}

	public void getpsw(View v) {// 忘记密码
		Intent mainIntent = new Intent(LoginActivity.this,
				GetPswActivity.class);
		LoginActivity.this.startActivity(mainIntent);
	}

	class UserAsyncTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			l_tip.setVisibility(View.VISIBLE); // 弹出等待框
		}

		@Override
		protected Boolean doInBackground(String... params) {
			HashMap<String, String> l_map = new HashMap<String, String>();
			l_map.put("imei", imei);
			// Concatenating with "" turns the int version code into its decimal string for the
			// map.
			l_map.put("v", v + "");
			l_map.put("username", susername + "");
			l_map.put("password", spassword + "");
			l_map.put("pushid", dID);
			response = mdao.mapperJson(l_map);
			// False means the DAO returned no response at all; a rejected login still returns true
			// and is handled in onPostExecute.
			return response != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {// 服务器有响应
				if (response.isSuccess()) {// 登录成功
					// A successful response is expected to carry at least one user entry; only
					// index 0 is read.
					user_json = response.getResult().get(0);
					SharedPreferences user = LoginActivity.this
							.getSharedPreferences("user", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = user.edit();
					edit.putString("uid", user_json.getUid());
					edit.putString("name", user_json.getName());
					edit.putString("type", user_json.getType());
					edit.putString("position", user_json.getPosition());
					edit.putString("user_img", user_json.getImg());
					edit.putString("tel", user_json.getTel());
					edit.putString("rz", user_json.getRz());
					// commit writes synchronously, so MainActivity, which reads "uid" from the
					// same "user" file, sees the new values.
					edit.commit();
					Intent mainIntent = new Intent(LoginActivity.this,
							MainActivity.class);
					LoginActivity.this.startActivity(mainIntent);
					defaultFinish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					Toast.makeText(LoginActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
				} else { // 登录失败
					Toast.makeText(LoginActivity.this, "登录失败，请检查你的用户名和密码",
							Toast.LENGTH_SHORT).show();
				}
			} else { // 服务器无响应
				Toast.makeText(LoginActivity.this, "服务器貌似开小差中...",
						Toast.LENGTH_SHORT).show();
			}
			// Runs after all three outcomes, so the overlay shown in onPreExecute is always hidden
			// again.
			l_tip.setVisibility(View.GONE); // 隐藏等待框
		}
	}

	protected void CloseSoftInput(View view) { // 收起输入法
		if (null != view) {
			if (null != view.getWindowToken()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the token of the current focus rather than view's, which is the same window
				// when the caller passes getCurrentFocus().
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}

	}
}
