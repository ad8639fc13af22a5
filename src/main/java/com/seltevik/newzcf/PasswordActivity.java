/*
 * Lets a logged-in user change their password. iniData reads the stored user from the "user"
 * preferences and sends the user to LoginActivity when no uid is stored. Otherwise the submit
 * button checks the network and the input, hides the keyboard and starts SetPsw. SetPsw posts the
 * old password and both new entries through SendDao, then either closes the screen on success or
 * shows the server's error message.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.https.NetWorkHelper;

import java.util.HashMap;
import java.util.Map;

public class PasswordActivity extends BaseActivity {
	private EditText old;
	private EditText newp1;
	private EditText  newp2;
	private Button b_khbb;
	
	private String bz;
	private CheckBox cdf;
	private CheckBox csex;
	private String hid;
	private EditText tbz;
	private String title;
	private String username;
	
	private TextView ttile;
	private LinearLayout load;
	

	private String p1;// new password
	private String p2;// new2 password
	private String o1;// old password
	
	private SendDao mSend;

	private BaseResponse sendresponse;
	private String u_username = "", u_rz = "", u_uid = "",u_type="",u_img="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		iniView();
		iniData();
	}

	private void iniView() {
		load = (LinearLayout) findViewById(R.id.view_loading);
		
		b_khbb = (Button) findViewById(R.id.breg);
	
		old = (EditText) findViewById(R.id.oldpassword);
		newp1 = (EditText) findViewById(R.id.newpasswprd1);
		newp2 = (EditText) findViewById(R.id.newpasswprd2);
		
	}

	private void iniData() {
		mSend = new SendDao(this);
		// check the user is login
		SharedPreferences userpreferences = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);

		// A single space is the default for a missing key, so a uid of " " marks a user who has no
		// stored login.
		u_uid = userpreferences.getString("uid", " ");
		u_username = userpreferences.getString("name", " ");
		u_type = userpreferences.getString("type", " ");
		u_img = userpreferences.getString("user_img", " ");
		u_rz = userpreferences.getString("rz", " ");
		if (u_uid.equals(" ")) {
			Intent mainIntent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(mainIntent);
			// finish() does not return from this method, so the click listener below is still
			// attached while the activity closes.
			finish();
		}
		
		b_khbb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// check the net status
				if (NetWorkHelper.checkNetState(PasswordActivity.this)) {
					o1 = old.getText().toString();
					p1 = newp1.getText().toString();
					p2 = newp2.getText().toString();
					// Submits only when both new entries match and the old password has at least
					// two characters; for example, an old password of "a" is rejected.
					if (p1.equals(p2)&&o1.length()>1) {
						CloseSoftInput(getCurrentFocus());
						new SetPsw().execute();
					} else {
						Toast.makeText(PasswordActivity.this, "填写完整信息后再操作", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PasswordActivity.this, "网络没打开", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	protected void CloseSoftInput(View view) {
		// Returns early when nothing has focus or the view is not attached to a window, because
		// there is then no token to hide the keyboard from.
		if (view == null || view.getWindowToken() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void getback(View v) {
		finish();
	}

	public class SetPsw extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			/**
			 * params old  p1  p2
			 */
			Map<String, String> map = new HashMap<String, String>();
			// The values come from fields that the click handler set on the UI thread before it
			// called execute; they are sent with the "repsw" action.
			map.put("old", o1);
			map.put("p1", p1);
			map.put("p2", p2);

			sendresponse = mSend.mapperJson("repsw",map);
			// A null response returns false, and onPostExecute then shows the generic failure
			// toast.
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				/**
				 * The success abling to retrieve data
				 */
				if (sendresponse.isSuccess()) {
					/**
					 * sucess change the password
					 */
					Toast.makeText(PasswordActivity.this, "修改成功，下次登录请使用新密码", Toast.LENGTH_SHORT).show();
					// Ends this activity once the success toast is queued.
					finish();
				} else {
					Toast.makeText(PasswordActivity.this, sendresponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PasswordActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
