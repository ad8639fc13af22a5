package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.AppTest;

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

}
