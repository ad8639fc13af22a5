/*
 * Changes the user's nickname. EditName requires a network connection and more than one character,
 * hides the keyboard and runs SetName, which sends the name through SendDao. When the server
 * reports success, the name is written under "name" in the "user" preferences, the key
 * LoginActivity fills, and the screen closes. Otherwise the server's error message or a generic
 * failure toast is shown. The rewname and sendresponse fields carry data between the UI thread and
 * the task.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.https.NetWorkHelper;

import java.util.HashMap;
import java.util.Map;

public class NameActivity extends BaseActivity {
	private EditText tname;
	private SendDao mSend;
	private String rewname;
	private Button b_name,b_reg_safecode;
	private BaseResponse sendresponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name);
		iniView();
		iniData();
	}

	private void iniView() {
		b_name = (Button) findViewById(R.id.name_but);
		tname = (EditText) findViewById(R.id.name_name);
	}

	private void iniData() {
		mSend = new SendDao(this);
	}

	protected void CloseSoftInput(View view) {
		if (null != view) {
			if (null != view.getWindowToken()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

	public void EditName(View v) {
		if (NetWorkHelper.checkNetState(this)) {
			rewname = tname.getText().toString();
			// Requires at least two characters: "A" is rejected and "Ab" is accepted.
			if (rewname.length() > 1) {
				CloseSoftInput(getCurrentFocus());
				new SetName().execute();
			} else {
				Toast.makeText(this, "请输入新的昵称", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络没打开", Toast.LENGTH_SHORT).show();
		}

	}

	public void getback(View v) {
		finish();
	}

	public class SetName extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", rewname);
			sendresponse = mSend.mapperJson("name", map);
			// False only when SendDao returned nothing; a server-side refusal still returns true.
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {// 成功返回  
				if (sendresponse.isSuccess()) {
					SharedPreferences userpreferences = getApplicationContext()  
							.getSharedPreferences("user", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = userpreferences.edit();

					edit.putString("name", rewname);
					// Synchronous commit, so other screens that read "name" from "user" see the
					// new nickname right after finish.
					edit.commit();
					Toast.makeText(NameActivity.this, "修改昵称成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {// 失败返回
					// Shows the server's own error text for a refused change.
					Toast.makeText(NameActivity.this,
							sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Reached when no response object came back.
				Toast.makeText(NameActivity.this, "操作失败", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
