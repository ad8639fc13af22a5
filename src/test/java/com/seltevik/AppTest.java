package com.seltevik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.seltevik.newzcf.LoginActivity;
import com.seltevik.newzcf.R;
import com.seltevik.utils.RequestCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.Server;

/**
 * Base of the Robolectric tests: the replacement server runs on 127.0.0.1 (system property
 * server.port) and is reset to its seed before each test, and RequestCacheUtil's in-memory cache
 * is emptied. The server's state is reached only over HTTP: a test may run in another sandbox
 * with its own copy of the server's classes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Port 18931 when the server.port property is not set.
	 */
	protected static final String PORT = System.getProperty("server.port", "18931");
	protected static final String SERVER = "http://127.0.0.1:" + PORT + "/";

	protected Context context;

	@Before
	public void resetServer() throws Exception {
		// Started here before each test and then reset, so every test begins from the same seed
		// data.
		Server.start(Integer.parseInt(PORT));
		control("reset");
		// The cache is reached by its field name, so renaming RequestCache breaks every test; the
		// field is static, hence get(null).
		Field f = RequestCacheUtil.class.getDeclaredField("RequestCache");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the app from its launcher entry and follows the screens it opens, as Android would,
	 * until one of the given class is in front; returns it.
	 */
	protected <T extends Activity> T launch(Class<T> until) throws Exception {
		// The package's launcher intent names the first screen to build.
		Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		while (true) {
			Activity shown = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			if (until.isInstance(shown))
				return until.cast(shown);
			waitUntil(shown.getClass().getSimpleName() + " opens the next screen",
					() -> shadowOf(shown).peekNextStartedActivity() != null);
			next = shadowOf(shown).getNextStartedActivity();
		}
	}

	/**
	 * Logs in through LoginActivity as the seed user (phone or name, password 123456); the screen
	 * closes once the user is stored, also when another user was logged in before.
	 */
	protected void login(String user) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.username)).setText(user);
		((EditText) a.findViewById(R.id.password)).setText("123456");
		// Calls the button's click handler directly, with no View.
		a.login(null);
		waitUntil("logged in as " + user, a::isFinishing);
	}

	/**
	 * Lets the AsyncTasks the test started end on its own main looper: one more task runs after
	 * them all (AsyncTask runs them one at a time), so none lands on a screen of the next test.
	 */
	@After
	public void settle() {
		// One-element array so the anonymous task can set what the lambda reads.
		boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				return null;
			}

			protected void onPostExecute(Void none) {
				done[0] = true;
			}
		}.execute();
		waitUntil("the test's background tasks end", () -> done[0]);
	}

	/** Calls the server's test control, e.g. "reset" or "version?v=2". */
	protected static void control(String what) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "__test/" + what).openConnection();
		c.setRequestMethod("POST");
		// Any status other than 200 fails the test.
		if (c.getResponseCode() != 200)
			fail("server control " + what + ": " + c.getResponseCode());
		c.disconnect();
	}

	/**
	 * Runs the main looper for the given time of its clock, a millisecond at a time and a few tasks
	 * a millisecond: a task that posts itself again at once (a list's fling follows its scroller's
	 * clock) would keep idle() busy for ever while the clock stands still.
	 */
	protected static void runLooper(Duration time) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// One loop step per millisecond: for 20 ms, at most 200 tasks run.
		for (long ms = 0; ms < time.toMillis(); ms++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			for (int n = 0; n < 10 && !looper.isIdle(); n++)
				looper.runOneTask();
		}
	}

	/**
	 * Lets the main looper run, its clock moving with real time, until the condition holds; fails
	 * with what after about 10 s.
	 */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// 500 rounds of 20 ms on the looper's clock plus a 20 ms sleep give about 10 s; the sleep
		// lets background threads answer.
		for (int i = 0; i < 500; i++) {
			runLooper(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// On interrupt it stops waiting and fails.
				break;
			}
		}
		fail(what);
	}

	/** Whether the view shows a picture loaded from the server rather than its fallback resource. */
	protected static boolean fromServer(ImageView v, int fallback) {
		Drawable d = v.getDrawable();
		// A drawable with no intrinsic width counts as not loaded.
		return d != null && shadowOf(d).getCreatedFromResId() != fallback && d.getIntrinsicWidth() > 0;
	}

	/** The server's log lines that contain all the parts. */
	protected static List<String> log(String... parts) throws Exception {
		List<String> out = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(System.getProperty("server.log", "target/server.log")), "UTF-8"));
		String line;
		// The labelled continue drops a line at the first part it lacks.
		next: while ((line = in.readLine()) != null) {
			for (String p : parts)
				if (!line.contains(p))
					continue next;
			out.add(line);
		}
		in.close();
		return out;
	}

	/** The server log's last line that holds the part, or "". */
	protected static String lastLogLine(String part) {
		try {
			List<String> lines = log(part);
			return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The last verification code the server wrote to its log for the phone, or null. */
	protected static String lastCode(String phone) throws Exception {
		List<String> sent = log(" safecode " + phone + " ");
		if (sent.isEmpty())
			return null;
		String line = sent.get(sent.size() - 1);
		// " safecode " is 10 characters, so the cut starts just past the phone: for an 11-digit
		// phone it starts 21 characters on, at the space before the code, which trim removes.
		return line.substring(line.indexOf(" safecode " + phone + " ") + phone.length() + 10).trim();
	}

}
