/*
 * Exercises the settings screen and the screens it opens, using the ScreenTest helpers. A nickname
 * change reaches the server log and then the Me tab. A password change is refused until both new
 * entries match, and afterwards the new password logs in. A logged-out password change hands over
 * to login, and clearing the cache empties the cache folder.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.seltevik.utils.RequestCacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings from the Me menu: the name, the password and the cache. */
public class SettingActivityTest extends ScreenTest {

	@Test
	public void newNameShowsOnTheMeTab() throws Exception {
		loggedIn("13800000010");
		// The controller is kept so the same MainActivity can be paused and resumed later, when
		// the test reads the new name from the Me tab.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		SettingActivity s = open(SettingActivity.class, tap(meTab(c.get()), "sz"));
		s.findViewById(R.id.set_name).performClick();
		NameActivity n = next(NameActivity.class);
		set(n, R.id.name_name, "明明");
		n.EditName(null);
		toast("修改昵称成功");
		assertTrue(n.isFinishing() && lastLogLine("/android/name").contains("name=明明"));
		// Pausing and resuming the same screen makes it show the changed name without a new
		// launch.
		c.pause().resume();
		assertEquals("明明", text(c.get(), R.id.user_name));
	}

	@Test
	public void newPasswordsMustMatchThenTheNewOneLogsIn() {
		loggedIn("13800000010");
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.set_password).performClick();
		PasswordActivity p = next(PasswordActivity.class);
		set(p, R.id.oldpassword, "123456");
		set(p, R.id.newpasswprd1, "654321");
		set(p, R.id.newpasswprd2, "111111");
		// The two new passwords differ here, so the screen answers with the completeness message.
		p.findViewById(R.id.breg).performClick();
		assertEquals("填写完整信息后再操作", ShadowToast.getTextOfLatestToast());
		set(p, R.id.newpasswprd2, "654321");
		p.findViewById(R.id.breg).performClick();
		toast("修改成功，下次登录请使用新密码");
		// A login with the new password proves the server stored it.
		loginWith("13800000010", "654321");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutPasswordChangeOpensLogin() {
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.set_password).performClick();
		PasswordActivity p = next(PasswordActivity.class);
		// The login intent carries no title extra, hence the trailing null from started().
		assertEquals(LoginActivity.class.getName() + " null", started());
		assertTrue(p.isFinishing());
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
		launch(MainActivity.class);
		File dir = new File(RequestCacheUtil.getCacheDir(context));
		// Launching home fills the cache folder; waiting until it is non-empty makes sure the
		// clear below has something to remove.
		waitUntil("home cached", () -> dir.list() != null && dir.list().length > 0);
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.set_cache).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已清除缓存"));
		assertEquals(0, dir.list().length);
	}
}
