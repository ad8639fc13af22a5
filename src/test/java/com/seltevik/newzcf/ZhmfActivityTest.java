/*
 * Tests ZhmfActivity, which is opened from the home screen's me_zhmf button: its rows are revealed
 * one click at a time, it has two spinners whose options come from the server, and a get button
 * lists the matching new houses. choose and stepsAndGet take the activity and root view as
 * arguments rather than a ZhmfActivity, so they work on any screen holding these views. One test
 * walks all the steps; the other taps get before the spinners have any options.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltevik.utils.Config;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class ZhmfActivityTest extends BrowseTest {

	private ZhmfActivity open() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.me_zhmf).performClick();
		return next(main, ZhmfActivity.class);
	}

	/** Picks the option of the spinner, once its options have come from the server. */
	public static void choose(View screen, int spinner, String option) {
		Spinner s = (Spinner) screen.findViewById(spinner);
		// A null adapter means the options have not arrived yet.
		waitUntil("spinner options", () -> s.getAdapter() != null);
		// Options are matched by their rendered text. For example, "新城区" selects whichever index
		// shows that text, and after the selection the looper runs 200 ms so that work posted by
		// it can finish.
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (shows(s.getAdapter().getView(i, null, s), option)) {
				s.setSelection(i);
				runLooper(Duration.ofMillis(200));
				return;
			}
		throw new AssertionError("no option " + option);
	}

	/** Walks the steps, picks 新城区 and 12000以上, taps 获取 and opens the first house. */
	public static void stepsAndGet(Activity shown, View screen) {
		// Each click is made only after the row it reveals from the previous step is visible: gfbk
		// shows line_4, gfgj shows line_5 and hides line_4 again, and yjzf shows line_6 with the
		// spinners.
		waitUntil("rows revealed", () -> screen.findViewById(R.id.line_3).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) screen.findViewById(R.id.hy_text)).getText().toString().startsWith("今天是"));
		screen.findViewById(R.id.gfbk).performClick();
		waitUntil("step 1", () -> screen.findViewById(R.id.line_4).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.gfgj).performClick();
		waitUntil("step 2", () -> screen.findViewById(R.id.line_5).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.line_4).getVisibility());
		screen.findViewById(R.id.yjzf).performClick();
		waitUntil("step 3", () -> screen.findViewById(R.id.line_6).getVisibility() == View.VISIBLE);
		choose(screen, R.id.spinner1, "新城区");
		choose(screen, R.id.spinner2, "12000以上");
		screen.findViewById(R.id.getnewf).performClick();
		ListView list = (ListView) screen.findViewById(R.id.zhmf_listview);
		// With 新城区 and 12000以上 chosen, exactly two houses are expected, in this order.
		waitUntil("houses", () -> rows(list) == 2);
		assertEquals(Arrays.asList("巨华世纪城", "保利拉菲公馆"), texts(list, R.id.T2));
		tap(list, "保利拉菲公馆");
		assertPage(shown, HtmlActivity.class, String.format(Config.newfshow, "109"), "新房详情");
	}

	@Test
	public void stepsSpinnersAndGetGiveMatchingNewHouses() throws Exception {
		ZhmfActivity a = open();
		stepsAndGet(a, a.getWindow().getDecorView());
	}

	@Test
	public void getBeforeTheFiltersArriveAsksForAnyHouseUpToFive() throws Exception {
		ZhmfActivity a = open();
		// Get is tapped before any spinner has options, so the request must leave out the unset
		// filters instead of sending "null", and up to five houses come back.
		a.findViewById(R.id.getnewf).performClick();
		ListView list = (ListView) a.findViewById(R.id.zhmf_listview);
		waitUntil("five houses", () -> rows(list) == 5);
		assertFalse(lastRequest("/android/newf/newf/").contains("null"));
	}
}
