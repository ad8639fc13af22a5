/*
 * Drives the customer-report screen, KhbbActivity, through three paths. In the first, it is
 * reached from a home tile, a project is picked in SelNFActivity through its letter bar, and the
 * form is sent and the server's dialog checked. In the second, it is opened with a project already
 * set by WYZQActivity's row button, and a short phone is refused. In the third, it turns the user
 * away when logged out and when logged in with an uncertified account. Each test sets the login
 * state with loggedIn first, because the screen checks it as soon as it is set up.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A certified agent reports a customer for a project. */
public class KhbbActivityTest extends ScreenTest {

	@Test
	public void agentReportsACustomerForAProjectPickedByItsLetter() throws Exception {
		loggedIn("13800000012");
		MainActivity main = launch(MainActivity.class);
		GridView tiles = (GridView) main.findViewById(R.id.app_gview);
		waitUntil("home tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0);
		// Builds each tile's view to read its T3 label and clicks the tile labelled "wg", which
		// starts KhbbActivity.
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			View tile = tiles.getAdapter().getView(i, null, tiles);
			if (((TextView) tile.findViewById(R.id.T3)).getText().toString().equals("wg"))
				tiles.performItemClick(tile, i, i);
		}
		KhbbActivity k = next(KhbbActivity.class);
		k.selnewf(null);
		// Keeps the for-result intent so the picker's answer can be handed back to k once a
		// project is chosen.
		Intent pick = shadowOf(k).peekNextStartedActivityForResult().intent;
		SelNFActivity s = next(SelNFActivity.class);
		ListView list = (ListView) s.findViewById(R.id.sel_listview);
		waitUntil("projects from selnewf", () -> list.getAdapter().getCount() == 12);
		SideBar bar = (SideBar) s.findViewById(R.id.sidebar);
		// Aims at the middle of the eleventh of 26 equal bands on the bar: with a height of 520
		// the touch lands at y = 520 * 10.5 / 26 = 210, inside the band from 200 to 220, and the
		// tip must read "K".
		float y = bar.getHeight() * 10.5f / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		// Runs the posted main-thread work, so the tip text and the list's jump to the letter are
		// done before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("K", text(s, R.id.tip));
		// The touch moved the list's selection to the first project under K; clicking that row
		// ends the picker with result code 1.
		int at = list.getSelectedItemPosition();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		assertEquals(1, shadowOf(s).getResultCode());
		// Hands the picker's result intent back to k with code 1, as happens on return from the
		// picker; k then shows the chosen project's name.
		shadowOf(k).receiveResult(pick, 1, shadowOf(s).getResultIntent());
		assertEquals("凯德世家", text(k, R.id.zysq_newfname));
		set(k, R.id.khbb_username, "黄蓉");
		set(k, R.id.khbb_phone, "13900000201");
		((CheckBox) k.findViewById(R.id.khbb_sex)).setChecked(true);
		set(k, R.id.khbb_bz, "周末看房");
		k.findViewById(R.id.khsq_but).performClick();
		// The submit's answer does not arrive at once, so the test polls until the dialog exists.
		waitUntil("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("报备成功：黄蓉（凯德世家）", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
		// The sent /android/khbb request carried the project's hid 104 and the checked sex box as
		// 女士.
		assertTrue(lastLogLine("/android/khbb").contains("hid=104") && lastLogLine("/android/khbb").contains("sex=女士"));
		// Pressing the positive button closes the report screen.
		d.findViewById(R.id.dialog_positive).performClick();
		assertTrue(k.isFinishing());
	}

	@Test
	public void projectsRecommendButtonFillsTheProjectAndTheFormIsChecked() throws Exception {
		loggedIn("13800000012");
		WYZQActivity w = Robolectric.buildActivity(WYZQActivity.class).setup().get();
		ListView list = ((PullDownListView) w.findViewById(R.id.wyzq_listview)).mListView;
		waitUntil("projects", () -> list.getAdapter().getCount() > 1);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.wz_yj).performClick();
		// The row's button started KhbbActivity with an intent whose name extra the screen shows
		// as the project, with no pick needed.
		Intent i = nextIntent();
		KhbbActivity k = Robolectric.buildActivity(KhbbActivity.class, i).setup().get();
		assertEquals(i.getStringExtra("name"), text(k, R.id.zysq_newfname));
		set(k, R.id.khbb_username, "黄蓉");
		set(k, R.id.khbb_phone, "1390000");
		// The phone has only 7 digits, so the form is refused with a toast.
		k.findViewById(R.id.khsq_but).performClick();
		assertEquals("填写完整信息后再预约", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutOrUncertifiedCannotReport() {
		// Without a login the screen starts LoginActivity and finishes itself.
		KhbbActivity out = Robolectric.buildActivity(KhbbActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName() + " null", started());
		assertTrue(out.isFinishing());
		// Account 13800000013 is logged in but not certified, so the screen shows a toast and
		// finishes.
		loggedIn("13800000013");
		KhbbActivity k = Robolectric.buildActivity(KhbbActivity.class).setup().get();
		assertEquals("账户认证后才能报备客户", ShadowToast.getTextOfLatestToast());
		assertTrue(k.isFinishing());
	}
}
