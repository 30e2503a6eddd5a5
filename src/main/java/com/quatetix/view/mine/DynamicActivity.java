/*
 * Shows the signed-in user's own feed items, items that mention them, or replies to them, in a
 * pull-to-refresh list, one kind at a time as chosen by currentShow. onCreate builds one request
 * helper per kind from the stored user id, shows cached feed items through GetInfosThread, and
 * starts a RefreshTask. That task fetches the current kind with ParseXmlFather and reports back
 * through onPostExecute or mHandler, and both rebuild the list via initListView. The lists,
 * currentShow, mStart/mEnd and isUpdating are shared by the UI thread, the AsyncTask worker, the
 * helper threads and the timer.
 */
package com.quatetix.view.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.weiba.FeedReplyUtils;
import com.quatetix.FileUtils.weiba.UserFeedListInfoUtils;
import com.quatetix.adapter.weiba.HomeDongTaiAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.AdsUpdateThread;
import com.quatetix.thread.DownPicThread;
import com.quatetix.thread.ExitThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.StartAndEnd;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.weiba.FeedDetailActivity;
import com.quatetix.view.weiba.HomeActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicActivity extends Activity {
	/**
	 * Replaced with a new adapter each time initListView runs, so it always wraps the list of the
	 * kind currently shown.
	 */
	private HomeDongTaiAdapter adapter;//home界面的适配器
	private final String LOGTAG = "DynamicActivity";
	/**
	 * Set at the start of doInBackground and cleared at the end of onPostExecute; the
	 * pull-refresh, footer and click handlers check it to avoid starting a second RefreshTask.
	 */
	private boolean isUpdating = false;
	/**
	 * Message codes dispatched by mHandler's switch; sendMsg and SendMessage post them from
	 * background threads.
	 */
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	private final int UpdateAds_Fail = 20;
	private final int UpdateAds_OK = 21;
	private final int PIC_OK = 29;
	private final int LOGIN_OK = 50000;
	private final int NETWORK_ERROR = 50001;
	private final int LOGIN_FAIL = 50002;
	private MyListView listView;
	private ProgressDialog pdDialog;
	private Activity activity;
	private String mIsNeedLogin;// 是否需要登陆
	/**
	 * mStart and mEnd are read directly by doInBackground as the requested item range; each footer
	 * load adds 10 to mEnd, so after two loads the range is 1 to 40.
	 */
	private int mStart = 1;//条目起始位置
	private int mEnd = 20;//条目终了位置
	private boolean hasInit = false;
	/**
	 * When true, onPreExecute shows the progress dialog and then resets the flag, so only the
	 * fetch that follows gets the dialog.
	 */
	private boolean isRefresh = false;//是否是刷新操作
	/**
	 * The first onItemSelected call only clears this flag and does not redraw or fetch.
	 */
	private boolean isFirst = true;//是否是第一进入该界面
	/**
	 * These values are compared with currentShow and are assigned straight from the selector
	 * position, so the selector entries must sit at positions 0, 1 and 2 in this order.
	 */
	private final int ShowFeed = 0;//显示创建的feed
	private final int ShowAt = 1;//显示@我的信息
	private final int ShowReply = 2;//显示评论
	private int currentShow = ShowFeed;//当前切换到哪个界面
	
	private UserFeedListInfoUtils feedUtils;//全部创建的feed
	private ArrayList<UserFeedInfo> feedInfos = new ArrayList<UserFeedInfo>();
	/**
	 * First visible row saved by onPreExecute for this kind and restored by initListView, so
	 * switching or refreshing returns to the same spot.
	 */
	private int feedFstPostion = 1;
	private FeedReplyUtils atUtils;//@我的feed
	private ArrayList<UserFeedInfo> atInfos = new ArrayList<UserFeedInfo>();
	private int atFstPostion = 1;
	private FeedReplyUtils replyUtils;//评论
	private ArrayList<UserFeedInfo> replyInfos = new ArrayList<UserFeedInfo>();
	private int replyFstPostion = 1;
	
	private Timer mTimer;
	private boolean has = false;
	/**
	 * Read from the "YouKeDengLu" extra; when true, no initial fetch is made, the footer is
	 * removed and pull-to-refresh just ends at once.
	 */
	private boolean youke = false;
	private boolean hasResponce=false;//网络请求是否有响应
	private boolean fromNotice=false;//有无推送信息
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and dialogs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			switch (msg.what) {
			case Update_OK:// 数据已更新，刷新列表
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				initListView();
				// After a successful update the list is rebuilt, loading() is called on it and it
				// scrolls back to the top.
				listView.loading();
				listView.setSelection(0);
				break;
			case Update_Fail:// 更新列表失败
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				result = (String) msg.obj;
				// The failure text carried in msg.obj goes to ResolvingErrCode with a prefix,
				// which reports it to the user.
				new ResolvingErrCode(activity).dealRspCode(result, true, "更新列表失败:");
				break;
			case PIC_OK:// 下载图片结束，刷新列表
				initListView();
				break;
			case UpdateAds_OK:// 广告更新成功刷新界面
				initListView();
				if(!has){
					initTimer();
				}
				break;
			case UpdateAds_Fail:

				break;
			case LOGIN_OK://登录成功
				hasResponce=true;
				new StartAndEnd().onLoginOK(activity);
				new AdsUpdateThread(mHandler).start();//更新广告
				// The helpers are still null here when onCreate found no user id, so they are
				// created from the id now available before fetching.
				if (feedUtils == null) {
					String v8Id = MyWbInfo.getV8Id();
					feedUtils = new UserFeedListInfoUtils(v8Id, "all");
					atUtils = new FeedReplyUtils(v8Id, "at");
					replyUtils = new FeedReplyUtils(v8Id, "reply");
				}
				// Cleared so that this fetch runs without onPreExecute showing the progress
				// dialog.
				isRefresh = false;
				new RefreshTask().execute(mStart, mEnd);
				break;
			case NETWORK_ERROR://网络错误
				hasResponce=true;
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_FAIL://登录失败
				hasResponce=true;
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				// A failed login sends the user to LoginActivity and closes this screen.
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}

		}
	};

	// 初始化List
	private void initListView() {
		// Picks the list and saved scroll position for currentShow, and resets the stored unread
		// count to "0" when the mention or reply list is shown; any other value of currentShow
		// leaves the list untouched.
		ArrayList<UserFeedInfo> tmpInfos;
		int pos;
		switch (currentShow) {
		case ShowFeed:
			tmpInfos = feedInfos;
			pos = feedFstPostion;
			break;
		case ShowAt:
			ConfigInfo.setFeedAtCount("0");
			tmpInfos = atInfos;
			pos = atFstPostion;
			break;
		case ShowReply:
			ConfigInfo.setFeedReCount("0");
			tmpInfos = replyInfos;
			pos = replyFstPostion;
			break;
		default:
			return;
		}
		adapter = new HomeDongTaiAdapter(activity, tmpInfos);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setSelection(pos);
		// The click listener keeps the list object that was current at build time, so it indexes
		// the same list the adapter shows even after a later fetch puts a new list in the field.
		final ArrayList<UserFeedInfo> tmpInfos2 = tmpInfos;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LOG.LOG(4, LOGTAG, "the click item is " + position);
				// List positions are one ahead of the data: position 0 is ignored and position 3
				// opens tmpInfos2.get(2).
				if (position - 1 >= 0) {
					UserFeedInfo info = tmpInfos2.get(position - 1);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("UserFeed", info);
					intent.setClass(activity, FeedDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	
	
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// If the chosen kind already holds items they are redrawn without a network call; an
			// empty list triggers updateData, which shows the dialog.
			currentShow = position;
			if (isFirst) {
				isFirst = false;
			} else {
				if (currentShow == ShowFeed && feedInfos.size() > 0 || currentShow == ShowAt && atInfos.size() > 0
						|| currentShow == ShowReply && replyInfos.size() > 0) {
					initListView();
				} else {
					updateData();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		
		}
	
	};
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A login tag of 1 sends the user to LoginActivity instead of refreshing.
			if (ConfigInfo.getTagLogin() == 1) {
				Toast.makeText(activity, "您还没有登录，请登录后再刷新...", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
			} else if (isUpdating) {
				Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
			} else {
				isRefresh = true;
				new RefreshTask().execute(mStart, mEnd);
			}
		}
	};

	// 刷新,获取消息
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
			isUpdating = true;
			int ret = -1;
			String result;
			if (currentShow == ShowFeed) {
				ParseXmlFather parseUtils = new ParseXmlFather(UserFeedListInfoUtils.httpUrl, feedUtils.getUserFeedSoapContent(mStart, mEnd),
						feedUtils.getFileDir(), feedUtils.getFileName(), LOGTAG);
				result = parseUtils.parse();
				// Only this result string counts as success and replaces the list; any other
				// result goes to mHandler through sendMsg for an error message, and the old list
				// is kept.
				if ("00000000".equals(result)) {
					feedInfos = feedUtils.getUserFeedList();
					ret = Update_OK;
				} else {
					ret = Update_Fail;
					sendMsg(ret, result);
				}
			} else if (currentShow == ShowAt) {
				String time = ConfigInfo.getLatFeedAtDate();
				// The mention request needs the stored latest date; when it is null or "0",
				// Update_Fail is returned without posting an error, so the user sees no message.
				if (!(time == null || time.equals("0"))) {
					ParseXmlFather parseUtils = new ParseXmlFather(FeedReplyUtils.url, atUtils.getSoapContent(time, mStart, mEnd),
							atUtils.getFileDir(), atUtils.getFileName(), LOGTAG);
					result = parseUtils.parse();
					if ("00000000".equals(result)) {
						atInfos = atUtils.getUserFeedInfo();
						ret = Update_OK;
					} else {
						ret = Update_Fail;
						sendMsg(ret, result);
					}
				} else {
					ret = Update_Fail;
				}
			} else if (currentShow == ShowReply) {
				String time = ConfigInfo.getLatFeedReDate();
				if (!(time == null || time.equals("0"))) {
					ParseXmlFather parseUtils = new ParseXmlFather(FeedReplyUtils.url, replyUtils.getSoapContent(time, mStart, mEnd),
							replyUtils.getFileDir(), replyUtils.getFileName(), LOGTAG);
					result = parseUtils.parse();
					if ("00000000".equals(result)) {
						replyInfos = replyUtils.getUserFeedInfo();
						ret = Update_OK;
					} else {
						ret = Update_Fail;
						sendMsg(ret, result);
					}
				} else {
					ret = Update_Fail;
				}
			}
			return ret;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRefresh) {
				if (pdDialog != null && !pdDialog.isShowing()) {
					pdDialog.show();
				}
				isRefresh = false;
			}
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
		protected void onPostExecute(Integer result) {
			LOG.LOG(4, LOGTAG, "执行结果是:" + result);
			listView.onRefreshComplete();
			listView.onFooterComplete();
			// With fewer than 20 items in the current list the footer is removed with false,
			// otherwise with true; for example 15 items gives removeFooter(false).
			if ((currentShow == ShowFeed && feedInfos.size() < 20) || (currentShow == ShowAt && atInfos.size() < 20)
					|| (currentShow == ShowReply && replyInfos.size() < 20)) {
				listView.removeFooter(false);
			} else {
				listView.removeFooter(true);
			}
			// Success and failure both redraw and start DownPicThread on the current list, and
			// that thread's PIC_OK message redraws the list again.
			switch (result) {
			case Update_OK:
			case Update_Fail:
				initListView();
				if (currentShow == ShowFeed) {
					new DownPicThread(feedInfos, mHandler).start();
				} else if (currentShow == ShowAt) {
					new DownPicThread(atInfos, mHandler).start();
				} else if (currentShow == ShowReply) {
					new DownPicThread(replyInfos, mHandler).start();
				}
				break;
			}
			if (pdDialog != null && pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			// Cleared last, after the dialog is dismissed, so a new refresh cannot start while
			// this one is still finishing.
			isUpdating = false;
		}
	}

	// 初始化界面，读取缓存数据并显示界面
	private class GetInfosThread extends Thread {
		private SendMessage send;

		public GetInfosThread() {
			send = new SendMessage(mHandler);
		}

		/**
		 * Handles the feed kind only: if the helper exists and its cache file is present, the
		 * cached list is loaded and Update_OK is posted, even when the list is empty.
		 */
		@Override
		public void run() {
			super.run();
			LOG.LOG(4, LOGTAG, "从缓存中读取数据");

			switch (currentShow) {
			case ShowFeed:
				if (feedUtils != null) {
					File tmpFile = new File(feedUtils.getFilePath());
					if (tmpFile.exists()) {
						feedInfos = feedUtils.getUserFeedList();
						if (feedInfos.size() > 0) {
							LOG.LOG(4, LOGTAG, "从缓存中读取数据,成功，size = " + feedInfos.size());
						}
						send.sendMsg(Update_OK, null);
					}
				}
				break;
			}
		}

	}

	/**
	 * First run after 6 seconds, then every 5 seconds; a TimerTask can be scheduled only once, so
	 * this must run at most once per activity.
	 */
	private void initTimer() {
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(timerTask, 6000, 5000);
	}

	/**
	 * Builds the message by hand and posts it to mHandler, which lets worker and timer threads
	 * reach the UI thread.
	 */
	private void sendMsg(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Messages are posted only between onResume and onStop, while hasInit is false.
			if (!hasInit) {
				sendMsg(1111, null);
			}
		}
	};

	/**
	 * Sets isRefresh so that this fetch shows the progress dialog.
	 */
	private void updateData() {
		isRefresh = true;
		new RefreshTask().execute(mStart, mEnd);
	}

	/**
	 * Uses reflection on the framework's ActivityManagerNative to call stopAppSwitches and then
	 * closeSystemDialogs; any exception, such as the method being absent, is printed and ignored.
	 */
	public void goHome() {
		try {
			Class mClass = Class.forName("android.app.ActivityManagerNative");
			Object mObject;

			Method mMethod = mClass.getMethod("getDefault");
			mObject = mMethod.invoke(mClass);

			mMethod = mObject.getClass().getMethod("stopAppSwitches");
			mMethod.invoke(mObject);

			mMethod = mObject.getClass().getMethod("closeSystemDialogs");
			mMethod.invoke(mObject, (Object[]) null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 11 with RESULT_OK triggers a refresh with the dialog shown.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			isRefresh = true;
			new RefreshTask().execute(mStart, mEnd);
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_dynamic);
		
		Intent intent = getIntent();
		// The "Type" extra chooses the starting kind and defaults to the feed list.
		currentShow = intent.getIntExtra("Type", ShowFeed);
		youke = intent.getBooleanExtra("YouKeDengLu", false);
		String v8Id = MyWbInfo.getV8Id();
		// Without a user id, none of the views or helpers are set up; a toast is shown and
		// LoginActivity is started in a new cleared task.
		if (v8Id != null && !v8Id.equals("")) {
			if (v8Id != null && !v8Id.equals("")) {
				feedUtils = new UserFeedListInfoUtils(v8Id, "all");
				atUtils = new FeedReplyUtils(v8Id, "at");
				replyUtils = new FeedReplyUtils(v8Id, "reply");
			}
			listView = (MyListView) findViewById(R.id.listview);
			listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (youke) {
						listView.onRefreshComplete();
					} else if (isUpdating) {
						Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
					} else {
						// A pull refresh leaves isRefresh unset, so no progress dialog appears.
						new RefreshTask().execute(mStart, mEnd);
					}
				}
			});
			listView.setOnFooterListener(new MyListView.OnFooterListener() {
				@Override
				public void onFoot() {
					// mEnd grows before the busy check, so a footer load that is refused still
					// widens the next request.
					mEnd += 10;
					if (isUpdating) {
						Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
					} else {
						new RefreshTask().execute(mStart, mEnd);
					}
				}
			});
			pdDialog = new ProgressDialog(activity);
			pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pdDialog.setMessage(getString(R.string.initlistshow));
			// Runs alongside the RefreshTask started below, so cached data can appear before the
			// network result.
			new GetInfosThread().start();
			fromNotice = intent.getBooleanExtra("IsFromNotice", false);
			new AdsUpdateThread(mHandler).start();
			if (!youke) {
				// The dialog is shown directly here, and isRefresh stays false so onPreExecute
				// does not show it again.
				if (pdDialog != null && !pdDialog.isShowing()) {
					pdDialog.show();
				}
				isRefresh = false;
				new RefreshTask().execute(mStart, mEnd);
			}
			else
			{
				listView.removeFooter(false);
			}
		} else {
			Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG).show();
			intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling timer, which only exists once an ads update has succeeded.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		// Back opens a confirm dialog whose OK button starts ExitThread; the method returns false
		// for every key, after super.onKeyDown has already handled it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出吗？").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new ExitThread(activity).start();
				}
			}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LOG.LOG(4, LOGTAG, "onPause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// hasInit is false while the activity is in the foreground and set to true in onStop,
		// which is what gates the timer messages.
		hasInit = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		hasInit = true;
		LOG.LOG(4, LOGTAG, "onStop");
	}

	
	public void showNotify() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 定义notification
		int icon = R.drawable.icon;
		CharSequence tickerText = "示例教育";
		long when = System.currentTimeMillis();

		// FLAG_ONGOING_EVENT keeps the notification from being cleared by the user; tapping it
		// opens HomeActivity in a new cleared task, and the fixed id makes repeated calls replace
		// one notification.
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		// 定义下拉通知栏时要展现的内容信息
		CharSequence contentTitle = "示例教育";
		CharSequence contentText = "示例教育";
		Intent notificationIntent = new Intent(this, HomeActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

		// 用mNotificationManager的notify方法通知用户生成标题栏消息通知
		nm.notify(9876543, notification);
	}
}
