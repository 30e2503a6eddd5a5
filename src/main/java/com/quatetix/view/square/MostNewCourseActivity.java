/*
 * Shows the newest courses in a list under a title bar and a four-tab bottom bar, reusing the
 * ranking screen's layout. onCreate builds the views, wires the list listeners, shows a progress
 * dialog and asks NewCourseManager for rows start..end. The single courseListener field receives
 * each result on the UI thread, swaps it into an adapter created on first use, and dismisses the
 * dialog. Reaching the footer widens end by ten and re-requests the whole range, and courseSize
 * detects when a reload added nothing. Tapping a row opens BrowserActivity on a URL built from
 * that course's id and name.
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
import com.quatetix.adapter.square.NewCourseItemAdapter;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.NewCourseInfo;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.NewCourseManager;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MostNewCourseActivity extends SquareFatherActivity implements IURL{
	
	
	private Context context;
	
	private String type;
	
	private  MyListView most_heat_listview;
	private NewCourseItemAdapter courseAdapter;
	
	private ArrayList<NewCourseInfo> courseList;
	
	/**
	 * Parallel to selector: index i in both arrays describes the same bottom tab, and exactly four
	 * entries are read from each.
	 */
	private int[] id = { 10010, 10011,
			10012, 10013 };

	private int[] selector = { R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };
	
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	
	private ProgressDialog pdDialog;
	
	/**
	 * Row count from the last non-empty load, compared with each new result to tell whether
	 * widening the range brought more rows.
	 */
	private int courseSize = 0;
	
	/**
	 * start stays 1, so each request fetches rows 1..end in full.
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
		
		pdDialog = new ProgressDialog(context);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();
		InitData();
	}
	
	private void InitData() {
		// type only has to be non-empty; its value is never compared, so any non-empty type loads
		// new courses.
		if (!TextUtils.isEmpty(type)) {
			NewCourseManager.getInstance(context).getNew_Course(start, end, courseListener);
		}
	}
	
	
	private void InitListener() {
		
		most_heat_listview.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh only closes its indicator, without reloading.
				most_heat_listview.onRefreshComplete();
			}
		});
		
		most_heat_listview.setOnFooterListener(new MyListView.OnFooterListener() {
			@Override
			public void onFoot() {
				// For example, 1..20 becomes 1..30; the same courseListener instance handles every
				// request.
				end += 10;
				NewCourseManager.getInstance(context).getNew_Course(start, end, courseListener);
			}
		});
		
		most_heat_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Position 1 maps to the first course because list positions are offset by one.
				NewCourseInfo data = courseList.get(position-1);

				HashMap<String, String> postParam = new HashMap<String, String>();
				postParam.put("productId", data.getProductId());

				HashMap<String, String> getParam = new HashMap<String, String>();
				getParam.put("productName", data.getProductName());
				getParam.put("productId", data.getProductId());

				String url = null;

				// On an exception url stays null and the browser is started anyway.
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
				
			}
		});
	}
	
	
	/**
	 * Initialized along with the field declarations, so it already exists when onCreate calls
	 * InitData.
	 */
	NewCourseManager.NewCourseListener courseListener = new NewCourseManager.NewCourseListener(){

		@Override
		public void onSuccess(final ArrayList<?> list) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The result covers the full range 1..end and replaces the previous list when it has rows.
					ArrayList<NewCourseInfo> newList = (ArrayList<NewCourseInfo>)list;
					if (newList!=null && newList.size()>0) {
						courseList = newList;
						// For example, a first load of 20 followed by 26 after widening updates
						// the adapter. A second result of 20 means no more rows, so the no-data
						// text is shown instead.
						if (courseSize!=courseList.size()) {
							courseSize = courseList.size();
							if (courseAdapter!=null) {
								courseAdapter.SetData(courseList);
							} else {
								courseAdapter = new NewCourseItemAdapter(
										context, courseList,
										most_heat_listview);
								most_heat_listview.setAdapter(courseAdapter);
							}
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
					
					// The toast shows only if no rows were ever loaded; otherwise the error leaves
					// the current list as it is.
					if (courseList==null
							|| courseList.isEmpty()) {
						Toast.makeText(context, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
					most_heat_listview.onFooterComplete();
				}
			});
		}
		
	};
}
