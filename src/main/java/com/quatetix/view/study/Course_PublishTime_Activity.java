/*
 * Loads courseware for the search term in the "content" extra using the "N" code, and shows it in
 * a MyListView behind a loading dialog. The dialog is opened in findViewById and the request is
 * sent in processLogic. The inline listener sets the adapter on the UI thread and dismisses the
 * dialog on success or error.
 */
package com.quatetix.view.study;

import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.CoursewareAdapter;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.manager.ProductDetailsManager;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;

import java.util.List;

public class Course_PublishTime_Activity extends BaseAct implements MyListView.IXListViewListener{
	
	MyListView listview;
	private CoursewareAdapter adapter;
	private ProgressDialog pdDialog;
	private List<CoursewareInfo> productDetailsInfos;
	String searchWord;
	private int startIndex = 1;
	private int endIndex = 20;
	private int lastListSize = 0;
	
	@Override
	protected void setListener() {
		
	}
	@Override
	protected void processLogic() {
		searchWord = getIntent().getStringExtra("content");
		ProductDetailsManager.getInstance("PublishTime.xml").sentProductDetailSoap(startIndex, endIndex, "N", searchWord, "", "",
				new ProductDetailsManager.ProductDetailsListener() {
					@Override
					public void onSuccess(final List<CoursewareInfo> list) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								productDetailsInfos = list;
								if (adapter == null) {
									adapter = new CoursewareAdapter(Course_PublishTime_Activity.this, listview, productDetailsInfos);
									listview.setAdapter(adapter);
								}
								// lastListSize starts at 0 and the request is sent once, so the
								// footer is completed only when the first reply is empty: 0 items
								// gives 0 == 0, while 20 items just stores 20.
								if (lastListSize == list.size()) {
									listview.completeFooter();
								}
								lastListSize = list.size();
								// pdDialog is dismissed without a null check, so findViewById must
								// have created it before a reply arrives.
								pdDialog.dismiss();
							}
						});
					}

					@Override
					public void onErrer() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pdDialog.dismiss();
							}
						});
					}
				});
	}
	@Override
	protected void onClickEvent(View v) {
		
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_course_list);
	}
	@Override
	protected void findViewById() {
		listview = (MyListView) this.findViewById(R.id.myListView);
		listview.setDivider(null);
		// Pull-to-refresh is off, and onRefresh and onLoadMore are empty, so only the first
		// request ever fills the list.
		listview.setPullRefreshEnable(false);
		
		pdDialog = new ProgressDialog(this);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();
	}
	@Override
	protected void addActivity() {
		
	}
	
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	
}
