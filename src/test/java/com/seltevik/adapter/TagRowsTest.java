/*
 * Checks that three list adapters reset their tag views when a row view is reused. Each adapter
 * gets three projects whose tag strings hold three tags, one tag, and separators only. The row
 * built for position 0 is then passed back as convertView for positions 1 and 2. XpAdapter and
 * WyzqAdapter get "|"-separated strings, and HhzyAdapter gets strings with a leading comma before
 * each tag.
 */
package com.seltevik.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.seltevik.AppTest;
import com.seltevik.entity.XpJson;
import com.seltevik.newzcf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class TagRowsTest extends AppTest {

	/**
	 * Every project shares id "1" and the same name, so the rows differ only in ts.
	 */
	private static List<XpJson> projects(String... tags) {
		List<XpJson> list = new ArrayList<XpJson>();
		for (String ts : tags) {
			XpJson p = new XpJson();
			p.setId("1");
			p.setName("项目");
			p.setTs(ts);
			list.add(p);
		}
		return list;
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnTags() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BaseAdapter[] adapters = { new XpAdapter(a, projects("地铁|学区|精装", "地铁", "||")),
				new WyzqAdapter(a, projects("地铁|学区|精装", "地铁", "|")),
				new HhzyAdapter(a, projects(",地铁,学区,精装", ",地铁", ",,")) };
		for (BaseAdapter adapter : adapters) {
			// With three tags, T7 is visible on this row.
			View row = adapter.getView(0, null, null);
			assertEquals(View.VISIBLE, row.findViewById(R.id.T7).getVisibility());
			// The position-0 row is reused here, so T7 and T8 being GONE shows that binding one
			// tag hides the views left over from the three-tag bind.
			row = adapter.getView(1, row, null);
			assertEquals(adapter.getClass().getSimpleName(), View.VISIBLE, row.findViewById(R.id.T6).getVisibility());
			assertEquals(adapter.getClass().getSimpleName(), View.GONE, row.findViewById(R.id.T7).getVisibility());
			assertEquals(adapter.getClass().getSimpleName(), View.GONE, row.findViewById(R.id.T8).getVisibility());
			// separators only: no tags
			row = adapter.getView(2, row, null);
			assertEquals(adapter.getClass().getSimpleName(), View.GONE, row.findViewById(R.id.T6).getVisibility());
		}
	}
}
