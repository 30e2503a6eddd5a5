/*
 * Lists private chat conversations from IMessageManageImpl, with a header whose click reloads, a
 * five-item bottom bar and pull-to-refresh. Each reload runs RefreshTask: getDHChatList fills
 * chatInfos off the UI thread, then onPostExecute ends the list animations and rebuilds the
 * adapter through initListView. When ConfigInfo.getTagLogin() is 1, onCreate starts SplashThread
 * with this class's handler instead of loading directly, and only LOGIN_OK leads to a load.
 * isUpdating, isRefresh, hasResponce and mDestroyed are flags shared by the task, the handler and
 * the lifecycle methods.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.weiba.ChatListAdapter;
import com.quatetix.chat.IMessageManageImpl;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.ExitThread;
import com.quatetix.thread.SplashThread;
import com.quatetix.utils.StartAndEnd;
import com.quatetix.view.login.LoginActivity;

import java.util.ArrayList;

public class ChatListActivity extends MyActivity {
	private final String LOGTAG = "ChatListActivity";

	private Activity activity;
	
	
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Paired by index with selector; the loop in onCreate reads exactly 5 entries from each.
	 */
	private int[] id = { 10, 16, 12, 11, 14 };
	private int[] selector = { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_selector,
			R.drawable.menu_qukan_selector, R.drawable.menu_wodeweiba_selector,
			R.drawable.menu_gengduo_selector };
	
	private ArrayList<DH_ChatInfo> chatInfos = new ArrayList<DH_ChatInfo>();

	private MyListView listView;
	private IMessageManageImpl messageManager = new IMessageManageImpl();

	private ChatListAdapter mAdapter;

	/**
	 * Set in doInBackground and cleared in onPostExecute; only the pull-to-refresh listener checks
	 * it, showing a toast instead of starting a second task.
	 */
	private boolean isUpdating = false;

	private final int Update_OK = 10;
	private final int Update_Fail = 11;

	private ProgressDialog pdDialog;

	/**
	 * Message codes the handler reacts to; any of them sets hasResponce.
	 */
	private final int LOGIN_OK = 50000;
	private final int NETWORK_ERROR = 50001;
	private final int LOGIN_FAIL = 50002;

	/**
	 * RefreshTask.onPreExecute consumes it, showing pdDialog once and resetting it to false.
	 */
	private boolean isRefresh = false;// 刷新时是否显示进度框
	/**
	 * Set in onDestroy so that a task result or handler message arriving afterwards touches no
	 * views.
	 */
	private boolean mDestroyed = false;
	private boolean hasResponce = false;

	/**
	 * True when launched with IsFromNotice; it enables the login timeout redirect and the exit
	 * confirmation on Back.
	 */
	private boolean fromNotice = false;
	/**
	 * Lets onResume skip the first resume, since onCreate already starts the first load.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.listactivity);

		LinearLayout headLayout = (LinearLayout) this.findViewById(R.id.head);
		headLayout.addView(new HeadView(this, "私信列表", 5,
				clickListener).getView());
		
		for (int i = 0; i < 5; i++) {
			BottomViewInfo binfo = new BottomViewInfo();
			binfo.setIcoSelector(selector[i]);
			binfo.setId(id[i]);
			infos.add(binfo);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());
		
		listView = (MyListView) findViewById(R.id.listview);

		//刷新监听
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (isUpdating) {
					Toast.makeText(activity,
							ChatListActivity.this.getString(R.string.zhengzaishuaxin),
							Toast.LENGTH_SHORT).show();
				} else {
					new RefreshTask().execute();
				}
			}

		});

		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));

		fromNotice = getIntent().getBooleanExtra("IsFromNotice", false);

		// With tag 1, loading waits for the login outcome through handler; otherwise the list
		// loads at once with the progress dialog shown.
		if (ConfigInfo.getTagLogin() == 1) {
			SplashThread splashThread = new SplashThread();
			splashThread.setHandler(handler);
			splashThread.start();
			pdDialog.show();

			// Five seconds later, if no login outcome reached the handler and the screen came from
			// a notice, the user is sent to LoginActivity; this activity itself is not finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!ChatListActivity.this.hasResponce && fromNotice) {
						Toast.makeText(activity, "自动登录失败,请重新登录.",Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						intent.setClass(activity, LoginActivity.class);
						ChatListActivity.this.startActivity(intent);
						if (pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
					}
				}
			}, 5000);
		} else {
			// Clearing fromNotice here means the timeout redirect and the Back confirmation apply
			// only when the login path is taken.
			fromNotice = false;
			isRefresh = true;
			new RefreshTask().execute();
		}

	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		// Drops pending handler messages so none are handled after teardown.
		handler.removeCallbacksAndMessages(null);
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
	public void onRestart() {
		super.onRestart();
		// 清除通知
		NotificationManager manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted under id 10001 when the user returns to this screen.
		manager.cancel(10001);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!isFirst) {
			isRefresh = true;
			new RefreshTask().execute();
		} else {
			isFirst = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.LOG(Log.INFO, LOGTAG, "onStop");
	}

	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... arg0) {
			LOG.LOG(Log.INFO, LOGTAG, "启动线程，读取数据并初始化UI");
			isUpdating = true;
			chatInfos = messageManager.getDHChatList();

			// The result is always Update_OK, for which onPostExecute rebuilds the list.
			int retCode = Update_OK;
			return retCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(Log.INFO, LOGTAG, "执行结果是:" + result);
			// Skips all view work once the activity has been destroyed.
			if (mDestroyed) {
				return;
			}

			listView.onRefreshComplete();
			listView.onFooterComplete();
			listView.removeFooter(false);

			switch (result) {
			case Update_OK:
			case Update_Fail:
				initListView();
				break;
			}

			pdDialog.dismiss();
			isUpdating = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRefresh) {
				pdDialog.show();
				isRefresh = false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}

	/**
	 * 初始化列表
	 * 
	 */
	private void initListView() {
		// Keeps the previous adapter when the load returned null or no rows.
		if (chatInfos == null || chatInfos.size() == 0) {
			return;
		}

		ArrayList<DH_ChatInfo> temp = new ArrayList<DH_ChatInfo>();

		for (DH_ChatInfo info : chatInfos) {
			String content = info.getM_sLastMessageContent();

			if (content == null || content.equals("")) {
				continue;
			}

			temp.add(info);
		}

		// Rows without last-message content are dropped only if some rows remain; if every row is
		// empty the unfiltered list is shown. Example: 5 rows with 2 empty give temp of 3, which
		// replaces chatInfos.
		if (temp.size() != 0 && temp.size() != chatInfos.size()) {
			chatInfos.clear();
			chatInfos = temp;
		}

		// A final reference is captured so the click listener reads the same list the adapter
		// shows, even if a later load reassigns chatInfos.
		final ArrayList<DH_ChatInfo> shownInfos = chatInfos;
		mAdapter = new ChatListAdapter(this, shownInfos);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(activity, SessionActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses a SessionActivity already on the task stack
				// rather than stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// Click positions run one ahead of shownInfos, so position 1 maps to index 0.
				DH_ChatInfo info = shownInfos.get(position - 1);

				// 传递聊天对象id
				intent.putExtra("SenderId", info.getM_sChatId());
				// 对话的新消息数目
				int count = info.getM_nNewMessageNum();
				intent.putExtra("NewMsgCount", count);
				intent.putExtra("V8NickName", info.getM_sNickName());
				intent.putExtra("Ico", info.getM_sIco());
				// Only opening a conversation with unread messages calls decreaseNewDHChatCount,
				// once per click.
				if (count > 0) {
					messageManager.decreaseNewDHChatCount();
				}
				ChatListActivity.this.startActivity(intent);
			}

		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case LOGIN_OK:
				hasResponce = true;
				// After LOGIN_OK, StartAndEnd.onLoginOK runs before the first list load, which
				// shows the progress dialog.
				new StartAndEnd().onLoginOK(activity);
				isRefresh = true;
				new RefreshTask().execute();
				break;
			case NETWORK_ERROR:
				hasResponce = true;
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				// On a network error the login tag is set to 1 and no list is loaded.
				ConfigInfo.setTagLogin(1);
				Toast.makeText(activity, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_FAIL:
				hasResponce = true;
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				ChatListActivity.this.startActivity(intent);
				// On a login failure the user goes to LoginActivity and this screen closes.
				ChatListActivity.this.finish();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When opened from a notice, Back asks for confirmation, and OK starts ExitThread;
		// returning without calling super skips the default Back handling, so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromNotice) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("退出")
					.setMessage("确定退出吗？")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									new ExitThread(activity).start();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Header clicks reload with the progress dialog, without the isUpdating check that the
			// pull-to-refresh path makes.
			isRefresh = true;
			new RefreshTask().execute();
		}

	};

}
