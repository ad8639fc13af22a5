/*
 * Checks the login screen's two refusals: a missing password stops at a toast, and a wrong
 * password gets the server's toast, stores no uid and starts no screen.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Login's refusals: empty fields are not sent, a wrong password is refused by the server. */
public class LoginActivityTest extends ScreenTest {

	@Test
	public void emptyFieldsAndWrongPasswordGetTheirMessages() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(a, R.id.username, "13800000012");
		a.login(null);
		assertEquals("登陆信息不能为空", ShadowToast.getTextOfLatestToast());
		a = loginWith("13800000012", "654321");
		assertEquals("登录失败，请检查你的用户名和密码", ShadowToast.getTextOfLatestToast());
		// The " " default comes back, so no uid was saved in the user preferences.
		assertEquals(" ", context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", " "));
		assertNull(started());
	}
}
