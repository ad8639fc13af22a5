/*
 * Covers the project list opened from the home hhzy bar and its apply form, ZysqActivity. The
 * first test lists seven projects and checks the empty-keyword toast. It then searches, opens the
 * found row's detail page and applies from that row's T10 button. The second submits the form
 * empty, then with a phone the server rejects.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class HhzyActivityTest extends BrowseTest {

	@Test
	public void projectsSearchARowAndApplyingForOne() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.hhzy_bar).performClick();
		HhzyActivity a = next(main, HhzyActivity.class);
		PullDownListView pull = (PullDownListView) a.findViewById(R.id.hhzy_listview);
		ListView list = pull.mListView;
		waitUntil("projects", () -> rows(list) == 7);
		assertEquals(Arrays.asList("万达广场", "恒大名都", "巨华世纪城", "绿地国际花都", "保利拉菲公馆", "富力城", "包钢万郡"),
				texts(list, R.id.T2));
		EditText key = (EditText) a.findViewById(R.id.searchkey);
		search(key, "");
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		search(key, "国际");
		// A finger tap on the list follows the search, and the one-row result is awaited only
		// after it.
		touchRow(pull);
		waitUntil("国际", () -> rows(list) == 1);
		assertEquals(Collections.singletonList("绿地国际花都"), texts(list, R.id.T2));
		tap(list, "绿地国际花都");
		// The row must open newfshow for project 107, titled 新房详情.
		assertPage(a, HtmlActivity.class, String.format(Config.newfshow, "107"), "新房详情");

		// After the search the list holds one row, so position 0 is the found project; clicking
		// its T10 view must start ZysqActivity with that name.
		list.getAdapter().getView(0, null, list).findViewById(R.id.T10).performClick();
		ZysqActivity apply = next(a, ZysqActivity.class);
		assertEquals("绿地国际花都", ((TextView) apply.findViewById(R.id.zysq_newfname)).getText().toString());
		((EditText) apply.findViewById(R.id.zysq_phone)).setText("13900000009");
		((EditText) apply.findViewById(R.id.zysq_username)).setText("钱多多");
		((EditText) apply.findViewById(R.id.zysq_bz)).setText("周末看房");
		apply.findViewById(R.id.zysq_but).performClick();
		// The form finishes itself after a successful submit, so waiting on isFinishing covers the
		// request's round trip.
		waitUntil("applied", apply::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applyWithEmptyFieldsOrAPhoneTheServerRefuses() throws Exception {
		// The form is started directly with the tid and title extras it reads.
		Intent i = new Intent(context, ZysqActivity.class).putExtra("tid", "101").putExtra("title", "万达广场");
		ZysqActivity apply = Robolectric.buildActivity(ZysqActivity.class, i).setup().get();
		apply.findViewById(R.id.zysq_but).performClick();
		assertEquals("填写完整信息后再预约", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.zysq_phone)).setText("23900000009");
		((EditText) apply.findViewById(R.id.zysq_username)).setText("钱多多");
		// A phone starting with 2 passes the local completeness check, so this submit reaches the
		// server.
		apply.findViewById(R.id.zysq_but).performClick();
		// The server's message must show while the form stays open.
		waitUntil("server's answer", () -> "请填写完整的申请信息".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(apply.isFinishing());
	}
}
