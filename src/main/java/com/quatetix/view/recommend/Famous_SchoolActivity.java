/*
 * Shows a grid of featured items and a grid of sort buttons, each filled by its own server
 * request. processLogic shows a progress dialog and starts both requests. Each listener posts its
 * result to the UI thread, creates its adapter on the first non-empty result, and after that only
 * replaces the data. closeDialog counts the replies and dismisses the dialog once both requests
 * have answered, whether with data, empty results or errors.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.GridView_FamousImageAdpter;
import com.quatetix.adapter.recommend.GridView_FamousbuttonAdpter;
import com.quatetix.info.recommend.Famous_Sort;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.manager.Famous_SortManager;
import com.quatetix.manager.Famous_V8Manager;
import com.quatetix.myview.MyGridView;
import com.quatetix.utils.CommonUtil;
import com.quatetix.view.BaseAct;

import java.util.List;

public class Famous_SchoolActivity extends BaseAct {

	private Activity activity;
	private MyGridView gv_image;
	private MyGridView gv_button;
	private GridView_FamousImageAdpter adpter_image;
	private GridView_FamousbuttonAdpter adpter_button;
	private List<Famous_v8> famous_v8s;
	private List<Famous_Sort> famous_Sorts;
	private ProgressDialog pdDialog;
	/**
	 * Counts finished requests; it returns to 0 each time the dialog is dismissed.
	 */
	private int isOver = 0;

	public class Famous_v8Listener implements Famous_V8Manager.Famous_V8Listener{
		@Override
		public void onErrer() {
			// Errors still go through closeDialog, so a failed request cannot leave the dialog
			// open for good.
			runOnUiThread(new Runnable() {
				public void run() {
					closeDialog();
				}
			});
		}
		@Override
		public void onSuccess(List<Famous_v8> result) {
			final List<Famous_v8> list = result;
			runOnUiThread(new Runnable() {
				public void run() {
					// A null or empty result leaves the grid's current contents in place.
					if(list != null && list.size() > 0){
						famous_v8s = list;
						if(adpter_image == null){
							adpter_image = new GridView_FamousImageAdpter(activity, famous_v8s, gv_image);
							gv_image.setAdapter(adpter_image);
						}else{
							adpter_image.setData(famous_v8s);
						}
					}
					closeDialog();
				}
			});
		}
	}

	/**
	 * pdDialog is dismissed only on the second call, once both requests started in processLogic
	 * have reported.
	 */
	public void closeDialog(){
		isOver++;
		if(isOver == 2){
			if (pdDialog != null) 
				if (pdDialog.isShowing()) 
					pdDialog.dismiss();
			isOver = 0;
		}
	}

	public class Famous_sortListener implements Famous_SortManager.Famous_SortListener{
		@Override
		public void onErrer() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeDialog();
				}
			});
		}
		@Override
		public void onSuccess(List<Famous_Sort> result) {
			final List<Famous_Sort> list = result;
			runOnUiThread(new Runnable() {
				public void run() {
					if(list != null && list.size() > 0){
						famous_Sorts = list;
						if(adpter_button == null){
							adpter_button = new GridView_FamousbuttonAdpter(activity, famous_Sorts, gv_button);
							gv_button.setAdapter(adpter_button);
						}else
							adpter_button.setData(famous_Sorts);
					}
					closeDialog();
				}
			});
		}
	}

	@Override
	protected void findViewById() {
		gv_image = (MyGridView) findViewById(R.id.gv_image);
		// Sets the image grid's height to the CommonUtil.getDiaplayWidth value minus 200, so 1080
		// gives 880; activity must already be set by loadViewLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				CommonUtil.getDiaplayWidth(activity)-200);
		gv_image.setLayoutParams(lp);
		gv_button = (MyGridView) findViewById(R.id.gv_button);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.famous_school);
		activity = this;
	}

	@Override
	protected void processLogic() {
		// The dialog is owned by the parent activity when there is one, and must be shown before
		// the two requests so that their callbacks can dismiss it.
		pdDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();
		Famous_V8Manager.getInstance("tuijian_school.xml").sentProductDetailSoap(1,6, "", "SH", "1658", new Famous_v8Listener());
		// This request asks for up to 100 sort entries in one range, and the grid has no paging.
		Famous_SortManager.getInstance("school_sort.xml").sentProductDetailSoap(1,100, "", "FL", "7879", new Famous_sortListener());
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	protected void addActivity() {
	}
}
