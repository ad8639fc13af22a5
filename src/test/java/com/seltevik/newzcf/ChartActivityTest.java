/*
 * Tests the chat screen end to end against the test server. One account sends text and pictures,
 * and the other account must see them in its message list and chat. Further tests cover the rules
 * for opening a chat and the background poller that pulls new lines. Every chat is built through
 * open, which records its controller in opened. The After hook pauses each recorded chat and joins
 * its pushthread, so no poll runs into the next test. send, lines and picture type and send a
 * message, read rows back as text or [图], and write a 1280 x 960 PNG.
 */
package com.seltevik.newzcf;

import static com.seltevik.fragment.MsgFragmentTest.chooseInLatestDialog;
import static com.seltevik.fragment.MsgFragmentTest.data;
import static com.seltevik.fragment.MsgFragmentTest.msgTab;
import static com.seltevik.fragment.MsgFragmentTest.row;
import static com.seltevik.fragment.MsgFragmentTest.sendAs;
import static com.seltevik.fragment.MsgFragmentTest.session;
import static com.seltevik.fragment.MsgFragmentTest.tap;
import static com.seltevik.fragment.MsgFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.AppTest;
import com.seltevik.biz.TalkDao;
import com.seltevik.entity.TalkJson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartActivityTest extends AppTest {

	/**
	 * Controllers of the chats started through open, in start order. The After hook and the third
	 * test read it; the first test removes the first entry to pause it early.
	 */
	private final List<ActivityController<ChartActivity>> opened = new ArrayList<ActivityController<ChartActivity>>();

	/** Pauses each chat and waits for its poller's last round, so no poll lands in the next test. */
	@After
	public void stopPolling() throws Exception {
		for (ActivityController<ChartActivity> c : opened) {
			c.pause();
			// The poller is read from the private pushthread field by reflection; the second test
			// asserts it stays null for chats that finished at once, hence the null check.
			Thread poller = ReflectionHelpers.getField(c.get(), "pushthread");
			// join blocks until the poller ends, so this hook relies on pause stopping the thread.
			if (poller != null)
				poller.join();
		}
	}

	@Test
	public void whatOneUserSendsTheOtherSeesInMessagesAndChat() throws Exception {
		login("13800000012");
		MainActivity main = launch(MainActivity.class);
		ListView msgs = msgTab(main);
		waitUntil("conversations", () -> texts(msgs, R.id.T2).contains("张明"));
		tap(msgs, "张明");
		ChartActivity chat = open(shadowOf(main).getNextStartedActivity());
		assertEquals("张明", ((TextView) chat.findViewById(R.id.main_title)).getText().toString());
		ListView talk = (ListView) chat.findViewById(R.id.talk_listview);
		// The fixture conversation holds two lines before anything is sent; the later checks at
		// index 2 and 3 build on that.
		waitUntil("the conversation", () -> lines(talk).equals(Arrays.asList("万达广场还有三居室吗？", "您好，还有几套，欢迎来看房")));

		send(chat, "周六上午可以看房");
		waitUntil("the sent line", () -> lines(talk).size() == 3);
		// carmermenu opens the picture-source dialog. Option 1 must lead to an ACTION_PICK
		// request; the third test uses option 0 for the camera.
		chat.carmermenu(null);
		chooseInLatestDialog(1);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked picture comes back as a file uri for a freshly written 1280 x 960 PNG.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("big.png"))));
		waitUntil("the picture", () -> lines(talk).size() == 4);
		assertEquals("周六上午可以看房", lines(talk).get(2));
		assertEquals("[图]", lines(talk).get(3));

		// The first chat is paused, stopping its poller, before login switches the session to the
		// other account.
		opened.remove(0).pause();
		login("13800000010");
		ListView other = msgTab(launch(MainActivity.class));
		// The other account's conversation row must show [图片] as its latest message, because the
		// picture was sent last, and its T6 view must be visible.
		waitUntil("the picture heads 李华's row", () -> texts(other, R.id.T3).contains("[图片]"));
		int i = texts(other, R.id.T2).indexOf("李华");
		assertEquals("[图片]", texts(other, R.id.T3).get(i));
		assertEquals(View.VISIBLE, row(other, i).findViewById(R.id.T6).getVisibility());
		tap(other, "李华");
		ListView seen = (ListView) open(shadowOf((Activity) other.getContext()).getNextStartedActivity())
				.findViewById(R.id.talk_listview);
		waitUntil("李华's lines", () -> lines(seen).size() == 4);
		assertEquals(Arrays.asList("周六上午可以看房", "[图]"), lines(seen).subList(2, 4));
		// The conversation is read through TalkDao under the current login. Index 3 is the fourth
		// line, the picture, and its content is the uploaded file name.
		List<TalkJson> all = new TalkDao(context).mapperJson(false, "1", "12", "0").getResult();
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new URL(SERVER + "upload/talk/" + all.get(3).getContent()).openStream(), null, o);
		// Only the bounds are decoded. The 1280-wide picture must be stored at most 640 pixels
		// wide, so it has to be scaled down before upload.
		assertTrue("picture made small: " + o.outWidth, o.outWidth > 0 && o.outWidth <= 640);
	}

	@Test
	public void chatNeedsALoginAnotherUserAndSomeText() throws Exception {
		// With no login yet, the chat must start FLoginActivity and finish itself.
		ChartActivity out = open(withLiHua());
		assertEquals(FLoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertTrue(out.isFinishing());

		login("13800000012");
		ChartActivity self = open(withLiHua());
		// Here the login and the tuid 12 of withLiHua name the same user, so the screen refuses
		// the chat and finishes.
		assertEquals("不能和自己对话", ShadowToast.getTextOfLatestToast());
		assertTrue(self.isFinishing());

		login("13800000010");
		ChartActivity chat = open(withLiHua());
		send(chat, "");
		// An empty message is refused locally with a toast, while the conversation still loads its
		// two lines.
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		waitUntil("the conversation", () -> lines((ListView) chat.findViewById(R.id.talk_listview)).size() == 2);
		// Chats that finished during create never start a poller.
		assertNull("a finished chat polls not", ReflectionHelpers.<Thread>getField(out, "pushthread"));
		assertNull(ReflectionHelpers.<Thread>getField(self, "pushthread"));
	}

	@Test
	public void cameraPictureThenTextSendsEachOnceAndPollingGoesOnAfterAPause() throws Exception {
		login("13800000012");
		// The first account's session is kept so that sendAs can post lines as that user while the
		// test stays logged in as the other.
		String agent = session(context);
		login("13800000010");
		Intent i = withLiHua();
		ChartActivity chat = open(i);
		// The test opened no chat before, so entry 0 is the controller of this chat.
		ActivityController<ChartActivity> c = opened.get(0);
		ListView talk = (ListView) chat.findViewById(R.id.talk_listview);
		waitUntil("the conversation", () -> lines(talk).size() == 2);

		// Registers the Media provider under the MediaStore authority, so the app's media store
		// call for the camera output is answered during the test.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		chat.carmermenu(null);
		chooseInLatestDialog(0);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// EXTRA_OUTPUT is where the app expects the photo. Moving the PNG there does the camera's
		// part before the OK result arrives with no data.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture("big.png").renameTo(new File(out.getPath()));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil("the photo", () -> lines(talk).size() == 3);
		send(chat, "这是客厅");
		waitUntil("the text", () -> lines(talk).size() == 4);
		// Each send must reach its own endpoint. The text post carries no files part and the
		// picture post carries uploadfile, so the photo was not sent again with the text.
		assertFalse("the text carries no picture", lastLogLine("POST /android/sendtalk").contains("files="));
		assertTrue(lastLogLine("POST /android/sendImg").contains("files=[uploadfile]"));
		sendAs(context, agent, "1", "10", "朝南吗");
		// Polls are counted, then about 4.1 seconds pass. At most 3 new polls means a single
		// poller is running.
		long polls = log("GET /android/talk/").size();
		Thread.sleep(4100);
		assertTrue("one poller", log("GET /android/talk/").size() - polls <= 3);
		// Right after the sleep the adapter still holds 4 lines, because the polled line is added
		// only on the main thread, which runs inside the next waitUntil.
		assertEquals("the polled line joins the list on the main thread", 4, data(talk).getCount());
		waitUntil("the polled line", () -> lines(talk).size() == 5);

		// While paused for 2.5 seconds the other account posts a line; after resume, polling must
		// pick it up and the list must reach 6.
		c.pause();
		Thread.sleep(2500);
		sendAs(context, agent, "1", "10", "客厅朝南");
		c.resume();
		waitUntil("the line sent meanwhile", () -> lines(talk).size() == 6);
		assertEquals(Arrays.asList("[图]", "这是客厅", "朝南吗", "客厅朝南"), lines(talk).subList(2, 6));
	}

	/** The device's media store, as far as the camera intent asks it: a file stays a file. */
	public static class Media extends ContentProvider {
		/**
		 * Answers any method by returning its arg as a file uri under EXTRA_STREAM, so the path
		 * the app asks about is handed back as the same file.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * Returning true marks the provider as started; the remaining overrides return null or 0.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Intent for a chat with mid 1, tuid 12 and push 0, titled with that user's name.
	 */
	private Intent withLiHua() {
		return new Intent(context, ChartActivity.class).putExtra("mid", "1").putExtra("tuid", "12")
				.putExtra("title", "李华").putExtra("push", "0");
	}

	/**
	 * setup runs create, start and resume; the controller is recorded so the After hook can stop
	 * the poller.
	 */
	ChartActivity open(Intent i) {
		ActivityController<ChartActivity> c = Robolectric.buildActivity(ChartActivity.class, i).setup();
		opened.add(c);
		return c.get();
	}

	static void send(ChartActivity chat, String text) {
		EditText msg = (EditText) chat.findViewById(R.id.talk_msg);
		// Focus is set both on the field and as the shadow's current focus, so code that reads the
		// activity's focused view finds the message box.
		msg.requestFocus();
		shadowOf(chat).setCurrentFocus(msg);
		msg.setText(text);
		chat.findViewById(R.id.talk_fb).performClick();
	}

	/** Each line's text, "[图]" for a picture. */
	static List<String> lines(ListView talk) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < data(talk).getCount(); i++) {
			View r = row(talk, i);
			// A row counts as a picture when its T3 view is visible; otherwise its T2 text is
			// taken.
			t.add(r.findViewById(R.id.T3).getVisibility() == View.VISIBLE ? "[图]"
					: ((TextView) r.findViewById(R.id.T2)).getText().toString());
		}
		return t;
	}

	/** A 1280 x 960 picture in the app's cache folder. */
	File picture(String name) throws Exception {
		File f = new File(context.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// At 1280 wide the picture is larger than the 640-pixel limit checked in the first test,
		// so scaling must take place.
		Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
