/*
 * Exercises the earn-money project list opened from the home grid for an agent account. Projects
 * load into the pull-down list, and each row shows a commission bar. Its recommend button starts
 * KhbbActivity with the project's id and name, its rule button shows the commission rule, and
 * tapping a row opens the project's detail page.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import org.junit.Test;

import java.util.Arrays;

public class WYZQActivityTest extends BrowseTest {

	@Test
	public void projectListRecommendOpensKhbbAndTheCommissionRule() throws Exception {
		login("13800000012");
		MainActivity main = home();
		tap((GridView) main.findViewById(R.id.app_gview), "我要赚钱");
		WYZQActivity a = next(main, WYZQActivity.class);
		ListView list = ((PullDownListView) a.findViewById(R.id.wyzq_listview)).mListView;
		waitUntil("projects", () -> rows(list) == 10);
		assertEquals(Arrays.asList("万达广场", "海亮广场", "凯德世家"), texts(list, R.id.T2).subList(0, 3));
		// Row 1 is the second project, so its buttons carry id 102 and that project's name.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.wz_bar).getVisibility());
		assertEquals("佣金3500元/套", ((TextView) row.findViewById(R.id.wzprice)).getText().toString());

		row.findViewById(R.id.wz_yj).performClick();
		Intent khbb = shadowOf(a).getNextStartedActivity();
		assertEquals(KhbbActivity.class.getName(), khbb.getComponent().getClassName());
		assertEquals("102", khbb.getStringExtra("tid"));
		assertEquals("海亮广场", khbb.getStringExtra("name"));
		row.findViewById(R.id.wz_tp).performClick();
		assertTrue(dialog().startsWith("佣金规则："));
		tap(list, "凯德世家");
		assertPage(a, HtmlActivity.class, String.format(Config.newfshow, "104"), "新房详情");
	}
}
