/*
 * Fetches a city list through CityDao on a background task and shows it, with a loading view
 * displayed during the fetch. Tapping a row saves that city's id and name to the "config"
 * preferences as "city" and "cityname" and closes the screen.
 */
package com.seltevik.newzcf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.seltevik.adapter.CityAdapter;
import com.seltevik.biz.CityDao;
import com.seltevik.entity.CityJson;
import com.seltevik.entity.CityResponseEntity;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity  {

    private CityAdapter mapter;
    private List<CityJson> mJson = new ArrayList<CityJson>();
    private CityResponseEntity response;
    private CityDao mdao;
    private LinearLayout nonet, load;
    private ListView mlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        iniView();
        iniData();
    }

    private void iniView() {
        load = (LinearLayout) findViewById(R.id.view_loading);
        mlist = (ListView) findViewById(R.id.city_listview);
    }

    private void iniData() {
        mdao = new CityDao(this);
        mapter = new CityAdapter(this, mJson);
        mlist.setAdapter(mapter);
        mlist.setOnItemClickListener(new listItemClickListener());
        new Getdate().execute();
    }

    public void getback(View view) {
        finish();
    }

    /**
     * The no-argument form, used by iniData, asks the DAO not to use its cache.
     */
    public class Getdate extends AsyncTask<String, Void, Boolean> {
        private boolean mUseCache = false;

        public Getdate() {
        }

        public Getdate(boolean useCache) {
            mUseCache = useCache;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            load.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... param) {

            response = mdao.mapperJson(mUseCache);

            return response != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Any response clears the list first, so a failure response leaves it empty, while a
            // null response keeps whatever was shown before.
            if (result) {
                mJson.clear();
                if (response.isSuccess()) {
                    if (response.getResult() != null) {
                        mJson.clear();
                        mJson.addAll(response.getResult());
                    }
                } else
                    Toast.makeText(CityActivity.this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();

            }
            // The loading view is hidden on every outcome, including a null response.
            load.setVisibility(View.GONE);
            mapter.notifyDataSetChanged();
        }
    }

    class listItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = config.edit();
            // The position indexes mJson, the same list the adapter displays, so the row and the
            // saved city match.
            edit.putString("city", mJson.get(position).getId()).putString("cityname",mJson.get(position).getName());
            // commit writes synchronously, so both values are stored before finish() runs.
            edit.commit();
            finish();
        }
    }

}
