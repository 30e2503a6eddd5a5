/*
 * Shows a user's activity feed in three modes (their own posts, posts mentioning the signed-in
 * user, and replies to the signed-in user), chosen with a header spinner. onCreate reads the
 * viewed user's id and mode from the Intent and builds the header and bottom views. It then starts
 * a thread that reads the cached feed and a RefreshTask that fetches the current window of entries
 * through ParseXmlFather. Results come back through mHandler or onPostExecute, and both call
 * initListView to bind the list for the current mode. currentShow, the mStart/mEnd window,
 * isUpdating and the three lists are shared between the UI thread and the background work;
 * mDestroyed stops callbacks once the activity is destroyed.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.weiba.FeedReplyUtils;
import com.quatetix.FileUtils.weiba.UserFeedListInfoUtils;
import com.quatetix.adapter.weiba.HomeDongTaiAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.dialog.QuatetixDialog;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyFeedHeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.DeleteDongTaiThread;
import com.quatetix.thread.DownPicThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;

import java.io.File;
import java.util.ArrayList;

public class MyUserFeedListActivity extends MyActivity {

	private Activity activity;
	/**
	 * Positions 0, 1 and 2 match ShowFeed, ShowAt and ShowReply, because onItemSelected stores the
	 * spinner position straight into currentShow.
	 */
	private String[] spinnerStrings = { "我的动态", "@我的", "回复我的" };
	/**
	 * Set true at the start of doInBackground and cleared at the end of onPostExecute; while it is
	 * true, pull-to-refresh and footer loads only show a toast.
	 */
	private boolean isUpdating = false;
	private MyListView listView;
	private HomeDongTaiAdapter adapter;
	private TextView showText_noNews;// 显示没有消息
	// 第一个可见的位置
	private int feedFstPostion = 1, replyFstPostion = 1;
	// 工具类
	private UserFeedListInfoUtils feedUtils;// 提供方法调用解析
	private FeedReplyUtils atUtils, replyUtils;// 提供方法调用解析

	private final int Update_OK = 10, Update_Fail = 11;
	private final int UpdateAds_Fail = 20, UpdateAds_OK = 21;
	private final int PIC_OK = 29;
	private final int LOGIN_OK = 50000;// 正常
	private final int NETWORK_ERROR = 50001;// 网络异常
	private final int LOGIN_FAIL = 50002;// 登陆失败

	/**
	 * Inclusive window of entries to request; mStart is never changed in this class, and each
	 * footer load adds 10 to mEnd, so requests go 1..20, then 1..30, and so on.
	 */
	private int mStart = 1, mEnd = 20;
	/**
	 * isRefresh makes the next RefreshTask show the progress dialog and is then cleared; isFirst
	 * skips the first spinner callback because onCreate starts its own load.
	 */
	private boolean hasInit = false, isRefresh = false, isFirst = true;
	/**
	 * Set in onDestroy; the handler and onPostExecute check it so that views and dialogs are not
	 * touched after destruction.
	 */
	private boolean mDestroyed = false;
	private ProgressDialog pdDialog;// 进度

	// 显示什么
	private final int ShowFeed = 0, ShowAt = 1, ShowReply = 2;
	private int currentShow = ShowFeed;

	// 将要显示的数据
	private ArrayList<UserFeedInfo> feedInfos = new ArrayList<UserFeedInfo>();
	private ArrayList<UserFeedInfo> atInfos = new ArrayList<UserFeedInfo>();
	private ArrayList<UserFeedInfo> replyInfos = new ArrayList<UserFeedInfo>();

	/**
	 * Switching to a mode that already has entries only rebinds the list; switching to an empty
	 * mode triggers a network load with the progress dialog.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			currentShow = position;
			if (isFirst) {
				isFirst = false;
			} else {
				if ((currentShow == ShowFeed && feedInfos.size() > 0)
						|| (currentShow == ShowAt && atInfos.size() > 0)
						|| (currentShow == ShowReply && replyInfos.size() > 0))
					initListView();
				else
					updateData();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private final String LOGTAG = "MyUserFeedListActivity";

	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Parallel to selector: entry i of each array goes into the same BottomViewInfo, so the two
	 * arrays must stay the same length.
	 */
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_selector, R.drawable.menu_mine_xz,
			R.drawable.menu_stillmore_selector };

	public final int Delete_Ok = 21;
	public final int Delete_Fail = 22;

	/**
	 * True only when the viewed id equals the signed-in user's id; initListView registers the
	 * delete context menu only in that case.
	 */
	private boolean isMy = false;

	/**
	 * Receives messages from GetInfosThread, DownPicThread, DeleteDongTaiThread and sendMsg.
	 * Update_Fail does nothing here because onPostExecute already handles the failed-load UI.
	 * Delete_Ok reloads with isRefresh set, so the progress dialog covers the reload. Delete_Fail
	 * carries the server response code string in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case Update_Fail:
				break;
			case Update_OK:
				initListView();
				pdDialog.dismiss();
				break;
			case PIC_OK:
				initListView();
				break;
			case Delete_Ok:
				pdDialog.dismiss();
				Toast.makeText(activity, "删除动态成功.", Toast.LENGTH_SHORT).show();
				isRefresh = true;
				new RefreshTask().execute(new Integer[] { mStart, mEnd });
				break;
			case Delete_Fail:
				String rspCode = (String) msg.obj;
				new ResolvingErrCode(activity).dealRspCode(rspCode, true,
						"删除动态失败:");
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isRefresh = true;
			new RefreshTask().execute(new Integer[] { mStart, mEnd });
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.listactivity);

		// The mention and reply utilities are always built with the signed-in user's id, while the
		// feed utility uses the viewed id. So only the feed mode depends on whose page is open.
		String myV8Id = MyWbInfo.getV8Id();
		showText_noNews = (TextView) findViewById(R.id.text);
		showText_noNews.setText("亲爱的用户,您当前没有最新消息显示!");
		showText_noNews.setVisibility(View.GONE);

		// v8的id
		String v8Id = getIntent().getStringExtra("V8Id");
		// 查看的类型
		String v8Type = getIntent().getStringExtra("v8Type");
		String v8Name = getIntent().getStringExtra("v8Name");
		String v8Ico = getIntent().getStringExtra("v8Ico");
		// 显示什么
		currentShow = getIntent().getIntExtra("Type", 0);

		feedUtils = new UserFeedListInfoUtils(v8Id, null);
		atUtils = new FeedReplyUtils(myV8Id, "at");
		replyUtils = new FeedReplyUtils(myV8Id, "reply");
		// With a null or empty id, only an error dialog is shown: listView, pdDialog and the
		// loaders are never created, so no other method here can run safely on this instance.
		if (v8Id == null || v8Id.equals("")) {
			new QuatetixDialog(activity).createDialogOneButton(
					getString(R.string.cuowu), getString(R.string.idweikong),
					null);
		} else {
			// ID一致就是自己的，否则就是别人的
			if (v8Id.equals(myV8Id)) {
				for (int i = 0; i < selector.length; i++) {
					BottomViewInfo info = new BottomViewInfo();
					info.setIcoSelector(selector[i]);
					info.setId(id[i]);
					infos.add(info);
				}

				isMy = true;
			} else {
				for (int i = 0; i < selector.length; i++) {
					BottomViewInfo info = new BottomViewInfo();
					if (v8Type.equals("C")) {

						info.setIcoSelector(selector[i]);
						info.setId(id[i]);
					}
					else {

						info.setIcoSelector(selector[i]);
						info.setId(id[i]);
					}
					infos.add(info);
				}

				isMy = false;
			}

			LinearLayout topLayout = (LinearLayout) findViewById(R.id.head);
			MyFeedHeadView myFeedHead = new MyFeedHeadView(activity,
					spinnerStrings, itemSelectedListener, 10,
					null);
			topLayout.addView(myFeedHead.getView());
			// Selects the initial mode given by the "Type" extra, which was already stored in
			// currentShow above.
			myFeedHead.setSpinner(currentShow);

			LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom);
			BottomView bottomView = new BottomView(activity, infos);
			bottomLayout.addView(bottomView.getView());
			bottomView.setSinXinTa(v8Id, v8Name, v8Ico);

			listView = (MyListView) findViewById(R.id.listview);
			listView.setDivider(null);
			listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (isUpdating) {
						Toast.makeText(activity,
								getString(R.string.zhengzaishuaxin),
								Toast.LENGTH_SHORT).show();
					} else {
						new RefreshTask().execute(new Integer[] { mStart, mEnd });
					}
				}
			});

			listView.setOnFooterListener(new MyListView.OnFooterListener() {

				@Override
				public void onFoot() {
					// mEnd grows before the isUpdating check, so a footer pull during an update
					// still widens the next request, for example from 1..20 to 1..30.
					mEnd += 10;
					if (isUpdating) {
						Toast.makeText(activity,
								getString(R.string.zhengzaishuaxin),
								Toast.LENGTH_SHORT).show();
					} else {
						new RefreshTask().execute(new Integer[] { mStart, mEnd });
					}
				}
			});

			// Created only on this valid-id path; RefreshTask.onPreExecute shows it when isRefresh
			// is set, and onPostExecute dismisses it.
			pdDialog = new ProgressDialog(activity);
			pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pdDialog.setMessage(getString(R.string.initlistshow));

			// 从本地读取数据
			new GetInfosThread().start();
			isRefresh = true;
			new RefreshTask().execute(new Integer[] { mStart, mEnd });
		}
	}

	/**
	 * 开始线程 获取数据
	 */
	private class GetInfosThread extends Thread {
		private SendMessage send = new SendMessage(mHandler);

		public void run() {
			super.run();
			LOG.LOG(Log.INFO, LOGTAG, "从缓存中读取数据");
			switch (currentShow) {
			case ShowFeed:
				// 本地缓存文件存在，读取缓存文件
				if (feedUtils != null
						&& new File(feedUtils.getFilePath()).exists()) {
					feedInfos = feedUtils.getUserFeedList();
					if (feedInfos.size() > 0)
						LOG.LOG(Log.INFO, LOGTAG, "从缓存中读取数据,成功，size = "
								+ feedInfos.size());
					send.sendMsg(Update_OK, null);
				}
				break;
			case ShowAt:
				break;
			case ShowReply:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新任务
	 */
	public class RefreshTask extends AsyncTask<Integer, Integer, Integer> {
		private int reqSize = 20;
		@Override
		protected Integer doInBackground(Integer... params) {
			// 实现任务
			LOG.LOG(Log.INFO, LOGTAG, "启动线程，读取数据并初始化UI");
			isUpdating = true;
			// Number of entries asked for, which onPostExecute compares with the list size; mStart
			// 1 and mEnd 30 give 30.
			reqSize = mEnd - mStart + 1;

			int resultCode = -1;
			if (currentShow == ShowFeed) {

				// Sends the SOAP request for the window and hands over the utility's file
				// directory and name. On the success code "00000000", the list is read back
				// through the same utility object.
				ParseXmlFather xmlFather = new ParseXmlFather(
						UserFeedListInfoUtils.httpUrl,
						feedUtils.getUserFeedSoapContent(mStart, mEnd),
						feedUtils.getFileDir(), feedUtils.getFileName(),
						"MyUserFeedListActivity");
				String rspCode = xmlFather.parse();

				if ("00000000".equals(rspCode)) {

					// 设置成功
					feedInfos = feedUtils.getUserFeedList();
					resultCode = Update_OK;
				} else {
					// The failure is reported twice: a handler message that is ignored there, and
					// the task result that onPostExecute acts on.
					sendMsg(Update_Fail, rspCode);
					resultCode = Update_Fail;
				}

			} else if (currentShow == ShowAt) {

				String latFeedAtDate = ConfigInfo.getLatFeedAtDate();
				// Mentions are fetched only when a last-mention date is stored and is not "0";
				// otherwise no request is made and the existing atInfos stay as they are.
				if (latFeedAtDate != null && !latFeedAtDate.equals("0")) {

					ParseXmlFather xmlFather = new ParseXmlFather(
							FeedReplyUtils.url, atUtils.getSoapContent(
									latFeedAtDate, mStart, mEnd),
							atUtils.getFileDir(), atUtils.getFileName(),
							"MyUserFeedListActivity");
					String rspCode = xmlFather.parse();

					if ("00000000".equals(rspCode)) {
						// 设置成功
						atInfos = atUtils.getUserFeedInfo();
						resultCode = Update_OK;
					} else {
						sendMsg(Update_Fail, rspCode);
						resultCode = Update_Fail;
					}
				} else {
					resultCode = Update_Fail;
				}

			} else if (currentShow == ShowReply) {

				String latFeedReDate = ConfigInfo.getLatFeedReDate();
				if (latFeedReDate != null && !latFeedReDate.equals("0")) {

					ParseXmlFather xmlFather = new ParseXmlFather(
							FeedReplyUtils.url, replyUtils.getSoapContent(
									latFeedReDate, mStart, mEnd),
							replyUtils.getFileDir(), replyUtils.getFileName(),
							"MyUserFeedListActivity");
					String rspCode = xmlFather.parse();

					if ("00000000".equals(rspCode)) {
						// 设置成功
						replyInfos = replyUtils.getUserFeedInfo();
						resultCode = Update_OK;
					} else {
						sendMsg(Update_Fail, rspCode);
						resultCode = Update_Fail;
					}
				} else {
					resultCode = Update_Fail;
				}

			}

			// Stays -1 if currentShow is outside 0..2; onPostExecute's switch then skips both
			// binding and picture downloads.
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(Log.INFO, LOGTAG, "执行结果是:" + result);
			if (mDestroyed) {
				return;
			}
			listView.onRefreshComplete();
			listView.onFooterComplete();
			// A current list with fewer entries than the window asked for passes false to
			// removeFooter. After a failure the old list is checked against the first page of 20.
			int windowSize = result == Update_OK ? reqSize : 20;
			// Example: a request for 1..30 that returns 25 entries gives 25 < 30, so
			// removeFooter(false) runs. After a failure, a cached list of 20 gives
			// removeFooter(true).
			if (currentShow == ShowFeed && feedInfos.size() < windowSize
					|| currentShow == ShowAt && atInfos.size() < windowSize
					|| currentShow == ShowReply && replyInfos.size() < windowSize) {
				listView.removeFooter(false);
			} else {
				listView.removeFooter(true);
			}

			// Both outcomes rebind and start picture downloads for the current list, so after a
			// failure the previously loaded or cached entries are shown again.
			switch (result) {
			case Update_Fail:
			case Update_OK:
				initListView();
				// 下载图片
				if (currentShow == ShowFeed) {
					new DownPicThread(feedInfos, mHandler).start();
				} else if (currentShow == ShowAt) {
					new DownPicThread(atInfos, mHandler).start();
				} else if (currentShow == ShowReply) {
					new DownPicThread(replyInfos, mHandler).start();
				}
				break;
			default:
				break;
			}
			pdDialog.dismiss();
			isUpdating = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// isRefresh applies to one task only; pull-to-refresh and footer loads leave it false
			// and show no dialog.
			if (isRefresh) {
				if (!pdDialog.isShowing()) {
					pdDialog.setMessage(getString(R.string.initlistshow));
					pdDialog.show();
				}
				isRefresh = false;
			}

			// The scroll position is captured before new data replaces the adapter, and
			// initListView restores it.
			if (listView != null) {
				if (currentShow == ShowFeed) {
					feedFstPostion = listView.getFirstVisiblePosition();
				} else if (currentShow == ShowAt) {
					atFstPostion = listView.getFirstVisiblePosition();
				} else if (currentShow == ShowReply) {
					replyFstPostion = listView.getFirstVisiblePosition();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

	/**
	 * First visible position for the mention mode, used the same way as feedFstPostion and
	 * replyFstPostion.
	 */
	private int atFstPostion = 1;

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		ArrayList<UserFeedInfo> tmpInfos = new ArrayList<UserFeedInfo>();
		int fstPostion = 1;
		switch (currentShow) {
		case ShowFeed:
			tmpInfos = feedInfos;
			fstPostion = feedFstPostion;
			break;
		case ShowAt:
			// Opening the mention or reply mode resets its stored unread count to "0", each time
			// the list is bound.
			ConfigInfo.setFeedAtCount("0");// @ 数目置为0
			tmpInfos = atInfos;
			fstPostion = atFstPostion;
			break;
		case ShowReply:
			ConfigInfo.setFeedReCount("0");// 回复数目置为0
			tmpInfos = replyInfos;
			fstPostion = replyFstPostion;
			break;
		default:
			return;
		}

		if (tmpInfos.size() == 0) {
			showText_noNews.setVisibility(View.VISIBLE);
		} else {
			showText_noNews.setVisibility(View.GONE);
		}

		// A new adapter is built on every bind, including each PIC_OK message, and setSelection
		// then restores the saved position.
		adapter = new HomeDongTaiAdapter(activity, tmpInfos);
		listView.setAdapter(adapter);
		listView.setSelection(fstPostion);

		final ArrayList<UserFeedInfo> infos = tmpInfos;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LOG.LOG(Log.INFO, LOGTAG, "the click item is " + position);
				// Positions are offset by one: position 0 is ignored, and position 3 opens
				// infos.get(2). The final copy keeps the click tied to the list that was bound.
				if (position - 1 >= 0) {

					UserFeedInfo info = infos.get(position - 1);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("UserFeed", info);
					intent.setClass(activity, FeedDetailActivity.class);
					startActivity(intent);
				}
			}
		});

		// Registered only for the signed-in user's own page; the listener adds the delete item
		// only while the feed mode is showing.
		if (isMy) {
			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					if (currentShow == ShowFeed) {
						menu.setHeaderTitle("删除动态");
						menu.add("删除该条动态");
					}
				}
			});
		}
	}

	/**
	 * 发送handler消息
	 * 
	 * @param what
	 * @param obj
	 */
	private void sendMsg(int what, String obj) {
		// Called from doInBackground on a worker thread; mHandler delivers the message on the
		// thread it was created on.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * Used by the spinner listener when the chosen mode has no entries, so the load shows the
	 * progress dialog.
	 */
	private void updateData() {
		isRefresh = true;
		new RefreshTask().execute(new Integer[] { mStart, mEnd });
	}

	/**
	 * 回到桌面
	 */
	public void goHome() {
		// Looks up the platform's internal ActivityManagerNative by reflection and calls
		// getDefault, stopAppSwitches and closeSystemDialogs. Any missing class or method, or any
		// failed call, is caught and only printed.
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.app.ActivityManagerNative");
			@SuppressWarnings("unchecked")
			Object o = c.getMethod("getDefault").invoke(c);
			o.getClass().getMethod("stopAppSwitches").invoke(o);
			o.getClass().getMethod("closeSystemDialogs").invoke(o, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 with RESULT_OK reloads the current window without setting isRefresh, so
		// no progress dialog appears.
		if (requestCode == 11
				&& resultCode == Activity.RESULT_OK) {
			new RefreshTask().execute(new Integer[] { mStart, mEnd });
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		if (currentShow == ShowFeed) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// The entry is resolved against feedInfos when the menu item is chosen, before the
			// confirm dialog opens.
			final int index = menuInfo.position - 1;
			// An index outside feedInfos, for example -1 when menuInfo.position is 0, skips the
			// confirm dialog and falls through to the superclass.
			if (index < 0 || index >= feedInfos.size())
				return super.onContextItemSelected(item);
			final UserFeedInfo info = feedInfos.get(index);
			new AlertDialog.Builder(this)
					.setTitle("注意")
					.setMessage("确定要删除这条动态?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the dialog text changes here; the Delete_Ok handler
									// case later dismisses pdDialog and starts a refreshing
									// reload.
									pdDialog.setMessage("正在删除动态...");
									new DeleteDongTaiThread(info, mHandler)
											.start();
									dialog.dismiss();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
		return super.onContextItemSelected(item);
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

	public void onStop() {
		super.onStop();
		LOG.LOG(Log.INFO, LOGTAG, "onStop");
	}

	@Override
	public void onDestroy() {
		// The flag is set first and the queue is cleared, so any later message and any running
		// task's onPostExecute return before touching views.
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		if (pdDialog != null && pdDialog.isShowing()) {
			pdDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 显示notify
	 */
	public void showNotify() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 第一个参数是状态栏显示的图标，第二个是状态栏的显示的内容，第三个是时间
		Notification notification = new Notification(R.drawable.icon, "示例应用",
				System.currentTimeMillis());
		notification.flags = 2;
		Intent intent2 = new Intent(this, HomeActivity.class);
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// R.string.app_name serves as the request code; FLAG_UPDATE_CURRENT reuses a matching
		// PendingIntent and replaces its extras.
		PendingIntent pi = PendingIntent.getActivity(this,
				R.string.app_name, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "示例应用",
				"示例应用", pi);

		// The fixed id means repeated calls replace the same status bar notification instead of
		// adding new ones.
		manager.notify(9876543, notification);
	}
}
