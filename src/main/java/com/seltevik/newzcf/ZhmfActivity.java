/*
 * Walks the user through a stepped home-buying screen and recommends new homes matching three
 * filters. On start it shows today's date, reveals the second and third rows after one and two
 * seconds, and runs GetFilter. GetFilter fetches filter groups through FilterDao and fills three
 * spinners with the "area", "price" and "type" option lists. Spinner choices write area, price and
 * flx, which Getdate later sends to XpDao with type "newf" and the range "1,5"; the results
 * replace mJson and redraw the list. The step handlers showgfzs, showgj and showzf each reveal
 * their own rows, one of them after a short delay, and hide the rest; the goto handlers open
 * HtmlActivity with fixed URLs from Config.
 */
package com.seltevik.newzcf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.NewfSpinnerAdapter;
import com.seltevik.adapter.SpinnerAdapter;
import com.seltevik.biz.FilterDao;
import com.seltevik.biz.XpDao;
import com.seltevik.entity.FilterResponseEntity;
import com.seltevik.entity.XpJson;
import com.seltevik.entity.XpResponseEntity;
import com.seltevik.entity.filterjson;
import com.seltevik.entity.filtervojson;
import com.seltevik.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZhmfActivity extends BaseActivity {
    /**
     * Adapter over mJson that draws the recommended homes.
     */
    private NewfSpinnerAdapter xpapter;

    private ListView mlist;
    // 文本
    private TextView thy,tnum,tcode,tusername;
    /**
     * Rows of the stepped layout: line2 and line3 appear on timers, the step handlers toggle the
     * others, and line7 holds the results list.
     */
    private RelativeLayout line1,line2,line3,line3_5,line4,line4_5,line5,line5_5,line6,line7;
    private Spinner spinner1,spinner2,spinner3;
    /**
     * Filter groups from the server, each with an id and its own option list.
     */
    private List<filterjson> fJson = new ArrayList<filterjson>();
    /**
     * Option lists behind spinner1 to spinner3; the spinner listeners index these same lists by
     * position, so they must stay the lists given to the adapters. They stay empty until GetFilter
     * succeeds.
     */
    private List<filtervojson> arealist = new ArrayList<filtervojson>();
    private List<filtervojson> pricelist = new ArrayList<filtervojson>();
    private List<filtervojson> typelist = new ArrayList<filtervojson>();
    private FilterResponseEntity fresponse;
    private SpinnerAdapter sp1,sp2,sp3;
    /**
     * Written in Getdate's background work and read in its onPostExecute.
     */
    private XpResponseEntity response;
    // json数据
    private List<XpJson> mJson = new ArrayList<XpJson>();
    // 数据层
    private FilterDao fdao;
    /**
     * Data source for the recommended list; fdao supplies the filter options.
     */
    private XpDao mdao;

    // 筛选的参数
    private String area = "",price = "",flx = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhmf);
        iniView();
        iniData();
    }

    private void iniView() {
        thy=(TextView)findViewById(R.id.hy_text);
        line1=(RelativeLayout)findViewById(R.id.line_1);
        line2=(RelativeLayout)findViewById(R.id.line_2);
        line3=(RelativeLayout)findViewById(R.id.line_3);
        line4=(RelativeLayout)findViewById(R.id.line_4);
        line5=(RelativeLayout)findViewById(R.id.line_5);
        line3_5=(RelativeLayout)findViewById(R.id.line_3_5);
        line4_5=(RelativeLayout)findViewById(R.id.line_4_5);
        line5_5=(RelativeLayout)findViewById(R.id.line_5_5);
        line6=(RelativeLayout)findViewById(R.id.line_6);
        line7=(RelativeLayout)findViewById(R.id.line_7);
        spinner1=(Spinner)findViewById(R.id.spinner1);
        spinner2=(Spinner)findViewById(R.id.spinner2);
        spinner3=(Spinner)findViewById(R.id.spinner3);
        mlist = (ListView) findViewById(R.id.zhmf_listview);
    }
    @SuppressWarnings("deprecation")
    private void iniData() {
        // Formats the current day as year, month and day with Chinese unit characters for the
        // greeting line.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        thy.setText("今天是"+str+" ");
        fdao=new FilterDao(this);
        mdao = new XpDao(this);
        xpapter = new NewfSpinnerAdapter(this, mJson);
        mlist.setAdapter(xpapter);
        // 列表点击事件
        mlist.setOnItemClickListener(new listItemClickListener());
        // Handlers created here post to the UI thread, so the delayed rows appear 1000 ms and 2000
        // ms after onCreate.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                line2.setVisibility(View.VISIBLE);
            }
        }, 1000);
        Handler handler3=new Handler();
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                line3.setVisibility(View.VISIBLE);
            }
        }, 2000);

        spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Stores the option's value rather than its label; choosing position 1
                        // sets area to arealist.get(1).getValue(), which the next Getdate sends.
                        area=arealist.get(pos).getValue();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                }
        );

        spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                                               @Override
                                               public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                                   // Same scheme as spinner1, feeding price.
                                                   price=pricelist.get(pos).getValue();

                                               }

                                               @Override
                                               public void onNothingSelected(AdapterView<?> parent) {

                                               }
                                           }
        );
        spinner3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                                               @Override
                                               public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                                   // Same scheme again, feeding flx, the type filter.
                                                   flx=typelist.get(pos).getValue();

                                               }

                                               @Override
                                               public void onNothingSelected(AdapterView<?> parent) {

                                               }
                                           }
        );
        // 开始加载筛选的内容
        GetFilter getfilter = new GetFilter();
        // Filters load once per onCreate; the no-argument constructor passes false as the cache
        // flag.
        getfilter.execute();
    }
    // 第一步
    public void showgfzs(View v){
        // Step one shows line3_5 at once and line4 after 500 ms, and hides the rows of the later
        // steps and the results.
        line3_5.setVisibility(View.VISIBLE);
        Handler handler3=new Handler();
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                line4.setVisibility(View.VISIBLE);
            }
        }, 500);
        line4_5.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line5_5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        line7.setVisibility(View.GONE);
    }

    // 第二步
    public void showgj(View v) {
        // Step two shows line4_5 at once and line5 after 500 ms, and hides the rows of the other
        // steps and the results.
        line4_5.setVisibility(View.VISIBLE);
        Handler handler4 = new Handler();
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                line5.setVisibility(View.VISIBLE);
            }
        }, 500);
        line3_5.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5_5.setVisibility(View.GONE);
        line6.setVisibility(View.GONE);
        line7.setVisibility(View.GONE);


    }

    // 第三步
    public void showzf(View v) {
        // Step three shows line5_5 at once and line6 after 500 ms, hides the rows of steps one and
        // two, and leaves line7 as it is.
        line5_5.setVisibility(View.VISIBLE);
        Handler handler4=new Handler();
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                line6.setVisibility(View.VISIBLE);
            }
        }, 500);
        line4_5.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        line3_5.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
    }

    /**
     * Every page opened from here passes the same two extras, "url" and "title", to HtmlActivity.
     */
    public void gotogfzs(View v){
        Intent mainIntent = new Intent(this, HtmlActivity.class);
        mainIntent.putExtra("url",
                Config.gfzs);
        mainIntent.putExtra("title", "购房知识");
        startActivity(mainIntent);
    }

    public void gotosfjsq(View v){
        Intent mainIntent = new Intent(this, HtmlActivity.class);
        mainIntent.putExtra("url",
                Config.sf);
        mainIntent.putExtra("title", "税费计算");
        startActivity(mainIntent);
    }

    public void gotofdjsq(View v){
        Intent mainIntent = new Intent(this, HtmlActivity.class);
        mainIntent.putExtra("url",
                Config.fdshow);
        mainIntent.putExtra("title", "房贷计算器");
        startActivity(mainIntent);
    }

    // 筛选及获得结果
    public void get_newf(View v){
        // The results row appears before data arrives, so it shows the previous results until the
        // task finishes.
        line7.setVisibility(View.VISIBLE);
        Getdate getdate = new Getdate();
        getdate.execute();
    }

    public class GetFilter extends AsyncTask<String, Void, Boolean> {
        /**
         * Only the no-argument constructor is used in this class, so the dao receives false.
         */
        private boolean mUseCache = false;

        public GetFilter() {
            super();
        }

        public GetFilter(boolean useCache) {
            mUseCache = useCache;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // "newf" selects the filter set that matches the new-home list requested by Getdate.
            fresponse = fdao.mapperJson(mUseCache, "newf");
            if (fresponse != null) {
                return true;
            } else
                return false;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // 如果成功
                if (fresponse.isSuccess()) {
                    // The group list is cleared only on a successful response; a failure keeps the
                    // spinners as they were.
                    fJson.clear();
                    // 获取到数据的话
                    if (fresponse.getResult() != null) {
                        // 对集合进行赋值
                        fJson = fresponse.getResult();
                        // Each of the three loops scans every group; if an id appears more than
                        // once the last match wins, and a missing id leaves that list unchanged,
                        // empty on first load.
                        for(int i=0;i<fJson.size();i++){
                            if(fJson.get(i).getId().equals("area")){
                                arealist=fJson.get(i).getftr();
                            }
                        }
                        for(int i=0;i<fJson.size();i++){
                            if(fJson.get(i).getId().equals("price")){
                                pricelist=fJson.get(i).getftr();
                            }
                        }
                        for(int i=0;i<fJson.size();i++){
                            if(fJson.get(i).getId().equals("type")){
                                typelist=fJson.get(i).getftr();
                            }
                        }
                        // New adapters are built over the lists just chosen, so spinner positions
                        // line up with the lists the listeners read.
                        sp1 = new SpinnerAdapter(ZhmfActivity.this,
                                arealist);
                        sp2 = new SpinnerAdapter(ZhmfActivity.this,
                                pricelist);
                        sp3 = new SpinnerAdapter(ZhmfActivity.this,
                                typelist);
                        spinner1.setAdapter(sp1);
                        spinner2.setAdapter(sp2);
                        spinner3.setAdapter(sp3);
                    }
                } else {
                    // A failed response only shows the server's message; the spinners keep their
                    // previous adapters.
                    Toast.makeText(ZhmfActivity.this, fresponse.getErrorMsg(),Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }
    // 获取新房列表
    public class Getdate extends AsyncTask<String, Void, Boolean> {
        private boolean mUseCache = false;

        public Getdate() {
            super();
        }

        public Getdate(boolean useCache) {
            mUseCache = useCache;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The three current filter values go in the middle of the argument list; "1,5" asks
            // for page 1 with 5 items, the same page-and-size format as the other lists.
            response = mdao.mapperJson(mUseCache, "newf", "", area, price, flx, "", "1,5");
            if (response != null) {
                return true;
            } else
                return false;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A null response skips all of this, so the previous recommendations stay on screen.
            if (result) {
                // 清空数据
                mJson.clear();
                // 如果成功
                if (response.isSuccess()) {
                    // 获取到数据的话
                    if (response.getResult() != null) {
                        // 对集合进行赋值
                        mJson.clear();
                        mJson.addAll(response.getResult());
                    }else{
                        // A successful response with no result leaves the list empty and tells the
                        // user there is no recommended listing.
                        Toast.makeText(ZhmfActivity.this, "没有推荐房源",Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(ZhmfActivity.this, response.getErrorMsg(),Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Redraws in every outcome, including a cleared list.
            xpapter.notifyDataSetChanged();
        }
    }


    public void getback(View v) {
        finish();
    }

    // 内部类，列表点击跳转监听类
    class listItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent mainIntent = new Intent(ZhmfActivity.this,
                    HtmlActivity.class);
            // Builds the detail URL the same way as the other list screens, by formatting
            // Config.newfshow with the row's id.
            String tid = mJson.get(position).getId();
            String url = Config.newfshow;
            url = String.format(url, tid);
            mainIntent.putExtra("url", url);
            mainIntent.putExtra("title", "新房详情");
            startActivity(mainIntent);
        }
    }
}
