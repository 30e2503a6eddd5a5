/*
 * Shows a paged product list for one category, whose type, termCateId and title arrive as intent
 * extras. Two header tabs pick the order flag sent to Study_ProDetailsManager: "N" when whatIS is
 * 1 and "D" when it is 2. The first load in processLogic, tab taps, pull-to-refresh and load-more
 * all send the same request with a new MyListener. Its callbacks move to the UI thread, put the
 * whole result into the adapter and decide whether the footer is finished. Tapping a row leaves
 * this screen for a BrowserActivity showing a URL built from that product.
 */
package com.quatetix.view.study;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.adapter.study.ProductDetailsAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.study.ProDetailsInfo;
import com.quatetix.manager.Study_ProDetailsManager;
import com.quatetix.myview.BottomView;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetails extends BaseAct implements
		MyListView.IXListViewListener {
	private ProductDetailsAdapter adapter;

	private ImageButton top_back;
	private TextView tv_title, tv_title_time, tv_title_download;

	/**
	 * Requests always start at 1 and endIndex only grows, by 10 per load-more, so each request
	 * asks for the whole range so far: 1–20, then 1–30, then 1–40. Tab switches and refreshes keep
	 * the grown endIndex.
	 */
	private int startIndex = 1, endIndex = 20;
	/**
	 * lastListSize holds the size of the previous non-empty result and is reset to 0 on tab switch
	 * and refresh, so a fresh result is never taken for an unchanged one. whatIS records the
	 * active tab, 1 or 2, and picks the order flag for refresh and load-more.
	 */
	private int lastListSize = 0, whatIS = 1;

	private MyListView myListView;
	private List<ProDetailsInfo> productDetailsInfos;

	private ProgressDialog pdDialog;

	private String type, termCateId, titile;

	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();

	/**
	 * id and selector are paired by index into the bottom-bar entries; both must keep four
	 * elements, the bound of the loop in loadViewLayout.
	 */
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_xz, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };

	/**
	 * 记录刷新时间
	 */
	private void onLoad() {

		// The time stored under this key is read before a new one is written, so the list header
		// shows the value left by the previous call, not the current one.
		String LastRefreshTime = ConfigInfo
				.getLastRefreshTime("study_sortdetails4LRTime");
		myListView.setRefreshTime(LastRefreshTime);
		ConfigInfo.setLastRefreshTime("study_sortdetails4LRTime");

	}

	/**
	 * 1 highlights the time tab and 2 the download tab; any other value leaves both backgrounds as
	 * they are.
	 */
	public void checkBg(int index) {
		switch (index) {
		case 1:
			this.tv_title_time.setBackgroundResource(R.drawable.navigation_bg_xz);
			this.tv_title_download.setBackgroundResource(0);
			break;
		case 2:
			this.tv_title_time.setBackgroundResource(0);
			this.tv_title_download.setBackgroundResource(R.drawable.navigation_bg_xz);
			break;
	
		default:
			break;
		}
		
	}

	@Override
	protected void addActivity() {

	}

	@Override
	protected void findViewById() {
		tv_title_time = (TextView) findViewById(R.id.tv_title_time);
		tv_title_download = (TextView) findViewById(R.id.tv_title_download);

		myListView = (MyListView) findViewById(R.id.myListView);
		myListView.setDivider(null);
		myListView.setPullLoadEnable(true);
		myListView.setPullRefreshEnable(true);

		myListView.setVerticalScrollBarEnabled(false);
		myListView.setXListViewListener(this);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list-view position is one ahead of the data index, so position 1 maps to the
				// first product.
				ProDetailsInfo proDetailsInfo = productDetailsInfos.get(position - 1);

				Intent intent = new Intent(ProductDetails.this,
						BrowserActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("productId", proDetailsInfo.getProductId());
				params.put("consistType", proDetailsInfo.getConsistType());

				HashMap<String, String> values = new HashMap<String, String>();
				values.put("productName",proDetailsInfo.getProductName());
				values.put("productId", proDetailsInfo.getProductId());

				String url = null;
				try {
					// The product id and consistType go into params, and the name and id go into
					// values; URLUtil builds from both maps the address passed as the url extra.
					url = URLUtil.getFomartURL(7, params, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", url);

				ProductDetails.this.startActivity(intent);

				// This activity is finished right after the browser starts, so it is not left
				// behind the browser.
				ProductDetails.this.finish();

			}

		});

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.productdetails);
		// The extras are read before findViewById and setListener run; type and termCateId are
		// sent with every later request.
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		termCateId = intent.getStringExtra("termCateId");
		titile = intent.getStringExtra("title");

		top_back = (ImageButton) findViewById(R.id.top_back);

		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.setText(titile);

		/**
		 * 底部 选项栏
		 */
		for (int i = 0; i < 4; i++) {
			BottomViewInfo infoBottom = new BottomViewInfo();
			infoBottom.setIcoSelector(selector[i]);
			infoBottom.setId(id[i]);
			infos.add(infoBottom);
		}

		BottomView bottomView = new BottomView(this, infos);

		LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.bottom);
		ll_bottom.addView(bottomView.getView());

		/**
		 * 加载框
		 */
		pdDialog = new ProgressDialog(this);
		// The dialog is shown before any request is sent and is dismissed by either listener
		// callback.
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();

		// findViewById fills the tab views and myListView that setListener then wires, so the two
		// calls must stay in this order.
		findViewById();
		setListener();

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {

		case R.id.tv_title_time:
			// 加载最新
		{
			// Only the tab that is not selected is clickable, so a request goes out only when the
			// user switches tabs. Resetting lastListSize keeps the new order's first result from
			// completing the footer by matching the old size.
			if (tv_title_time.isClickable()) {
				pdDialog.show();
				tv_title_time.setClickable(false);
				tv_title_download.setClickable(true);
				checkBg(1);
				whatIS = 1;
				lastListSize = 0;
				Study_ProDetailsManager.getInstance().sentProductDetailSoap(
						startIndex, endIndex, "N", type, termCateId,
						new MyListener());
			}
		}
			break;
		case R.id.tv_title_download:
			// 加载最多下载
		{
			if (tv_title_download.isClickable()) {
				pdDialog.show();
				// 调用接口
				tv_title_time.setClickable(true);
				tv_title_download.setClickable(false);
				checkBg(2);
				whatIS = 2;
				lastListSize = 0;
				Study_ProDetailsManager.getInstance().sentProductDetailSoap(
						startIndex, endIndex, "D", type, termCateId,
						new MyListener());
			}
		}
			break;

		
		case R.id.top_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onLoadMore() {
		// This widens the requested range instead of fetching a separate page; the listener then
		// replaces the list with the longer result.
		endIndex = endIndex + 10;
		if (1 == whatIS) {
			Study_ProDetailsManager.getInstance().sentProductDetailSoap(
					startIndex, endIndex, "N", type, termCateId,
					new MyListener());
		} else {
			Study_ProDetailsManager.getInstance().sentProductDetailSoap(
					startIndex, endIndex, "D", type, termCateId,
					new MyListener());
		}

		onLoad();

	}

	@Override
	public void onRefresh() {
		// endIndex is kept, so a refresh reloads everything already shown, for example 1–30 after
		// one load-more.
		lastListSize = 0;

		if (1 == whatIS) {
			Study_ProDetailsManager.getInstance().sentProductDetailSoap(
					startIndex, endIndex, "N", type, termCateId,
					new MyListener());
		} else {
			Study_ProDetailsManager.getInstance().sentProductDetailSoap(
					startIndex, endIndex, "D", type, termCateId,
					new MyListener());
		}

		onLoad();

	}

	/**
	 * 返回数据
	 * 
	 */
	public class MyListener implements
			Study_ProDetailsManager.Study_ProDetailsListener {

		@Override
		public void onErrer() {

			// Callbacks may arrive off the main thread, so all widget work is posted to it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}

					// Both loading indicators are stopped and the footer is completed, the same
					// handling as a null result.
					myListView.stopLoadMore();
					myListView.stopRefresh();
					myListView.completeFooter();

				}
			});

		}

		@Override
		public void onSuccess(final List<ProDetailsInfo> list) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The result replaces the whole list; the adapter is created once with it and
					// is afterwards given each new list through setData.
					if (list != null) {
						productDetailsInfos = list;
						if (adapter == null) {
							adapter = new ProductDetailsAdapter(
									ProductDetails.this, myListView,
									productDetailsInfos);
							myListView.setAdapter(adapter);

							myListView.stopLoadMore();
							myListView.stopRefresh();
						} else {
							adapter.setData(productDetailsInfos);
							myListView.stopLoadMore();
							myListView.stopRefresh();
						}
						if (productDetailsInfos.size() > 0) {
							// An unchanged size means the widened range brought no new rows, which
							// completes the footer. For example, asking for 1–30 returns 25 rows
							// after a previous 25. An empty list also completes it.
							if (lastListSize == productDetailsInfos.size()) {
								myListView.completeFooter();
							}
							lastListSize = productDetailsInfos.size();

						} else {
							myListView.completeFooter();
						}
					} else {
						myListView.stopLoadMore();
						myListView.stopRefresh();
						myListView.completeFooter();
					}

					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}

			});

		}

	}

	@Override
	protected void processLogic() {
		
		// The time tab starts selected and unclickable, matching whatIS's initial value of 1 and
		// the "N" flag of the first request.
		tv_title_time.setClickable(false);
		tv_title_download.setClickable(true);
		checkBg(1);
		Study_ProDetailsManager.getInstance().sentProductDetailSoap(startIndex,
				endIndex, "N", type, termCateId, new MyListener());
		onLoad();

	}

	@Override
	protected void setListener() {
		tv_title_time.setOnClickListener(this);
		tv_title_download.setOnClickListener(this);
		top_back.setOnClickListener(this);
	}

}
