/*
 * Shows a paged list of feed entries for the product named by the ProductId and ProductName intent
 * extras. onCreate builds the header and bottom bars, starts GetInfosThread to show any saved feed
 * file at once, then runs RefreshTask, which requests rows mStart to mEnd through ParseXmlFather
 * and reloads feedInfos from feedUtils. Pull-to-refresh repeats the same window, and the list
 * footer widens it before fetching again. Results reach the screen through initListView, either
 * from onPostExecute or from messages posted to mHandler. mDestroyed makes the handler and task
 * callbacks do nothing after onDestroy.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.weiba.GoodsReviewListInfoUtils;
import com.quatetix.adapter.weiba.HomeDongTaiAdapter;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.DownPicThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.view.upload.UploadMessageActivity;

import java.io.File;
import java.util.ArrayList;

public class GoodsReviewActivity extends MyActivity {
	private final String LOGTAG = "GoodsReviewActivity";
	private GoodsReviewListInfoUtils feedUtils;
	private String productName; // 商品名称
	private String productId;
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>(); // 底部按钮的信息

	private Activity activity;
	private TextView showText_no_goodsPingLun; // 浮在listview之上的no_goodsPingLun

	/*
	 * 定义底部菜单各个按钮的ID
	 */
	private int id1[] = { 10, 16, 12, 11, 14 };
	/**
	 * Paired with id1 by index: the onCreate loop reads indices 0 to 4 of both arrays, so both
	 * need at least five entries in matching order.
	 */
	private int selector1[] = { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_selector,
			R.drawable.menu_qukan_selector,
			R.drawable.menu_wodeweiba_selector,
			R.drawable.menu_gengduo_selector };

	private MyListView listView;/* 自定义ListView */
	/**
	 * Set at the start of doInBackground and cleared at the end of onPostExecute; the refresh and
	 * footer listeners check it before starting another task.
	 */
	private boolean isUpdating = false;// 是否正在刷新那
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	private final int PIC_OK = 29;
	private int mStart = 1; // 起始值
	/**
	 * mStart stays 1 while mEnd grows by 10 per footer pull, so the second load asks for rows 1 to
	 * 30.
	 */
	private int mEnd = 20; // 结束值

	private boolean isRefresh = false; /* 用来区别是不是刷新，弹出不同的提示框 */
	private boolean mDestroyed = false;
	private ProgressDialog pdDialog;
	private ArrayList<UserFeedInfo> feedInfos = new ArrayList<UserFeedInfo>();

	/*
	 * 用来保存进入详情页去评论，返回后，listview能够保存当前位置
	 */
	private int feedFstPostion = 1;
	private HomeDongTaiAdapter adapter;
	/**
	 * onActivityResult refreshes only when this request code comes back with RESULT_OK.
	 */
	private final int REQUESTCODE_FABUPINGLUN = 11;

	/**
	 * Created during activity construction, so the handler is bound to the main thread and may
	 * touch views; background threads reach the UI only through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Background threads keep running after the activity closes, so late messages must not
			// touch destroyed views.
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case Update_OK:
				initListView();
				// Saved data arriving first also hides the loading dialog shown by the initial
				// RefreshTask.
				pdDialog.dismiss();
				break;
			case PIC_OK:
				initListView();
				break;
			default:
				break;
			}
		};
	};

	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Default used until doInBackground computes the real window size.
		 */
		private int reqSize = 20;
		@Override
		protected Integer doInBackground(Integer... start_end) {
			LOG.LOG(Log.INFO, LOGTAG, "启动线程，读取数据并初始化UI");
			isUpdating = true;
			// For mStart 1 and mEnd 30 this gives 30.
			reqSize = mEnd - mStart + 1;
			ParseXmlFather doopush = new ParseXmlFather(
					GoodsReviewListInfoUtils.httpUrl,
					feedUtils.getUserFeedSoapContent(mStart, mEnd),
					feedUtils.getFileDir(), feedUtils.getFileName(), LOGTAG);
			String respCode = doopush.parse(); // 返回值的响应码
			// Only this exact code counts as success; any other value, including null, returns
			// Update_Fail and leaves feedInfos unchanged.
			if ("00000000".equals(respCode)) {
				feedInfos = feedUtils.getUserFeedList();
			} else {
				return Update_Fail;
			}
			return Update_OK;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(Log.INFO, LOGTAG, "执行结果是:" + result);
			if (mDestroyed) {
				return;
			}
			// Both the header and footer spinners are closed whichever gesture started the task.
			listView.onRefreshComplete();
			listView.onFooterComplete();

			// Fewer feeds than the window asked for means there are no more. After a failure the
			// old feeds are checked against the first page.
			if (feedInfos.size() < (result == Update_OK ? reqSize : 20)) {
				// Example: the window 1 to 30 returns 25 feeds, and 25 < 30 hides the footer; 30
				// feeds would keep it.
				listView.removeFooter(false);// 设置底部隐藏
			} else {
				listView.removeFooter(true);// 设置底部显示
			}
			switch (result) {
			case Update_OK:
			case Update_Fail:
				// Runs on failure as well, so the list already held still gets shown and its
				// pictures fetched.
				new DownPicThread(feedInfos, mHandler).start();
				initListView();
				break;

			default:
				break;
			}
			// Dismissed even if the dialog was never shown, which is harmless.
			pdDialog.dismiss();
			// Cleared last, so the listeners reject new requests until the list is rebuilt.
			isUpdating = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRefresh) {
				pdDialog.setMessage(getString(R.string.initlistshow));
				pdDialog.show();
				// Reset so later pull or footer loads run without the dialog.
				isRefresh = false;
			}
			// Saves the scroll position, because initListView replaces the adapter and then
			// restores this position.
			if (listView != null) {
				// 获取刷新之前的第一个feed位置
				feedFstPostion = listView.getFirstVisiblePosition();
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

	/**
	 * initListView 在UI线程创建Adapter，init listView
	 */
	private void initListView() {
		// A new adapter is built on every call, which resets scrolling; the setSelection below
		// puts it back.
		adapter = new HomeDongTaiAdapter(activity, feedInfos);
		listView.setAdapter(adapter);
		// 转向评论之后，返回之前，还在初始位置
		listView.setSelection(feedFstPostion);
		if (feedInfos != null && feedInfos.size() > 0) {
			showText_no_goodsPingLun.setVisibility(View.GONE);
		} else {
			showText_no_goodsPingLun.setVisibility(View.VISIBLE);
		}
		// ListView item setOnItemClickListener
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LOG.LOG(Log.INFO, LOGTAG, "the click item is " + position);
				// Click positions are offset by one: position 0 opens nothing and position n opens
				// feedInfos entry n-1.
				if ((position - 1) >= 0) {
					UserFeedInfo feedInfo = feedInfos.get(position - 1);
					Intent intent = new Intent();
					// Avoids stacking another detail screen if one is already on top.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					intent.putExtra("UserFeed", feedInfo);

					intent.setClass(activity, FeedDetailActivity.class);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_FABUPINGLUN) {
			if (resultCode == RESULT_OK) {
				// Shows the progress dialog for this reload; unlike the listeners, this path does
				// not check isUpdating.
				isRefresh = true;
				new RefreshTask()
						.execute(new Integer[] { mStart, mEnd });

			}

		}
	}

	/**
	 * Loads the list saved by an earlier fetch and posts Update_OK only when it holds at least one
	 * feed.
	 */
	private class GetInfosThread extends Thread {
		@Override
		public void run() {
			super.run();
			String fileName = feedUtils.getFilePath();
			File file = new File(fileName);
			/* 判断是否先前就有Feed数据 */
			if (file.exists()) {
				feedInfos = feedUtils.getUserFeedList();
				if (feedInfos.size() > 0) {
					new SendMessage(mHandler).sendMsg(Update_OK, null);
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the inner listeners and tasks, where this would refer to the anonymous object.
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listactivity);
		showText_no_goodsPingLun = (TextView) findViewById(R.id.text);
		showText_no_goodsPingLun.setText("亲爱的用户,当前微课程，暂时还没有被任何人评论!");
		showText_no_goodsPingLun.setVisibility(View.GONE);

		Intent fristIntent = getIntent();
		productName = fristIntent.getStringExtra("ProductName");
		productId = fristIntent.getStringExtra("ProductId");

		// Must exist before GetInfosThread and RefreshTask start, since both read files and
		// request content through it.
		feedUtils = new GoodsReviewListInfoUtils(productId);

		String fristTitle = productName;
		/*
		 * -----底部按钮的信息获取------
		 */
		for (int i = 0; i < 5; i++) {
			// Builds the five bottom buttons from the parallel id1 and selector1 arrays.
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector1[i]);
			info.setId(id1[i]);
			infos.add(info);
		}
		/*
		 * 通过clickListener,构造headView,并通过headView的getView()获取到view添加到head布局中
		 */
		HeadView headView = new HeadView(activity, fristTitle, 9,
				clickListener);
		// The header receives clickListener, whose only handled id opens the review upload screen.
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		head.addView(headView.getView());

		BottomView bottomView = new BottomView(activity, infos);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(bottomView.getView());

		listView = (MyListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				if (isUpdating) {
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin),
							Toast.LENGTH_SHORT).show();
				} else {

					new RefreshTask().execute(new Integer[] { mStart,
							mEnd });
				}
			}
		});

		listView.setOnFooterListener(new MyListView.OnFooterListener() {
			public void onFoot() {
				// Each footer pull widens the window by 10 before the busy check, so the next
				// fetch asks for ten more rows.
				mEnd = mEnd + 10;
				if (isUpdating) {
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin),
							Toast.LENGTH_SHORT).show();
				} else {

					new RefreshTask().execute(new Integer[] { mStart,
							mEnd });
				}
			}
		});
		// Created before the first RefreshTask, whose onPreExecute shows it, and before
		// GetInfosThread can post Update_OK, which dismisses it.
		pdDialog = new ProgressDialog(this);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* 首先判断本地有没有数据 */
		new GetInfosThread().start();
		// Makes the first load show the loading dialog.
		isRefresh = true;
		new RefreshTask().execute(new Integer[] { mStart, mEnd });

	}


	@Override
	public void onDestroy() {
		// Set before clearing messages so callbacks still in flight return early.
		mDestroyed = true;
		// A null token removes every pending message and callback on this handler.
		mHandler.removeCallbacksAndMessages(null);
		if (pdDialog != null && pdDialog.isShowing()) {
			pdDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		LOG.LOG(Log.INFO, LOGTAG, "onPause");

	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.LOG(Log.INFO, LOGTAG, "onStop");
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fabupinglunbutton:
				Intent intent = new Intent();
				intent.setClass(activity, UploadMessageActivity.class);
				intent.putExtra("MessageType", 3);
				intent.putExtra("ProductId", productId);
				intent.putExtra("ProductName", productName);
				// The upload screen's result returns to onActivityResult under this request code.
				startActivityForResult(intent, REQUESTCODE_FABUPINGLUN);
				break;

			default:
				break;
			}
		}
		
	};
	

}
