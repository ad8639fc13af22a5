/*
 * Drives the viewing-appointment screen as it is reached from a new-house detail page: fromPage
 * opens HtmlActivity on the newfshow url for house 101, calls the page's yykf bridge method and
 * follows to the YykfActivity it starts. The helpers fill fields, pick a date through the screen's
 * date picker dialog, and request a verification code by waiting for the "code sent" toast. One
 * test books a viewing end to end and checks the logged request, the toast, the finish and the
 * code button's countdown; the other checks that incomplete input or a wrong code sends no
 * booking.
 */
package com.seltevik.newzcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltevik.utils.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Appointment to view: YykfActivity opened by a page's yykf. */
public class YykfActivityTest extends WebBase {

	private static final String PHONE = "13912345678";

	private YykfActivity fromPage() throws Exception {
		HtmlActivity page = open(HtmlActivity.class,
				new Intent().putExtra("url", String.format(Config.newfshow, "101")).putExtra("title", "新房详情"));
		final HtmlActivity.j2app js = (HtmlActivity.j2app) bridge(page);
		// The bridge is called as the page's script would call it, with the house id and name;
		// that name is what yy_newfname must show.
		return (YykfActivity) follow(run(() -> js.yykf("101", "阳光花园")));
	}

	private static void type(YykfActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void pickDate(YykfActivity a, int y, int m, int d) {
		a.findViewById(R.id.yy_time).performClick();
		// The dialog fragment is added by a transaction that has not run yet, so without this
		// findFragmentByTag would give null.
		a.getFragmentManager().executePendingTransactions();
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) a.getFragmentManager()
				.findFragmentByTag("datePicker")).getDialog();
		// DatePickerDialog months count from zero, so (2030, 0, 15) is 15 January, which the
		// screen shows as "2030-1-15".
		picker.updateDate(y, m, d);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void askCode(YykfActivity a) {
		type(a, R.id.yy_phone, PHONE);
		a.findViewById(R.id.yy_safecode).performClick();
		waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bookViewingFromDetailPage() throws Exception {
		YykfActivity a = fromPage();
		assertEquals("阳光花园", ((TextView) a.findViewById(R.id.yy_newfname)).getText().toString());
		askCode(a);
		assertTrue(log("POST /android/safecode", "phone=" + PHONE, "type=3").size() > 0);
		Button code = (Button) a.findViewById(R.id.yy_safecode);
		assertTrue(code.getText().toString().endsWith("秒后重新获取"));
		assertFalse(code.isClickable());

		pickDate(a, 2030, 0, 15);
		assertEquals("2030-1-15", ((TextView) a.findViewById(R.id.yy_time)).getText().toString());
		type(a, R.id.yy_code, lastCode(PHONE));
		type(a, R.id.yy_username, "赵六");
		type(a, R.id.yy_num, "3");
		// Only records logged after this count is taken are compared, so exactly one new booking
		// must appear.
		int before = log("record", "sdate=2030-1-15").size();
		a.findViewById(R.id.yy_but).performClick();
		waitUntil("booked", () -> a.isFinishing());
		assertEquals("预约成功，请等待看房通知", ShadowToast.getTextOfLatestToast());
		assertEquals(1, log("record", "hid=101", "phone=" + PHONE, "username=赵六", "sdate=2030-1-15", "title=阳光花园", "num=3").size() - before);

		// Sixty-one seconds is past the countdown, so the same button must be back to its idle
		// text and clickable, even though the activity has finished.
		runLooper(Duration.ofSeconds(61));
		assertEquals("重新获取验证码", code.getText().toString());
		assertTrue(code.isClickable());
	}

	@Test
	public void emptyFieldOrWrongCodeIsNotSent() throws Exception {
		YykfActivity a = fromPage();
		// Counted first, so that only yykf posts made during this test can break the final check.
		int before = log("POST /android/yykf").size();
		a.findViewById(R.id.yy_safecode).performClick();
		// With no phone typed, the code button only toasts and asks for nothing.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		askCode(a);
		pickDate(a, 2030, 0, 15);
		type(a, R.id.yy_username, "赵六");
		a.findViewById(R.id.yy_but).performClick();
		assertEquals("填写完整信息后再预约", ShadowToast.getTextOfLatestToast());
		// Any code other than the real one will do: "0000", or "1111" if the real code happens to
		// be "0000".
		type(a, R.id.yy_code, lastCode(PHONE).equals("0000") ? "1111" : "0000");
		a.findViewById(R.id.yy_but).performClick();
		// A wrong code gets the same toast as an empty field.
		assertEquals("填写完整信息后再预约", ShadowToast.getTextOfLatestToast());
		// This gives any background request time to arrive before the test checks that none was
		// sent and that the screen stayed open.
		Thread.sleep(300);
		idle();
		assertFalse(a.isFinishing());
		assertEquals(before, log("POST /android/yykf").size());
	}
}
