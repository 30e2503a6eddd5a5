/*
 * Lists the courseware of the user named by the "v8Id" extra in a MyListView with pull-to-refresh
 * and load-more. The BaseAct hooks split setup: loadViewLayout sets the content view and must
 * precede findViewById, which configures the list. processLogic sends the first request. Each
 * request asks CoursewareManager for rows startIndex to endIndex, and a new MyListener posts the
 * result to the UI thread. Every response replaces the whole list rather than appending, and an
 * unchanged list size is treated as the end of the data.
 */
package com.quatetix.view.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.CoursewareAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.manager.CoursewareManager;
import com.quatetix.manager.CoursewareManager.CoursewareListener;
import com.quatetix.myview.BottomView;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.component.mylistview.MyListView.IXListViewListener;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaDeCourseActivity extends BaseAct implements
		IXListViewListener {
	private MyListView myListView;
	private List<CoursewareInfo> coursewareInfos;// 课程信息的泛型集合
	private CoursewareAdapter adapter;
	private String v8Id;
	private ImageButton top_back;
	/**
	 * Never changes, so every request starts from the first row.
	 */
	private int startIndex = 1;// 开始下标
	/**
	 * Grows by 10 on each load-more: 10, then 20, then 30.
	 */
	private int endIndex = 10;// 结束下标
	/**
	 * Size after the previous successful response; an equal size on the next response means
	 * nothing new came back.
	 */
	private int lastListSize = 0;// 刷新之前集合大小
	private ProgressDialog pdDialog;// 进度条对话框
	private Handler mHandler;
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_xz, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };

	@Override
	protected void addActivity() {

	}

	@Override
	protected void findViewById() {
		myListView = (MyListView) findViewById(R.id.myListView);
		// 为mListvie设置可以加载和下拉刷新的监听器
		myListView.setPullLoadEnable(true);
		myListView.setPullRefreshEnable(true);
		myListView.setVerticalScrollBarEnabled(false);// 设置滚动条不显示
		myListView.setXListViewListener(this);
		myListView.setDivider(null);// 设置listview的item中间没有线
		myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one from the data index, so position 1 maps to
				// coursewareInfos[0].
				CoursewareInfo info = coursewareInfos.get(position - 1);
				Intent intent = new Intent(TaDeCourseActivity.this,
						BrowserActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HashMap<String, String> formatParams = new HashMap<String, String>();
				formatParams.put("productId", info.getProductId());
				formatParams.put("consistType", "OP");
				HashMap<String, String> httpParams = new HashMap<String, String>();
				httpParams.put("productName", info.getProductName());
				httpParams.put("productId", info.getProductId());
				String httpUrl = null;
				// If building the URL throws, httpUrl stays null and the browser is still started
				// with a null "url" extra.
				try {
					httpUrl = URLUtil.getFomartURL(
							7, formatParams,
							httpParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", httpUrl);
				startActivity(intent);
			}

		});
	}

	@Override
	protected void loadViewLayout() {
		this.setContentView(R.layout.tadecourseware);
		Intent intent = getIntent();
		if (intent != null) {
			v8Id = intent.getStringExtra("v8Id");
		}
		mHandler = new Handler();
		top_back = (ImageButton) findViewById(R.id.top_back);
		// top_back is wired here because setListener is empty; onClickEvent finishes the activity
		// for this id.
		top_back.setOnClickListener(this);
		for (int i = 0; i < 4; i++) {
			BottomViewInfo item = new BottomViewInfo();
			item.setIcoSelector(selector[i]);
			item.setId(id[i]);
			infos.add(item);
		}

		BottomView bottomView = new BottomView(this, infos);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(bottomView.getView());
		pdDialog = new ProgressDialog(this);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		// Stays visible until the first onSuccess or onErrer dismisses it.
		pdDialog.show();

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		CoursewareManager.getInstance().sentProductDetailSoap(startIndex,
				endIndex, "N", v8Id, new MyListener());
		// onLoad runs as soon as the request is sent, not when it completes, so the refresh time
		// marks the request.
		onLoad();
	}

	@Override
	protected void setListener() {

	}

	public class MyListener implements CoursewareListener {

		@Override
		public void onSuccess(final List<CoursewareInfo> list) {
			// All view updates are posted through runOnUiThread, so they run on the main thread
			// whichever thread the manager calls back on.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (list != null) {
						coursewareInfos = list;
						// The adapter is created once; later responses only swap its data.
						if (adapter == null) {
							adapter = new CoursewareAdapter(
									TaDeCourseActivity.this, myListView,
									coursewareInfos);
							myListView.setAdapter(adapter);
							myListView.stopLoadMore();
							myListView.stopRefresh();
						} else {
							adapter.setData(coursewareInfos);
							myListView.stopLoadMore();
							myListView.stopRefresh();
						}
						if (coursewareInfos.size() > 0) {
							// For example, after a load-more with endIndex 20, a response of 10
							// items when lastListSize is 10 marks the list complete.
							if (lastListSize == coursewareInfos.size()) {
								myListView.completeFooter();// 当集合大小不变时
														// 加载完的提示信息
							}
							lastListSize = coursewareInfos.size();
						} else {
							myListView.completeFooter();// 当集合大小为0时
													// 加载完的提示信息
						}
					} else {
						myListView.stopLoadMore();
						myListView.stopRefresh();
						myListView.completeFooter();// 当集合为null时 加载完的提示信息
					}

					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void onErrer() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					myListView.stopLoadMore();
					myListView.stopRefresh();
					myListView.completeFooter();
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Resetting lastListSize stops a same-size refresh from being read as end of data.
		// endIndex is kept, so a refresh re-fetches every row loaded so far.
		lastListSize = 0;
		CoursewareManager.getInstance().sentProductDetailSoap(startIndex,
				endIndex, "N", v8Id, new MyListener());
		onLoad();

	}

	@Override
	public void onLoadMore() {
		endIndex += 10;
		CoursewareManager.getInstance().sentProductDetailSoap(startIndex,
				endIndex, "N", v8Id, new MyListener());
		onLoad();

	}

	/**
	 * The label shows the value stored under the key before this call. setLastRefreshTime is then
	 * called with the same key, so the next call shows what it stored.
	 */
	private void onLoad() {
		String lastTime = ConfigInfo
				.getLastRefreshTime("mine_courseware4LRTime");
		myListView.setRefreshTime(lastTime);
		ConfigInfo.setLastRefreshTime("mine_courseware4LRTime");
	}

}
