/*
 * Tests the Me tab for four users: a logged-out visitor, a certified agent, a plain user and an
 * uncertified agent. Each logged-in case is set up by loggedIn with a phone number before
 * MainActivity is built. Menu rows are tapped by a key, and tap returns the started intent. The
 * opened helper turns that intent into "class title", so one assertEquals checks both. The agent
 * test also feeds a GPS fix through the shadow LocationManager. It checks that the fix reaches the
 * getuserinfo request and that the fragment keeps the old value after the activity is destroyed.
 */
package com.seltevik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.seltevik.newzcf.FLoginActivity;
import com.seltevik.newzcf.HtmlActivity;
import com.seltevik.newzcf.KhglActivity;
import com.seltevik.newzcf.LoginActivity;
import com.seltevik.newzcf.MainActivity;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.ScreenTest;
import com.seltevik.newzcf.ScActivity;
import com.seltevik.newzcf.SettingActivity;
import com.seltevik.newzcf.UpUserActivity;
import com.seltevik.newzcf.WYZQActivity;
import com.seltevik.utils.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** The Me tab: login from it, the logged-in user's name, figures, badge and menu rows. */
public class MeFragmentTest extends ScreenTest {

	@Test
	public void loggedOutMeTabLogsInThroughTheLoginScreens() throws Exception {
		MainActivity main = launch(MainActivity.class);
		TextView name = (TextView) meTab(main).findViewById(R.id.user_name);
		assertEquals("登录/注册", name.getText().toString());
		name.performClick();
		// gotologin and login are the screens' click handlers, called directly with a null view.
		next(FLoginActivity.class).gotologin(null);
		LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("13800000012");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.login(null);
		waitUntil("MainActivity opens", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Joining the saved fields with "|" checks the whole "user" preferences entry in one
		// comparison, in the order uid, name, type, position, user_img, tel, rz.
		assertEquals("12|李华|2|置业顾问|u12.jpg|13800000012|1", user.getString("uid", "") + "|" + user.getString("name", "")
				+ "|" + user.getString("type", "") + "|" + user.getString("position", "") + "|"
				+ user.getString("user_img", "") + "|" + user.getString("tel", "") + "|" + user.getString("rz", ""));
		// The login request in the server log must carry the JPush registration id as pushid.
		assertTrue(lastLogLine("/android/login").contains("pushid=" + JPushInterface.getRegistrationID(context)));
		assertEquals("李华", text(meTab(next(MainActivity.class)), R.id.user_name));
	}

	@Test
	public void agentSeesFiguresBadgeAndMenuThatOpenTheirScreens() throws Exception {
		// The permission, the enabled GPS provider and a last known fix at 40.8,111.7 are all set
		// up before the activity is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.8);
		fix.setLongitude(111.7);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		loggedIn("13800000012");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = meTab(c.get());
		// The figures arrive after the screen is shown, so the test waits for kh to read "6人"
		// before checking ye and cj.
		waitUntil("figures shown", () -> text(main, R.id.user_info_bar_kh).equals("6人"));
		assertEquals("1200.5元", text(main, R.id.user_info_bar_ye));
		assertEquals("2人", text(main, R.id.user_info_bar_cj));
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_bar).getVisibility());
		assertEquals("李华", text(main, R.id.user_name));
		assertEquals(" 已认证", text(main, R.id.user_type));
		waitUntil("the avatar", () -> fromServer((ImageView) main.findViewById(R.id.user_ico), R.drawable.avatar_default));
		// After a pause and resume, the getuserinfo request in the log must carry the fix as gps
		// "lat,lng".
		c.pause().resume();
		waitUntil("location sent", () -> lastLogLine("/android/getuserinfo").contains("gps=40.8,111.7"));

		assertEquals(HtmlActivity.class.getName() + " 发布信息", opened(tap(main, "fb")));
		assertEquals(ScActivity.class.getName() + " null", opened(tap(main, "sc")));
		// The fdjsq row is checked only by the url extra it passes, Config.fdshow.
		assertEquals(Config.fdshow, tap(main, "fdjsq").getStringExtra("url"));
		assertEquals(WYZQActivity.class.getName() + " null", opened(tap(main, "khbb")));
		assertEquals(KhglActivity.class.getName() + " null", opened(tap(main, "khgl")));
		assertEquals(HtmlActivity.class.getName() + " 税费计算", opened(tap(main, "sljsq")));
		assertEquals(HtmlActivity.class.getName() + " 业绩管理", opened(tap(main, "yjgl")));
		assertEquals(HtmlActivity.class.getName() + " 佣金管理", opened(tap(main, "jegl")));
		assertEquals(HtmlActivity.class.getName() + " 账号管理", opened(tap(main, "zh")));
		// The tj row starts a chooser rather than a named activity, so only its action is checked.
		assertEquals(Intent.ACTION_CHOOSER, tap(main, "tj").getAction());
		assertEquals(HtmlActivity.class.getName() + " 意见反馈", opened(tap(main, "fk")));
		assertEquals(HtmlActivity.class.getName() + " 免责声明", opened(tap(main, "mz")));
		assertEquals(SettingActivity.class.getName() + " null", opened(tap(main, "sz")));
		// The three user bars lead to the same screens as the yjgl, jegl and khgl rows.
		main.findViewById(R.id.user_bar_cj).performClick();
		assertEquals(HtmlActivity.class.getName() + " 业绩管理", opened(shadowOf(main).getNextStartedActivity()));
		main.findViewById(R.id.user_bar_ye).performClick();
		assertEquals(HtmlActivity.class.getName() + " 佣金管理", opened(shadowOf(main).getNextStartedActivity()));
		main.findViewById(R.id.user_bar_kh).performClick();
		assertEquals(KhglActivity.class.getName() + " null", opened(shadowOf(main).getNextStartedActivity()));

		// The private gps field is read by reflection from the MeFragment found among the fragment
		// manager's fragments; the loop keeps the last one it meets.
		Field gps = MeFragment.class.getDeclaredField("gps");
		gps.setAccessible(true);
		Object me = null;
		for (Object f : main.getSupportFragmentManager().getFragments())
			me = f instanceof MeFragment ? f : me;
		c.pause().stop().destroy();
		// After destroy, the fix moves to 41.0 and the looper runs for 3 seconds. gps still
		// reading "40.8,111.7" shows that no update reached the closed tab.
		fix.setLatitude(41.0);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		runLooper(Duration.ofSeconds(3));
		assertEquals("the location client stops with the tab", "40.8,111.7", gps.get(me));
	}

	@Test
	public void plainUserHasNoFiguresAndEarnsMoneyByUpgrading() throws Exception {
		loggedIn("13800000010");
		MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("张明", text(main, R.id.user_name));
		assertEquals(View.GONE, main.findViewById(R.id.user_info_bar).getVisibility());
		assertEquals(UpUserActivity.class.getName() + " null", opened(tap(main, "wyzq")));
		// A plain user's menu has no khbb row, so find gives -1; the wyzq row instead opens
		// UpUserActivity.
		assertEquals(-1, find(main, "khbb"));
	}

	@Test
	public void uncertifiedAgentCannotReportCustomers() throws Exception {
		loggedIn("13800000013");
		MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(" 未认证", text(main, R.id.user_type));
		// An uncertified agent's khbb tap starts nothing, so tap gives null, and a toast explains
		// why.
		assertEquals(null, tap(main, "khbb"));
		assertEquals("账户认证后才能报备客户", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A screen started without a "title" extra yields "ClassName null", as for ScActivity and
	 * SettingActivity.
	 */
	private static String opened(Intent i) {
		return i.getComponent().getClassName() + " " + i.getStringExtra("title");
	}
}
