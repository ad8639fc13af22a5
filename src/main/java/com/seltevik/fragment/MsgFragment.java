/*
 * Shows the user's messages in a pull-down list and keeps that list in step with the server
 * through MsgDao and SendDao, calling both from AsyncTasks. Getdate loads page 1 and replaces the
 * contents. MorePro appends the next page. SendDel deletes the long-pressed message and then
 * reloads. Both load tasks write into the same mJson list that MsgAdapter renders, on the UI
 * thread, and share the page counter, the cache flag and the first-load flag. Tapping an item
 * opens either the system-tip screen or a chat screen. A local broadcast carrying "refresh",
 * resuming, starting or being shown again each trigger a cache-free reload.
 */
package com.seltevik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.adapter.MsgAdapter;
import com.seltevik.biz.MsgDao;
import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.entity.MsgJson;
import com.seltevik.entity.MsgResponseEntity;
import com.seltevik.newzcf.ChartActivity;
import com.seltevik.newzcf.R;
import com.seltevik.newzcf.SysTipActivity;
import com.seltevik.widget.MaterialDialog;
import com.seltevik.widget.PullDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgFragment extends Fragment implements PullDownListView.OnRefreshListioner {

	private ViewPager mPager = null;
	private View view;
	private TextView empty;
	private LinearLayout task_pos_l, menubar,load,nonet;
	private MsgDao mdao;
	private MsgAdapter mAdapter;
	private String TAG="MsgFragment";
	/**
	 * Next page MorePro asks for. Getdate sets it back to 2 after loading page 1, and MorePro adds
	 * one after each page it appends.
	 */
	private int page=2;
	/**
	 * Page size sent with every request. It is also compared with the returned row count to decide
	 * whether load-more stays enabled.
	 */
	private int num=10;
	/**
	 * The list MsgAdapter was built with. Tasks edit it in place and then call
	 * notifyDataSetChanged, so it must stay the same object.
	 */
	private List<MsgJson> mJson=new ArrayList<MsgJson>();
	private List<MsgJson> addmJson=new ArrayList<MsgJson>();
	private PullDownListView mPullDownView;
	private ListView mlist;
	/**
	 * Read only by the no-argument Getdate constructor. It starts true, becomes false on the first
	 * pull-to-refresh and is never set back, so later default reloads skip the cache.
	 */
	private Boolean UCache=true;
	/**
	 * Keeps the loading view showing in Getdate.onPreExecute until some Getdate gets a successful,
	 * non-null result.
	 */
	private Boolean isfrist=true;
	private String type="user";
	private  MaterialDialog mMaterialDialog;// 弹窗
	private SendDao mSend;
	private BaseResponse sendresponse;
	/**
	 * Set by the long-click listener and read by SendDel on its background thread.
	 */
	private String delid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.msg_fragment, null);
		// iniView must run first, because iniData uses mPullDownView and empty, which it looks up.
		iniView();
		iniData();
		// The receiver is registered here on every view creation and unregistered in onDestroyView.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
		final IntentFilter intentFilter = new IntentFilter();
		// The receiver acts only when this action carries the extra "data" equal to "refresh".
		intentFilter.addAction("Android.intent.action.CART_BROADCAST");
		lbm.registerReceiver(mItemViewListClickReceiver, intentFilter);	
		// onStart and onResume each start another Getdate too, so opening the fragment runs
		// several reloads, each with its own response.
		new Getdate().execute();
		return view;
	}

	private void iniView() {
		nonet = (LinearLayout) view.findViewById(R.id.view_load_fail);
		load = (LinearLayout) view.findViewById(R.id.view_loading);
		mPullDownView = (PullDownListView) view
				.findViewById(R.id.msg_listview);
		empty = (TextView) view.findViewById(R.id.msg_empty);
		// 获取内部的listview实例
		mlist = mPullDownView.mListView;
	}

	private void iniData() {
		mdao = new MsgDao(getActivity().getApplicationContext());
		mSend = new SendDao(getActivity().getApplicationContext());
		mAdapter = new MsgAdapter(getActivity().getApplicationContext(),
				mJson);
		mlist = mPullDownView.mListView;
		mlist.setAdapter(mAdapter);
		mlist.setEmptyView(empty);
		mPullDownView.setRefreshListioner(this);
		// With auto load-more on, the widget itself calls onLoadMore, which starts MorePro.
		mPullDownView.setAutoLoadMore(true);
		mlist.setOnItemClickListener(new MsgItemClickListener());
		mlist.setOnItemLongClickListener(new DelItemClickListener());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Passes false explicitly, so this reload never uses the cache, whatever UCache holds.
		new Getdate(false).execute();
	}
	@Override
	public void onStart() {
		super.onStart();
		new Getdate(false).execute();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
	}
	@Override
	public void onRefresh() {
		// Clearing the flag before creating the task makes this reload, and every later
		// no-argument Getdate, bypass the cache.
		UCache=false;
		new Getdate().execute();
	}

	@Override
	public void onLoadMore() {
		// 加载更多操作
		new MorePro().execute();

	}

	/**
	 * Converts density-independent pixels using the display metrics and truncates the float. For
	 * example, 10dp at density 2.0 gives 20px, and 3dp at density 1.5 gives 4.5, which becomes 4.
	 */
	public static int dp2px(Context mContext, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, mContext.getResources().getDisplayMetrics());
	}
	class MsgItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// A sender id of "3" routes to the system-tip screen. Any other id opens a chat with
			// that user.
			String uid=mJson.get(pos).getFromuid();
			if(uid.equals("3")){
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),
						SysTipActivity.class);
				startActivity(mainIntent);
				// Marks the message read only in the local list, and the adapter redraws it. This
				// code makes no server call for it.
				mJson.get(pos).setRead("1");
				mAdapter.notifyDataSetChanged();
			}else{
				//chat
				mJson.get(pos).setRead("1");
				mAdapter.notifyDataSetChanged();
				Intent mainIntent = new Intent(getActivity().getApplicationContext(),
						ChartActivity.class);
				mainIntent.putExtra("mid",mJson.get(pos).getId());
				mainIntent.putExtra("tuid",uid);
				mainIntent.putExtra("title", mJson.get(pos).getToname());
				mainIntent.putExtra("push","0");
				startActivity(mainIntent);
			}
		}
	}
	//向上pro
	public class MorePro extends AsyncTask<String, Void, Boolean> {
		private MsgResponseEntity response;
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... param) {
			// Sends the page as "page,num", for example "2,10" when page is 2. The cache is always
			// off for load-more.
			response = mdao.mapperJson(false,
					type,page+","+num);
			return response != null;
		}
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the request ran. In that case
			// getActivity() is null and no UI is touched.
			if (getActivity() == null) return;
			if (result) {
				if (response.isSuccess()) {
					if(response.getResult()!=null){
						addmJson=response.getResult();
						mJson.addAll(addmJson);
						// page advances only after a successful, non-null result, so a failed
						// load-more asks for the same page next time.
						page++;
						// A full page (num rows) means more may follow.
						if(addmJson.size()==num){
							mPullDownView.setMore(true);
						}else{
							mPullDownView.setMore(false);
						}
					
					}
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// This is called on every attached outcome, so the footer always leaves its loading
			// state.
			mPullDownView.onLoadMoreComplete();//通知加载完成
			mAdapter.notifyDataSetChanged();
		}
	}
	//下拉
	public class Getdate extends AsyncTask<String, Void, Boolean> {
		//标记是否使用缓存
		private boolean mUseCache;
		private MsgResponseEntity response;

		public Getdate() {
			super();
			// Captures UCache when the task is created, not when it runs.
			this.mUseCache = UCache;
		}

		public Getdate(boolean mUseCache) {
			super();
			this.mUseCache = mUseCache;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			if(isfrist){
				load.setVisibility(View.VISIBLE);			
			}
		}

		@Override
		protected Boolean doInBackground(String... param) {
			// Always asks for page 1, as "1,"+num, for example "1,10".
			response = mdao.mapperJson(mUseCache,
					type,"1,"+num);
			return response != null;
		}
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity() == null) return;
			if (result) {
				// Any non-null response empties the list first. A reply that reports failure
				// therefore leaves the list empty, with the empty view shown next to the toast.
				mJson.clear();
				if (response.isSuccess()) {
					if(response.getResult()!=null){
						isfrist=false;
						mJson.clear();
						page=2;
						mJson.addAll(response.getResult());
						// Ten rows when num is 10 enable load-more. Seven rows mean the last page
						// was reached.
						mPullDownView.setMore(mJson.size()==num);

					}
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							response.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			load.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();
			mAdapter.notifyDataSetChanged();
		}
	}
	//底部删除条
	public void showdel() {
		// Row positions matter: position 0 is delete and position 1 is cancel, as
		// MenuItemClickListener expects.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
				R.layout.dialog_list_item);
		arrayAdapter.add("删除");
		arrayAdapter.add("取消");

		ListView listView = new ListView(getActivity().getApplicationContext());
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setDivider(new ColorDrawable(Color.parseColor("#dedede"))); // 底部分割线
		listView.setDividerHeight(1); // 底部分割线高度
		listView.setAdapter(arrayAdapter);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		listView.setOnItemClickListener(new MenuItemClickListener());

		mMaterialDialog = new MaterialDialog(getActivity());
		mMaterialDialog
		.setContentView(listView).setCanceledOnTouchOutside(true).show();
	}
	class MenuItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos,
				long id) {
			// Only position 0 starts a delete. Any other tap just closes the dialog.
			if(pos==0){
				new SendDel().execute();
			}
			mMaterialDialog.dismiss();
		}
	}
	public class SendDel extends
	AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... param) {	
			HashMap<String, String> parmars = new HashMap<String, String>();
			parmars.put("id", delid);
			sendresponse = mSend.mapperJson("delmsg",parmars);
			return sendresponse == null?false:true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity() == null) return;
			// The list is not edited locally. A cache-free reload of page 1 removes the deleted
			// row and resets paging.
			if(result && sendresponse.isSuccess()){
				new Getdate(false).execute();
			}else{
				Toast.makeText(getActivity().getApplicationContext(), "删除失败...",
						Toast.LENGTH_SHORT).show();
			}
			mAdapter.notifyDataSetChanged();

		}
	}
	//长按
	class DelItemClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// The id is stored before the dialog opens because the dialog's click handler has no
			// access to the position.
			delid=mJson.get(pos).getId();
			showdel();
			return true;
		}
	}
	public static void update() {
}

	BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "[MyReceiver] 接收到消息");
			String msg = intent.getStringExtra("data");
			// Any other payload is only logged.
			if("refresh".equals(msg)){
			new Getdate(false).execute();
			}
		}
	};
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads each time the fragment becomes visible again, for example when its tab is
		// reselected.
		if(!hidden){
				new Getdate(false).execute();
		}
	}

}
