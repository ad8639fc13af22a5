package com.seltevik.newzcf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seltevik.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** Helpers of the web-screen tests: open a screen, its WebView and bridge, started screens, the server's log. */
public abstract class WebBase extends AppTest {

	/**
	 * setup() takes the screen through create, start and resume, so its views and WebView are
	 * ready.
	 */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen the last started intent names. */
	protected Activity follow(Intent intent) throws Exception {
		// Needs an explicit intent: with no component, getComponent() is null and this throws.
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The next screen or app the program started (waits for it). */
	protected Intent next() {
		final Application app = (Application) context;
		// Peeks so that waiting does not take the intent off the queue; the next line takes it, so
		// each started screen is returned once.
		waitUntil("a screen is started", () -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Runs a bridge call, lets the main thread run what it posted, and returns the screen it started. */
	protected Intent run(Runnable call) {
		call.run();
		idle();
		return next();
	}

	protected static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView);
	}

	protected static Object bridge(Activity a) {
		// The bridge the page sees under the name showapp.
		return shadowOf(web(a)).getJavascriptInterface("showapp");
	}

	/** Runs what the bridge posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String title(Activity a) {
		return ((android.widget.TextView) a.findViewById(R.id.main_title)).getText().toString();
	}

	/** The first view of the class in the latest dialog. */
	protected static <T extends View> T inDialog(Class<T> cls) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or none of its views is of the class.
		return d == null ? null : find(d.getWindow().getDecorView(), cls);
	}

	/**
	 * Depth-first, children in order, so the first match in layout order wins.
	 */
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

}
