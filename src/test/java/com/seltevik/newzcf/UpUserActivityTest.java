/*
 * Exercises upgrading a plain user to an agent through UpUserActivity. Once the city spinner fills
 * from the server, a complete form sends the first city's id, and the local session is wiped so
 * the user must log in again, coming back with type 2. Logged out, the screen hands over to login;
 * the agreement box and the fields are checked before sending. fill supplies a complete form.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A plain user upgrades to an agent and logs in again. */
public class UpUserActivityTest extends ScreenTest {

	@Test
	public void plainUserBecomesAnAgentInTheFirstCity() throws Exception {
		loggedIn("13800000010");
		UpUserActivity u = open(UpUserActivity.class,
				tap(meTab(Robolectric.buildActivity(MainActivity.class).setup().get()), "wyzq"));
		Spinner city = (Spinner) u.findViewById(R.id.reg_city);
		// The form is filled only after the three cities arrive, so the spinner's selection is a
		// city from the server.
		waitUntil("cities from the server", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
		fill(u);
		u.findViewById(R.id.up_jjr_but).performClick();
		toast("升级成功，请重新登录账户");
		assertTrue(lastLogLine("/android/upuser").contains("city=1"));
		// The default blank uid and empty cookies show the stored session was cleared after the
		// upgrade.
		assertEquals(" ", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", " "));
		assertEquals("", context.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", ""));
		next(LoginActivity.class);
		loginWith("13800000010", "123456");
		// Logging in again returns type 2, the agent account the upgrade produced.
		assertEquals("2", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("type", ""));
	}

	@Test
	public void loggedOutOpensLoginAndTheFormIsChecked() throws Exception {
		UpUserActivity out = Robolectric.buildActivity(UpUserActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName() + " null", started());
		assertTrue(out.isFinishing());
		loggedIn("13800000010");
		UpUserActivity u = Robolectric.buildActivity(UpUserActivity.class).setup().get();
		Spinner city = (Spinner) u.findViewById(R.id.reg_city);
		waitUntil("cities from the server", () -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
		fill(u);
		((CheckBox) u.findViewById(R.id.cb_xhx)).setChecked(false);
		// With the box unchecked, the agreement message shows even though every field is filled.
		u.findViewById(R.id.up_jjr_but).performClick();
		assertEquals("请同意注册协议再注册", ShadowToast.getTextOfLatestToast());
		((CheckBox) u.findViewById(R.id.cb_xhx)).setChecked(true);
		set(u, R.id.up_jjr_year, "");
		// With the agreement accepted but the years field empty, the completeness message shows.
		u.findViewById(R.id.up_jjr_but).performClick();
		assertEquals("填写完整信息后再注册", ShadowToast.getTextOfLatestToast());
	}

	private static void fill(UpUserActivity u) {
		set(u, R.id.up_jjr_sfcode, "150102199001010010");
		set(u, R.id.up_jjr_year, "3");
		set(u, R.id.up_jjr_username, "张明");
		set(u, R.id.up_jjr_com, "一品地产");
	}
}
