package com.seltevik;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.newzcf.MainActivity;
import com.seltevik.newzcf.R;

import org.junit.Test;

/**
 * The README's start command: runs the app in Robolectric from its launcher entry against the
 * replacement server and prints what the home screen shows. Not part of `mvn test`.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		// Follows the screens the app opens from its launcher entry until the home screen is in
		// front.
		MainActivity main = launch(MainActivity.class);
		ListView esf = (ListView) main.findViewById(R.id.esf_listview);
		// A filled ESF list shows that the home screen's server data has arrived.
		waitUntil("the home screen filled from the server", () -> esf.getAdapter().getCount() > 0);
		System.out.println("---- home screen ----");
		print(main.findViewById(R.id.fragmentRoot));
	}

	private static void print(View v) {
		// A hidden view is skipped along with its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Prints non-empty texts, trimmed, in tree order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
