/*
 * Search screen for courseware with two tabs, each with its own MyListView, adapter, data list and
 * ProductDetailsManager instance: flag 1 uses the "D" code and num_myListView, flag 2 uses the "N"
 * code and time_myListView. The search term comes from the "content" or "course" extra into
 * edit_course, and every request reads the term back from that field. Tab clicks, search,
 * pull-to-refresh and load-more send a request for the tab in flag. listenerD or listenerN then
 * updates that tab's list or the no-data text on the UI thread and closes the shared loading
 * dialog. onLoad keeps a last-load time per tab in shared preferences.
 */
package com.quatetix.view.study;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.CoursewareAdapter;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.manager.ProductDetailsManager;
import com.quatetix.myview.BottomView;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Course_SRanking_Activity extends BaseAct implements
		MyListView.IXListViewListener {

	private Intent intent;
	private Activity activity;
	private MyListView num_myListView,time_myListView;
	private CoursewareAdapter adapterD,adapterN;
	private ProgressDialog pdDialog;
	private TextView txt_download_num,tv_publish_time,txt_no_data;
	private ImageButton btn_back;
	private Button btn_search;
	private EditText edit_course;
	private RelativeLayout.LayoutParams params;
	
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * The bar entries pair id[i] with selector[i]. Here the second entry is the one whose drawable
	 * is not a _selector one.
	 */
	private int[] id = new int[] { 10010, 10011, 10012, 10013 };
	private int[] selector = new int[] { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_xz, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };
	private View child;
	private LinearLayout ll_course_content;
	/**
	 * flag is 1 for the download-number tab and 2 for the publish-time tab. It picks which list is
	 * used by requests, refreshes, load-more and item clicks.
	 */
	int flag = 1;
	private String searchWord;
	/**
	 * startIndex stays at 1 while endIndex grows by 10 on each load-more, so each request fetches
	 * the whole range again, for example 1 to 20, then 1 to 30.
	 */
	private int startIndex = 1;
	private int endIndex = 20;
	/**
	 * This counter is shared by both lists; a tab switch, a new search or a refresh sets it back
	 * to 0.
	 */
	private int lastListSize = 0;
	private List<CoursewareInfo> DproductDetailsInfos;
	private List<CoursewareInfo> NproductDetailsInfos;
	/**
	 * Names passed to ProductDetailsManager.getInstance, one per tab.
	 */
	String NumName="DownloadNum.xml";String PublishTimeName="PublishTime.xml";
	
	@Override
	protected void setListener() {

	}

	@Override
	protected void addActivity() {
		
	}

	/**
	 * processLogic reads edit_course through InitData, so findViewById must already have run.
	 */
	@Override
	protected void processLogic() {
		InitData();
		onLoad();
	}

	/**
	 * Resets the shared size counter, opens a new loading dialog in pdDialog and requests the
	 * download-number list, whatever the value of flag.
	 */
	private void InitData() {
		lastListSize = 0;
		pdDialog = new ProgressDialog(this);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();
		loadNumData();
	}




	/**
	 * Reads the term from edit_course rather than from the intent, so an edited search field takes
	 * effect on the next request.
	 */
	private void loadNumData() {
		getIntent();
		searchWord = edit_course.getText().toString();
		ProductDetailsManager.getInstance(NumName).sentProductDetailSoap(
				startIndex, endIndex, "D", searchWord,"","",listenerD);
	}
	
	private void loadTimeData() {
		getIntent();
		searchWord = edit_course.getText().toString();
		ProductDetailsManager.getInstance(PublishTimeName).sentProductDetailSoap(
				startIndex, endIndex, "N", searchWord,"","",listenerN);
	}

	ProductDetailsManager.ProductDetailsListener listenerD = new ProductDetailsManager.ProductDetailsListener() {
		@Override
		public void onSuccess(final List<CoursewareInfo> productDetailsInfos) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A non-null but empty reply shows txt_no_data in place of the list, closes
					// the dialog and returns before the adapter or the footer is touched.
					if (productDetailsInfos != null) {
						DproductDetailsInfos = productDetailsInfos;
						if(DproductDetailsInfos.size()<1){
							txt_no_data.setVisibility(View.VISIBLE);
							num_myListView.setVisibility(View.GONE);
							if(pdDialog!=null && pdDialog.isShowing()){
								pdDialog.dismiss();
							}
							return;
						}
						txt_no_data.setVisibility(View.GONE);
						num_myListView.setVisibility(View.VISIBLE);
						// The adapter is created once. Later replies pass the whole new list to
						// setData, which matches the full-range requests.
						if (null == adapterD) {
							adapterD = new CoursewareAdapter(
									Course_SRanking_Activity.this, num_myListView,
									DproductDetailsInfos);
							num_myListView.setAdapter(adapterD);
							num_myListView.stopLoadMore();
							num_myListView.stopRefresh();
						} else {
							adapterD.setData(DproductDetailsInfos);
							num_myListView.stopLoadMore();
							num_myListView.stopRefresh();
						}
						// Equal sizes on two replies in a row mean load-more brought nothing new.
						// For example, 20 items, then endIndex 30 still giving 20, completes the
						// footer.
						if (DproductDetailsInfos.size() > 0) {
							if (lastListSize == DproductDetailsInfos.size()) {
								num_myListView.completeFooter();
							}
							lastListSize = DproductDetailsInfos.size();
						} else {
							num_myListView.completeFooter();
						}
					} else {
						// A null reply is shown the same way as an empty one, and it also ends
						// refresh and load-more and completes the footer.
						num_myListView.stopLoadMore();
						num_myListView.stopRefresh();
						num_myListView.completeFooter();
						txt_no_data.setVisibility(View.VISIBLE);
						num_myListView.setVisibility(View.GONE);
					}
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});

		}

		// On error the list keeps its old data; only the dialog and the pull states are ended.
		@Override
		public void onErrer() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					num_myListView.stopLoadMore();
					num_myListView.stopRefresh();
					num_myListView.completeFooter();
				}
			});
		}
	};

	/**
	 * Mirrors listenerD for the publish-time tab, with its own adapter and list, but it shares the
	 * txt_no_data view and the lastListSize counter.
	 */
	ProductDetailsManager.ProductDetailsListener listenerN = new ProductDetailsManager.ProductDetailsListener() {
		@Override
		public void onSuccess(final List<CoursewareInfo> productDetailsInfos) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (productDetailsInfos != null) {
						NproductDetailsInfos = productDetailsInfos;
						if(NproductDetailsInfos.size()<1){
							time_myListView.setVisibility(View.GONE);
							txt_no_data.setVisibility(View.VISIBLE);
							if(pdDialog!=null && pdDialog.isShowing()){
								pdDialog.dismiss();
							}
							return;
						}
						txt_no_data.setVisibility(View.GONE);
						time_myListView.setVisibility(View.VISIBLE);
						if (null == adapterN) {
							adapterN = new CoursewareAdapter(
									Course_SRanking_Activity.this, time_myListView,
									NproductDetailsInfos);
							time_myListView.setAdapter(adapterN);
							time_myListView.stopLoadMore();
							time_myListView.stopRefresh();
						} else {
							adapterN.setData(NproductDetailsInfos);
							time_myListView.stopLoadMore();
							time_myListView.stopRefresh();
						}
						if (NproductDetailsInfos.size() > 0) {
							if (lastListSize == NproductDetailsInfos.size()) {
								time_myListView.completeFooter();
							}
							lastListSize = NproductDetailsInfos.size();
						} else {
							time_myListView.completeFooter();
						}
					} else {
						time_myListView.stopLoadMore();
						time_myListView.stopRefresh();
						time_myListView.completeFooter();
						time_myListView.setVisibility(View.GONE);
						txt_no_data.setVisibility(View.VISIBLE);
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
					time_myListView.stopLoadMore();
					time_myListView.stopRefresh();
					time_myListView.completeFooter();
				}
			});
		}
	};

	/**
	 * 切换Tab背景
	 * 
	 * @param tab 下标
	 */
	public void checkBg(int tab) {
		// Other tab values leave everything unchanged. The highlight drawable moves to the chosen
		// tab, and the other tab's background is cleared with resource 0.
		switch (tab) {
		case 1:
			num_myListView.setVisibility(View.VISIBLE);
			time_myListView.setVisibility(View.GONE);
			tv_publish_time.setBackgroundResource(0);
			txt_download_num.setBackgroundResource(R.drawable.navigation_bg_xz);
			break;
		case 2:
			num_myListView.setVisibility(View.GONE);
			time_myListView.setVisibility(View.VISIBLE);
			txt_download_num.setBackgroundResource(0);
			tv_publish_time.setBackgroundResource(R.drawable.navigation_bg_xz);
			break;
		}
	}

	@Override
	protected void findViewById() {
		ll_course_content = (LinearLayout) this.findViewById(R.id.ll_course_content);
		txt_download_num = (TextView) this.findViewById(R.id.txt_download_num);
		tv_publish_time = (TextView) this.findViewById(R.id.tv_publish_time);
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		edit_course = (EditText) this.findViewById(R.id.edit_course);
		btn_search = (Button) this.findViewById(R.id.btn_search);
		txt_no_data=(TextView) this.findViewById(R.id.txt_no_data);
		
		num_myListView = (MyListView) this.findViewById(R.id.num_myListView);
		num_myListView.setDivider(null);
		num_myListView.setPullRefreshEnable(true);
		num_myListView.setPullLoadEnable(true);
		num_myListView.setVerticalScrollBarEnabled(false);
		// Both lists report refresh and load-more to this activity, which picks the tab by flag,
		// not by which list fired.
		num_myListView.setXListViewListener(this);
		num_myListView.setOnItemClickListener(onItemClick);

		time_myListView = (MyListView) this.findViewById(R.id.time_myListView);
		time_myListView.setDivider(null);
		time_myListView.setPullLoadEnable(true);
		time_myListView.setPullRefreshEnable(true);
		time_myListView.setVerticalScrollBarEnabled(false);
        time_myListView.setXListViewListener(this);
        time_myListView.setOnItemClickListener(onItemClick);

		txt_download_num.setOnClickListener(this);
		tv_publish_time.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		// This runs before any data arrives, so the download-number list is visible and empty
		// until listenerD fills it.
		checkBg(1);
		
		Intent intent=getIntent();
		// The "content" extra wins, and "course" is used only when "content" is null. The value
		// goes into edit_course, which the load methods read.
		searchWord = intent.getStringExtra("content")==null?intent.getStringExtra("course"):intent.getStringExtra("content");
		edit_course.setText(searchWord);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.act_course_sranking);
		activity = this;
		// Builds the four bottom-bar entries; the loop bound 4 must match the lengths of id and
		// selector.
		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout ll_bottom = (LinearLayout) this.findViewById(R.id.bottom);
		ll_bottom.addView(new BottomView(activity, infos).getView());
	}

	@Override
	protected void onClickEvent(View v) {
		// Every click clears the size counter first, so a size left over from an earlier list
		// cannot complete the footer on the next reply.
		lastListSize = 0;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.txt_download_num:
			// The existing dialog is shown again if it is hidden. It is null only before InitData
			// has run.
			if(pdDialog!=null && !pdDialog.isShowing()){
				pdDialog.show();
			}
			flag = 1;
			checkBg(flag);
			loadNumData();
			break;
		case R.id.tv_publish_time:
			if(pdDialog!=null && !pdDialog.isShowing()){
				pdDialog.show();
			}
			flag = 2;
			checkBg(flag);
			loadTimeData();
			break;
		case R.id.btn_search:
			if(pdDialog!=null && !pdDialog.isShowing()){
				pdDialog.show();
			}
			// Search reloads the tab in flag using the current text of edit_course.
			if(flag==1){
				loadNumData();
			}else{
				loadTimeData();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		lastListSize = 0;
		if(flag==1){
			loadNumData();
		}else{
			loadTimeData();
		}
		// onLoad shows this tab's time from the previous load, then stores the current time.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Only the end grows: from the initial 20, the first load-more asks for 1 to 30 and the
		// second for 1 to 40.
		endIndex += 10;
		if(flag==1){
			loadNumData();
		}else{
			loadTimeData();
		}
		
		onLoad();
	}

	/**
	 * 显示上次刷新时间并保存本次时间
	 */
	private void onLoad() {
		// A separate preferences file per tab keeps the two times apart: last_loadD for flag 1 and
		// last_loadN otherwise.
		SharedPreferences sharedPreferences;
		if(flag==1){
			sharedPreferences = getSharedPreferences("last_loadD", Context.MODE_PRIVATE);
		}else{
			sharedPreferences = getSharedPreferences("last_loadN", Context.MODE_PRIVATE);
		}
		String load_time = sharedPreferences.getString("load_time", null);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String currDate = simpleDateFormat.format(new Date());
		// On the first load no time is stored, so the current time is both shown and saved. Later
		// loads show the saved time and then overwrite it: after an earlier load at T1, a load at
		// T2 shows T1 and saves T2.
		if (TextUtils.isEmpty(load_time)) {
			sharedPreferences.edit().putString("load_time", currDate).commit();
			if(flag==1){
				sharedPreferences = getSharedPreferences("last_loadD", Context.MODE_PRIVATE);
				num_myListView.setRefreshTime(currDate);
			}else{
				sharedPreferences = getSharedPreferences("last_loadN", Context.MODE_PRIVATE);
				time_myListView.setRefreshTime(currDate);
			}
		} else {
			if(flag==1){
				sharedPreferences = getSharedPreferences("last_loadD", Context.MODE_PRIVATE);
				num_myListView.setRefreshTime(load_time);
			}else{
				sharedPreferences = getSharedPreferences("last_loadN", Context.MODE_PRIVATE);
				time_myListView.setRefreshTime(load_time);
			}
			
			sharedPreferences.edit().putString("load_time", currDate).commit();
		}
	}
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
			// Positions are taken as one ahead of data indices, so position 1 opens element 0 of
			// the active tab's list.
			i-=1;
			Intent intent = new Intent(activity,BrowserActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			String productId ;
			String productTypeId;
			String productName;
			if (flag==1){
				productId = (DproductDetailsInfos).get(i).getProductId();
				productName = (DproductDetailsInfos).get(i).getProductName();
				productTypeId = ((CoursewareInfo)DproductDetailsInfos.get(i)).getProductTypeId();
			}else{
				productId = ((CoursewareInfo)NproductDetailsInfos.get(i)).getProductId();
				productName = ((CoursewareInfo)NproductDetailsInfos.get(i)).getProductName();
				productTypeId = ((CoursewareInfo)NproductDetailsInfos.get(i)).getProductTypeId();
			}
			// Two maps go to URLUtil.getFomartURL with the code 7. hashMap carries productId and
			// consistType, and map carries productName and productId.
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("productId", productId);
			hashMap.put("consistType", productTypeId);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("productName", productName);
			map.put("productId", productId);
			
			String fomartURL = null;
			// If building the URL throws, the stack trace is printed and BrowserActivity still
			// starts, with a null url extra.
			try {
				fomartURL = URLUtil.getFomartURL(7, hashMap, map);
			} catch (Exception e) {
				e.printStackTrace();
			}

			intent.putExtra("url", fomartURL);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new search intent reuses this screen. InitData always reloads the download-number
		// list, so the download-number tab is selected first.
		searchWord = intent.getStringExtra("content")==null?intent.getStringExtra("course"):intent.getStringExtra("content");
		edit_course.setText(searchWord);
		flag = 1;
		checkBg(flag);
		InitData();
		super.onNewIntent(intent);
	}
}
