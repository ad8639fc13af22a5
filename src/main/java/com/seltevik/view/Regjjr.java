/*
 * Fragment for a registration form. On view creation it loads the city list in the background into
 * a spinner. The code button starts a 60-second countdown and requests a verification code,
 * keeping the value the server returns. The register button checks the fields and that code, then
 * posts everything. Form values are copied from the views into fields on the UI thread and read by
 * the background tasks afterwards.
 */
package com.seltevik.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.seltevik.newzcf.R;
import com.seltevik.utils.Common;
import com.seltevik.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Regjjr extends Fragment {

	private String TAG = "Regjjr";
	private View view;
	private EditText tphone, tcode, tpassword, tsfcode, tyear, tusername, tcom;
	private Spinner tcity;
	private Button b_reg, b_reg_safecode;
	/**
	 * `city` defaults to "1" until the spinner reports a selection; `type` is a fixed "2" sent
	 * with both requests.
	 */
	private String phone, code, password, sfcode, city = "1", type = "2", year, username,
			company;
	private CheckBox cxy;
	/**
	 * Set from the code response's message field; registration compares it with the MD5 of the
	 * typed code, so it cannot pass before a code is fetched.
	 */
	private String getcode = "";
	private TimeCount time;
	private SendDao mSend;
	/**
	 * Shared by GetCode and RegUser; each task's `onPostExecute` reads whatever was last stored
	 * here.
	 */
	private BaseResponse sendresponse;
	private CitySpinnerAdapter adapter;
	private CityDao mdao;
	/**
	 * Backs the city spinner; a spinner position indexes this list directly.
	 */
	private List<CityJson> mJson = new ArrayList<CityJson>();
	private CityResponseEntity response;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		view = inflater.inflate(R.layout.regjjr, container, false);

		iniView();
		iniData();
		// Runs after `iniData`, which creates `mdao`, the object the task uses.
		new Getdate().execute();
		return view;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the countdown so its callbacks no longer update the button after the view is gone;
		// `time` is created in `onCreateView`, before this can run.
		time.cancel();
	}

	/**
	 * @category 初始化控件
	 */
	private void iniView() {
		b_reg = (Button) view.findViewById(R.id.reg_jjr_but);
		b_reg_safecode = (Button) view.findViewById(R.id.reg_jjr_safecode_but);
		tphone = (EditText) view.findViewById(R.id.reg_jjr_phone);
		tcode = (EditText) view.findViewById(R.id.reg_jjr_safecode);
		tpassword = (EditText) view.findViewById(R.id.reg_jjr_password);
		tsfcode = (EditText) view.findViewById(R.id.reg_jjr_sfcode);
		tcity = (Spinner) view.findViewById(R.id.reg_jjr_city);
		tyear = (EditText) view.findViewById(R.id.reg_jjr_year);
		tusername = (EditText) view.findViewById(R.id.reg_jjr_username);
		tcom = (EditText) view.findViewById(R.id.reg_jjr_com);
		cxy = (CheckBox) view.findViewById(R.id.cb_xhx);
	}

	private void iniData() {
		mSend = new SendDao(getActivity());
		mdao = new CityDao(getActivity());
		// 60 000 ms in total, ticking every 1 000 ms, so the label counts down whole seconds.
		time = new TimeCount(1000 * 60, 1000);
		tcity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Fires once the adapter is set, so the first city's id replaces the default "1"
				// without any user action.
				city = mJson.get(arg2).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		b_reg_safecode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkHelper.checkNetState(getActivity())) {
					phone = tphone.getText().toString();
					// Only the length is checked: any 11 characters pass.
					if (phone.length() == 11) {
						// The countdown starts before the request, so the button is locked for the
						// full minute even if the request fails.
						time.start();
						CloseSoftInput(getActivity().getCurrentFocus());
						new GetCode().execute();
					} else {
						Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "网络没打开", Toast.LENGTH_SHORT).show();
				}
			}
		});
		b_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetWorkHelper.checkNetState(getActivity())) {
					phone = tphone.getText().toString();
					code = tcode.getText().toString();
					password = tpassword.getText().toString();
					sfcode = tsfcode.getText().toString();
					year = tyear.getText().toString();
					username = tusername.getText().toString();
					company = tcom.getText().toString();

					if (cxy.isChecked()) {
						// All must hold: 11-character phone, MD5 of the typed code equal to the
						// stored one, password of 2+ chars, id number of 12+ chars, non-empty
						// city, year and name; company is not checked.
						if (phone.length() == 11 && getcode.equals(Common.MD5(code))
								&& password.length() > 1 && sfcode.length() > 11
								&& city.length() > 0 && year.length() > 0
								&& username.length() > 0) {
							CloseSoftInput(getActivity().getCurrentFocus());
							new RegUser().execute();
						} else {
							Toast.makeText(getActivity(), "填写完整信息后再注册", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(getActivity(), "请同意注册协议再注册", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "网络没打开", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void CloseSoftInput(View view) {
		// Checks the view passed in, but hides the keyboard using the activity's currently focused
		// view.
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 *@category 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs when the minute ends and makes the button usable again.
			b_reg_safecode.setText("重新获取验证码");
			b_reg_safecode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-applied on every tick, so the button stays locked throughout.
			b_reg_safecode.setClickable(false);
			b_reg_safecode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	// 请求注册
	public class RegUser extends AsyncTask<String, Void, Boolean> {

		public RegUser() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, String> pam = new HashMap<String, String>();
			pam.put("phone", phone);
			pam.put("psw", password);
			pam.put("type", type);
			pam.put("sfcode", sfcode);
			pam.put("year", year);
			pam.put("city", city);
			pam.put("com", company);
			pam.put("username", username);
			pam.put("code", code);
			// Sent as the "reg" action; a null response means the call itself failed.
			sendresponse = mSend.mapperJson("reg", pam);
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			// 页面已关闭时不再提示
			if (getActivity() == null)
				return;
			// The guard above skips all feedback once the fragment is no longer attached.
			if (success) {
				if (sendresponse.isSuccess()) {
					Toast.makeText(getActivity(), "注册成功，请登录账号完善个人信息", Toast.LENGTH_SHORT).show();
					// Successful registration closes the hosting activity.
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 请求验证码
	public class GetCode extends AsyncTask<String, Void, Boolean> {
		@SuppressWarnings("unused")
		private boolean mUseCache = true;

		public GetCode(boolean useCache) {
			mUseCache = useCache;
		}

		public GetCode() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, String> pam = new HashMap<String, String>();
			pam.put("phone", phone);
			pam.put("type", type);
			// The code request sends only the phone and the fixed type.
			sendresponse = mSend.mapperJson("safecode", pam);
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			// 页面已关闭时不再提示
			if (getActivity() == null)
				return;
			if (success) {
				if (sendresponse.isSuccess()) {
					// On success the message field carries the value the registration check
					// compares against.
					getcode = sendresponse.getErrorMsg();
					Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class Getdate extends AsyncTask<String, Void, Boolean> {
		/**
		 * Passed through to the city lookup; the no-argument constructor sets it to true.
		 */
		private boolean mUseCache;

		public Getdate() {
			mUseCache = true;
		}

		/**
		 * @param useCache
		 */
		public Getdate(boolean useCache) {
			mUseCache = useCache;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			response = mdao.mapperJson(mUseCache);
			return response != null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			// 页面已关闭时不再提示
			if (getActivity() == null)
				return;
			if (success) {
				// The list is cleared for any non-null response before success is checked.
				mJson.clear();
				if (response.isSuccess()) {
					if (response.getResult() != null) {
						mJson.clear();
						mJson.addAll(response.getResult());
						// A new adapter is built on each successful load, which triggers a fresh
						// spinner selection.
						adapter = new CitySpinnerAdapter(getActivity(), mJson);
						tcity.setAdapter(adapter);
					}
				} else {
					Toast.makeText(getActivity(), response.getErrorMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
