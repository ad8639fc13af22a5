/*
 * Shows the signed-in user's profile on the "me" tab, picks a menu grid by user type, and sends
 * taps on the header or grid to login, native screens or titled web pages. onCreateView finds the
 * views, wires listeners, starts a location client, then fills the header through setdate, which
 * onResume runs again. When a uid is stored, GetUserInfo posts the uid and the last fix from
 * onLocationChanged and fills the balance, client and deal counters from the reply. The fields
 * u_uid, u_rz and gps are shared between setdate, the location callback, the task and the menu
 * listener.
 */
package com.seltevik.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.picasso.Picasso;
import com.seltevik.adapter.MenuAdapter;
import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.newzcf.FLoginActivity;
import com.seltevik.newzcf.HtmlActivity;
import com.seltevik.newzcf.KhglActivity;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.ScActivity;
import com.seltevik.newzcf.SettingActivity;
import com.seltevik.newzcf.UpUserActivity;
import com.seltevik.newzcf.WYZQActivity;
import com.seltevik.utils.Config;
import com.seltevik.widget.CircularImage;

import java.util.HashMap;

public class MeFragment extends Fragment implements AMapLocationListener {
	private View view;
	private ViewPager mPager = null;
	private ListView selectionList;
	private SendDao mdao;
	/**
	 * Written by GetUserInfo.doInBackground on a worker thread and read by its onPostExecute on
	 * the UI thread.
	 */
	private BaseResponse response;

	private MenuAdapter madapter;
	
	private String TAG = "MeFragment";
	private String Fitle = "";
	private int type = 1;
	private String u_img, u_rz;
	private LinearLayout user_bar, menubar;
	private TextView username, utype, bkh, bcj, bye;
	private CircularImage uimg;
	
	private LinearLayout usercj, userye, userkh,userbar;
	private GridView usermenu;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// iniView must run before iniData and setdate, since both use the views it looks up.
		// setdate runs here and again in onResume, so the header is filled twice on first show.
		view = inflater.inflate(R.layout.me_fragment, null);
		iniView();
		iniData();
		setdate();
		return view;
	}
	@Override
	public void onDestroyView() {
		// The client is created anew in iniData on each onCreateView, so it must be destroyed with
		// each view to stop its location updates.
		super.onDestroyView();
		// 销毁定位客户端
		mlocationClient.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rereads the stored user so a login or profile change made in another activity shows when
		// this tab returns.
		setdate();
	}
	
	private void iniView() {
		
		
		user_bar = (LinearLayout) view.findViewById(R.id.user_info_bar);
		usermenu = (GridView) view.findViewById(R.id.user_menu);
		username = (TextView) view.findViewById(R.id.user_name);
		utype = (TextView) view.findViewById(R.id.user_type);
		uimg = (CircularImage) view.findViewById(R.id.user_ico);
		// userbar and user_bar hold the same view; setdate shows it through userbar and hides it
		// through user_bar.
		userbar=(LinearLayout)view.findViewById(R.id.user_info_bar);
		bye=(TextView)view.findViewById(R.id.user_info_bar_ye);
		bcj=(TextView)view.findViewById(R.id.user_info_bar_cj);
		bkh=(TextView)view.findViewById(R.id.user_info_bar_kh);
		usercj=(LinearLayout)view.findViewById(R.id.user_bar_cj);
		userye=(LinearLayout)view.findViewById(R.id.user_bar_ye);
		userkh=(LinearLayout)view.findViewById(R.id.user_bar_kh);

	}

	private void iniData() {
		// Used only by GetUserInfo to send the getuserinfo request.
		mdao = new SendDao(getActivity());
		// setdate makes this name unclickable once a uid is stored, so the login screen opens from
		// here only for signed-out users.
		username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), FLoginActivity.class);
				startActivity(mainIntent);
			}
		});
		// The three header boxes open the same targets as the yjgl, jegl and khgl grid items.
		usercj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("title", "业绩管理");
				mainIntent.putExtra("url",
						Config.user_yj);
				startActivity(mainIntent);
			}
		});
		userye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("title", "佣金管理");
				mainIntent.putExtra("url",
						Config.user_je);
				startActivity(mainIntent);
			}
		});
		userkh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), KhglActivity.class);
				startActivity(mainIntent);
			}
		});
		
		// The client reports every 2000 ms in battery-saving mode until onDestroyView destroys it.
		mlocationClient = new AMapLocationClient(getActivity());
		mLocationOption = new AMapLocationClientOption();
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		// 设置定位监听
		mlocationClient.setLocationListener(this);
		// 设置低功耗定位模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		// Options must be applied before startLocation for the interval and mode to take effect.
		mlocationClient.setLocationOption(mLocationOption);
		
		// From here results arrive in onLocationChanged, which fills gps for GetUserInfo.
		mlocationClient.startLocation();
	}

	private void setdate() {
		SharedPreferences userpreferences = getActivity()
				.getApplicationContext().getSharedPreferences("user",
						Context.MODE_PRIVATE);
		// A single space is the default for every key; the check below treats a uid equal to it as
		// signed out.
		u_uid = userpreferences.getString("uid", " ");
		u_username = userpreferences.getString("name", " ");
		u_type = userpreferences.getString("type", " ");
		u_img = userpreferences.getString("user_img", " ");
		u_rz = userpreferences.getString("rz", " ");
		u_rz = userpreferences.getString("rz", " ");
		if (!u_uid.equals(" ")) {
			
			
			username.setText(u_username);
			username.setClickable(false);
			// The avatar URL is Config.avatar followed by the stored image name; if loading fails
			// avatar_default is shown.
			Picasso.with(getActivity()).load(Config.avatar + u_img)
					.error(R.drawable.avatar_default).into(uimg);
			// Only type "2" shows the header bar, a certification badge and menu variant 2, and
			// makes the avatar open the base info page; any other type, including the default,
			// gets variant 1.
			if (u_type.equals("2")) {
				userbar.setVisibility(View.VISIBLE);
				type = 2;
				if (u_rz.equals("1")) {
					utype.setText(" 已认证");
					Drawable drawable = getResources().getDrawable(
							R.drawable.rz1);
					// setCompoundDrawables draws using the drawable's own bounds, so without
					// setBounds the badge would have no size; here it is 46 by 46 pixels.
					drawable.setBounds(0, 0, 46, 46);
					utype.setCompoundDrawables(drawable, null, null, null);
				} else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.rz0);
					drawable.setBounds(0, 0, 46, 46);
					utype.setCompoundDrawables(drawable, null, null, null);
					utype.setText(" 未认证");
				}
				madapter = new MenuAdapter(getActivity(), 2);
				uimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mainIntent = new Intent(getActivity()
								.getApplicationContext(), HtmlActivity.class);
						mainIntent.putExtra("title", "基础信息");
						mainIntent.putExtra("url",
								Config.base);
						startActivity(mainIntent);
					}
				});
			} else {
				type = 1;
				utype.setText("");
				user_bar.setVisibility(View.GONE);
				utype.setCompoundDrawables(null, null, null, null);
				madapter = new MenuAdapter(getActivity(), 1);
				// Clears an avatar listener left by an earlier setdate call, since the stored type
				// can change between resumes.
				uimg.setOnClickListener(null);
			}
			// A new task is created each time because an AsyncTask instance can be executed only
			// once.
			new GetUserInfo().execute();

		} else {
			type = 1;
			username.setText("登录/注册");
			username.setClickable(true);
			utype.setText("");
			user_bar.setVisibility(View.GONE);
			uimg.setImageResource(R.drawable.avatar_default);
			utype.setCompoundDrawables(null, null, null, null);
			madapter = new MenuAdapter(getActivity(), 1);
			uimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mainIntent = new Intent(getActivity()
							.getApplicationContext(), FLoginActivity.class);
					startActivity(mainIntent);
				}
			});
		}
		// The adapter is rebuilt and rebound on every call, so the grid follows the current user
		// type.
		usermenu.setAdapter(madapter);
		usermenu.setOnItemClickListener(new MenuItemClickListener());
	}
	
	// 服务端返回 "余额#客户数#成交数"
	private void setuserinfo(String info){
		// The reply needs at least three parts; "120.5#8#3" shows "120.5元" in bye, "8人" in bkh and
		// "3人" in bcj.
		String[] t =info.split("#");
		bye.setText(t[0]+"元");
		bkh.setText(t[1]+"人");
		bcj.setText(t[2]+"人");
	}


	/**
	 * Fetches the header counters for the stored uid off the UI thread and applies them on the UI
	 * thread.
	 */
	class GetUserInfo extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			HashMap<String, String> l_map = new HashMap<String, String>();
			l_map.put("uid", u_uid);
			// gps stays null until the first successful fix, so an early request sends null here.
			l_map.put("gps", gps);
			// false is returned only when mapperJson yields null; a non-null response that reports
			// failure still returns true.
			response = mdao.mapperJson("getuserinfo", l_map);
			if (response == null) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Both checks are needed: result guards against a null response, and isSuccess against
			// a server-side failure.
			if (result && response.isSuccess()) {
					// On success the counter string travels in the error-message field of the
					// response.
					setuserinfo(response.getErrorMsg());
			}
		}
	}

	

	/**
	 * Builds a share sheet with fixed title, text, image and links and shows it; reached from the
	 * "tj" grid item.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle("安居通");
		// 标题的网络链接
		oks.setTitleUrl("http://www.housing.example");
		// 分享文本
		oks.setText("安居通是房产经纪人的赚钱神器，安居通提供优质特惠新楼盘，一键推荐赚钱功能，可以充分发挥自己的人脉关系赚取高佣金，并能清晰掌握被推荐人的购房动态，和自己的佣金明细。一键报备，轻松带看，快速结佣，专业大数据平台支持，是经纪人的最佳合作伙伴。\n");
		// 分享图片的网络地址
		oks.setImageUrl("http://app.housing.example/upload/img/logo.png");
		// 分享链接
		oks.setUrl("http://www.housing.example");
		// 评论
		oks.setComment("");
		// 分享此内容的网站名称
		oks.setSite("安居网");
		// 分享此内容的网站地址
		oks.setSiteUrl("http://www.housing.example");
		// 启动分享GUI
		oks.show(getActivity().getApplicationContext());
	}
	/**
	 * gps is written by onLocationChanged, u_uid by setdate, and both are read by GetUserInfo;
	 * u_rz gates the khbb menu item.
	 */
	private String gps,u_uid, u_username, u_type;
	private GridView marealist;

	private RelativeLayout fb, sc, fdjsq, khbb, khgl, sljsq, zq, fhgl, tj, fk,
			mz, setting,jsmx,cjmx;
	private LinearLayout jjr,task_pos_l;
	private DrawerLayout mDrawerLayout;

	// 声明AMapLocationClient类对象
	private AMapLocationClient mlocationClient;
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption mLocationOption;

	// 定位回调
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Called about every 2000 ms; only error code 0 updates gps, in the form
		// latitude,longitude, so 31.2 and 121.5 give "31.2,121.5". Failures keep the last good
		// value and are only logged.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				amapLocation.getLocationType();// 获取定位结果来源
				amapLocation.getLatitude();// 获取纬度
				amapLocation.getLongitude();// 获取经度
				gps = amapLocation.getLatitude() + ","
						+ amapLocation.getLongitude();
			} else {
				// 定位失败,记录错误码和错误信息
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
	}

	/**
	 * Dispatches on the text of the tid view inside the tapped cell rather than on position, so
	 * the order of items in either menu variant does not matter.
	 */
	class MenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextView u = (TextView) view.findViewById(R.id.tid);
			// This local type shadows the fragment's type field.
			String type = u.getText().toString();
			// Codes that match no branch do nothing.
			if (type.equals("fb")) {
			
					Intent mainIntent = new Intent(getActivity()
							.getApplicationContext(), HtmlActivity.class);
					mainIntent.putExtra("title", "发布信息");
					mainIntent.putExtra("url",
							"http://www.housing.example/?g=mobile&m=fabu&a=content_fabu&c="
									+ 21);
					startActivity(mainIntent);
			
			} else if (type.equals("sc")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), ScActivity.class);
				startActivity(mainIntent);
			} else if (type.equals("fdjsq")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("title",
						"房贷计算器");
				mainIntent.putExtra("url", Config.fdshow);
				startActivity(mainIntent);
			} else if (type.equals("khbb")) {
				// Uses u_rz from the last setdate run; a signed-out user has the one-space
				// default, so only a stored "1" opens the screen and every other value shows the
				// toast.
				if(u_rz.equals("1")){
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), WYZQActivity.class);
				startActivity(mainIntent);
				}else{
					Toast.makeText(getActivity()
							.getApplicationContext(), "账户认证后才能报备客户", Toast.LENGTH_SHORT).show();
				}
			} else if (type.equals("khgl")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), KhglActivity.class);
				startActivity(mainIntent);
			} else if (type.equals("sljsq")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("url",
						Config.sf);
				mainIntent.putExtra("title", "税费计算");
				startActivity(mainIntent);
			} else if (type.equals("yjgl")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("title", "业绩管理");
				mainIntent.putExtra("url", Config.user_yj);
				startActivity(mainIntent);
			} else if (type.equals("jegl")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("title", "佣金管理");
				mainIntent.putExtra("url", Config.user_je);
				startActivity(mainIntent);
			} else if (type.equals("zh")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("title", "账号管理");
				mainIntent.putExtra("url", Config.user_zh);
				startActivity(mainIntent);
			} else if (type.equals("tj")) {
				// Opens the share sheet instead of starting an activity.
				showShare();
			} else if (type.equals("fk")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("url",
						Config.feedback);
				mainIntent.putExtra("title", "意见反馈");
				startActivity(mainIntent);
			} else if (type.equals("mz")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), HtmlActivity.class);
				mainIntent.putExtra("url",
						Config.mz);
				mainIntent.putExtra("title", "免责声明");
				startActivity(mainIntent);
			} else if (type.equals("sz")) {
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), SettingActivity.class);
				startActivity(mainIntent);
			} else if(type.equals("wyzq")){
				Intent mainIntent = new Intent(getActivity()
						.getApplicationContext(), UpUserActivity.class);
				startActivity(mainIntent);
			}
		}

	}

}
