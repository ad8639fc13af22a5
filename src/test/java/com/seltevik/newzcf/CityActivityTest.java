/*
 * Checks that a city chosen from the list opened by the home title is saved to the config
 * preferences, and that the home tab reloads for it. The list holds three cities. Tapping 包头 must
 * store id 2 and its name and finish CityActivity. A pause and resume of MainActivity must then
 * refresh the title and both home lists.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;
import java.util.Collections;

public class CityActivityTest extends BrowseTest {

	@Test
	public void aTappedCityIsSavedAndTheHomeTabReloadsForIt() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.main_title).performClick();
		CityActivity city = next(main, CityActivity.class);
		ListView list = (ListView) city.findViewById(R.id.city_listview);
		waitUntil("cities listed", () -> rows(list) == 3);
		assertEquals(Arrays.asList("呼和浩特", "包头", "鄂尔多斯"), texts(list, R.id.T1));
		tap(list, "包头");
		SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		assertEquals("2", config.getString("city", ""));
		assertEquals("包头", config.getString("cityname", ""));
		assertTrue(city.isFinishing());

		// The pause and resume replay what Android does when the city screen closes; the reload is
		// expected on resume, not on the tap.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		TextView title = (TextView) main.findViewById(R.id.main_title);
		ListView esf = (ListView) main.findViewById(R.id.esf_listview);
		waitUntil("home reloaded for 包头", () -> rows(esf) == 1);
		assertEquals("包头", title.getText().toString());
		// For this city the server has one second-hand house and two new-house projects.
		assertEquals(Collections.singletonList("金宇文苑 4室2厅"), texts(esf, R.id.T2));
		assertEquals(Arrays.asList("包钢万郡", "万科城"), texts((ListView) main.findViewById(R.id.newf_listview), R.id.T2));
	}
}
