/*
 * Shows a registration form in a fragment, requests a verification code for a phone number, then
 * submits the registration. The code button starts a 60-second countdown and runs GetCode, whose
 * successful reply stores a value in getcode. The register button runs RegUser only when the MD5
 * of the typed code equals that value and the other fields pass their checks. Both background
 * tasks read form values that were copied into fields on the UI thread before execute. Each writes
 * its reply into the shared sendresponse field, which its onPostExecute then reads.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.newzcf.R;
import com.seltevik.utils.Common;
import com.seltevik.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class Reguser extends Fragment {
	private View view;
	private Button b_reg,b_reg_safecode;
	private EditText tusername,tphone,tcode,tpassword;
	private CheckBox cxy;
	private Button refrsh;
	private String username,phone,code,password;
	private String TAG = "Reguser";
	private String type = "1";
	/**
	 * Countdown that locks the code button; it is created in iniData and cancelled in
	 * onDestroyView.
	 */
	private TimeCount time;
	/**
	 * Holds the message field of the last successful safecode reply; the register check compares
	 * Common.MD5 of the typed code against it.
	 */
	private String getcode = "";
	/**
	 * Shared by both tasks: each overwrites it in doInBackground and reads it in onPostExecute, so
	 * a later task replaces an earlier reply.
	 */
	private BaseResponse sendresponse;//发送
	private SendDao mSend;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		view = inflater.inflate(R.layout.reguser,container,false);
		// iniView must run first, because iniData attaches listeners to the buttons it looks up.
		iniView();
		iniData();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the countdown so that onTick and onFinish no longer update the button after the
		// view is gone.
		time.cancel();
	}
	
	private void iniView() {
		b_reg = (Button) view.findViewById(R.id.reg_user_but);
		b_reg_safecode = (Button) view.findViewById(R.id.reg_safecode_but);
		tusername = (EditText) view.findViewById(R.id.reg_user_name);
		tphone = (EditText) view.findViewById(R.id.reg_user_phone);
		tcode = (EditText) view.findViewById(R.id.reg_user_code);
		tpassword = (EditText) view.findViewById(R.id.reg_user_password);
		cxy = (CheckBox) view.findViewById(R.id.cb_xhx);
	}

	private void iniData() {
		mSend = new SendDao(getActivity());
		// 60,000 ms in total with a tick every 1,000 ms, so the button counts down for about 60
		// seconds.
		time = new TimeCount(60000, 1000);
		b_reg_safecode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetWorkHelper.checkNetState(getActivity())){
					phone = tphone.getText().toString();
					// Only input of exactly 11 characters is accepted; any other length shows a
					// prompt and sends nothing.
					if(phone.length() == 11){
						// The countdown starts before the request is sent, so the button stays
						// locked even if the request later fails.
						time.start();
						CloseSoftInput(getActivity().getCurrentFocus());
						new GetCode().execute();
					}else{
						Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "网络没打开", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		b_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetWorkHelper.checkNetState(getActivity())){
					phone = tphone.getText().toString();
					code = tcode.getText().toString();
					password = tpassword.getText().toString();
					username = tusername.getText().toString();
					// Checks run in order: network, then the agreement checkbox, then the field
					// rules. Each failure shows its own toast.
					if(cxy.isChecked()){
						// The phone must be 11 characters, the MD5 of the typed code must equal
						// getcode, and the password and username need at least 2 characters each.
						if(phone.length() == 11 && getcode.equals(Common.MD5(code)) && password.length()>1 && username.length() > 1){
							CloseSoftInput(getActivity().getCurrentFocus());
							new RegUser().execute();
						}else{
							Toast.makeText(getActivity(), "填写完整信息后再注册", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getActivity(), "请同意注册协议再注册", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "网络没打开", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	/**
	 * 关闭输入面板
	 */
	protected void CloseSoftInput(View view){  
	    // Does nothing when the view is null or not attached to a window; the hide call itself
	    // uses the activity's current focus token.
	    if(view != null && view.getWindowToken() != null) {  
	        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(  
	            Context.INPUT_METHOD_SERVICE);  
	            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),   
            		InputMethodManager.HIDE_NOT_ALWAYS);}  
	} 
	/**
	 * Each tick disables the code button and shows the whole seconds left; finishing re-enables it
	 * with retry text.
	 */
	class TimeCount extends CountDownTimer {        
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);
        }  
  
        @Override  
        public void onFinish() {  
        	b_reg_safecode.setText("重新获取验证码");
        	b_reg_safecode.setClickable(true);
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	b_reg_safecode.setClickable(false);
        	// Integer division drops the remainder, e.g. 42,700 ms left shows 42.
        	b_reg_safecode.setText(millisUntilFinished / 1000 +"秒后重新获取");  
        }  
	} 
	/**
	 * Submits phone, password, type, username and code under the reg action. A non-null reply
	 * counts as delivered, and its isSuccess decides the outcome.
	 */
	public class RegUser extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("psw", password);
			map.put("type", type);
			map.put("username", username);
			map.put("code", code);
			
			// A null return means no usable reply and leads to the generic failure toast.
			sendresponse = mSend.mapperJson("reg", map);
			
			return sendresponse != null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 页面已关闭时不再提示
			if(getActivity() == null)
				return;
			if(result){
				if(sendresponse.isSuccess()){
					Toast.makeText(getActivity(), "注册成功，请重新登录", Toast.LENGTH_SHORT).show();
					// On success the host activity is closed.
					getActivity().finish();
				}else{
					Toast.makeText(getActivity(), sendresponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Requests a verification code for the phone field under the safecode action, sending the same
	 * type value as registration.
	 */
	public class GetCode extends AsyncTask<String, Void, Boolean> {
		private boolean mUseCache = true;

		
		public GetCode() {
			this.mUseCache = true;

		}

		public GetCode(boolean useCache) {
			this.mUseCache = useCache;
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
			// 页面已关闭时不再提示
			if(getActivity() == null)
				return;
			if(result){
				if(sendresponse.isSuccess()){
					// The message field of a successful reply is the value the register check
					// later compares against.
					getcode = sendresponse.getErrorMsg();
					Toast.makeText(getActivity(), "验证码已发送", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), sendresponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
