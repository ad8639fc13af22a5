/*
 * Covers adding a bank card. The first test goes from the 我 tab's 账号管理 cell, through the web
 * page's addcard bridge call, into AddCardActivity and back to a reloaded accounts page. The
 * second checks the form's local rules and a refusal by the server. fill types all four fields and
 * presses the button. accountsPage fetches the accounts page with the stored session so the test
 * sees what the server kept.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seltevik.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Bank card: 账号管理 page → addcard → AddCardActivity → 账号管理 again. */
public class AddCardActivityTest extends WebBase {

	private static void fill(AddCardActivity a, String card, String again, String khh, String hm) {
		((EditText) a.findViewById(R.id.addcard_no)).setText(card);
		((EditText) a.findViewById(R.id.addcard_no_re)).setText(again);
		((EditText) a.findViewById(R.id.addcard_khh)).setText(khh);
		((EditText) a.findViewById(R.id.addcard_hm)).setText(hm);
		a.findViewById(R.id.addcard_btn).performClick();
	}

	private String accountsPage() throws Exception {
		// The page is read over plain HTTP, sending the session saved in the cookies preferences
		// as zlp_auth. The check therefore sees the server's stored accounts, not the WebView's
		// state.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.user_zh).openConnection();
		c.setRequestProperty("Cookie", "zlp_auth=" + context.getSharedPreferences("cookies", Context.MODE_PRIVATE).getString("cookies", ""));
		InputStream in = c.getInputStream();
		String page = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return page;
	}

	@Test
	public void addCardFromAccountsPage() throws Exception {
		login("13800000012");
		MainActivity main = launch(MainActivity.class);
		((RadioButton) main.findViewById(R.id.me)).performClick();
		idle();
		GridView menu = (GridView) main.findViewById(R.id.user_menu);
		// Cells are matched by the hidden tid text rather than by position, so a reordered grid
		// does not break the test; each matching cell is clicked.
		for (int p = 0; p < menu.getAdapter().getCount(); p++) {
			View cell = menu.getAdapter().getView(p, null, menu);
			if (((TextView) cell.findViewById(R.id.tid)).getText().toString().equals("zh"))
				menu.performItemClick(cell, p, p);
		}
		HtmlActivity zh = (HtmlActivity) follow(next());
		assertEquals("账号管理", title(zh));
		final HtmlActivity.j2app js = (HtmlActivity.j2app) bridge(zh);
		AddCardActivity a = (AddCardActivity) follow(run(() -> js.addcard()));
		// The addcard bridge call must finish the accounts page, so after saving, a new
		// HtmlActivity has to be started rather than returned to.
		assertTrue(zh.isFinishing());

		fill(a, "6222020200112233445", "6222020200112233445", "工商银行呼和浩特分行", "李华");
		Intent back = next();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		HtmlActivity again = (HtmlActivity) follow(back);
		assertEquals("账号管理", title(again));
		// The new page must load exactly Config.user_zh.
		assertEquals(Config.user_zh, org.robolectric.Shadows.shadowOf(web(again)).getLastLoadedUrl());
		// The page lists the holder with the card's last four digits: 6222020200112233445 ends in
		// 3445.
		assertTrue(accountsPage().contains("李华 尾号3445"));
	}

	@Test
	public void cardRulesAndServerRefusal() throws Exception {
		login("13800000012");
		AddCardActivity a = Robolectric.buildActivity(AddCardActivity.class).setup().get();
		// The addcard POSTs in the server log are counted before the two bad fills, to prove below
		// that neither was sent.
		int before = log("POST /android/addcard").size();
		fill(a, "6222020200112233445", "", "工商银行", "李华");
		assertEquals("填写完整信息", ShadowToast.getTextOfLatestToast());
		fill(a, "6222020200112233445", "6222020200112233446", "工商银行", "李华");
		assertEquals("两次卡号填写不一致", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any background request time to reach the log before the counts
		// are compared.
		Thread.sleep(300);
		idle();
		assertEquals(before, log("POST /android/addcard").size());

		// A four-digit number passes the local checks, being complete and equal twice, so it
		// reaches the server. The server's refusal must show as a toast while the screen stays
		// open and no card ending 1234 is stored.
		fill(a, "1234", "1234", "工商银行", "李华");
		waitUntil("server refuses", () -> "请填写正确的银行卡信息".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(accountsPage().contains("尾号1234"));
	}
}
