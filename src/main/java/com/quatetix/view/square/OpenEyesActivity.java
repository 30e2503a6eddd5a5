/*
 * Shows two switchable, paged lists of courseware for the category id and name passed in the
 * starting Intent. One list is fetched through OpenEyesManager.getOpenEyesByTime with type "N" and
 * the other through getOpenEyesByNum with type "D". The field flag records which list is active
 * and sends clicks, pull-to-refresh and load-more to the matching request. Each request answers on
 * a listener, OpenEyesTime or OpenEyesNum, which replaces that list's data on the UI thread, feeds
 * its adapter and hides the shared progress dialog. Tapping a row builds a URL through URLUtil and
 * opens it in BrowserActivity.
 */
package com.quatetix.view.square;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.CoursewareAdapter;
import com.quatetix.adapter.square.OEDownNumItemAdapter;
import com.quatetix.adapter.square.OELastTimeItemAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myview.BottomView;
import com.quatetix.thread.OpenEyesManager;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *@描述:该类主要是公开课最新列表的展示
 *
 */
public class OpenEyesActivity extends BaseAct implements MyListView.IXListViewListener{
	/**
	 * Paired by index with selector: entry i gives the id and icon of the i-th item added to the
	 * bottom bar in findViewById.
	 */
	private int[] id = new int[] { 10010, 10011, 10012, 10013};
	private int[] selector = new int[] { R.drawable.menu_recommend_xz,R.drawable.menu_study_selector, R.drawable.menu_mine_selector, R.drawable.menu_stillmore_selector };
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	private TabHost tabOpenEyes=null;
	private TextView btn_last_time=null;
	private TextView btn_down_num=null; 
	private MyListView last_time_listview=null;
	private MyListView down_num_listview=null;
	private Context  context;
	/**
	 * mStart stays 1. Paging only raises the end bound, so each request asks again for the whole
	 * range from the first item.
	 */
	private int mStart=1;//传入服务器的查询参数
	private int lastTimeEnd=20;//传入服务器的查询参数
	private int downNumEnd=20;//传入服务器的查询参数
	private boolean isLastTimeLoad=false;
	private boolean isDownNum=false;
	private int lastTimeSize=0;
	private int downNumSize=0;
	private int lastListSize=0;//上次最新公开课列表的数量，用于判断是否继续加载更多
	private int downListSize=0;//上次最多学习公开课列表的数量，用于判断是否继续加载更多
	private ArrayList<CoursewareInfo> downNumList;//最多学习的公开课
	private ArrayList<CoursewareInfo> lastTimeList;//最新的公开课
	private CoursewareAdapter adapterD;//最新的公开课
	private CoursewareAdapter adapterN;//最多学习的公开课
	private ProgressDialog pdDialog;//进度条
	private OELastTimeItemAdapter lastTimeAdapter;  //最新显示内容
	private OEDownNumItemAdapter downNumadapter;  //最多显示内容
	private String categoryId;//上一级tag标签id
	private String name;//上一级tag名称
	/**
	 * Starts at 1 because the newest list is the one shown and fetched when the screen opens.
	 */
	int flag=1;//1为最新，2为最多学习
	
	@Override
	protected void loadViewLayout() {
		// The no-title feature must be requested before setContentView; Android throws if a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this;
		setContentView(R.layout.act_open_eyes);
	}

	@Override
	protected void findViewById() {
		// categoryId and name come from the launching Intent. name becomes the title of the back
		// bar, and both values are passed on in every item link.
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("categoryId");
		name = intent.getStringExtra("name");
		LinearLayout head = (LinearLayout) this.findViewById(R.id.head);
		head.addView(new TitleBackTop(this, name).getView());
		for(int i=0;i<4;i++){
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) this.findViewById(R.id.bottom);
		bottom.addView(new BottomView(this, infos).getView());
		
		tabOpenEyes=(TabHost)findViewById(android.R.id.tabhost);
		// setup() is required before addTab on a TabHost that is not hosted by a TabActivity.
		tabOpenEyes.setup();
		// Each tab's content is one of the two list views. The two buttons also switch the lists'
		// visibility directly.
		tabOpenEyes.addTab(tabOpenEyes.newTabSpec("course").setIndicator("A").setContent(R.id.last_time_listview));
		tabOpenEyes.addTab(tabOpenEyes.newTabSpec("workspace").setIndicator("B").setContent(R.id.down_num_listview));
		tabOpenEyes.setCurrentTab(0);
		btn_last_time=(TextView) findViewById(R.id.btn_last_time);
		btn_down_num=(TextView) findViewById(R.id.btn_down_num);       
		
		last_time_listview = (MyListView) findViewById(R.id.last_time_listview);
		down_num_listview = (MyListView) findViewById(R.id.down_num_listview);
		//设置listView可上拉和下拉
		last_time_listview = (MyListView) findViewById(R.id.last_time_listview);
		// Both lists get the same setup: no divider, pull-down refresh, pull-up load more, and
		// this activity as the listener. Because one listener serves both lists, onRefresh and
		// onLoadMore use flag to tell them apart.
		last_time_listview.setDivider(null);
		last_time_listview.setPullRefreshEnable(true);
		last_time_listview.setPullLoadEnable(true);
		last_time_listview.setVerticalScrollBarEnabled(false);
		last_time_listview.setXListViewListener(this);
		
		down_num_listview=(MyListView) findViewById(R.id.down_num_listview);
		down_num_listview.setDivider(null);
		down_num_listview.setPullLoadEnable(true);
		down_num_listview.setPullRefreshEnable(true);
		down_num_listview.setVerticalScrollBarEnabled(false);
		down_num_listview.setXListViewListener(this);
		InitListener();
		// The lists start empty so that the isEmpty check in onError works before any success
		// arrives.
		lastTimeList=new ArrayList<CoursewareInfo>();
		downNumList=new ArrayList<CoursewareInfo>();
		pdDialog = new ProgressDialog(context);
        pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdDialog.setMessage(getString(R.string.initlistshow));
        // The dialog stays up until a listener's onSuccess or onError dismisses it.
        if (pdDialog != null && !pdDialog.isShowing()) {
			pdDialog.show();
		}
        last_time_listview.setVisibility(View.VISIBLE);
		down_num_listview.setVisibility(View.GONE);
		btn_last_time.setBackgroundResource(R.drawable.navigation_bg_xz);
		btn_down_num.setBackgroundResource(0);
		// Only the newest list is fetched at start; the most-studied list is first requested when
		// its button is pressed.
		OpenEyesManager.getInstance(context).getOpenEyesByTime(mStart,lastTimeEnd,categoryId,"N",new OpenEyesTime());
		onLoad();
	}
	
	public AdapterView.OnItemClickListener  myItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			
			// If getFomartURL throws, the stack trace is printed and url stays null for the Intent
			// extra.
			String url=null;
			// position 0 is the list header
			if(flag ==1){
				// Example: tapping the first course gives position 1, which reads index 0.
				CoursewareInfo courseware =lastTimeList.get(position-1);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("productId", courseware.getProductId());
				HashMap<String,String> extra=new HashMap<String,String>();
				extra.put("productName", courseware.getProductName());
				extra.put("productId", courseware.getProductId());
				extra.put("categoryId", categoryId);
				extra.put("name", name);
				try {
					// Both branches build the same link and differ only in which list the course
					// is read from. params carries the product id, and extra also carries the
					// product name and the current category id and name.
					url =URLUtil.getFomartURL(7, params, extra);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent1 = new Intent(context, BrowserActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.putExtra("url", url);
				startActivity(intent1);
			}else{
				CoursewareInfo courseware =downNumList.get(position-1);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("productId", courseware.getProductId());
				HashMap<String,String> extra=new HashMap<String,String>();
				extra.put("productName", courseware.getProductName());
				extra.put("productId", courseware.getProductId());
				extra.put("categoryId", categoryId);
				extra.put("name", name);
				try {
					url =URLUtil.getFomartURL(7, params, extra);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent1 = new Intent(context, BrowserActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.putExtra("url", url);
				startActivity(intent1);
			}
			
		}
	};
	
	/**
	 * Wires the two switch buttons and the shared item click listener. It must run after the views
	 * are looked up in findViewById.
	 */
	private void InitListener(){
		
		btn_last_time.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// flag is set first so that a later onLoad, refresh or item click targets the
				// newest list.
				flag=1;
				last_time_listview.setVisibility(View.VISIBLE);
				down_num_listview.setVisibility(View.GONE);
				btn_last_time.setBackgroundResource(R.drawable.navigation_bg_xz);
				btn_down_num.setBackgroundResource(0);
				tabOpenEyes.setCurrentTab(0);
				// A request is sent only while isLastTimeLoad is false; onError sets it back to
				// false.
				if(isLastTimeLoad==false){	
					if (pdDialog != null && !pdDialog.isShowing()) {
						pdDialog.show();
					}
					onLoad();
					OpenEyesManager.getInstance(context).getOpenEyesByTime(mStart,lastTimeEnd,categoryId,"N",new OpenEyesTime());
				}
			}
			
		});
		btn_down_num.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				flag=2;
				down_num_listview.setVisibility(View.VISIBLE);
				last_time_listview.setVisibility(View.GONE);
				btn_last_time.setBackgroundResource(0);
				btn_down_num.setBackgroundResource(R.drawable.navigation_bg_xz);
				// Same pattern for the most-studied list, keyed on isDownNum and using downNumEnd,
				// so this list keeps its own end bound.
				if(isDownNum==false){
					if (pdDialog != null && !pdDialog.isShowing()) {
						pdDialog.show();
					}
					onLoad();
					OpenEyesManager.getInstance(context).getOpenEyesByNum(mStart,downNumEnd,categoryId,"D",new OpenEyesNum());
				}
			}
			
		});
		// One listener serves both lists and picks the source list by flag. This matches the
		// visible list because each button sets flag when it switches lists.
		last_time_listview.setOnItemClickListener(myItemClickListener);    
		down_num_listview.setOnItemClickListener(myItemClickListener);
         
	}

	/**
	 * These BaseAct hooks are left empty; all wiring happens in findViewById.
	 */
	@Override
	protected void setListener() {}

	@Override
	protected void processLogic() {}

	@Override
	protected void onClickEvent(View v) {}

	@Override
	protected void addActivity() {}
	
	
	/**
	 * Receives results for the newest list. Each callback posts its work with runOnUiThread, so
	 * views are touched only on the main thread.
	 */
	public class OpenEyesTime implements OpenEyesManager.OpenEyesListener{

		@Override
		public void onSuccess(final ArrayList<?> list) {
			runOnUiThread(new Runnable(){  //在主线程中更新UI   
	            public void run(){ 
	            	if(list!=null){
	            		// The returned list replaces the old one rather than being appended,
	            		// matching requests that always ask for the range from mStart to the
	            		// current end.
	            		lastTimeList=(ArrayList<CoursewareInfo>) list;   //直接将服务器返回的集合赋值给lastTimeList
		            	// An empty result hides the list and must dismiss the dialog itself,
		            	// because the return skips the dismiss at the end of run.
		            	if(lastTimeList.size()<1){
		            		last_time_listview.setVisibility(View.GONE);
		            		if(pdDialog != null&&pdDialog.isShowing()){
		        		        pdDialog.dismiss();
		        		    }
		            		return ;
		            	}else{
		            		last_time_listview.setVisibility(View.VISIBLE);
		            	}
		            	// The adapter is created and attached on the first non-empty result; later
		            	// results only swap its data with setData.
		            	if(adapterD==null){
		            		adapterD=new CoursewareAdapter( OpenEyesActivity.this,last_time_listview,lastTimeList);
		            		last_time_listview.setAdapter(adapterD);
		            		last_time_listview.stopLoadMore();
			    			last_time_listview.stopRefresh();
		            	}else{
		            		adapterD.setData(lastTimeList); 
		            		last_time_listview.stopLoadMore();
			    			last_time_listview.stopRefresh();
		            	}
		            	if (lastTimeList!=null && lastTimeList.size() > 0) {
		            		// If the size did not grow since the last result, the footer is marked
		            		// complete. Example: end 20 returns 20 (stored, was 0); load more asks
		            		// for 30 and gets 25 (stored); asking for 40 still gives 25, which
		            		// equals lastListSize, so completeFooter runs.
		            		if(lastListSize==lastTimeList.size()){
		            			last_time_listview.completeFooter();
		            		}
		            		lastListSize=lastTimeList.size();
		            	}else{
		            		last_time_listview.completeFooter();
		            	}
	            	}else{
	            		// A null list ends both loading animations, completes the footer and hides
	            		// the list.
	            		last_time_listview.stopLoadMore();
	        			last_time_listview.stopRefresh();
	        			last_time_listview.completeFooter();
	        			last_time_listview.setVisibility(View.GONE);
	            	}
	    			
	    			if(pdDialog != null&&pdDialog.isShowing()){
	    		        pdDialog.dismiss();
	    		    }
	            }
			});
		}
		@Override
		public void onError() {
			runOnUiThread(new Runnable(){  //在主线程中更新UI   
	            public void run(){ 
	            	// Clears the flag so that pressing the newest button sends the request again.
	            	isLastTimeLoad=false;
	            	last_time_listview.stopLoadMore();
	            	last_time_listview.stopRefresh();
	    			if(pdDialog != null&&pdDialog.isShowing()){
	    		        pdDialog.dismiss();
	    		    }
	    			// The message shows only when no earlier data exists; otherwise the previous
	    			// list stays on screen.
	    			if(lastTimeList.isEmpty()){
	    				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
	    			}
	            }
			});
		} 
	}

	 
	/**
	 * Shows, on the active list, the time stored under its key ("openN" or "openD"), then calls
	 * setLastRefreshTime for the same key.
	 */
	private void onLoad() {
		if(flag ==1){
			String time = ConfigInfo.getLastRefreshTime("openN");
			last_time_listview.setRefreshTime(time);
			ConfigInfo.setLastRefreshTime("openN");
		}else{
			String time = ConfigInfo.getLastRefreshTime("openD");
			down_num_listview.setRefreshTime(time);
			ConfigInfo.setLastRefreshTime("openD");
		}
	}


	/**
	 * Mirrors OpenEyesTime for the most-studied list, using downNumList, adapterN and
	 * downListSize.
	 */
	public class OpenEyesNum implements OpenEyesManager.OpenEyesListener{

		@Override
		public void onSuccess(final ArrayList<?> list) {
			runOnUiThread(new Runnable(){  //在主线程中更新UI   
	            public void run(){ 
	            	if(list!=null){
	            		// The whole list is replaced, as in OpenEyesTime, since the request covers
	            		// the range from mStart to downNumEnd.
	            		downNumList=(ArrayList<CoursewareInfo>) list;   //直接将服务器返回的集合赋值给downNumList
		            	if(downNumList.size()<1){
		            		down_num_listview.setVisibility(View.GONE);
		            		if(pdDialog != null&&pdDialog.isShowing()){
		        		        pdDialog.dismiss();
		        		    }
		            		return ;
		            	}else{
		            		down_num_listview.setVisibility(View.VISIBLE);
		            	}
		            	if(adapterN==null){
		            		adapterN=new CoursewareAdapter( OpenEyesActivity.this,down_num_listview,downNumList);
		            		down_num_listview.setAdapter(adapterN);
		            		down_num_listview.stopLoadMore();
			    			down_num_listview.stopRefresh();
		            	}else{
		            		adapterN.setData(downNumList); 
		            		down_num_listview.stopLoadMore();
			    			down_num_listview.stopRefresh();
		            	}
		            	
		            	if (downNumList!=null && downNumList.size() > 0) {
		            		// Same end-of-data test as the newest list: an unchanged size since
		            		// the last result completes the footer.
		            		if(downListSize==downNumList.size()){
		            			down_num_listview.completeFooter();
		            		}
		            		downListSize=downNumList.size();
		            	}else{
		            		down_num_listview.completeFooter();
		            	}
	            	}else{
	            		down_num_listview.stopLoadMore();
	        			down_num_listview.stopRefresh();
	        			down_num_listview.completeFooter();
	        			down_num_listview.setVisibility(View.GONE);
	            	}
	    			if(pdDialog != null&&pdDialog.isShowing()){
	    		        pdDialog.dismiss();
	    		    }
	            }
			});
		}

		@Override
		public void onError() {
			runOnUiThread(new Runnable(){  //在主线程中更新UI   
	            public void run(){ 
	            	// Clears isDownNum so that the most-studied button requests again.
	            	isDownNum=false;
	            	down_num_listview.stopLoadMore();
	            	down_num_listview.stopRefresh();
	            	if(pdDialog != null&&pdDialog.isShowing()){
	    		        pdDialog.dismiss();
	    		    }
	    			// A toast shows only if nothing was loaded before; existing rows stay visible.
	    			if(downNumList.isEmpty()){
	    				Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
	    			}
	            }
			});
		} 
		
		
	}
	
	/**
	 * A refresh keeps the current end bound, so it reloads every item already paged in.
	 */
	@Override
	public void onRefresh() {//下拉刷新
		if(flag==1){
			// Resetting the stored size to 0 keeps the fresh result from matching the old size and
			// completing the footer right after a refresh.
			lastListSize=0;
			OpenEyesManager.getInstance(context).getOpenEyesByTime(mStart,lastTimeEnd,categoryId,"N",new OpenEyesTime());
		}else{
			downListSize=0;
			OpenEyesManager.getInstance(context).getOpenEyesByNum(mStart,downNumEnd,categoryId,"D",new OpenEyesNum());
		}
		onLoad();
	}
	
	@Override
	public void onLoadMore() {//上拉自动加载
		if(flag==1){
			// Each load-more widens the end bound by 10, for example from 20 to 30; the listener
			// then replaces the list with the longer range.
			lastTimeEnd+=10;
			OpenEyesManager.getInstance(context).getOpenEyesByTime(mStart,lastTimeEnd,categoryId,"N",new OpenEyesTime());
		}else{
			downNumEnd+=10;
			OpenEyesManager.getInstance(context).getOpenEyesByNum(mStart,downNumEnd,categoryId,"D",new OpenEyesNum());
		}
		// The refresh time is updated after the request is sent, the same as in onRefresh.
		onLoad();
	}
	
}
