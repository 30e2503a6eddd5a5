/*
 * Shows two lists that are loaded from the server: a grid of featured items and a paged list below
 * it that grows as the user reaches its footer. processLogic opens a progress dialog and starts
 * both requests. Each listener posts its results to the UI thread, where it creates an adapter
 * once and then only resets its data. The shared counter in closeDialog keeps the progress dialog
 * open until both first requests have reported back. The paged list compares each response size
 * with the last one to tell when nothing more is coming.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.GridView_FamousImageAdpter;
import com.quatetix.adapter.recommend.Lv_FamousTechAreaAdapter;
import com.quatetix.adapter.square.TeacherTuijianAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.manager.Famous_V8Manager;
import com.quatetix.manager.Famous_V8Manager2;
import com.quatetix.myview.MySquareListView;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.HashMap;
import java.util.List;

public class Famous_AreaActivity extends BaseAct {

	private Activity activity;
	private GridView gv_image;
	private GridView_FamousImageAdpter adpter_image;
	private List<Famous_v8> famous_v8s;
	private List<Famous_v8> famous_Sorts;
	private MySquareListView lv_tech_area;
	private ProgressDialog pdDialog,attenDialog;
	private Lv_FamousTechAreaAdapter adapter_techArea;
	/**
	 * The request range always starts at 1 and only end grows, so every page request fetches the
	 * whole list so far: 1–10, then 1–20, then 1–30.
	 */
	private int start = 1;
	private int end = 10;
	/**
	 * Size of the previous paged response; if the next response has the same size, the footer
	 * shows its no-data text.
	 */
	private int lastListSize = 0;
	/**
	 * Counts finished requests so that pdDialog closes only after both initial loads are done.
	 */
	private int isOver = 0;

	/**
	 * attenDialog is created only in processLogic, so the null check covers callbacks that arrive
	 * before it exists.
	 */
	public void closeAttenDialog(){
		if(attenDialog != null)
			if (attenDialog.isShowing()) 
				attenDialog.dismiss();
	}

	public class Famous_v8Listener implements Famous_V8Manager.Famous_V8Listener{
		@Override
		public void onErrer() {
			// Listener callbacks may arrive off the UI thread, so the dialog and view work is
			// posted with runOnUiThread.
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
					// A null or empty result keeps whatever the grid already shows, but
					// closeDialog still runs so the counter advances.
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
	 * Dismisses pdDialog on every second call and then resets the counter, so a single failed or
	 * empty reply does not close it early.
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

	public class Next_Famous_sortListener implements Famous_V8Manager2.Famous_V8Listener2{
		@Override
		public void onErrer() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeDialog();
					closeAttenDialog();
					lv_tech_area.onFooterComplete();
				}
			});
		}
		@Override
		public void onSuccess(final List<Famous_v8> result) {
			runOnUiThread(new Runnable() {
				public void run() {
					// A null result, an empty list, or a list the same size as the last one all
					// end the footer loading and show the no-data text.
					if(result != null){
						famous_Sorts = result;
						if(adapter_techArea == null){
							adapter_techArea = new Lv_FamousTechAreaAdapter(activity, famous_Sorts, lv_tech_area);
							lv_tech_area.setAdapter(adapter_techArea);
							lv_tech_area.onFooterComplete();
						}else{
							adapter_techArea.setData(famous_Sorts);
							lv_tech_area.onFooterComplete();
						}
						// A new callback is attached after each success, so the adapter can ask
						// for the list to be reloaded.
						adapter_techArea.setCallback(new RefreshListView());
						if(famous_Sorts.size() > 0){
							// Example: end went from 10 to 20 but 10 items came back again, so 10
							// == lastListSize and the list is marked as having no more data.
							if(lastListSize == famous_Sorts.size()){
								lv_tech_area.onFooterComplete();
								lv_tech_area.setTextNoData();
							}
							lastListSize = famous_Sorts.size();
						}else{
							lv_tech_area.onFooterComplete();
							lv_tech_area.setTextNoData();
						}
					}else{
						lv_tech_area.onFooterComplete();
						lv_tech_area.setTextNoData();
					}
					closeDialog();
					closeAttenDialog();
				}
			});
		}
	}

	public class RefreshListView implements TeacherTuijianAdapter.TuijianCallbBack{
		@Override
		public void RefreshView() {
			// Only reloads started from the adapter show attenDialog; the sort listener closes it
			// on both success and error.
			if(attenDialog != null)
				if (!attenDialog.isShowing()) 
					attenDialog.show();
			Famous_V8Manager2.getInstance("jiaoyu_area.xml").
			sentProductDetailSoap(start, end, "", "V8", "7883", 
					new Next_Famous_sortListener());
			// The next response is compared with 11 instead of the previous size, so a reload that
			// returns the same count as before does not look like the end of the data.
			lastListSize = 11;
		}
	}

	@Override
	protected void findViewById() {
		gv_image = (GridView) findViewById(R.id.gv_image);
		// The grid height is the value from CommonUtil.getDiaplayWidth minus 200; for example, 720
		// gives a height of 520.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				CommonUtil.getDiaplayWidth(activity)-200);
		gv_image.setLayoutParams(lp);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes famous_v8s, the same list most recently given to the grid
				// adapter.
				Famous_v8 item = famous_v8s.get(position);
				String V8UserType = item.getV8UserType();
				String V8Id = item.getV8Id(); //大V的ID
				String v8Name = item.getV8Name();
				Intent intent = new Intent();
				intent.setClass(activity, BrowserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String page = null;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("v8Id", V8Id);
				HashMap<String, String> params_urlparams = new HashMap<String, String>();
				params_urlparams.put("v8Id", V8Id);
				params_urlparams.put("v8Name", v8Name);
				params_urlparams.put("v8UserType", V8UserType);
				try {
					// Format 1 is used when the item's id matches MyWbInfo.getV8Id(), and 12
					// otherwise; if formatting throws, page stays null and the browser is still
					// started with a null url.
					page = V8Id.equals(MyWbInfo.getV8Id())?URLUtil.getFomartURL(1, params, params_urlparams):
						URLUtil.getFomartURL(12, params, params_urlparams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", page);
				startActivity(intent);
			}
		});

		lv_tech_area = (MySquareListView) findViewById(R.id.lv_tech_area);
		lv_tech_area.setDivider(null);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.famous_area);
		activity = this;
	}

	@Override
	protected void processLogic() {
		// Uses the parent activity as the dialog owner when this activity is hosted inside one,
		// and otherwise uses itself.
		pdDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		// requestWindowFeature has to come before the dialog's content is set, which happens when
		// it is first shown.
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();
		attenDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		attenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		attenDialog.setMessage(getString(R.string.initlistshow));
		Famous_V8Manager.getInstance("tuijian_area.xml").
		sentProductDetailSoap(1,6, "", "SH", "1657", new Famous_v8Listener());

		Famous_V8Manager2.getInstance("jiaoyu_area.xml").
		sentProductDetailSoap(start, end, "", "V8", "7883", 
				new Next_Famous_sortListener());
	}

	@Override
	protected void setListener() {
		lv_tech_area.setOnFooterListener(new MySquareListView.OnFooterListener() {
			@Override
			public void onFoot() {
				// Only end grows, so the next request asks for ten more items than the last one,
				// and the full result replaces the adapter's data.
				end += 10;
				Famous_V8Manager2.getInstance("jiaoyu_area.xml").
				sentProductDetailSoap(start, end, "", "V8", "7883", 
						new Next_Famous_sortListener());
			}
		});
		lv_tech_area.setOnRefreshListener(new MySquareListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling to refresh only ends the refresh animation; it does not request
				// anything.
				lv_tech_area.onRefreshComplete();
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	protected void addActivity() {
	}
}
