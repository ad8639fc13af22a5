/*
 * Collects a customer referral (name, phone, note, salutation and a df flag) for the target id
 * passed in the "tid" extra, and submits it to the server in the background. onCreate reads the
 * target id and title, iniView binds the widgets, and iniData checks the stored login and
 * verification state before wiring the submit button. The click handler copies the form values
 * into activity fields, and SetKhbb reads those fields off the UI thread. selnewf can replace the
 * target, and its result updates the same hid and title fields. The result dialog closes the
 * activity when it is confirmed.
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
import com.seltevik.widget.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

public class KhbbActivity extends BaseActivity {

	private EditText tphone, tbz, tusername, tsex;
	private CheckBox cdf, csex;
	private Button b_khbb;
	private LinearLayout load;
	private SendDao mSend;
	private String u_uid, u_username, u_img, u_rz, u_type;
	private String sex, df, username, phone, bz, hid, title;
	private TextView ttile;
	private BaseResponse sendresponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_khbb);
		// hid may be null here. Submission stays blocked until a non-empty id arrives, either from
		// this extra or from the picker result.
		hid = getIntent().getStringExtra("tid");
		title = getIntent().getStringExtra("name");
		iniView();
		iniData();
	}

	private void iniView() {
		load = (LinearLayout) findViewById(R.id.view_loading);
		b_khbb = (Button) findViewById(R.id.khsq_but);
		tphone = (EditText) findViewById(R.id.khbb_phone);
		tbz = (EditText) findViewById(R.id.khbb_bz);
		tusername = (EditText) findViewById(R.id.khbb_username);
		cdf = (CheckBox) findViewById(R.id.khbb_df);
		csex = (CheckBox) findViewById(R.id.khbb_sex);
		ttile = (TextView) findViewById(R.id.zysq_newfname);
		if (title != null)
			ttile.setText(title);
	}

	private void iniData() {
		mSend = new SendDao(KhbbActivity.this);
		SharedPreferences userpreferences = getApplicationContext()
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		u_uid = userpreferences.getString("uid", " ");
		u_username = userpreferences.getString("name", " ");
		u_type = userpreferences.getString("type", " ");
		u_img = userpreferences.getString("user_img", " ");
		// " " is the default for every key, so a missing uid reads as not logged in. Any rz value
		// other than "1" counts as unverified.
		u_rz = userpreferences.getString("rz", " ");
		// 判断是否登陆
		if (u_uid.equals(" ")) {
			Intent mainIntent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(mainIntent);
			finish();
		} else {
			if (!u_rz.equals("1")) {
				Toast.makeText(KhbbActivity.this, "账户认证后才能报备客户", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		b_khbb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkHelper.checkNetState(KhbbActivity.this)) {
					username = tusername.getText().toString();
					phone = tphone.getText().toString();
					bz = tbz.getText().toString();
					// A checked csex gives "女士" and an unchecked one "先生". cdf maps the same way
					// to "1" or "0" for the df request field.
					if (csex.isChecked())
						sex = "女士";
					else
						sex = "先生";
					if (cdf.isChecked())
						df = "1";
					else
						df = "0";
					// Needs exactly 11 phone characters, a name of at least two characters and a
					// non-empty target id. For example, "1380000000" (10 digits) or a one-letter
					// name shows the fill-in toast instead of sending.
					if (phone.length() == 11 && username.length() > 1&&hid != null&&hid.length()>0) {
						CloseSoftInput(getCurrentFocus());
						// The values read above are stored in fields before execute, because
						// doInBackground builds its request map from those fields, not from
						// parameters.
						new SetKhbb().execute();
					} else
						Toast.makeText(KhbbActivity.this, "填写完整信息后再预约", Toast.LENGTH_SHORT)
								.show();
				} else {
					Toast.makeText(KhbbActivity.this, "网络没打开", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	protected void CloseSoftInput(View view) {
		// Focus may be null, and a detached view has no window token, so both cases skip the hide
		// call.
		if (view == null || view.getWindowToken() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void selnewf(View v) {
		Intent mainIntent = new Intent(KhbbActivity.this, SelNFActivity.class);
		// Request code 1 is the one onActivityResult matches to take the chosen id and name.
		startActivityForResult(mainIntent, 1);
	}

	public void getback(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the current hid and title unchanged.
		if (resultCode == RESULT_CANCELED) {
		} else {
			switch (requestCode) {
			case 1:
				hid = data.getStringExtra("id");
				title = data.getStringExtra("name");
				ttile.setText(title);
				break;

			default:
				break;
			}

		}
	}

	public class SetKhbb extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("hid", hid);
			map.put("phone", phone);
			map.put("title", title);
			map.put("username", username);
			map.put("sex", sex);
			map.put("bz", bz);
			map.put("df", df);
			// A null response leads to the "提交失败" toast. A non-null one carries the server's
			// success flag.
			sendresponse = mSend.mapperJson("khbb", map);
			if (sendresponse != null)
				return true;
			else
				return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (sendresponse.isSuccess()) {
					// On success the server's message text is shown with the success image. A
					// refusal shows only the failure image with an empty message.
					showmsg(sendresponse.getErrorMsg(), R.drawable.khbb_yes);
				} else {
					showmsg("", R.drawable.khbb_no);
				}
			} else {
				Toast.makeText(KhbbActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void showmsg(String msg, int backgroundResId) {
		final MaterialDialog alertDialog = new MaterialDialog(KhbbActivity.this);
		alertDialog.setMessage(msg);
		alertDialog.setBackgroundResource(backgroundResId);
		// Confirming dismisses the dialog and finishes the activity, so either outcome leaves the
		// form.
		alertDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				finish();
			}
		}).show();
	}
}
