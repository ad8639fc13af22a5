/*
 * Runs a one-to-one chat with user tuid in conversation mid. GetTalk loads the full history using
 * cursor "0", stores the returned cursor in lstcode, and then starts a thread that polls every two
 * seconds for messages after that cursor. The thread passes new messages to a main-thread handler
 * that appends them. SendTalk and SendImg post text or a scaled-down picture and take the
 * conversation id from the response's errorMsg; they do not add to the list themselves, so a sent
 * item shows up when a poll returns it. Users with no stored uid are sent to login, and chatting
 * with oneself is refused.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.seltevik.adapter.TalkAdapter;
import com.seltevik.biz.SendTalkDao;
import com.seltevik.biz.TalkDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.entity.TalkJson;
import com.seltevik.entity.TalkResponseEntity;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.AndroidBug5497Workaround;
import com.seltevik.utils.Common;
import com.seltevik.utils.FileUtil;
import com.seltevik.widget.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartActivity extends BaseActivity {

    /**
     * Static, so it holds one value for the whole process: true between onResume and onPause of
     * whichever chat screen was last in front.
     */
    public static boolean isForeground = false;
    private Button b_send, b_ok;
    private LinearLayout load;
    /**
     * mid starts from the intent and is replaced by the errorMsg of each successful load or send;
     * when push is "1", getback opens MainActivity before closing.
     */
    private String phone, username, title, u_uid, u_username, u_type,
            u_img, u_rz, s_msg, mid, tuid, df, bz, sex, msgid, pictemp, push, hid;

    private MaterialDialog mMaterialDialog;
    private EditText msg;
    private ListView mlist;
    private TextView t_title;
    private TalkDao mdao;
    private SendTalkDao mSend;
    private TalkAdapter madapter;
    /**
     * The list the adapter shows; it is changed only on the main thread, by GetTalk.onPostExecute
     * and by the handler.
     */
    private List<TalkJson> mJson = new ArrayList<TalkJson>();
    private List<TalkJson> addList = new ArrayList<TalkJson>();
    protected String TAG = "ChartActivity";
    private TalkResponseEntity response;
    private BaseResponse sendresponse;
    private PopupWindow popupWindow;
    /**
     * Message cursor: "0" asks for the whole history, and each successful fetch replaces it with
     * the response's errorCode.
     */
    private String lstcode = "0";
    /**
     * Stays null until the first GetTalk finishes, so onResume does not start polling before the
     * initial load.
     */
    private Thread pushthread = null;
    /**
     * True means keep polling; onPause sets it false so the loop ends after its current sleep.
     */
    private boolean keepPolling = true;
    private TalkJson talkmsg;
    /**
     * The loading view is shown only until the first load that returns a non-null result.
     */
    private Boolean isfrist = true;
    /**
     * Holds at most one entry, "uploadfile"; it is cleared before each picked or captured picture
     * is added.
     */
    private Map<String, File> files = new HashMap<String, File>();
    protected String md5info = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        mid = getIntent().getStringExtra("mid");
        tuid = getIntent().getStringExtra("tuid");
        title = getIntent().getStringExtra("title");
        push = getIntent().getStringExtra("push");
        AndroidBug5497Workaround.assistActivity(this);
        iniView();
        iniData();
    }

    private void iniView() {
        load = (LinearLayout) findViewById(R.id.view_loading);

        t_title = (TextView) findViewById(R.id.main_title);
        mlist = (ListView) findViewById(R.id.talk_listview);
        b_send = (Button) findViewById(R.id.talk_fb);
        msg = (EditText) findViewById(R.id.talk_msg);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void iniData() {
        t_title.setText(title);
        mdao = new TalkDao(this);
        mSend = new SendTalkDao(this);
        madapter = new TalkAdapter(this, mJson);
        mlist.setAdapter(madapter);
        SharedPreferences userpreferences = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // A single space is the default that marks "no uid stored" for the check below.
        u_uid = userpreferences.getString("uid", " ");
        u_username = userpreferences.getString("name", " ");
        u_type = userpreferences.getString("type", " ");
        u_img = userpreferences.getString("user_img", " ");
        u_rz = userpreferences.getString("rz", " ");

        if (!u_uid.equals(" ")) {
            // finish() does not return from this method; the listener setup below still runs.
            if (u_uid.equals(tuid)) {
                Toast.makeText(this, "不能和自己对话", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Intent mainIntent = new Intent(this, FLoginActivity.class);
            startActivity(mainIntent);
            finish();
        }
        // After 100 ms, selects the row at index mJson.size() - 1 so the list shows its end.
        msg.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlist.setSelection(mJson.size() - 1);

            }
        }, 100);
        b_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkHelper.checkNetState(ChartActivity.this)) {

                    s_msg = msg.getText().toString();
                    // Only a fully empty string is rejected; a message made only of spaces is
                    // still sent.
                    if (s_msg.equals("")) {
                        Toast.makeText(ChartActivity.this, "发布内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(ChartActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        new SendTalk().execute();
                    }
                } else {
                    Toast.makeText(ChartActivity.this, "网络故障，请检查", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A chat that finished above loads nothing: its poller would never meet an onPause.
        if (!isFinishing())
            new GetTalk().execute();
    }

    /**
     * Shows a one-button dialog that only dismisses itself.
     */
    private void showgo(String msg) {
        final MaterialDialog alertDialog = new MaterialDialog(this);
        alertDialog.setMessage(msg).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        }).show();
    }

    public void getback(View v) {
        // Calls equals on push, which comes straight from the launching intent's "push" extra.
        if (push.equals("1")) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
        finish();
    }

    // Polls for new messages every two seconds while the activity is in the foreground.
    private void mytask() {
        // GetTalk, SendImg and onResume all call this; only one loop polls at a time.
        if (pushthread != null && pushthread.isAlive())
            return;
        pushthread = new Thread() {
            @Override
            public void run() {
                while (keepPolling) {
                    try {
                        // lstcode asks only for messages after the last cursor, so results are
                        // appended rather than replacing the list.
                        // The loop's own response, so GetTalk's stays its own.
                        TalkResponseEntity response = mdao.mapperJson(false, mid, tuid, lstcode);

                        if (response.isSuccess()) {
                            if (response.getResult() != null) {
                                // The cursor moves forward on this thread before the handler runs,
                                // so the next round asks only for messages after these.
                                lstcode = "" + response.getErrorCode();
                                // The new messages go to the handler with message 1, which
                                // appends them to the list on the main thread.
                                handler.obtainMessage(1, response.getResult()).sendToTarget();
                            }
                        } else
                            Toast.makeText(ChartActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        // Any exception in a round is logged, and the loop goes on to its sleep,
                        // so one failed request does not end polling.
                        Log.e("zlp", "" + e);
                    }

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        pushthread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This must be reset before mytask. If the old thread is still in its sleep, mytask
        // returns early and that thread simply keeps looping; a thread that has already ended is
        // replaced.
        keepPolling = true;
        isForeground = true;
        // A loop that ended while paused (camera, gallery) is started again.
        if (pushthread != null)
            mytask();
        // Push delivery is stopped while the chat is in front and resumed in onPause, since the
        // poller brings in messages meanwhile.
        JPushInterface.stopPush(getApplicationContext());
        Log.e(TAG, "onResume called.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        keepPolling = false;
        isForeground = false;
        JPushInterface.resumePush(getApplicationContext());
        Log.e(TAG, "onPause called.");
    }

    /**
     * Runs on the main thread; message 1 appends the poller's new messages and refreshes the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper thread, whose interrupted flag this checks before handling.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 1:
                        // The unchecked cast relies on the poller always sending message 1 with a
                        // List<TalkJson> as obj.
                        mJson.addAll((List<TalkJson>) msg.obj);
                        madapter.notifyDataSetChanged();
                        Log.e("time", "" + msgid);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The camera writes its photo to a cache file named Common.MD5("temp"); request code 1 routes
     * the result to that case in onActivityResult.
     */
    public void get_user_carmre(final View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtil.getCacheDir(this), Common.MD5("temp"))));
        startActivityForResult(intent, 1);

    }

    /**
     * Request code 2 marks a gallery pick; the chosen image comes back as the result intent's data
     * Uri.
     */
    public void get_gallery(final View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery screen sends nothing; otherwise the request code picks the
        // branch.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    files.clear();
                    // extractMiniThumb returns the path of a smaller copy of the photo, and that
                    // copy is what gets uploaded.
                    String newf = Common.extractMiniThumb(this, FileUtil.getCacheDir(this) + Common.MD5("temp"));
                    File f = new File(newf);
                    files.put("uploadfile", f);
                    new SendImg().execute();
                    break;
                case 2:
                    files.clear();
                    Uri uri = data.getData();
                    // The gallery returns a content Uri, which is turned into a file path before
                    // the thumbnail is made.
                    String picfilename = Common.getRealFilePath(this, uri);
                    String newfs = Common.extractMiniThumb(this, picfilename);
                    File fs = new File(newfs);
                    files.put("uploadfile", fs);
                    new SendImg().execute();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a two-row list in a dialog: row 0 opens the camera and row 1 opens the gallery.
     */
    public void carmermenu(final View v) {

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.dialog_list_item);
        arrayAdapter.add("拍照");
        arrayAdapter.add("查找图库图片");

        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDivider(new ColorDrawable(Color.parseColor("#dedede")));
        listView.setDividerHeight(1);
        listView.setAdapter(arrayAdapter);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new listItemClickListener());
        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setContentView(listView).setCanceledOnTouchOutside(true).show();
    }

    class listItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

            // Any row other than 0 goes to the gallery.
            if (position == 0) {
                get_user_carmre(view);
            } else {
                get_gallery(view);
            }
            mMaterialDialog.dismiss();
        }
    }

    /**
     * Full history load; the no-argument form passes useCache=false to the DAO.
     */
    public class GetTalk extends AsyncTask<String, Void, Boolean> {

        private boolean mUseCache = false;

        public GetTalk() {
        }

        public GetTalk(boolean useCache) {
            mUseCache = useCache;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isfrist) {
                load.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(String... param) {

            // Cursor "0" always asks for the whole conversation, regardless of lstcode.
            response = mdao.mapperJson(mUseCache, mid, tuid, "0");

            return response != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A null response (result false) shows nothing; only a response that reports failure
            // shows its errorMsg.
            if (result && response.isSuccess()) {
                if (response.getResult() != null) {
                    isfrist = false;
                    // The whole list is replaced, not appended, since this result is the full
                    // history.
                    mJson.clear();
                    mJson.addAll(response.getResult());
                    lstcode = "" + response.getErrorCode();
                }
                // mid is taken from errorMsg on any successful response, even one with no
                // messages.
                mid = response.getErrorMsg();
            } else if (result)
                Toast.makeText(ChartActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();

            // Polling starts whether or not the load succeeded, so a failed first load can still
            // be filled in by later polls from lstcode.
            mytask();
            load.setVisibility(View.GONE);
            madapter.notifyDataSetChanged();
            // Selects the last row, index getCount() - 1, so the newest message is in view.
            mlist.setSelection(madapter.getCount() - 1);
        }
    }


    /**
     * Uploads the picture held in files under "uploadfile" as type "img" to touid in conversation
     * mid.
     */
    public class SendImg extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... param) {

            HashMap<String, String> map = new HashMap<String, String>();

            map.put("id", mid);
            map.put("touid", tuid);
            map.put("type", "img");

            sendresponse = mSend.mapperJson("sendImg", map, files);

            return sendresponse != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                if (sendresponse.isSuccess()) {
                    // The text box is cleared here too, although an image send does not read it.
                    msg.setText("");
                    mid = sendresponse.getErrorMsg();
                    madapter.notifyDataSetChanged();

                    // Restarts the poll loop if it is not running; when it is alive, mytask
                    // returns at once.
                    mytask();
                } else {
                    Toast.makeText(ChartActivity.this, "发送失败...", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }


    /**
     * Sends the text captured in s_msg by the send button as type "txt", with an empty file map.
     */
    public class SendTalk extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            Toast.makeText(ChartActivity.this, "发送中...", Toast.LENGTH_SHORT).show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... param) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("msg", s_msg);
            map.put("id", mid);
            map.put("touid", tuid);
            map.put("type", "txt");

            // An empty map is passed rather than files, so a picture left over from an earlier
            // pick is not attached.
            sendresponse = mSend.mapperJson("sendtalk", map, new HashMap<String, File>());

            return sendresponse != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A null response gives the failure toast, while a response with isSuccess false shows
            // nothing.
            if (result) {
                if (sendresponse.isSuccess()) {
                    mid = sendresponse.getErrorMsg();
                    msg.setText("");
                    // mJson is unchanged here; the sent message joins the list when a poll returns
                    // it.
                    madapter.notifyDataSetChanged();

                }

            } else
                Toast.makeText(ChartActivity.this, "发送失败...", Toast.LENGTH_SHORT).show();
        }
    }

}
