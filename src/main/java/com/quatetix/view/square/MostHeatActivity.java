/*
 * Shows a ranked list of either courses or workspaces, chosen by the "type" extra, under a title
 * bar and a four-tab bottom bar. onCreate builds the views, wires the list listeners, shows a
 * progress dialog and asks RankingManager for rows start..end. The matching listener runs its work
 * on the UI thread, swaps the rows into an adapter it creates on first use, and dismisses the
 * dialog. Reaching the footer widens end by ten and re-requests the whole range, and the per-type
 * size fields detect when a reload brought nothing new. Tapping a row opens BrowserActivity on a
 * URL that URLUtil builds from that row's fields.
 */
package com.quatetix.view.square;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.square.MostHeatWorkSpaceAdapter;
import com.quatetix.adapter.square.RankingCourseItemAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.RankingCourseInfo;
import com.quatetix.info.square.RankingWorkSpaceInfo;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.NewCourseManager;
import com.quatetix.thread.RankingManager;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MostHeatActivity extends SquareFatherActivity implements IURL{
	
	
	private Context context;
	
	private String type;
	
	private  MyListView most_heat_listview;
	private MostHeatWorkSpaceAdapter workSpaceadapter;
	private RankingCourseItemAdapter courseAdapter;
	
	private ArrayList<RankingWorkSpaceInfo> wrokSpaceList;
	
	private ArrayList<RankingCourseInfo> courseList;
	
	/**
	 * Parallel to selector: index i of both arrays describes the same bottom tab, and onCreate
	 * reads exactly four entries from each.
	 */
	private int[] id = { 10010, 10011,
			10012, 10013 };

	private int[] selector = { R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };
	
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	
	private ProgressDialog pdDialog;
	
	/**
	 * Row counts from the last successful load of each type; a reload that returns the same count
	 * is taken to mean there are no further rows.
	 */
	private int courseSize = 0;
	
	private int workSpaceSize = 0;
	
	/**
	 * Every request asks for rows start..end with start fixed at 1, so each load fetches the whole
	 * list so far rather than one page.
	 */
	private int start = 1;
	private int end = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_most_heat);
		context = this;
		
		Intent intent = getIntent();
		
		type = intent.getStringExtra("type");
		
		String name = intent.getStringExtra("name");
		
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		
		TitleBackTop Top = new TitleBackTop(this, name);
		head.addView(Top.getView());
		
		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(this, infos);
		bottom.addView(bottomView.getView());
		
		
		most_heat_listview = (MyListView) findViewById(R.id.most_heat_listview);
		InitListener();
		
		// The dialog is shown before the request so that the listener callbacks can dismiss it
		// once the first result or error arrives.
		pdDialog = new ProgressDialog(context);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();
		InitData();
	}
	
	private void InitData() {
		// Only "course" and "workspace" trigger a request; an empty, null or other type sends
		// none, and the dialog stays shown.
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("course")) {
				RankingManager.getInstance(context).getRanking_Course(start, end, new CourseListener());
			} else if (type.equals("workspace")) {
				RankingManager.getInstance(context).getRanking_WorkSpace(start, end, new WorkSpaceListener());
			}
		}
	}
	
	
	private void InitListener() {
		
		most_heat_listview.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh only closes the refresh indicator; it does not reload any data.
				most_heat_listview.onRefreshComplete();
			}
		});
		
		most_heat_listview.setOnFooterListener(new MyListView.OnFooterListener() {
			@Override
			public void onFoot() {
				// Widens the window by ten rows, so 1..20 becomes 1..30, and re-requests the whole
				// range with a fresh listener.
				end += 10;
				if (type.equals("course")) {
					RankingManager.getInstance(context).getRanking_Course(start, end, new CourseListener());
				} else if (type.equals("workspace")) {
					RankingManager.getInstance(context).getRanking_WorkSpace(start, end, new WorkSpaceListener());
				}
				
			}
		});
		
		most_heat_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				if (type.equals("course")) {
					// List positions are offset by one, so position 1 maps to the first entry of
					// courseList.
					RankingCourseInfo data = courseList.get(position-1);

					HashMap<String, String> postParam = new HashMap<String, String>();
					postParam.put("productId", data.getProductId());

					HashMap<String, String> getParam = new HashMap<String, String>();
					getParam.put("productName", data.getProductName());
					getParam.put("productId", data.getProductId());

					String url = null;

					// If building the URL throws, url stays null and the browser is still started
					// with it.
					try {
						url = URLUtil.getFomartURL(7, postParam,
								getParam);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(context,
							BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);

					startActivity(intent);
				} else if (type.equals("workspace")) {
					RankingWorkSpaceInfo data = wrokSpaceList.get(position-1);
					
					String userType = data.getV8UserType();
					String userID = data.getV8Id();
					String userName = data.getV8Name();
					Intent intent = new Intent();
					intent.setClass(context, BrowserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					HashMap<String, String> postParam = new HashMap<String, String>();
					postParam.put("v8Id", userID);

					HashMap<String, String> getParam = new HashMap<String, String>();
					getParam.put("v8Id", userID);
					getParam.put("v8Name", userName);
					getParam.put("v8UserType", userType);

					String url = null;

					try {
						// The URL format handed to URLUtil depends on whether the tapped
						// workspace's id equals MyWbInfo.getV8Id().
						if (userID.equals(MyWbInfo.getV8Id())) {
							url = URLUtil.getFomartURL(
									1, postParam, getParam);
						} else {
							url = URLUtil.getFomartURL(
									12, postParam, getParam);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					System.out.println("the FamousShop ad url = " + url);
					intent.putExtra("url", url);

					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Receives course ranking results, and both callbacks move to the UI thread before they touch
	 * views or fields.
	 */
	public class CourseListener implements RankingManager.RankingListener {
		@Override
		public void onSuccess(final ArrayList<?> tempList) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each result is the whole range 1..end, so when it has rows it replaces courseList
					// instead of being appended.
					ArrayList<RankingCourseInfo> newList = (ArrayList<RankingCourseInfo>) tempList;
					if (newList!=null && newList.size()>0) {
						courseList = newList;
						// A changed count means new rows. For example, 20 rows followed by 27
						// after widening updates the adapter and sets courseSize to 27. Getting 20
						// again means nothing more, so the no-data footer text is shown instead.
						if (courseSize!=courseList.size()) {
							courseSize = courseList.size();
							// The adapter is created on the first non-empty result and reused
							// afterwards through SetData.
							if (courseAdapter!=null) {
								courseAdapter.SetData(courseList);
							} else {
								courseAdapter = new RankingCourseItemAdapter(
										context, courseList,
										most_heat_listview);
								most_heat_listview.setAdapter(courseAdapter);
							}
							// onFooterComplete runs on every branch, so the footer leaves its
							// loading state whatever the result.
							most_heat_listview.onFooterComplete();
						} else {
							most_heat_listview.onFooterComplete();
							most_heat_listview.setTextNoData();
						}
					} else {
						most_heat_listview.onFooterComplete();
						most_heat_listview.setTextNoData();
					}
					
					if (pdDialog!=null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void onError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pdDialog!=null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					// The toast appears only when nothing has been loaded yet; after an earlier
					// success the existing rows stay and the error passes silently.
					if (courseList==null
							|| courseList.isEmpty()) {
						Toast.makeText(context, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
					most_heat_listview.onFooterComplete();
				}
			});
		}
	}
	
	/**
	 * Follows the same flow as CourseListener for workspace rankings. Here, though, the result is
	 * assigned to wrokSpaceList before any check, so a null or empty result replaces the held rows
	 * and is passed to an existing adapter.
	 */
	public class WorkSpaceListener implements RankingManager.RankingListener {

		@Override
		public void onSuccess(final ArrayList<?> tempList) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					wrokSpaceList = (ArrayList<RankingWorkSpaceInfo>) tempList;
					if (wrokSpaceList!=null && wrokSpaceList.size()>0) {
						if (workSpaceSize!=wrokSpaceList.size()) {
							workSpaceSize = wrokSpaceList.size();
							if (workSpaceadapter!=null) {
								workSpaceadapter.SetData(wrokSpaceList);
							} else {
								workSpaceadapter = new MostHeatWorkSpaceAdapter(
										context, wrokSpaceList);
								workSpaceadapter.setCallback(new WorkSpaceRefresh());
								most_heat_listview.setAdapter(workSpaceadapter);
							}
							most_heat_listview.onFooterComplete();
						} else {
							// An equal count still pushes the new list to the adapter, so a
							// WorkSpaceRefresh reload of the same range shows the updated rows
							// even though the no-data text is also set.
							if (workSpaceadapter!=null) {
								workSpaceadapter.SetData(wrokSpaceList);
							}
							most_heat_listview.onFooterComplete();
							most_heat_listview.setTextNoData();
						}
					} else {
						if (workSpaceadapter!=null) {
							workSpaceadapter.SetData(wrokSpaceList);
						}
						most_heat_listview.onFooterComplete();
						most_heat_listview.setTextNoData();
					}
					
					if (pdDialog!=null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void onError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pdDialog!=null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					if (wrokSpaceList==null
							|| wrokSpaceList.isEmpty()) {
						Toast.makeText(context, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
					most_heat_listview.onFooterComplete();
				}
			});
		}
		
	}
	
	/**
	 * Callback given to the workspace adapter: it reshows the dialog and reloads the current range
	 * 1..end, and the new WorkSpaceListener dismisses the dialog again.
	 */
	public class WorkSpaceRefresh implements MostHeatWorkSpaceAdapter.ICallbBack {

		@Override
		public void RefreshView() {
			if (pdDialog!=null && !pdDialog.isShowing()) {
				pdDialog.show();
			}
			RankingManager.getInstance(context).getRanking_WorkSpace(start, end, new WorkSpaceListener());
		}
	}
	
	/**
	 * Both callbacks are empty, so any result delivered to this listener is dropped.
	 */
	NewCourseManager.NewCourseListener courseListener = new NewCourseManager.NewCourseListener(){

		@Override
		public void onSuccess(final ArrayList<?> list) {
		}

		@Override
		public void onError() {
		}
		
	};
}
