/*
 * Shows another user's fans or followed accounts, picked by the "Type" extra, for the user whose
 * id arrives as the "v8Id" extra. updateData starts two jobs at once: GetInfosThread fills the
 * list from the cached file and posts Update_OK through send, and RefreshTask fetches the window
 * mStart..mEnd from the server. When a fetch succeeds, DownPicThread downloads the head icons and
 * posts Update_Pic, which rebuilds the list. currentShow, the two lists, mEnd and isUpdating are
 * shared between the UI thread, these threads and the handler.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.weiba.AttentionListInfoUtil;
import com.quatetix.FileUtils.weiba.FansListInfoUtils;
import com.quatetix.adapter.weiba.AttentionAdapter;
import com.quatetix.adapter.weiba.FansAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.ContactsInfo;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.myview.MyListView.OnFooterListener;
import com.quatetix.myview.MyListView.OnRefreshListener;
import com.quatetix.soap.HttpUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.more.SearchActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示关注以及粉丝的界面
 */
public class OthersRelationActivity extends MyActivity {
	/**
	 * This activity, used as the context for views, the dialog, toasts and intents.
	 */
	private Activity activity;

	private final String LOGTAG = "OthersRelationActivity";

	private TextView tv_shadow;

	private MyListView listView;

	// 底部视图集合
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();

	// 底部视图所需的id
	private int[] id = { 10010, 10011, 10012, 10013 };

	// 底部视图选中情况
	private int selector[] = new int[] { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_selector, R.drawable.menu_mine_xz,
			R.drawable.menu_stillmore_selector };

	// 头部下拉框所需显示的内容
	private String[] spinnerStrings = new String[] { "TA的粉丝", "TA的关注" };

	/**
	 * Shown only when isRefresh is set as a RefreshTask starts; dismissed after any result.
	 */
	private ProgressDialog pdDialog;

	// 是否正在刷新
	private boolean isUpdating = false;

	// 存储应该显示第几个条目
	private int fansFstPostion = 1, attentionFstPostion = 1;

	/**
	 * Messages handled by handler; Update_Fail is only ever a RefreshTask result and never reaches
	 * the handler.
	 */
	private final int Update_OK = 10, Update_Fail = 11,
			Repaint = 12, Update_Pic = 13;

	// 拉取数据的起止位置
	private int mStart = 1, mEnd = 20;

	/**
	 * Makes the next RefreshTask show pdDialog; onPreExecute clears it, so only one task shows the
	 * dialog.
	 */
	private boolean isRefresh = false;
	/**
	 * Set in onDestroy so late task results and queued messages stop before touching views.
	 */
	private boolean mDestroyed = false;

	/**
	 * Match the spinner positions 0 and 1 and the "Type" extra, so a missing extra shows fans.
	 */
	private final int ShowFans = 0, ShowAttention = 1;

	private FansListInfoUtils fansUtils;
	private AttentionListInfoUtil attentionUtils;

	private int currentShow = ShowFans;
	private ArrayList<ContactsInfo> fansInfos = new ArrayList<ContactsInfo>();

	private ArrayList<WB_liebiao_Info> attentionInfos = new ArrayList<WB_liebiao_Info>();
	/**
	 * Skips the first spinner callback, because onCreate has already started a load for the
	 * initial tab.
	 */
	private boolean isFirst = true;

	/**
	 * Replaces the current list with the cached file's contents only when that file exists, and
	 * posts Update_OK only if it holds items; a missing or empty cache posts nothing.
	 */
	private class GetInfosThread extends Thread {

		@Override
		public void run() {

			switch (currentShow) {

			// 读取粉丝数据
			case ShowFans:
				File f = null;
				if ((f = new File(fansUtils.getFilePath())).exists()) {
					fansInfos = fansUtils.getWBFunsList();
					if (fansInfos.size() > 0) {
						send.sendMsg(Update_OK, null);
					}
				}

				break;
			case ShowAttention:
				if ((f = new File(attentionUtils.getFilePath())).exists()) {
					attentionInfos = attentionUtils.getWbLbInfos();
					if (attentionInfos.size() > 0) {
						send.sendMsg(Update_OK, null);
					}
				}

				break;

			default:
				break;
			}

		}

	}

	/**
	 * Downloads every non-null head icon of the current list into the icon folder, named from its
	 * URL. Update_Pic is posted even when nothing was downloaded.
	 */
	private class DownPicThread extends Thread {
		@Override
		public void run() {
			String url;
			String fileName;
			switch (currentShow) {
			// 下载粉丝图片
			case ShowFans:

				for (ContactsInfo info : fansInfos) {
					url = info.getV8HeadIco();
					if (url != null) {
						fileName = FileDirectory.getFileNameByURL(url);

						HttpUtil.downPic(url,
								ConfigInfo.getIconPath(), fileName);
					}

				}

				break;
			case ShowAttention:

				for (WB_liebiao_Info info : attentionInfos) {
					url = info.getV8HeadIco();
					if (url != null) {
						fileName = FileDirectory.getFileNameByURL(url);
						HttpUtil.downPic(url,
								ConfigInfo.getIconPath(), fileName);
					}

				}
				break;

			default:
				break;
			}
			send.sendMsg(Update_Pic, "00000000");
		}

	}

	// 刷新线程
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Window size; with mStart 1 and mEnd 20 it is 20, and after one footer load (mEnd 30) it
		 * is 30.
		 */
		private int reqSize = 20;

		@Override
		protected Integer doInBackground(Integer... arg0) {

			LOG.LOG(Log.INFO, LOGTAG, "启动线程，读取数据并初始化UI");
			// The refresh and footer listeners check this flag and show a toast instead of
			// starting a second task.
			isUpdating = true;
			reqSize = mEnd - mStart + 1;

			String rtn = "";
			int rs = -1;
			switch (currentShow) {

			// 解析粉丝数据
			case ShowFans:

				// Requests fans mStart..mEnd (passed as strings) and names the cache folder and
				// file; only the exact code checked below counts as success, after which the list
				// is reread through fansUtils.
				rtn = new ParseXmlFather(FansListInfoUtils.url,
						fansUtils.getFansSoapContent(mStart + "",
								mEnd + ""), fansUtils.getFileDir(),
						FansListInfoUtils.fileName, LOGTAG)
						.parse();
				if (("00000000").equals(rtn)) {
					fansInfos = fansUtils.getWBFunsList();
					rs = Update_OK;
				} else {
					rs = Update_Fail;
				}

				break;

			// 解析关注数据
			case ShowAttention:

				// Same flow for followed accounts; this request takes the window bounds as ints.
				rtn = new ParseXmlFather(attentionUtils.httpUrl,
						attentionUtils.getSoapContent(mStart, mEnd),
						attentionUtils.getFileDir(), attentionUtils.fileName,
						LOGTAG).parse();
				if (("00000000").equals(rtn)) {
				attentionInfos = attentionUtils.getWbLbInfos();
				rs = Update_OK;
				} else {
					rs = Update_Fail;
				}
				break;

			default:
				break;
			}

			return rs;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(Log.INFO, LOGTAG, "执行结果是:" + result);
			if (mDestroyed) {
				return;
			}
			// 刷新完成
			listView.onRefreshComplete();
			listView.onFooterComplete();

			// Fewer items than the window asked for means there is nothing more to load, so the
			// footer is hidden. After a failure the old items are checked against the first page.
			int windowSize = result == Update_OK ? reqSize : 20;
			// && binds tighter than ||, so each size is checked only against its own tab. Example:
			// mEnd 30 with 25 fans returned, 25 < 30, so the footer is hidden.
			if (currentShow == ShowFans && fansInfos.size() < windowSize
					|| (currentShow == ShowAttention && attentionInfos.size() < windowSize)) {
				listView.removeFooter(false);
			} else {
				listView.removeFooter(true);
			}

			switch (result) {
			case Update_OK:

				// The list is rebuilt first, so icons download for the entries now on screen.
				initListView();
				// 启动下载图片线程
				new DownPicThread().start();
				break;

			case Update_Fail:
				break;

			default:
				break;
			}

			if (pdDialog.isShowing()) {
				pdDialog.dismiss();
			}

			isUpdating = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (isRefresh) {
				pdDialog.show();
				isRefresh = false;
			}

			// Saves the scroll position, which initListView restores with setSelection once the
			// new adapter is set.
			if (listView != null) {
				// 记录第一个视图的条目，将会在initListView里面重新显示
				if (currentShow == ShowFans) {
					fansFstPostion = listView.getFirstVisiblePosition();
				} else if (currentShow == ShowAttention) {
					attentionFstPostion = listView.getFirstVisiblePosition();
				}

			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		activity = this;

		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.listactivity);

		tv_shadow = (TextView) findViewById(R.id.tv_shadow);
		tv_shadow.setVisibility(View.GONE);

		// 设置点击的是粉丝还是关注
		currentShow = getIntent().getIntExtra("Type", 0);

		// 加载并设置头部状态
		LinearLayout linearLayoutHead = (LinearLayout) findViewById(R.id.head);

		// The spinner reports tab changes to itemSelectedListener, and clickListener opens search.
		HeadView headView = new HeadView(activity, spinnerStrings,
				itemSelectedListener, 6,
				clickListener);

		linearLayoutHead.addView(headView.getView());
		// 设置下拉框的初始选项
		headView.setSpinner(currentShow);

		// 加载底部视图
		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}

		// 初始化底部
		BottomView bottomView = new BottomView(activity, infos);

		LinearLayout linearLayoutBottom = (LinearLayout) findViewById(R.id.bottom);

		linearLayoutBottom.addView(bottomView.getView());

		listView = (MyListView) findViewById(R.id.listview);
		listView.setDivider(null);

		// 添加响应刷新事件
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (isUpdating) {
					Toast
							.makeText(activity,
									getString(R.string.zhengzaishuaxin),
									Toast.LENGTH_SHORT).show();
				} else {
					// 开启后台线程，执行任务
					new RefreshTask().execute(mStart, mEnd);
				}
			}
		});

		// 添加响应底部事件
		listView.setOnFooterListener(new OnFooterListener() {

			@Override
			public void onFoot() {
				// The window grows by 10 before the busy check, so even a rejected footer request
				// makes the next fetch ask for more rows.
				mEnd = mEnd + 10;

				if (isUpdating) {
					Toast
							.makeText(activity,
									getString(R.string.zhengzaishuaxin),
									Toast.LENGTH_SHORT).show();
				} else {
					// 开启后台线程，执行任务
					new RefreshTask().execute(mStart, mEnd);
				}

			}

		});

		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));

		// Both helpers are built for the same user, so both tabs show that user's relations.
		String v8Id = getIntent().getStringExtra("v8Id");
		fansUtils = new FansListInfoUtils(v8Id);
		attentionUtils = new AttentionListInfoUtil(v8Id);
		// Runs last, because RefreshTask.onPreExecute needs pdDialog and listView to exist.
		updateData();

	}

	/**
	 * 更新数据,会使用线程去更新
	 */
	private void updateData() {
		// 先读取本地缓存的数据进行显示

		new GetInfosThread().start();

		// 添加子线程，读取数据并再初始化UI
		isRefresh = true;
		// Runs alongside the cache read; whichever finishes later sets the list field that gets
		// displayed.
		new RefreshTask().execute(mStart, mEnd);

	}

	// 单击搜索按钮时事件的处理
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

		// REORDER_TO_FRONT brings a running SearchActivity forward instead of stacking a new one.
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(activity, SearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	};

	@Override
	public void onDestroy() {
		mDestroyed = true;
		// Drops queued Update_OK, Update_Pic and Repaint messages; threads still running are
		// stopped at the mDestroyed check.
		handler.removeCallbacksAndMessages(null);
		if (pdDialog != null && pdDialog.isShowing()) {
			pdDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 创建监听事件，以处理长时间的请求
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (mDestroyed) {
				return;
			}

			switch (msg.what) {
			case Update_OK:
				// Handles the cache result. Unlike onPostExecute, it always tests against the
				// first-page size of 20.
				listView.onRefreshComplete();
				listView.onFooterComplete();

				// 数据不足20条时隐藏底部加载

				if (currentShow == ShowFans && fansInfos.size() < 20
						|| (currentShow == ShowAttention && attentionInfos
								.size() < 20)) {
					listView.removeFooter(false);
				} else {
					listView.removeFooter(true);
				}

				initListView();

				// 关闭对话框
				if (pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				break;

			case Update_Pic:

				initListView();

				break;

			case Repaint:

				// Repaint forces a refresh of the current window with the dialog shown.
				isRefresh = true;
				// 开启后台线程，执行任务
				new RefreshTask().execute(mStart, mEnd);

				break;

			default:
				break;

			}

		}

	};

	/**
	 * Field initializers run in textual order, so handler already exists when send wraps it for
	 * the background threads.
	 */
	private SendMessage send = new SendMessage(handler);

	/**
	 * 列表的初始化
	 */
	private void initListView() {
		switch (currentShow) {

		// 粉丝数据的列表
		case ShowFans:
			// A new adapter is built on each call, so the list shows whatever list object the
			// field holds at that moment.
			FansAdapter adapter = new FansAdapter(this, fansInfos, handler,false);
			listView.setAdapter(adapter);
			listView.setSelection(fansFstPostion);

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// List positions are one higher than list indexes: position 1 opens
					// fansInfos.get(0).
					ContactsInfo info = fansInfos.get(arg2 - 1);

					String v8Id = info.getV8ID();
					String url = null;
					Intent intent = new Intent();
					intent.setClass(activity,
							BrowserActivity.class);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("v8Id", v8Id);

					// 前往浏览自己的，直接使用v8Id即可
					try {
						// The viewer's own account uses URL format 1 with just the id. Others use
						// format 12 with their type, name and icon. If building the URL throws,
						// the browser still starts with a null url.
						if (v8Id.equals(MyWbInfo.getV8Id())) {
							url = URLUtil
									.getFomartURL(1, map);

						} else {

							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("v8Id", v8Id);
							map1.put("v8UserType", info.getV8UserType());
							map1.put("v8Name", info.getV8Name());
							map1.put("v8Ico", info.getV8HeadIco());
							url = URLUtil
									.getFomartURL(12, map, map1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					startActivity(intent);

				}

			});

			break;

		// 关注数据的列表
		case ShowAttention:
			AttentionAdapter adapter2 = new AttentionAdapter(
					OthersRelationActivity.this, attentionInfos, handler,false);

			listView.setAdapter(adapter2);
			listView.setSelection(attentionFstPostion);

			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					WB_liebiao_Info info = attentionInfos.get(arg2 - 1);

					String v8Id = info.getV8ID();
					String url = null;

					// 前往浏览自己的，直接使用v8Id即可
					Intent intent = new Intent();
					intent.setClass(activity,
							BrowserActivity.class);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("v8Id", v8Id);
					try {
						if (v8Id.equals(MyWbInfo.getV8Id())) {
							url = URLUtil
									.getFomartURL(1, map);

						} else {
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("v8Id", v8Id);
							map1.put("v8UserType", info.getV8UserType());
							// Followed entries supply a nickname where fan entries supply a name.
							map1.put("v8Name", info.getV8NickName());
							map1.put("v8Ico", info.getV8HeadIco());

							url = URLUtil
									.getFomartURL(12, map, map1);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					intent.putExtra("url", url);
					startActivity(intent);
				}

			});

			break;
		default:
			break;
		}
	}

	/**
	 * 当选择的列表变换时切换显示的数据
	 */
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Spinner positions 0 and 1 map directly onto ShowFans and ShowAttention.
			currentShow = position;

			if (isFirst) {
				isFirst = false;
			} else {
				switch (currentShow) {
				case ShowFans:
					// 如果数据不为空的话，则直接显示数据
					if (fansInfos != null && fansInfos.size() > 0) {
						initListView();
					} else {
						updateData();
					}
					break;
				case ShowAttention:
					// 关注数据不为零的情况下直接显示，要不然将去更新
					if (attentionInfos != null && attentionInfos.size() > 0) {
						initListView();
					} else {
						updateData();
					}
					break;
				default:
					break;
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	/**
	 * Log level 4 matches Log.INFO.
	 */
	public void onPause() {
		super.onPause();
		LOG.LOG(4, LOGTAG, "onPause");
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.LOG(4, LOGTAG, "onStop");

	}

}
