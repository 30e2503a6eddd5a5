/*
 * Loads one page of courseware for a search term using the "D" code with ProductDetailsManager,
 * and shows it in a MyListView behind a loading dialog. findViewById binds the list and opens the
 * dialog. processLogic reads the term from the "content" extra and sends the request. listener
 * then fills the list. Refresh and load-more callbacks do nothing here, and pull-to-refresh is
 * turned off.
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

public class Course_DownloadNum_Activity extends BaseAct implements MyListView.IXListViewListener{
	
	MyListView listview;
	private CoursewareAdapter adapter;
	String searchWord;
	/**
	 * startIndex and endIndex are never changed in this class, so the request always covers items
	 * 1 to 20.
	 */
	private int startIndex = 1;
	private int endIndex = 20;
	private int lastListSize = 0;
	private ProgressDialog pdDialog;
	private List<CoursewareInfo> productDetailsInfos;
	
	@Override
	protected void setListener() {
		
	}
	
	@Override
	protected void processLogic() {
		searchWord = getIntent().getStringExtra("content");
		ProductDetailsManager.getInstance("DownloadNum.xml").sentProductDetailSoap(startIndex, endIndex, "D", searchWord, "", "", listener);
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
		listview.setPullRefreshEnable(false);
		
		// The loading dialog is shown as soon as the views are bound, and onSuccess or onErrer
		// below dismisses it.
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
	
	/**
	 * Both callbacks move their work onto the UI thread with runOnUiThread before touching the
	 * list or the dialog. A null reply and an error both end load-more; a null reply also
	 * completes the footer.
	 */
	ProductDetailsManager.ProductDetailsListener listener = new ProductDetailsManager.ProductDetailsListener() {
		@Override
		public void onSuccess(final List<CoursewareInfo> productDetailsInfos) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(productDetailsInfos!=null){
						Course_DownloadNum_Activity.this.productDetailsInfos = productDetailsInfos;
						if (Course_DownloadNum_Activity.this.adapter == null) {
							adapter = new CoursewareAdapter(Course_DownloadNum_Activity.this, listview, productDetailsInfos);
							listview.setAdapter(adapter);
							listview.stopLoadMore();
						} else {
							listview.stopLoadMore();
							
						}
						// A non-empty list whose size equals the previous one completes the
						// footer. For example, a first reply of 20 items stores 20, and a later
						// reply of 20 would mark the list complete. An empty list completes it at
						// once.
						if(productDetailsInfos.size() > 0){
							if (lastListSize == productDetailsInfos.size()) {
								listview.completeFooter();
							}
							lastListSize = productDetailsInfos.size();
						}else{
							listview.completeFooter();
						}
					}else{
						listview.stopLoadMore();
						listview.completeFooter();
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
					listview.stopLoadMore();
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}
	};

	private void onLoad() {
		
	}
	
	
}
