package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.seltevik.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Helpers of the account and agent screen tests: the next started screen, texts, toasts. */
public abstract class ScreenTest extends AppTest {

	/** Logs in and forgets the MainActivity the login screen opened. */
	protected void loggedIn(String phone) {
		// Login starts MainActivity. Clearing that start keeps next() from taking it as the screen
		// under test.
		login(phone);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	protected static MainActivity meTab(MainActivity main) {
		main.findViewById(R.id.me).performClick();
		// Runs the posted tab switch so the Me menu exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The position of the menu row with the key, or -1. */
	protected static int find(MainActivity main, String key) {
		GridView menu = (GridView) main.findViewById(R.id.user_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tid)).getText().toString().equals(key))
				return i;
		return -1;
	}

	/** Taps the menu row with the key; the screen it started, or null. */
	protected static Intent tap(MainActivity main, String key) {
		GridView menu = (GridView) main.findViewById(R.id.user_menu);
		int i = find(main, key);
		// The key must be present. find returns -1 otherwise, and the click is still attempted
		// with that index.
		menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
		return shadowOf(main).getNextStartedActivity();
	}

	/** The screen just started, checked to be of the class, opened as Android would. */
	protected static <T extends Activity> T next(Class<T> cls) {
		return open(cls, nextIntent());
	}

	/** Opens the started screen, checked to be of the class. */
	protected static <T extends Activity> T open(Class<T> cls, Intent i) {
		// A missing Intent compares as null against the class name. The test then fails as a
		// mismatch rather than with a NullPointerException.
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	protected static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The screen just started: its class and title, or null. */
	protected static String started() {
		Intent i = nextIntent();
		// A missing title extra reads as "null" in the string, and tests compare against that
		// form.
		return i == null ? null : i.getComponent().getClassName() + " " + i.getStringExtra("title");
	}

	protected static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void set(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	/** Logs in through LoginActivity with the password; the screen, after its answer. */
	protected static LoginActivity loginWith(String user, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(a, R.id.username, user);
		set(a, R.id.password, password);
		// The reset keeps an earlier toast starting with 登录 from ending the wait before this login
		// is answered.
		ShadowToast.reset();
		a.login(null);
		// String.valueOf turns "no toast yet" into "null", so startsWith never sees null.
		waitUntil("login answered", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录"));
		return a;
	}

	protected static void toast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

}
