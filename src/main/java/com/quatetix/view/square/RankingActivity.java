/*
 * Shows two ranked lists, courses and workspaces, in a two-tab TabHost that two text buttons
 * switch, with a titled header and a bottom navigation bar. Rows come from the RankingManager
 * singleton, which is asked for rows mStart..end and answers through a CourseListener or
 * WorkSpaceListener. Those callbacks replace the list on the UI thread, update or create the
 * adapter and dismiss the progress dialog both tabs share. Each tab loads on its first selection,
 * and its list footer widens the requested range by ten rows. Tapping a row opens BrowserActivity
 * with a URL that URLUtil builds from the row's fields.
 */
package com.quatetix.view.square;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.square.RankingCourseItemAdapter;
import com.quatetix.adapter.square.RankingWorkSpaceItemAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.RankingCourseInfo;
import com.quatetix.info.square.RankingWorkSpaceInfo;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.RankingManager;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingActivity extends SquareFatherActivity implements IURL{
	
	/**
	 * Parallel to selector: entry i of each becomes one bottom-bar item in onCreate, so both
	 * arrays must keep the same length, which the loop there fixes at four.
	 */
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_xz, R.drawable.menu_study_selector, R.drawable.menu_mine_selector, R.drawable.menu_stillmore_selector };
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	
	private Context context;
	private ArrayList<RankingWorkSpaceInfo> wrokSpaceList ;
	private ArrayList<RankingCourseInfo> courseList;
	private MyListView ranking_workspace_listview = null;
	private MyListView ranking_course_listview = null;
	private TabHost tabRanking=null;	
	private ProgressDialog pdDialog;
	private TextView btn_course = null;
	private TextView btn_workspace = null;
	/**
	 * mStart is the first requested row and never changes. courseEnd and workSpaceEnd are the last
	 * row asked for, starting at 20 and raised by 10 per footer load, so the second request covers
	 * rows 1 to 30.
	 */
	private int mStart = 1;
	private int courseEnd = 20;
	private int workSpaceEnd = 20;
	/**
	 * A successful response sets these to true and an error sets them back to false. They decide
	 * whether a tab click fetches again, so a failed tab retries on its next click.
	 */
	private boolean isCourseLoad = false;
	private boolean isWorkSpace = false;
	
	/**
	 * Row counts from the previous successful response. A response of the same size is taken to
	 * mean there are no more rows to add.
	 */
	private int courseSize = 0;
	private int workSpaceSize = 0;

	
	/**
	 * Each adapter is created on the first non-empty response for its tab and is reused afterwards
	 * through SetData.
	 */
	RankingWorkSpaceItemAdapter workSpaceadapter;
	RankingCourseItemAdapter courseAdapter;
	/**
	 * 初始化监听器
	 */
	private void InitListener(){
		
		
		btn_course.setOnClickListener(new View.OnClickListener(){
			/**
			 * 栏目监听器-课程
			 */
			@Override
			public void onClick(View v) {
				// Highlights the course button and clears the other button's background, then
				// switches to tab 0, which is the course list added first in onCreate.
				btn_course.setBackgroundResource(R.drawable.navigation_bg_xz);
				btn_workspace.setBackgroundResource(0);
				tabRanking.setCurrentTab(0);
				// Fetches only while no course data has loaded. The dialog is shown unless it is
				// already up, since both tabs share it.
				if(!isCourseLoad){
					if(pdDialog!=null&&!pdDialog.isShowing()){
						pdDialog.show();
					}
					RankingManager.getInstance(context).getRanking_Course(mStart, courseEnd, new CourseListener());
				}
				
			}});
		btn_workspace.setOnClickListener(new View.OnClickListener(){

			/**
			 * 栏目监听器-工作室
			 */
			@Override
			public void onClick(View v) {
				btn_course.setBackgroundResource(0);
				btn_workspace.setBackgroundResource(R.drawable.navigation_bg_xz);
				tabRanking.setCurrentTab(1);
				// Same steps as the course tab, but for tab 1 and the workspace range.
				if(!isWorkSpace){
					if(pdDialog!=null&&!pdDialog.isShowing()){
						pdDialog.show();
					}
					RankingManager.getInstance(context).getRanking_WorkSpace(mStart, workSpaceEnd,new WorkSpaceListener());
				}
				
			}});
		
		ranking_course_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is taken as one past the list index, so position 1 maps to
				// courseList entry 0.
				RankingCourseInfo info = courseList.get(position - 1);
				HashMap<String, String> param1 = new HashMap<String, String>();
				param1.put("productId", info.getProductId());	
				HashMap<String, String> param2 = new HashMap<String, String>();
				param2.put("productName", info.getProductName());
				param2.put("productId", info.getProductId());
				String url = null;
				try {
					// If formatting throws, url stays null and the browser is still started with a
					// null url extra.
					url = URLUtil.getFomartURL(7, param1, param2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		
		ranking_workspace_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RankingWorkSpaceInfo info = wrokSpaceList.get(position-1);
				String userType = info.getV8UserType();
				String userId = info.getV8Id();
				String userName = info.getV8Name();
				Intent intent = new Intent();
				intent.setClass(context, BrowserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				HashMap<String, String> param1 = new HashMap<String, String>();
				param1.put("v8Id", userId);
				HashMap<String, String> param2 = new HashMap<String, String>();
				param2.put("v8Id", userId);
				param2.put("v8Name", userName);
				param2.put("v8UserType", userType);
				try {
					// Rows whose v8Id equals MyWbInfo.getV8Id() get URL format 1 and every other
					// row gets format 12. Both formats use the same two parameter maps.
					if(userId.equals(MyWbInfo.getV8Id())){
						url = URLUtil.getFomartURL(1, param1, param2);
					}else{
						url = URLUtil.getFomartURL(12, param1, param2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("the FamousShop ad url = "+url);

				intent.putExtra("url",  url);
				startActivity(intent);
			}
		});
		
		// Pull-to-refresh does not reload anything; it only ends the refresh state right away.
		ranking_course_listview.setOnRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				ranking_course_listview.onRefreshComplete();
			}
		});
		
		ranking_course_listview.setOnFooterListener(new MyListView.OnFooterListener() {
			
			@Override
			public void onFoot() {
				// Widens the range rather than paging, for example from 20 to 30, and the whole
				// range is fetched again. CourseListener then replaces the list with the result.
				courseEnd += 10;
				RankingManager.getInstance(context).getRanking_Course(mStart, courseEnd,new CourseListener());
			}
		});
		
		ranking_workspace_listview.setOnRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				ranking_workspace_listview.onRefreshComplete();
			}
		});
		
		ranking_workspace_listview.setOnFooterListener(new MyListView.OnFooterListener() {
			
			@Override
			public void onFoot() {
				// Same widening for workspace rows, with each footer pull adding ten.
				workSpaceEnd += 10;
				RankingManager.getInstance(context).getRanking_WorkSpace(mStart, workSpaceEnd, new WorkSpaceListener());
			}
		});
		
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this;
		this.setContentView(R.layout.square_ranking);
		
		btn_course = (TextView)this.findViewById(R.id.btn_course);
		btn_workspace = (TextView)this.findViewById(R.id.btn_workspace);
		
		TitleBackTop top = new TitleBackTop(this,"排行榜");
		LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.head);
		layout1.addView(top.getView());
		
		for(int i = 0 ; i < 4 ; i++){
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.bottom);
		layout.addView((new BottomView(this,infos)).getView());
		
		tabRanking = (TabHost) this.findViewById(android.R.id.tabhost);        
		// setup() is required before addTab when the TabHost comes from the layout instead of a
		// TabActivity.
		tabRanking.setup();
		// Tab indices follow insertion order: 0 is course and 1 is workspace, matching the
		// setCurrentTab calls in the button listeners. The indicators are not what the user taps.
		tabRanking.addTab(tabRanking.newTabSpec("course").setIndicator("A").setContent(R.id.ranking_course_listview));
		tabRanking.addTab(tabRanking.newTabSpec("workspace").setIndicator("B").setContent(R.id.ranking_workspace_listview));	
		tabRanking.setCurrentTab(0);
		
		ranking_course_listview = (MyListView)this.findViewById(R.id.ranking_course_listview);
		ranking_workspace_listview = (MyListView)this.findViewById(R.id.ranking_workspace_listview);

		ranking_course_listview.setDivider(null);
		ranking_workspace_listview.setDivider(null);
		
		courseList = new ArrayList<RankingCourseInfo>();
		wrokSpaceList = new ArrayList<RankingWorkSpaceInfo>();
		
		// InitListener dereferences both buttons and both list views, so it has to run after they
		// are looked up.
		this.InitListener();
		
		pdDialog = new ProgressDialog(context);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(this.getString(R.string.initlistshow));
		pdDialog.show();
		// The course tab is shown first, so its data is requested at once with the dialog up. The
		// workspace list waits for its button.
		RankingManager.getInstance(context).getRanking_Course(mStart, courseEnd, new CourseListener());
		btn_course.setBackgroundResource(R.drawable.navigation_bg_xz);
		btn_workspace.setBackgroundResource(0);
	}
	
	/**
	 * Receives course results from RankingManager. Each callback moves to the UI thread through
	 * runOnUiThread before it touches fields or views.
	 */
	public class CourseListener implements RankingManager.RankingListener{

		@Override
		public void onError() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Clearing the flag lets the next course-tab click retry. The toast appears
					// only when nothing is shown yet, so a failed footer load leaves the current
					// rows without a message.
					isCourseLoad = false;
					if(pdDialog!=null&&pdDialog.isShowing()){
						pdDialog.dismiss();
					}
					if(courseList.size()<1){
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					ranking_course_listview.onFooterComplete();
					}
				});
		}

		@Override
		public void onSuccess(ArrayList<?> tempList) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					isCourseLoad = true;
					// Replaces the list instead of appending, because each response already covers
					// rows mStart..courseEnd. A null result keeps the list already shown.
					if (tempList != null) {
						courseList = (ArrayList<RankingCourseInfo>) tempList;
					}
					if (courseList != null && courseList.size() > 0) {
						// Example: the first load returns 20 rows, courseSize goes from 0 to 20
						// and the adapter is built. A footer load of rows 1..30 that returns 30
						// updates it. If rows 1..40 then return 30 again, the sizes match and the
						// else branch marks the end. A null result on a non-empty list also lands
						// there.
						if(courseSize != courseList.size()){
							courseSize = courseList.size();
						}else{
							// nothing new was loaded
							ranking_course_listview.onFooterComplete();
							ranking_course_listview.setTextNoData();
							if(pdDialog!=null&&pdDialog.isShowing()){
								pdDialog.dismiss();
							}
							return;
						}
						if (courseAdapter != null) {
							courseAdapter.SetData(courseList);
						} else {
							courseAdapter = new RankingCourseItemAdapter(context, courseList, ranking_course_listview);
							ranking_course_listview.setAdapter(courseAdapter);
						}
						ranking_course_listview.onFooterComplete();
					}else {
						ranking_course_listview.onFooterComplete();
						ranking_course_listview.setTextNoData();
					}
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * Mirror of CourseListener for the workspace tab. It uses its own flag, list, size count and
	 * adapter, but the same progress dialog.
	 */
	public class WorkSpaceListener implements RankingManager.RankingListener{

		@Override
		public void onError() {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					isWorkSpace = false;
					if(pdDialog!=null&&pdDialog.isShowing()){
						pdDialog.dismiss();
					}
					if(wrokSpaceList.size()<1){
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					ranking_workspace_listview.onFooterComplete();
					}
				});
		}

		@Override
		public void onSuccess(ArrayList<?> tempList) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					isWorkSpace = true;
					if (tempList != null) {
						wrokSpaceList = (ArrayList<RankingWorkSpaceInfo>) tempList;
					}
					if (wrokSpaceList != null && wrokSpaceList.size() > 0) {
						if(workSpaceSize != wrokSpaceList.size()){
							workSpaceSize = wrokSpaceList.size();
						}else{
							// nothing new was loaded
							ranking_workspace_listview.onFooterComplete();
							ranking_workspace_listview.setTextNoData();
							if(pdDialog!=null&&pdDialog.isShowing()){
								pdDialog.dismiss();
							}
							return;
						}
						if (workSpaceadapter != null) {
							workSpaceadapter.SetData(wrokSpaceList);
						} else {
							workSpaceadapter = new RankingWorkSpaceItemAdapter(context, wrokSpaceList,ranking_workspace_listview);
							ranking_workspace_listview.setAdapter(workSpaceadapter);
						}
						ranking_workspace_listview.onFooterComplete();
					}else {
						ranking_workspace_listview.onFooterComplete();
						ranking_workspace_listview.setTextNoData();
					}
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}
	}
	
}
