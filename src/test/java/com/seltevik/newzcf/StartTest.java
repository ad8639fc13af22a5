/*
 * Checks app start-up. MainActivity fills its home lists from the server and shows the city title.
 * A newer server version leads to UpdateActivity with that version, each bottom tab shows only its
 * own fragment's view, and the back key on home asks for confirmation each time.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.AppTest;

import org.robolectric.shadows.ShadowToast;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void splashOpensMainWithTheHomeTabFromTheServer() throws Exception {
		MainActivity main = launch(MainActivity.class);
		ListView esf = (ListView) main.findViewById(R.id.esf_listview);
		waitUntil("home lists filled", () -> esf.getAdapter().getCount() > 0);
		assertEquals("呼和浩特", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
		assertTrue(((ListView) main.findViewById(R.id.newf_listview)).getAdapter().getCount() > 0);
	}


	@Test
	public void aNewerVersionOpensTheUpdateScreen() throws Exception {
		// After control reports version 2, the update screen receives it as its val extra.
		control("version?v=2");
		UpdateActivity update = launch(UpdateActivity.class);
		assertEquals("2", update.getIntent().getStringExtra("val"));
	}

	@Test
	public void eachTabShowsItsFragment() throws Exception {
		MainActivity main = launch(MainActivity.class);
		int[][] tabs = { { R.id.msg, R.id.msg_listview }, { R.id.video, R.id.hy_text },
				{ R.id.me, R.id.user_menu }, { R.id.home, R.id.app_gview } };
		for (int[] tab : tabs) {
			main.findViewById(tab[0]).performClick();
			// A fragment's view may not exist until its tab is first chosen, hence the null checks
			// here and in the inner loop.
			waitUntil("tab shown", () -> main.findViewById(tab[1]) != null && main.findViewById(tab[1]).isShown());
			for (int[] other : tabs)
				if (other != tab)
					assertTrue(main.findViewById(other[1]) == null || !main.findViewById(other[1]).isShown());
		}
	}

	@Test
	public void backOnHomeAsksAgainAfterTwoSeconds() throws Exception {
		MainActivity main = launch(MainActivity.class);
		for (int press = 1; press <= 3; press++) {
			// A second press within 2 s would quit the app (and this test's JVM).
			main.onBackPressed();
			assertEquals(press, ShadowToast.shownToastCount());
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			// Sleeping past the two-second window makes each press a first press again, so each
			// press adds exactly one toast.
			Thread.sleep(2300);
		}
	}
}
