/*
 * Exercises the 智慧买房 screen as MainActivity's third tab. tab opens it by clicking the video radio
 * button and waits for the getnewf button to exist. The spinner-and-get flow is reused from
 * ZhmfActivityTest. Two further tests press get before the filter lists have arrived, and tear the
 * activity down while its requests are still out.
 */
package com.seltevik.fragment;

import static org.junit.Assert.assertFalse;

import com.seltevik.newzcf.BrowseTest;
import com.seltevik.newzcf.MainActivity;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.ZhmfActivityTest;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ZhmfFragmentTest extends BrowseTest {

	private View tab(MainActivity main) {
		main.findViewById(R.id.video).performClick();
		waitUntil("智慧买房 tab", () -> main.findViewById(R.id.getnewf) != null);
		return main.getWindow().getDecorView();
	}

	@Test
	public void thirdTabStepsSpinnersAndGetGiveMatchingNewHouses() throws Exception {
		MainActivity main = home();
		ZhmfActivityTest.stepsAndGet(main, tab(main));
	}

	@Test
	public void getBeforeTheFiltersArriveAsksForAnyHouseUpToFive() throws Exception {
		MainActivity main = home();
		View screen = tab(main);
		screen.findViewById(R.id.getnewf).performClick();
		ListView list = (ListView) screen.findViewById(R.id.zhmf_listview);
		waitUntil("five houses", () -> rows(list) == 5);
		// The logged request for new houses must not carry the text null for filters that were
		// never chosen.
		assertFalse(lastRequest("/android/newf/newf/").contains("null"));
	}

	@Test
	public void leavingBeforeTheFiltersOrTheHousesHaveComeDoesNotCrash() throws Exception {
		// Both runs use the same intent with type 3. The first activity is destroyed right after
		// start, before any reply can arrive, and settle lets its pending work finish so a crash
		// shows up in this test.
		Intent third = new Intent(context, MainActivity.class).putExtra("type", "3");
		Robolectric.buildActivity(MainActivity.class, third).create().start().stop().destroy();
		settle();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, third).setup();
		View screen = c.get().getWindow().getDecorView();
		ZhmfActivityTest.choose(screen, R.id.spinner1, "赛罕区");
		ZhmfActivityTest.choose(screen, R.id.spinner2, "12000以上");
		screen.findViewById(R.id.getnewf).performClick();
		// Pausing and destroying right after the get click leaves the house request in flight;
		// settle then lets its reply arrive after the screen is gone.
		c.pause().stop().destroy();
		settle();
	}
}
