/*
 * Builds the home screen and fills it from one HomeDao call for the city id stored in the "config"
 * preferences. onCreateView looks up the views, then wires adapters and click handlers, then
 * starts a Getdate task. That task fetches a HomeResponseEntity in the background and, back on the
 * UI thread, copies the first HomeJson's ads, listings and tips into the banner and into the lists
 * the adapters already hold. onResume reloads the same way whenever the stored city id differs
 * from the one last loaded. Taps on grid cells, list rows and text links open other activities,
 * often HtmlActivity with a url and title extra.
 */
package com.seltevik.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.AppAdapter;
import com.seltevik.adapter.EsfAdapter;
import com.seltevik.adapter.XpAdapter;
import com.seltevik.adapter.ZyAdapter;
import com.seltevik.biz.HomeDao;
import com.seltevik.entity.AdJson;
import com.seltevik.entity.EsfJson;
import com.seltevik.entity.HomeJson;
import com.seltevik.entity.HomeResponseEntity;
import com.seltevik.entity.TipJson;
import com.seltevik.entity.XpJson;
import com.seltevik.newzcf.CityActivity;
import com.seltevik.newzcf.EsfActivity;
import com.seltevik.newzcf.GfzsActivity;
import com.seltevik.newzcf.HhzyActivity;
import com.seltevik.newzcf.HtmlActivity;
import com.seltevik.newzcf.KhbbActivity;
import com.seltevik.newzcf.NewFActivity;
import com.seltevik.newzcf.QmjjActivity;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.SearchActivity;
import com.seltevik.newzcf.WYZQActivity;
import com.seltevik.newzcf.WebActivity;
import com.seltevik.newzcf.ZfActivity;
import com.seltevik.newzcf.ZhmfActivity;
import com.seltevik.utils.Config;
import com.seltevik.utils.LogUtil;
import com.seltevik.view.FlyBanner;
import com.seltevik.widget.MyGridView;
import com.seltevik.widget.MyListView;
import com.seltevik.widget.PullDownListView;
import com.seltevik.widget.VerticalScrollTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
	
	private String TAG= "HomeFragment";
	
	private int page = 2;
	private int num = 10;
	
	private View view;
	
	private RelativeLayout title_bar;
	private TextView but1;
	private TextView but2;
	private TextView but3;
	private TextView more1;//二手房更多
	private TextView more2;//新房更多
	private TextView tgj;
	private TextView tzs;
	private TextView tsf;
	private TextView zhmf;
	private TextView tcityname;
	private ImageButton tsearch;
	private ImageView imghhzy;
	
	private ScrollView mScrollView;
	private PullDownListView mPullDownView;
	/**
	 * Shared with titleAnim, which changes only topMargin and then reapplies this object to
	 * title_bar.
	 */
	private RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private ListView esflist;//二手房
	private ListView newflist;//新房
	private MyGridView appgridview;
	private MyGridView zylist;
	private EsfAdapter esfapter;//二手房
	private XpAdapter xpapter;//新盘
	private ZyAdapter zyapter;
	private TextView empty;
	private MyListView mlist;
	
	private FlyBanner mBannerNet;
	private LinearLayout menubar;
	private LinearLayout task_pos_l;
	
	private VerticalScrollTextView ffzx;//一品资讯
	private LinearLayout line_ffzx;
	
	private LinearLayout nonet;
	private LinearLayout load;
	
	/**
	 * These list objects are handed to the adapters in iniData, so Getdate refills them in place
	 * with clear and addAll rather than replacing them, or the adapters would keep showing the old
	 * objects.
	 */
	private List<EsfJson> esfJson = new ArrayList<EsfJson>();
	private List<XpJson> xpJson = new ArrayList<XpJson>();
	private List<TipJson> tipJson = new ArrayList<TipJson>();
	
	private TextView title;
	/**
	 * City id read from preferences with default "1"; onResume compares against it to decide
	 * whether to reload.
	 */
	private String city;
	private String cityname;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_fragment, null);
		// iniView must run first, because iniData calls methods on the views it looks up.
		iniView();
		iniData();
		return view;
	}
	
	private void iniView() {
		nonet = (LinearLayout) view.findViewById(R.id.view_load_fail);
		load = (LinearLayout) view.findViewById(R.id.view_loading);
		title_bar = (RelativeLayout) view.findViewById(R.id.layout_top);
		mBannerNet = (FlyBanner) view.findViewById(R.id.topbanner);
		appgridview = (MyGridView) view.findViewById(R.id.app_gview);
		mScrollView = (ScrollView) view.findViewById(R.id.scroll);
		esflist = (MyListView) view.findViewById(R.id.esf_listview);
		newflist = (MyListView) view.findViewById(R.id.newf_listview);
		ffzx = (VerticalScrollTextView) view.findViewById(R.id.title_info);
		more1 = (TextView) view.findViewById(R.id.me_more1);
		more2 = (TextView) view.findViewById(R.id.me_more2);
		tgj = (TextView) view.findViewById(R.id.home_gj);
		tzs = (TextView) view.findViewById(R.id.home_zs);
		tsf = (TextView) view.findViewById(R.id.home_sf);
		zhmf = (TextView) view.findViewById(R.id.me_zhmf);
		tcityname = (TextView) view.findViewById(R.id.main_title);
		tsearch = (ImageButton) view.findViewById(R.id.main_today);
		imghhzy = (ImageView) view.findViewById(R.id.hhzy_bar);
		line_ffzx = (LinearLayout) view.findViewById(R.id.ffzx);
	}

	/**
	 * Reads the stored city, attaches adapters and listeners, then starts the first load with
	 * caching on.
	 */
	private void iniData() {
		//获取config
		SharedPreferences configpreferences = getActivity().getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		this.city = configpreferences.getString("city", "1");
		this.cityname = configpreferences.getString("cityname", "呼和浩特");
		tcityname.setText(cityname);
		
		appgridview.setAdapter(new AppAdapter(getActivity()));
		// Must be set before Getdate runs, since doInBackground calls mapperJson on it.
		mdao = new HomeDao(getActivity().getApplicationContext());
		
		esfapter = new EsfAdapter(getActivity().getApplicationContext(),esfJson);
		esflist.setOnItemClickListener(new esfItemClickListener());
		esflist.setAdapter(esfapter);

		xpapter = new XpAdapter(getActivity(),xpJson);
		newflist.setOnItemClickListener(new newfItemClickListener());
		newflist.setAdapter(xpapter);

		appgridview.setOnItemClickListener(new appItemClickListener());
		
		ffzx.setTextStillTime(3000);
        ffzx.setAnimTime(300);
        // Scrolling starts over an empty list; Getdate's onPostExecute supplies the tip texts
        // later.
        ffzx.startAutoScroll();
        
        //二手房更多
        more1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),EsfActivity.class);
				startActivity(mainIntent);
			}
		});
        
        //新房更多
        more2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),NewFActivity.class);
				startActivity(mainIntent);
			}
		});
        
        //切换城市
        tcityname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),CityActivity.class);
				// The chosen city is not read from a result here; onResume rereads the "city"
				// preference and reloads when it changed.
				startActivityForResult(mainIntent, 1);
			}
		});
        
        //搜索
        tsearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),SearchActivity.class);
				startActivity(mainIntent);
			}
        });
        
        //建设中提示
        tgj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity().getApplicationContext(), "正在建设中哦!", Toast.LENGTH_SHORT).show();
			}
		});
        
        //税费计算
        tsf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),HtmlActivity.class);
				mainIntent.putExtra("url", Config.sf);
				mainIntent.putExtra("title", "税费计算");
				startActivity(mainIntent);
			}
		});
        
        //购房知识
        tzs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),GfzsActivity.class);
				mainIntent.putExtra("url", Config.gfzs);
				mainIntent.putExtra("title", "购房知识");
				startActivity(mainIntent);
			}
		});
        
        //一品资讯
       line_ffzx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),HtmlActivity.class);
				mainIntent.putExtra("url", Config.ffzx);
				mainIntent.putExtra("title", "一品资讯");
				startActivity(mainIntent);
			}
		});
       // The scrolling text gets its own handler opening the same page as its enclosing row, so a
       // tap on either leads to the same place.
       ffzx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),HtmlActivity.class);
				mainIntent.putExtra("url", Config.ffzx);
				mainIntent.putExtra("title", "一品资讯");
				startActivity(mainIntent);
			}
		});
       
       zhmf.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent mainIntent = new Intent(getActivity().getApplicationContext(),ZhmfActivity.class);
			startActivity(mainIntent);
		}
	});
       
       imghhzy.setOnClickListener(new OnClickListener() {
    	   @Override
    	   public void onClick(View arg0) {
    		   Intent mainIntent = new Intent(getActivity().getApplicationContext(),HhzyActivity.class);
    		   startActivity(mainIntent);
    	   }
       });
       
        // The no-argument constructor passes true, so this first load asks HomeDao to use its
        // cache.
        Getdate mGetDate = new Getdate();
        mGetDate.execute();
	}
	
	/**
	 * Moves the title bar down by y pixels and picks its background by sign: y = 20 gives
	 * title_style, while y = 0 or a negative y gives tm; oldy is not read.
	 */
	private void titleAnim(int oldy,int y){	
		titleParams.topMargin = y;
		title_bar.setLayoutParams(titleParams);
		if(y > 0){
			title_bar.setBackgroundResource(R.drawable.title_style);
		}else{
			title_bar.setBackgroundResource(R.drawable.tm);
		}
	}
	
	/**
	 * A null list leaves the banner untouched, with no images and no click listener set.
	 */
	private void initNetBanner(final List<AdJson> img) {
		List<String> imgesUrl = new ArrayList<String>();
		if(img != null){
			for(int i = 0;i<img.size();i++){
				// Each ad's image name is appended to Config.adimg, one URL per ad in order, so a
				// banner position indexes the same entry in img.
				imgesUrl.add(Config.adimg + img.get(i).getImg());
				Log.e(TAG, Config.adimg + img.get(i).getImg());
			}		
			mBannerNet.setPoinstPosition(FlyBanner.POINT_CENTER);
			mBannerNet.setImagesUrl(imgesUrl);
			mBannerNet.setOnItemClickListener(new FlyBanner.OnItemClickListener() {			
				@Override
				public void onItemClick(int position) {
					Intent mainIntent = new Intent(getActivity().getApplicationContext(),HtmlActivity.class);
					// Relies on that one-to-one order: position 2 opens the url of the third
					// AdJson.
					mainIntent.putExtra("url", img.get(position).getUrl());
					mainIntent.putExtra("title", "广告");
					startActivity(mainIntent);
				}
			});
		}
	}

	/**
	 * Also runs right after the first creation, but then the stored id equals the one iniData just
	 * read, so no second load starts.
	 */
	@Override
	public void onResume(){
		LogUtil.d(TAG, getClass().getSimpleName() + " onResume() invoked!!");
		super.onResume();
		
		SharedPreferences configpreferences = getActivity().getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
		String newcity = configpreferences.getString("city", "1");
		// Example: city was "1" and the preference now holds another id, so the label takes the
		// new name and a fresh cached load runs for that id.
		if(!newcity.equals(city)){
			city = configpreferences.getString("city", "1");
			cityname = configpreferences.getString("cityname", "呼和浩特");
			tcityname.setText(cityname);
			Getdate mGetDate = new Getdate();
			mGetDate.execute();
		}
	}
	
	/**
	 * Dispatches on the text of the cell's T3 view rather than on position, so reordering cells in
	 * AppAdapter does not change which screen opens; an unknown code does nothing.
	 */
	class appItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			TextView u = (TextView) view.findViewById(R.id.T3);
			String type = u.getText().toString();
			if(type.equals("wg")){
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),KhbbActivity.class);
				// This branch alone adds FLAG_ACTIVITY_NEW_TASK and passes empty tid and name
				// extras.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mainIntent.putExtra("tid", "");
				mainIntent.putExtra("name", "");
				startActivity(mainIntent);
				
			}else if(type.equals("vm")){
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),WebActivity.class);
				mainIntent.putExtra("url", "http://www.housing.example/mobile/index.php");
				startActivity(mainIntent);
				
			}else if(type.equals("xf")){
				Intent mainIntent2 = new Intent(getActivity().getApplicationContext(),NewFActivity.class);
				startActivity(mainIntent2);
			}else if(type.equals("hhzy")){
				Intent mainIntent3 = new Intent(getActivity().getApplicationContext(),WYZQActivity.class);
				startActivity(mainIntent3);
			}else if(type.equals("qm")){
				Intent mainIntent4 = new Intent(getActivity().getApplicationContext(),QmjjActivity.class);
				startActivity(mainIntent4);
			}else if(type.equals("esf")){
				Intent mainIntent3 = new Intent(getActivity().getApplicationContext(),EsfActivity.class);
				startActivity(mainIntent3);
				
			}else if(type.equals("zf")){
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),ZfActivity.class);
				startActivity(mainIntent);
			}else if(type.equals("fdjsq")){
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),HtmlActivity.class);
				mainIntent.putExtra("url", Config.fdshow);
				mainIntent.putExtra("title", "房贷计算器");
				startActivity(mainIntent);
			}
		}
	}
	
	//二手房
	class esfItemClickListener implements OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
			Intent mainIntent = new Intent(getActivity().getApplicationContext(),HtmlActivity.class);
			// position indexes esfJson directly, so this holds only while the list matches what
			// the adapter shows; the id fills the placeholder in the Config.esfshow pattern.
			String tid = esfJson.get(position).getId();
			String url = String.format(Config.esfshow,tid);
			mainIntent.putExtra("url", url);
			mainIntent.putExtra("title", "二手房详情");
			startActivity(mainIntent);
	    }
	}
	
	//新房
	class newfItemClickListener implements OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
			Intent mainIntent = new Intent(getActivity().getApplicationContext(),HtmlActivity.class);
			// Same scheme as the second-hand list, using xpJson and the Config.newfshow pattern.
			String tid = xpJson.get(position).getId();
			String url = String.format(Config.newfshow,tid);
			mainIntent.putExtra("url", url);
			mainIntent.putExtra("title", "新房详情");
			startActivity(mainIntent);
	    }
	}
	
	
	private HomeDao mdao;
	/**
	 * Written by doInBackground on a worker thread and read afterwards by onPostExecute on the UI
	 * thread; each run overwrites it.
	 */
	private HomeResponseEntity response;
	private List<HomeJson> mJson = new ArrayList<HomeJson>();
	
	/**
	 * Runs one HomeDao lookup per execute; an AsyncTask instance can run only once, which is why
	 * each load builds a new Getdate.
	 */
	public class Getdate extends AsyncTask<String,Void,Boolean>{
		private boolean mUseCache;
		
		public Getdate() {
			this(true);
		}
		
		public Getdate(final boolean useCache) {
			mUseCache = useCache;
		}
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected Boolean doInBackground(String... params) {
	    	// city is read when the background work runs, so a change made in onResume before
	    	// execute is what gets fetched.
	    	response = mdao.mapperJson(mUseCache, city);
			if(response != null)
				return true;
			else
				return false;
	    }
	    	    
	    @Override
	    protected void onPostExecute(Boolean result) {
	        super.onPostExecute(result);
	        // A detached fragment has no activity, so the task returns before any view update,
	        // toast or adapter refresh.
	        if(getActivity() == null) return;
	        if(result){
	        	// A null response yields false and skips straight to the refresh with no toast; a
	        	// response that is not successful shows its error message instead.
	        	if(response.isSuccess()){
	        		// Clears the list from the previous run before mJson is pointed at the new
	        		// result list.
	        		mJson.clear();
	        		if(response.getResult() != null){
	        			mJson = response.getResult();
	        			if(mJson != null && mJson.size() >0){
	        				try{	        					
	        					// A failure while building the banner is only logged, so the
	        					// listings and tips below still load.
	        					initNetBanner(mJson.get(0).getAd());
	        				}catch(Exception e){
	        					LogUtil.e(TAG, "缓存加载失败" + e);
	        				}
	        				
	        				// Only the first HomeJson is used; a null esf or xp list keeps the
	        				// previous listings rather than emptying them.
	        				if(mJson.get(0).getEsf() != null){
	        					esfJson.clear();
	        					esfJson.addAll(mJson.get(0).getEsf());
	        				}
	        				if(mJson.get(0).getXp() != null){
	        					xpJson.clear();
	        					xpJson.addAll(mJson.get(0).getXp());
	        				}
	        				// Tips are always cleared, so a null tip list leaves the scroller with
	        				// an empty list.
	        				tipJson.clear();
	        				if(mJson.get(0).getTip() != null){
	        					tipJson.addAll(mJson.get(0).getTip());
	        				}
							if(tipJson != null){ffzx.setTextList(tipJson);}
	        			}
	        		}else{
	        			// Shown when the call succeeds but carries no result list; an empty list
	        			// shows nothing and changes nothing.
	        			Toast.makeText(getActivity().getApplicationContext(), "当前站点无数据",
	    						Toast.LENGTH_SHORT).show();
	        		}
	        	}else{
	    			Toast.makeText(getActivity().getApplicationContext(), response.getErrorMsg(), Toast.LENGTH_SHORT).show();	    			
	    		}
	        }
	        // Runs on every outcome while attached, so the lists always redraw from their backing data.
	        xpapter.notifyDataSetChanged();
	    	esfapter.notifyDataSetChanged();
	    }
	}
	
}
