/*
 * Shows a teacher list for the v8Id passed in the launching intent, with pull-to-refresh and
 * pull-to-load-more on a MyListView. loadData sends an INTER00048 request carrying v8Id and a page
 * window, and dataCallBack receives the parsed map, sets the title, and creates or refills
 * Famous_Teacher_SortAdapter. onRefresh and onLoadMore both re-request from index 1: load-more
 * only widens endIndex, and refresh only clears lastListSize. lastListSize is what lets the
 * callback tell that a reply brought no new rows.
 */
package com.quatetix.view.study;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.Famous_Teacher_SortAdapter;
import com.quatetix.adapter.square.TeacherTuijianAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.parser.TeacherListParser;
import com.quatetix.utils.NetUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherListActivity extends BaseAct implements MyListView.IXListViewListener{
	private Famous_Teacher_SortAdapter adapter;
	private ImageButton top_back;
	private TextView tv_title;
	private MyListView myListView;
	
	private List<Famous_v8> famous_Sorts;
	private Activity activity;
	private String v8Id;
	/**
	 * The window always starts at 1 and only endIndex grows, so each request asks for the whole
	 * list so far (1-20, then 1-30, then 1-40).
	 */
	private int startIndex=1,endIndex=20;
	/**
	 * Size of the previous non-empty reply; a reply of the same size means load-more found nothing
	 * new, and 0 makes the next non-empty reply count as new.
	 */
	private int lastListSize=0;//记录最后一个listview的size
	private Map<String, Object> map;
	
	/***********底部**********/
    private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
    private int[] id = { 10010, 10011, 10012,10013};
	private int[] selector = { R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,R.drawable.menu_stillmore_selector };
	/**********底部*********/
	
	
	/**解析数据的callback*/
	private DataCallback<Map<String, Object>> dataCallBack = new DataCallback<Map<String, Object>>() {
		
		

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			List<Famous_v8> famous_v8s;
			if (paramObject != null) {
				String responseCode = (String) paramObject
						.get("rspCode");
				String rspDesc = (String) paramObject.get("rspDesc");
				Map<String, Object> data = (Map<String, Object>) paramObject
						.get("data");
				// Only code 00000000 with a data map is treated as success; every other outcome
				// stops both list animations and closes the footer.
				if ("00000000".equals(responseCode)
						&&data!=null) {
						String name=(String)data.get("name");//标题名称
						if (name!=null) {
							tv_title.setText(name);
						}
						//名师集合
						famous_v8s = (List<Famous_v8>) data.get("teachers");
						
						if (famous_v8s!=null) {

							if (adapter == null) {
								adapter = new Famous_Teacher_SortAdapter(
										activity,famous_v8s,myListView);
								myListView.setAdapter(adapter);
								myListView.stopLoadMore();
								myListView.stopRefresh();
							} else {
								// setData is handed the full reply, which fits a request that
								// always starts at index 1.
								adapter.setData(famous_v8s);
								myListView.stopLoadMore();
								myListView.stopRefresh();
							}

							adapter.setCallback(new RefreshListView());
							//关闭对应的刷新动画
							if(famous_v8s.size()>0){
								// Example: a load-more asks for 1-30 but gets the same 20 rows
								// again; 20 equals lastListSize, so the footer is marked complete.
								if(lastListSize==famous_v8s.size()){
									myListView.completeFooter();
								}
								lastListSize=famous_v8s.size();
							}else{
								// An empty teacher list also completes the footer, and
								// lastListSize keeps its old value.
								myListView.completeFooter();
							}
						}
					

				} else {
					myListView.stopLoadMore();
					myListView.stopRefresh();
					myListView.completeFooter();
				}
			} else {
				myListView.stopLoadMore();
				myListView.stopRefresh();
				myListView.completeFooter();
			}
		}

	};
	
	

	
	@Override
	protected void addActivity() {

	}

	@Override
	protected void findViewById() {
		tv_title=(TextView) findViewById(R.id.tv_title);
		top_back=(ImageButton) findViewById(R.id.top_back);
		myListView=(MyListView) findViewById(R.id.myListView);

		myListView.setDivider(null);
		myListView.setPullLoadEnable(true);
		myListView.setPullRefreshEnable(true);
		myListView.setVerticalScrollBarEnabled(false);
	}
	
	/**网络请求资源*/
	public void loadData() {
		RequestVo vo = new RequestVo();
		vo.context = this;
		// pageInfo is nested inside the request map beside v8Id.
		Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("startIndex", startIndex);
        map1.put("endIndex", endIndex);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("v8Id", v8Id);
		map.put("pageInfo", map1);
		vo.jsonParser = new TeacherListParser();
		vo.requestSoap = NetUtil.genRequestSoap("INTER00048", map);
		super.getDataFromServer(vo, dataCallBack);
	}

	@Override
	protected void loadViewLayout() {
		this.setContentView(R.layout.famous_teacher_sort);
		
		Intent intent = getIntent();
		v8Id = intent.getStringExtra("v8Id");
		
		activity=TeacherListActivity.this;
		
		// Pairs each selector drawable with the id at the same index; both arrays hold 4 entries.
		for (int i = 0; i < 4; i++) {
			BottomViewInfo binfo = new BottomViewInfo();
			binfo.setIcoSelector(selector[i]);
			binfo.setId(id[i]);
			infos.add(binfo);
		}
		
	}

	@Override
	protected void onClickEvent(View paramView) {
		switch(paramView.getId()){
		case R.id.top_back:
			finish();
			break;
		}
	}

	@Override
	public void onLoadMore() {
        // Widens the window by 10 rows while startIndex stays 1.
        endIndex+=10;
		loadData();
		onLoad();
	}

	@Override
	public void onRefresh() {
		// Clearing lastListSize keeps the first reply after a refresh from closing the footer;
		// endIndex is not reset, so a refresh reloads every row loaded so far.
		lastListSize=0;
		loadData();

		onLoad();
	}

	@Override
	protected void processLogic() {
		
		// The first load goes through onRefresh, so it starts with lastListSize at 0 and the
		// window 1-20.
		onRefresh();
		
	}

	@Override
	protected void setListener() {
		top_back.setOnClickListener(this);
		myListView.setXListViewListener(this);
	}
	private void onLoad() {
		/*** 设置最后一次刷新的时间 */
		String LastRereshTime = ConfigInfo
				.getLastRefreshTime("teacher_list4LRTime");
		
		// The stored time is read before it is overwritten, so the header shows when the previous
		// refresh happened, not this one.
		myListView.setRefreshTime(LastRereshTime);
		ConfigInfo.setLastRefreshTime("teacher_list4LRTime");
	}
	@SuppressWarnings("rawtypes")
	public class RefreshListView implements
			TeacherTuijianAdapter.TuijianCallbBack {
		@Override
		public void RefreshView() {
			onRefresh();
			// Overrides the 0 that onRefresh just set; if the next reply then holds exactly 11
			// teachers, the footer is completed.
			lastListSize=11;
		}
	}
}
