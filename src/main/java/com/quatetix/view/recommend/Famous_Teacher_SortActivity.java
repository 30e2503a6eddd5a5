/*
 * Shows a pageable list of teachers for one category, with the title, category id and type read
 * from the launching Intent. The first load (processLogic), pull-to-refresh, load-more and the
 * adapter's RefreshListView callback all call Famous_V8Manager.sentProductDetailSoap with the
 * current startIndex..endIndex window and a new Famous_Teacher_SortListener. That listener
 * replaces the whole list on the UI thread, stops the list's refresh and load indicators and
 * closes any open dialog. lastListSize carries the previous result size between calls, so an
 * unchanged size can mark the end of the data.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.Famous_Teacher_SortAdapter;
import com.quatetix.adapter.square.TeacherTuijianAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.manager.Famous_V8Manager;
import com.quatetix.myview.BottomView;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class Famous_Teacher_SortActivity extends BaseAct implements MyListView.IXListViewListener {

	private Activity activity;

	/**
	 * The requested window starts at rows 1..20. Only endIndex grows, so every request fetches the
	 * whole range from startIndex again.
	 */
	private int startIndex = 1, endIndex = 20;

	/**
	 * When a new result has the same size as this value, no new rows arrived and the list footer
	 * is completed.
	 */
	private int lastListSize = 0; 

	private String title, termCateId, type;

	private TextView tv_title;
	private ImageButton top_back;

	private List<Famous_v8> famous_Sorts;
	private Famous_Teacher_SortAdapter adapter;
	private MyListView myListView;

	private ProgressDialog pdDialog, attenDialog;

	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Paired by index with selector to build the four bottom-menu entries. The loop in
	 * loadViewLayout reads indexes 0 to 3 of both arrays.
	 */
	private int[] id = { 10010, 10011, 10012, 10013 };

	private int[] selector = { R.drawable.menu_recommend_xz, R.drawable.menu_study_selector,
		R.drawable.menu_mine_selector, R.drawable.menu_stillmore_selector };

	/**
	 * Reads the stored refresh time into the list header before writing under the same key, so the
	 * header shows the value stored before this call.
	 */
	private void onLoad() {
		String mtimes = ConfigInfo.getLastRefreshTime("famous_teacher4LRTime");
		myListView.setRefreshTime(mtimes);
		ConfigInfo.setLastRefreshTime("famous_teacher4LRTime");
	}

	@Override
	protected void addActivity() {
	}

	/**
	 * The null checks let this run even when a dialog has not been created yet.
	 */
	public void closeDialog() {
		if (pdDialog != null && pdDialog.isShowing()) {
			pdDialog.dismiss();
		}
		if (attenDialog != null && attenDialog.isShowing()) {
			attenDialog.dismiss();
		}
	}

	@Override
	protected void findViewById() {
		myListView = (MyListView) findViewById(R.id.myListView);
		myListView.setDivider(null);
		myListView.setPullLoadEnable(true);
		myListView.setPullRefreshEnable(true);
		myListView.setVerticalScrollBarEnabled(false);
		myListView.setXListViewListener(this);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.famous_teacher_sort);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		termCateId = intent.getStringExtra("termCateId");
		type = intent.getStringExtra("type");

		activity = this;

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		top_back = (ImageButton) this.findViewById(R.id.top_back);

		tv_title.setText(title);

		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}

		// Only RefreshListView shows this dialog, and closeDialog hides it again.
		attenDialog = new ProgressDialog(this);
		attenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		attenDialog.setMessage(getString(R.string.initlistshow));

		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(new BottomView(this, infos).getView());

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoadMore() {
		// For example, two load-mores from the start turn the window 1..20 into 1..30 and then
		// 1..40.
		endIndex += 10;

		Famous_V8Manager.getInstance("famous_teacher_sortactivity.xml").sentProductDetailSoap(startIndex, endIndex,
				"", type, termCateId, new Famous_Teacher_SortListener());

		onLoad();
	}

	@Override
	public void onRefresh() {

		// Resetting to 0 keeps a refresh that returns as many rows as before from completing the
		// footer.
		lastListSize = 0;
		Famous_V8Manager.getInstance("famous_teacher_sortactivity.xml").sentProductDetailSoap(startIndex, endIndex, "",
				type, termCateId, new Famous_Teacher_SortListener());
		onLoad();
	}

	@Override
	protected void processLogic() {
		pdDialog = new ProgressDialog(this);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		// Stays visible until the listener's onSuccess or onErrer calls closeDialog.
		pdDialog.show();

		Famous_V8Manager.getInstance("famous_teacher_sortactivity.xml").sentProductDetailSoap(startIndex, endIndex, "",
				type, termCateId, new Famous_Teacher_SortListener());

		onLoad();

	}

	@Override
	protected void setListener() {
		top_back.setOnClickListener(this);
	}

	/**
	 * Receives the teacher list result and updates the list view on the UI thread.
	 */
	public class Famous_Teacher_SortListener implements Famous_V8Manager.Famous_V8Listener {

		@Override
		public void onErrer() {
			// View changes are posted with runOnUiThread, so they run on the main thread whatever
			// thread calls onErrer.
			Famous_Teacher_SortActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					closeDialog();
					myListView.stopLoadMore();
					myListView.stopRefresh();
				}
			});

		}

		@Override
		public void onSuccess(final List<Famous_v8> famous_V8s) {
			Famous_Teacher_SortActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (famous_V8s != null) {

						// The result replaces the list instead of being appended, because each
						// request covers the whole window from startIndex.
						famous_Sorts = famous_V8s;
						if (adapter == null) {
							adapter = new Famous_Teacher_SortAdapter(activity, famous_Sorts, myListView);
							myListView.setAdapter(adapter);
							myListView.stopLoadMore();
							myListView.stopRefresh();

						} else {
							adapter.setData(famous_Sorts);
							myListView.stopLoadMore();
							myListView.stopRefresh();
						}
						// A new callback object is attached after each successful load.
						adapter.setCallback(new RefreshListView());

						if (famous_Sorts.size() > 0) {

							// For example, if a load-more asking for 1..30 returns 20 rows after a
							// previous 20, nothing new exists and the footer is completed.
							if (lastListSize == famous_Sorts.size()) {
								myListView.completeFooter();
							}
							lastListSize = famous_Sorts.size();
						} else {
							myListView.completeFooter();
						}

					} else {
						// 没有新数据的时候
						myListView.stopLoadMore();
						myListView.stopRefresh();
						// A null result is handled like the end of the data.
						myListView.completeFooter();

					}

					closeDialog();

				}
			});

		}

	}

	/**
	 * Reloads the list when the adapter requests a refresh.
	 */
	public class RefreshListView implements TeacherTuijianAdapter.TuijianCallbBack {
		@Override
		public void RefreshView() {
			if (null != attenDialog)
				if (!attenDialog.isShowing())
					attenDialog.show();
			Famous_V8Manager.getInstance("famous_teacher_sortactivity.xml").sentProductDetailSoap(startIndex, endIndex,
					"", type, termCateId, new Famous_Teacher_SortListener());
			// The size is set to 11 before the reload answers, so a reload that returns exactly 11
			// rows completes the footer.
			lastListSize = 11;
		}
	}

}
