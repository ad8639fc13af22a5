/*
 * Shows a searchable, paged list of items fetched through WyzqDao with type "wyzq". It loads the
 * first page on start and further pages when the list asks for more. onCreate binds the views,
 * then reads the stored user from the "user" preferences. With no stored user it sends the user to
 * LoginActivity; otherwise it wires the list, search box and clear button and starts a Getdate
 * task. Getdate always requests page 1 and replaces mJson, while MorePro requests the page held in
 * page and appends to mJson; both write the shared response field and redraw the same adapter.
 * Tapping a row opens HtmlActivity with a detail URL built from that row's id.
 */
package com.seltevik.newzcf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.WyzqAdapter;
import com.seltevik.biz.WyzqDao;
import com.seltevik.entity.XpJson;
import com.seltevik.entity.XpResponseEntity;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Config;
import com.seltevik.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要赚钱：带佣金的项目列表
 */
public class WYZQActivity extends BaseActivity implements
        PullDownListView.OnRefreshListioner {

    /**
     * Profile values read from preferences; a single space is the default that marks a value as
     * not stored.
     */
    private String u_uid, u_username, u_type,u_img,u_rz;
    private PullDownListView mPullDownView;
    private EditText SearchKey;
    private ListView mlist;
    private LinearLayout nonet;
    private LinearLayout load;
    private Button button_clear;
    private TextView empty;
    /**
     * Next page MorePro will request; page 1 always comes from Getdate, so this is reset to 2
     * after each full first page.
     */
    private int page = 2;
    /**
     * Page size sent with every request, and the count a batch must reach for load-more to stay
     * enabled.
     */
    private int num = 10;
    /**
     * True until a Getdate returns a non-null result; while true, Getdate shows the loading view.
     */
    private Boolean isfrist = true;
    /**
     * Cache flag copied into each new Getdate at construction; onRefresh sets it to false before
     * its task is built.
     */
    private Boolean UCache = false;
    private WyzqAdapter wyzqapter;
    /**
     * Backing list shared with the adapter, so every change here is followed by
     * notifyDataSetChanged on the UI thread.
     */
    private List<XpJson> mJson = new ArrayList<XpJson>();
    /**
     * Last batch appended by MorePro, kept to judge whether another page may follow.
     */
    private List<XpJson> addmJson = new ArrayList<XpJson>();
    private WyzqDao mdao;
    /**
     * Written in doInBackground and read in onPostExecute of the same task; both task types share
     * it.
     */
    private XpResponseEntity response;
    /**
     * Search keyword sent with every request; empty when no search is active.
     */
    private String key = "";
    private String type = "wyzq";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zq);
        iniView();
        iniData();
    }

    private void iniView() {
        nonet = (LinearLayout) findViewById(R.id.view_load_fail);
        load = (LinearLayout) findViewById(R.id.view_loading);
        SearchKey = (EditText) findViewById(R.id.searchkey);
        button_clear = (Button) findViewById(R.id.search_button_clear);
        mPullDownView = (PullDownListView) findViewById(R.id.wyzq_listview);
        empty = (TextView) findViewById(R.id.msg_empty);
        // The adapter, empty view and click listener go on the widget's inner ListView rather than
        // on the widget itself.
        mlist = mPullDownView.mListView;
    }

    private void iniData() {
        SharedPreferences userpreferences = getApplicationContext().getSharedPreferences(
                "user", MODE_PRIVATE);
        u_uid = userpreferences.getString("uid", " ");
        u_username = userpreferences.getString("name", " ");
        u_type = userpreferences.getString("type", " ");
        u_img=userpreferences.getString("user_img", " ");
        u_rz=userpreferences.getString("rz", " ");
        u_rz=userpreferences.getString("rz", " ");
        // 如果没有用户信息，跳转登录页面
        if (u_uid.equals(" ")) {
            Intent mainIntent = new Intent(getApplicationContext(),
                    LoginActivity.class);
            startActivity(mainIntent);
            finish();
        }
        // finish() does not return from this method, so this guard keeps the list from being wired
        // and loaded for a user who is being sent to login.
        if (!u_uid.equals(" ")) {
            iniList();
        }
    }

    private void iniList() {
        mdao = new WyzqDao(WYZQActivity.this);
        wyzqapter = new WyzqAdapter(WYZQActivity.this, mJson);
        mlist.setAdapter(wyzqapter);
        mlist.setEmptyView(empty);
        mlist.setOnItemClickListener(new listItemClickListener());
        mPullDownView.setRefreshListioner(this);
        // Enables the widget's automatic load-more, which each task switches on or off per batch
        // through setMore.
        mPullDownView.setAutoLoadMore(true);
        SearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false below leaves
                // the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (NetWorkHelper.checkNetState(WYZQActivity.this)) {
                        if (!SearchKey.getText().toString().equals("")) {
                            key = SearchKey.getText().toString();
                            // The old results are cleared and isfrist is reset before the request,
                            // so the loading view shows while the new keyword's first page is
                            // fetched.
                            mJson.clear();
                            wyzqapter.notifyDataSetChanged();
                            isfrist = true;
                            new Getdate().execute();
                        } else {
                            Toast.makeText(WYZQActivity.this, "搜索关键字不能为空",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(WYZQActivity.this, "无网络连接",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        SearchKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (SearchKey.getText().toString().equals("")) {
                    button_clear.setVisibility(View.INVISIBLE);
                } else {
                    button_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        button_clear.setOnClickListener(new View.OnClickListener() {//添加按钮清除事件

            @Override
            public void onClick(View v) {
                // Returns to the unfiltered list: empties the keyword and the rows and reloads
                // page 1 with the loading view; setText("") also runs afterTextChanged, which
                // hides this button.
                SearchKey.setText("");
                key = "";
                mJson.clear();
                wyzqapter.notifyDataSetChanged();
                isfrist = true;
                new Getdate().execute();
            }
        });
        // Initial load of page 1, with UCache still false.
        new Getdate().execute();
    }

    public void getback(View v) {
        finish();
    }

    /** 首次获取数据 下拉刷新 */
    @Override
    public void onRefresh() {
        // The cache flag is set to false before the task reads it in its constructor.
        UCache = false;
        new Getdate().execute();
    }

    /** 加载更多数据 */
    @Override
    public void onLoadMore() {
        // MorePro always passes true as the cache flag, whatever UCache holds.
        new MorePro().execute();
    }

    /** listview单击>跳转到详情页面 */
    class listItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Intent mainIntent = new Intent(WYZQActivity.this,
                    HtmlActivity.class);
            // position indexes mJson directly, which is valid because the adapter was built over
            // this same list; tapping the third row formats Config.newfshow with
            // mJson.get(2).getId().
            String tid = mJson.get(position).getId();
            String newurl = String.format(Config.newfshow, tid);
            mainIntent.putExtra("url", newurl);
            mainIntent.putExtra("title", "新房详情");
            startActivity(mainIntent);
        }
    }

    /** 获取首次列表 */
    public class Getdate extends AsyncTask<String, Void, Boolean> {
        /**
         * Fixed when the task is created, so later changes to UCache do not reach a task already
         * built.
         */
        private boolean mUseCache;

        public Getdate() {
            mUseCache = UCache;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 显示loading状态
            if (isfrist) {
                load.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            // Always page 1; the range is sent as page and size joined by a comma, "1,10" with the
            // defaults.
            response = mdao.mapperJson(mUseCache, type, key, 1 + "," + num);
            return response != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Any non-null response clears the list, including a failed one; a null response
                // leaves the old rows in place.
                mJson.clear();
                if (response.isSuccess()) {
                    if (response.getResult() != null) {
                        isfrist = false;
                        mJson.addAll(response.getResult());
                        // Example: 10 rows back with num 10 means more may follow, so page returns
                        // to 2; 7 rows means this was the last page and load-more is switched off.
                        if (mJson.size() == num) {
                            page = 2;
                            mPullDownView.setMore(true);
                        } else {
                            mPullDownView.setMore(false);
                        }
                    }
                } else {
                    Toast.makeText(WYZQActivity.this,
                            response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // 隐藏加载动画
            load.setVisibility(View.GONE);
            // Runs in every outcome, so the refresh header and the list never stay in the loading
            // state.
            mPullDownView.onRefreshComplete();
            wyzqapter.notifyDataSetChanged();
        }
    }

    /** 加载更多 */
    public class MorePro extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Uses the current page, e.g. "2,10" for the first load-more after a full first page.
            response = mdao.mapperJson(true, type, key, page + "," + num);
            return response != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                if (response.isSuccess()) {
                    if (response.getResult() != null) {
                        addmJson = response.getResult();
                        mJson.addAll(addmJson);
                        // page advances only after a non-null result, so a failed request retries
                        // the same page on the next load-more.
                        page = page + 1;
                        if (addmJson.size() == num) {
                            mPullDownView.setMore(true);
                        } else {
                            mPullDownView.setMore(false);
                        }
                    }
                } else {
                    Toast.makeText(WYZQActivity.this,
                            response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            // Like Getdate, this always ends the load-more state and redraws, even when nothing
            // was added.
            mPullDownView.onLoadMoreComplete();
            wyzqapter.notifyDataSetChanged();
        }
    }
}
