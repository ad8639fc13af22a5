/*
 * Exercises the update screen when the server reports a newer version. The screen asks in a
 * dialog; accepting shows a download tip, saves the package and starts the system installer on the
 * saved file. A failed download shows its own dialog and starts nothing, and declining opens the
 * home screen. dialogText reads a text view from the latest dialog.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevik.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class UpdateActivityTest extends AppTest {

	@Test
	public void newerVersionAsksAndUpgradeShowsItsTipDownloadsAndOpensTheInstaller() throws Exception {
		control("version?v=2");
		UpdateActivity update = launch(UpdateActivity.class);
		assertEquals("发现新版本是否立即更新？", dialogText(R.id.dialog_message));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_positive).performClick();
		// The download finishes in the background, so the test peeks for the installer intent
		// without taking it off the queue.
		waitUntil("the installer opens", () -> shadowOf(update).peekNextStartedActivity() != null);
		View tip = update.findViewById(R.id.view_tip);
		assertEquals("正在下载中...请稍候", ((TextView) tip.findViewById(R.id.tip_txt)).getText().toString());
		// The tip's top must not lie above the bottom of its parent's first child.
		assertTrue("the tip under the app's name", ((ViewGroup) tip.getParent()).getChildAt(0).getBottom() <= tip.getTop());
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file is named from the app and the version the server reported.
		assertEquals("newzcf_2.apk", apk.getName());
		assertEquals("stand-in package of newzcf version 2\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void failedDownloadSaysSoAndCancelOpensHome() throws Exception {
		control("version?v=2");
		UpdateActivity update = launch(UpdateActivity.class);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Changing the reported version after the question is shown is what makes the download
		// fail here.
		control("version?v=3");
		ask.findViewById(R.id.dialog_positive).performClick();
		// A dialog other than the question marks the failure.
		waitUntil("the failure", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		assertEquals("升级文件下载失败！", dialogText(R.id.tip_txt));
		assertEquals(null, shadowOf(update).getNextStartedActivity());

		// A second launch gives a fresh question to decline.
		UpdateActivity again = launch(UpdateActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_negative).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	static String dialogText(int id) {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
	}
}
