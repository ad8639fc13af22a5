/*
 * Bottom-tab shell that keeps one container and switches tabs by hiding every added tab fragment,
 * then adding or showing the chosen one in the same transaction. The home fragment is added at
 * creation under the tag "homeFragment". Back handling uses that tag to choose between a two-press
 * exit and returning to home. A "type" extra of "3" opens directly on the zhmf tab. The static
 * ispush flag, together with a local broadcast, puts a badge on the message tab, and tapping that
 * tab clears both.
 */
package com.seltevik.newzcf;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.fragment.HomeFragment;
import com.seltevik.fragment.MeFragment;
import com.seltevik.fragment.MsgFragment;
import com.seltevik.fragment.VideoFragment;
import com.seltevik.fragment.ZhmfFragment;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {
	private SharedPreferences user;
	private HomeFragment home_f;
	private MeFragment me_f;
	private MsgFragment msg_f;
	private VideoFragment video_f;
	private ZhmfFragment zhmf_f;
	/**
	 * type starts as "" so the equals("3") check works when the intent carries no extras.
	 */
	private String uid, type = "";
	private String tel;
	/**
	 * Static so the static popAllFragmentsExceptTheBottomOne can reach it; it holds the manager
	 * from the most recent onCreate.
	 */
	private static FragmentManager mfr;
	public RadioButton rv;
	/**
	 * Armed by the first back press on home and disarmed by a timer 2000 ms later; a second press
	 * while armed exits.
	 */
	private static Boolean isExit = false;
	/**
	 * Set outside this class; when true, onResume and pushReceiver draw the message badge.
	 */
	public static boolean ispush = false;

	/**
	 * Owns a background thread for the exit timeout; it is cancelled in onDestroy.
	 */
	Timer tExit = new Timer();
	private TextView msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		rv = ((RadioButton) findViewById(R.id.video));
		initClass();
		setNotificationBar();
		LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
				new IntentFilter("Android.intent.action.CART_BROADCAST"));
		if(type.equals("3")){
			// setChecked only updates the tab's checked state and does not fire the
			// OnClickListener, so the transaction below does the actual switch.
			rv.setChecked(true);
			// 先加入首页，才能将其隐藏
			mfr.executePendingTransactions();
			FragmentTransaction ft = mfr.beginTransaction();
			hideFragments(ft);
			if (!zhmf_f.isAdded()) {
				ft.add(R.id.fragmentRoot, zhmf_f);
				ft.addToBackStack("videoFragment");
			} else {
				ft.show(zhmf_f);
			}
			ft.commitAllowingStateLoss();
		}
		
	}

	private void initClass() {
		user = getSharedPreferences("user", Context.MODE_PRIVATE);
		uid = user.getString("uid", "");

		mfr = getSupportFragmentManager();
		FragmentTransaction ft = mfr.beginTransaction();
		home_f = new HomeFragment();
		msg_f = new MsgFragment();
		video_f = new VideoFragment();
		me_f = new MeFragment();
		zhmf_f = new ZhmfFragment();
		// The tag lets onBackPressed find this fragment later; the other tabs are added without
		// tags.
		ft.add(R.id.fragmentRoot, home_f, "homeFragment");
		ft.addToBackStack("homeFragment");
		ft.commit();
		// Listeners are wired after the fragments exist because each handler uses them.
		dh_BottomClickEvent();
	}

	/**
	 * Each tab fragment that is already added gets a hide, so exactly one ends up visible after
	 * the caller adds or shows its target.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (home_f.isAdded()) {
			fragmentTransaction.hide(home_f);
		}
		if (zhmf_f.isAdded()) {
			fragmentTransaction.hide(zhmf_f);
		}
		if (msg_f.isAdded()) {
			fragmentTransaction.hide(msg_f);
		}
		if (me_f.isAdded()) {
			fragmentTransaction.hide(me_f);
		}
	}

	// 底部切换
	private void dh_BottomClickEvent() {
		findViewById(R.id.home).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = mfr.beginTransaction();
				hideFragments(ft);
				// The first visit adds the fragment and records a back stack entry; later visits
				// only show the existing instance.
				if (!home_f.isAdded()) {
					ft.add(R.id.fragmentRoot, home_f);
					ft.addToBackStack("homeFragment");
				} else {
					ft.show(home_f);
				}
				// Unlike commit(), this does not throw if state was already saved, but the switch
				// may then be lost on restore.
				ft.commitAllowingStateLoss();
			}
		});

		findViewById(R.id.msg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ispush = false;
				((RadioButton) v).setCompoundDrawables(null, null, null, null);
				FragmentTransaction ft = mfr.beginTransaction();
				hideFragments(ft);
				if (!msg_f.isAdded()) {
					ft.add(R.id.fragmentRoot, msg_f);
					ft.addToBackStack("msgFragment");
				} else {
					ft.show(msg_f);
				}
				ft.commitAllowingStateLoss();
			}
		});

		findViewById(R.id.video).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = mfr.beginTransaction();
				hideFragments(ft);
				if (!zhmf_f.isAdded()) {
					ft.add(R.id.fragmentRoot,zhmf_f);
					ft.addToBackStack("videoFragment");
				} else {
					ft.show(zhmf_f);
				}
				ft.commitAllowingStateLoss();
			}
		});

		findViewById(R.id.me).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction ft = mfr.beginTransaction();
				hideFragments(ft);
				if (!me_f.isAdded()) {
					ft.add(R.id.fragmentRoot, me_f);
					ft.addToBackStack("meFragment");
				} else {
					ft.show(me_f);
				}
				ft.commitAllowingStateLoss();
			}
		});
	}

	/**
	 * Pops one fewer than the entry count; for example, 3 entries gives count 2 and two pops,
	 * leaving the bottom home entry. With 0 or 1 entries the loop never runs, and each
	 * popBackStack call is only queued.
	 */
	public static void popAllFragmentsExceptTheBottomOne() {
		for (int i = 0, count = mfr.getBackStackEntryCount() - 1; i < count; i++) {
			mfr.popBackStack();
		}
	}

	@Override
	public void onBackPressed() {
		// The exit sequence runs only while the tagged home fragment is visible; any other tab
		// sends back to home.
		if (mfr.findFragmentByTag("homeFragment") != null
				&& mfr.findFragmentByTag("homeFragment").isVisible()) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// 2 秒内再按一次才退出
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);

			} else {
				// Brings the launcher to the front, then ends the whole process.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				System.exit(0);
			}
		} else {
			RadioButton home = ((RadioButton) findViewById(R.id.home));
			home.setChecked(true);
			FragmentTransaction ft = mfr.beginTransaction();
			hideFragments(ft);
			if (!home_f.isAdded()) {
				ft.add(R.id.fragmentRoot, home_f);
				ft.addToBackStack("homeFragment");
			} else {
				ft.show(home_f);
			}
			ft.commitAllowingStateLoss();

		}

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setNotificationBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Translucent status bar from 4.4; from 5.0 the status bar colour is also set to
			// black.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.BLACK);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			
		} else if (resultCode == RESULT_CANCELED) {
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 推送的新消息在首页显示时也标记消息标签
	BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ispush) {
				msgi();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
		// 退出提示的计时一并结束
		tExit.cancel();
		// isExit is static and outlives this instance, so it is reset to keep a new MainActivity
		// from starting armed.
		isExit = false;
		super.onDestroy();
	}

	public void msgi() {
		Drawable dw_message_t = getResources().getDrawable(R.drawable.footer_msg_t_style);
		// setCompoundDrawables uses the drawable's own bounds, so 78 by 78 pixels is set here;
		// unset bounds would draw nothing.
		dw_message_t.setBounds(0, 0, 78, 78);// 必须设置图片大小，否则不显示
		RadioButton msg = (RadioButton) findViewById(R.id.msg);
		msg.setCompoundDrawables(null, dw_message_t, null, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag may have been set while another screen was in front, so the badge is applied
		// again on return.
		if (ispush) {
			msgi();
		}
	}

}
