package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.AppTest;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.TabView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Steps of browsing, done the way the user does them. */
public abstract class BrowseTest extends AppTest {

	/** Starts the app and waits for the home tab's lists. */
	protected MainActivity home() throws Exception {
		MainActivity main = launch(MainActivity.class);
		ListView esf = (ListView) main.findViewById(R.id.esf_listview);
		// Waits on the second-hand list only.
		waitUntil("home lists filled", () -> esf.getAdapter().getCount() > 0);
		return main;
	}

	/** The screen the activity started last, set up as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " started", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup() runs create, start and resume with the started intent.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Checks that the activity opened the web page with the url and title. */
	protected static void assertPage(Activity from, Class<?> cls, String url, String title) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(title + " opened", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(url, i.getStringExtra("url"));
		assertEquals(title, i.getStringExtra("title"));
	}

	/** Taps the row or tile that shows the text. */
	protected static void tap(AdapterView<?> list, String text) {
		for (int i = 0; i < rows(list); i++) {
			View v = list.getAdapter().getView(i, null, list);
			// Matches any TextView in the row, at any depth, with its text trimmed.
			if (shows(v, text)) {
				list.performItemClick(v, i, i);
				return;
			}
		}
		fail("no row shows " + text);
	}

	protected static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Number of rows, the list's footer left out. */
	protected static int rows(AdapterView<?> list) {
		// Header views are still counted; only footers are taken off.
		int n = list.getAdapter().getCount();
		return list instanceof ListView ? n - ((ListView) list).getFooterViewsCount() : n;
	}

	/** The text of the view id in each row. */
	protected static List<String> texts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString().trim());
		return out;
	}

	/** Opens the tab of the filter bar and taps its option. */
	protected static void filter(TabView bar, int tab, String option) {
		((ViewGroup) bar.getChildAt(0)).getChildAt(tab).performClick();
		ListView options = (ListView) ((ViewGroup) bar.getChildAt(1)).getChildAt(0).findViewById(R.id.listView);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			View v = options.getAdapter().getView(i, null, options);
			if (shows(v, option)) {
				// Uses the option row's own click handler, not the list's item click.
				v.performClick();
				return;
			}
		}
		fail("no filter option " + option);
	}

	/** Scrolls the list to its end and lets go, which loads more. */
	protected static void scrollToEnd(PullDownListView pull) {
		ListView l = pull.mListView;
		AbsListView.OnScrollListener s = shadowOf(l).getOnScrollListener();
		// Reports the whole list as visible, so the last item is on screen, and then an idle
		// scroll state. Both together start a load-more.
		s.onScroll(l, 0, l.getCount(), l.getCount());
		s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps with a finger the row that shows in the middle of the list. */
	protected static void touchRow(PullDownListView pull) {
		// The times are 0 and x is 10; only the middle y decides which row is hit.
		int y = pull.mListView.getTop() + pull.mListView.getHeight() / 2;
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Types the keyword and presses the keyboard's search key. */
	protected static void search(EditText box, String key) {
		box.setText(key);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The last request for the path that the server wrote to its log. */
	protected static String lastRequest(String path) throws Exception {
		// The leading space makes the path match only where it starts a word in the log line.
		List<String> lines = log(" " + path);
		// Empty when the path was never requested.
		return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
	}


	/** The message of the dialog shown last. */
	protected static String dialog() {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_message)).getText()
				.toString();
	}
}
