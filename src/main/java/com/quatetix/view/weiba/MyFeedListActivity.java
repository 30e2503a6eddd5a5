/*
 * Shows a feed list for the id passed in the intent, with three tabs chosen from a header spinner:
 * the feed itself, and two lists loaded through FeedReplyUtils with the kinds "at" and "reply".
 * Each tab keeps its own list. RefreshTask fetches the current tab's window mStart..mEnd through
 * ParseXmlFather, then reads the parsed result back through that tab's utils object, and
 * onPostExecute rebuilds the adapter. Worker threads report to mHandler, which runs on the main
 * thread and rebuilds the list, reports deletes or starts a refresh. mDestroyed keeps the handler
 * and the task away from views once onDestroy has run.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.quatetix.myview.HomeHeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.DeleteDongTaiThread;
import com.quatetix.thread.DownPicThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;

import java.io.File;
import java.util.ArrayList;

public class MyFeedListActivity extends MyActivity {

	private final String LOGTAG = "MyFeedListActivity";
	private Activity activity;
	private ProgressDialog pdDialog;
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Parallel to selector1: entry i of each array goes into the same bottom-bar item. onCreate
	 * reads exactly five of each, and only when the shown id is the signed-in user's.
	 */
	private int[] id1 = { 10, 16, 12, 11, 14 };
	private int[] selector1 = { R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_selector,
			R.drawable.menu_qukan_selector, R.drawable.menu_wodeweiba_xz,
			R.drawable.menu_gengduo_selector };
	/**
	 * The order must match the ShowFeed, ShowAt and ShowReply values, because onItemSelected
	 * stores the spinner position directly in currentShow.
	 */
	private String[] spinnerStrings = { "动态", "@我的", "回复我的" };

	private final int ShowFeed = 0x00;
	private final int ShowAt = 0x01;
	private final int ShowReply = 0x02;
	private int currentShow = ShowFeed;

	private MyListView listView;
	private UserFeedListInfoUtils feedUtils;
	private FeedReplyUtils atUtils;
	private FeedReplyUtils replyUtils;
	/**
	 * Set by RefreshTask.doInBackground and cleared in onPostExecute. Only the pull-to-refresh and
	 * footer listeners check it; other refresh paths start a task regardless.
	 */
	private boolean isUpdating = false;
	private final int Update_OK = 0x0a;
	private final int Update_Fail = 0x0b;
	private final int PIC_OK = 0x1d;
	public final int Delete_Ok = 0x15;
	public final int Delete_Fail = 0x16;
	/**
	 * Inclusive request window. mStart stays 1, and mEnd grows by 10 per footer load, so each load
	 * re-requests everything from the top: after one footer load the window is 1..30.
	 */
	private int mStart = 1;
	private int mEnd = 20;
	private HomeDongTaiAdapter adapter;
	private boolean isFirst = true;
	private boolean isRefresh = false;
	private boolean mDestroyed = false;

	private ArrayList<UserFeedInfo> feedInfos = new ArrayList<UserFeedInfo>();
	/**
	 * First visible row saved before each fetch and restored by initListView, so a rebuilt adapter
	 * keeps the scroll position.
	 */
	private int feedFstPostion = 1;

	private ArrayList<UserFeedInfo> atInfos = new ArrayList<UserFeedInfo>();
	private int atFstPostion = 1;

	private ArrayList<UserFeedInfo> replyInfos = new ArrayList<UserFeedInfo>();
	private int replyFstPostion = 1;

	private boolean fromNotice = false;
	private boolean isMy = false;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages posted before onDestroy can still arrive; returning here keeps them from
			// touching the dismissed dialog or the list.
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case Update_OK:
				initListView();
				pdDialog.dismiss();
				break;
			case PIC_OK:
				initListView();
				break;
			case Delete_Ok:
				pdDialog.dismiss();
				Toast.makeText(activity, "删除动态成功.", Toast.LENGTH_SHORT)
						.show();
				isRefresh = true;
				// Refetches the current window with the progress dialog so the deleted entry
				// disappears from feedInfos.
				new RefreshTask().execute(mStart, mEnd);
				break;
			case Delete_Fail:
				// Delete_Fail carries the response code string in obj, which ResolvingErrCode
				// turns into the user message with the given prefix.
				String flag = (String) msg.obj;
				ResolvingErrCode code = new ResolvingErrCode(activity);
				code.dealRspCode(flag, true, "删除动态失败:");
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
			new RefreshTask().execute(mStart, mEnd);
		}
	};

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position maps straight to a tab constant: 0 is feed, 1 is at, 2 is reply.
			currentShow = position;
			// The spinner fires once when it is first laid out. onCreate already starts a fetch,
			// so that first call only clears the flag.
			if (isFirst) {
				isFirst = false;
			} else {
				// A tab that already holds data is redrawn from memory; an empty one triggers a
				// network fetch with the dialog.
				if ((currentShow == ShowFeed && feedInfos.size() > 0)
						|| (currentShow == ShowAt && atInfos.size() > 0)
						|| (currentShow == ShowReply && replyInfos.size() > 0)) {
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

	/**
	 * Rebuilds the adapter from the current tab's list and restores feedFstPostion. An empty or
	 * null list only shows a toast and leaves the current adapter in place.
	 */
	private void initListView() {
		final ArrayList<UserFeedInfo> infos = currentShow == ShowAt ? atInfos : currentShow == ShowReply ? replyInfos : feedInfos;
		if (infos == null || infos.size() < 1) {
			Toast.makeText(activity, "暂无数据！", Toast.LENGTH_SHORT).show();
			return;
		}
		adapter = new HomeDongTaiAdapter(activity, infos);
		listView.setAdapter(adapter);
		// The same saved position is used whichever tab is shown.
		listView.setSelection(feedFstPostion);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LOG.LOG(4, LOGTAG, "the click item is " + position);
				// Row positions are one ahead of list indexes: row 1 opens infos.get(0), and row 0
				// opens nothing.
				position = position - 1;
				if (position >= 0) {
					UserFeedInfo info = infos.get(position);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("UserFeed", info);
					intent.setClass(activity, FeedDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		// The delete menu is registered only when the shown id is the signed-in user's, and it
		// offers an entry only on the feed tab.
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

	private void updateData() {
		isRefresh = true;
		new RefreshTask().execute(mStart, mEnd);
	}

	/**
	 * Shows cached feed data from disk at once, if present, while RefreshTask fetches fresh data.
	 * It runs off the main thread and posts Update_OK only when the cached list is non-empty.
	 */
	private class GetInfosThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 如果存储有动态信息，初始化显示
			File tempFile = new File(feedUtils.getFilePath());
			if (tempFile.exists()) {
				feedInfos = feedUtils.getUserFeedList();
				if (feedInfos.size() > 0) {
					new SendMessage(mHandler).sendMsg(Update_OK, null);
				}
			}
		}

	}

	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Expected item count for the current window, used in onPostExecute to decide whether more
		 * pages may exist.
		 */
		private int reqSize = 20;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// isRefresh is one-shot: only the request that set it shows the dialog, and clearing
			// it here keeps later pull or footer loads silent.
			if (isRefresh) {
				pdDialog.setMessage(getString(R.string.initlistshow));
				pdDialog.show();
				isRefresh = false;
			}
			if (listView != null) {
				// 保存显示的第一个动态
				feedFstPostion = listView.getFirstVisiblePosition();
			}

		}

		private void sendMsg(int sign, String result) {
			Message msg = new Message();
			msg.what = sign;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
			isUpdating = true;
			// Inclusive count: window 1..20 gives 20, and 1..30 gives 30.
			reqSize = mEnd - mStart + 1;
			Integer integer = -1;
			String retcode = null;
			if (currentShow == ShowFeed) {
				ParseXmlFather parseselfComment = new ParseXmlFather(
						UserFeedListInfoUtils.httpUrl,
						feedUtils.getUserFeedSoapContent(mStart, mEnd),
						feedUtils.getFileDir(), feedUtils.getFileName(),
						"MyFeedListActivity");
				retcode = parseselfComment.parse();
				// Only this exact code counts as success. On success the lists are reread from
				// what the parser stored through the utils object rather than taken from the parse
				// call.
				if ("00000000".equals(retcode)) {
					feedInfos = feedUtils.getUserFeedList();
					integer = Update_OK;
				} else {
					sendMsg(Update_Fail, retcode);
					integer = Update_Fail;
				}
			} else if (currentShow == ShowAt) {
				String atDate = ConfigInfo.getLatFeedAtDate();
				// Without a stored date (null or "0"), no request is made and the task ends as
				// Update_Fail without posting a message.
				if (atDate == null || atDate.equals("0")) {
					return Update_Fail;
				}
				ParseXmlFather parseselfComment = new ParseXmlFather(
						FeedReplyUtils.url,
						atUtils.getSoapContent(atDate, mStart, mEnd), atUtils
								.getFileDir(), atUtils.getFileName(),
						"MyFeedListActivity");
				retcode = parseselfComment.parse();
				if ("00000000".equals(retcode)) {
					atInfos = atUtils.getUserFeedInfo();
					integer = Update_OK;
				} else {
					sendMsg(Update_Fail, retcode);
					integer = Update_Fail;
				}
			} else if (currentShow == ShowReply) {
				String replyDate = ConfigInfo.getLatFeedReDate();
				if (replyDate == null || replyDate.equals("0")) {
					return Update_Fail;
				}
				ParseXmlFather parseselfComment = new ParseXmlFather(
						FeedReplyUtils.url,
						replyUtils.getSoapContent(replyDate, mStart, mEnd),
						replyUtils.getFileDir(), replyUtils.getFileName(),
						"MyFeedListActivity");
				retcode = parseselfComment.parse();
				if ("00000000".equals(retcode)) {
					replyInfos = replyUtils.getUserFeedInfo();
					integer = Update_OK;
				} else {
					sendMsg(Update_Fail, retcode);
					integer = Update_Fail;
				}
			}
			return integer;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(4, LOGTAG, "执行结果是:" + result);
			if (mDestroyed) {
				return;
			}
			// Both pull-to-refresh and footer states are reset whichever way the fetch ended.
			listView.onRefreshComplete();
			listView.onFooterComplete();
			// Fewer loaded items in the shown list than the window asked for selects
			// removeFooter(false). After a failure the old list is checked against the first page.
			final ArrayList<UserFeedInfo> shown = currentShow == ShowAt ? atInfos : currentShow == ShowReply ? replyInfos : feedInfos;
			// Example: the footer grows the window to 1..30, so reqSize is 30. If 25 items come
			// back, 25 < 30 gives removeFooter(false); 30 or more gives removeFooter(true).
			if (shown.size() < (result == Update_OK ? reqSize : 20)) {
				listView.removeFooter(false);
			} else {
				listView.removeFooter(true);
			}
			switch (result) {
			// Success and failure are handled the same way: pictures are fetched and the list is
			// rebuilt from the current shown list. After a failure this is the previously loaded
			// data.
			case Update_OK:
			case Update_Fail:
				new DownPicThread(shown, mHandler).start();
				initListView();
				break;

			default:
				break;
			}
			// Dismissed unconditionally, so a dialog shown by onPreExecute or by the Update_OK
			// path never stays up after a fetch.
			pdDialog.dismiss();
			isUpdating = false;
		}

	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Same one-row offset as item clicks: row 0 has no feed entry and falls through to the
		// default handling.
		final int index = menuInfo.position - 1;
		if (index < 0) {
			return super.onContextItemSelected(item);
		}
		new AlertDialog.Builder(this)
				.setTitle("注意")
				.setMessage("确定要删除这条动态?")
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Always indexes feedInfos, which matches because the menu entry
								// is only added on the feed tab. The lookup happens when OK is
								// pressed, against the list as it is at that moment.
								UserFeedInfo info = feedInfos.get(index);
								pdDialog.setMessage("正在删除动态...");
								DeleteDongTaiThread deleteThread = new DeleteDongTaiThread(
										info, mHandler);
								// The worker reports back through mHandler with Delete_Ok or
								// Delete_Fail.
								deleteThread.start();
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
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listactivity);
		String userId = MyWbInfo.getV8Id();
		String sinXinTaId = getIntent().getStringExtra("V8Id");
		String sinXinTaName = getIntent().getStringExtra("v8Name");
		String sinXinTaIco = getIntent().getStringExtra("v8Ico");
		feedUtils = new UserFeedListInfoUtils(sinXinTaId, null);
		atUtils = new FeedReplyUtils(userId, "at");
		replyUtils = new FeedReplyUtils(userId, "reply");
		// With no target id, only an error dialog is shown. The list, header and dialog are never
		// set up, and no fetch starts.
		if (sinXinTaId == null || sinXinTaId.equals("")) {
			new QuatetixDialog(activity).createDialogOneButton(
					getString(R.string.cuowu), getString(R.string.idweikong),
					null);
			return;
		}
		// Viewing one's own feed fills the bottom bar and enables the delete menu; for another id
		// the bottom bar gets an empty list.
		if (sinXinTaId.equals(userId)) {
			for (int i = 0; i < 5; i++) {
				BottomViewInfo info = new BottomViewInfo();
				info.setIcoSelector(selector1[i]);
				info.setId(id1[i]);
				infos.add(info);
			}
			isMy = true;
		} else {
			isMy = false;
		}
		// 头部
		LinearLayout headLayout = (LinearLayout) findViewById(R.id.head);
		HomeHeadView headView = new HomeHeadView(activity, spinnerStrings,
				itemSelectedListener, 5, clickListener);
		headLayout.addView(headView.getView());
		// 底部
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		BottomView view = new BottomView(activity, infos);
		bottomLayout.addView(view.getView());
		view.setSinXinTa(sinXinTaId, sinXinTaName, sinXinTaIco);
		listView = (MyListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (isUpdating) {
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin),
							Toast.LENGTH_SHORT).show();
				} else {
					new RefreshTask().execute(mStart, mEnd);
				}
			}

		});
		listView.setOnFooterListener(new MyListView.OnFooterListener() {

			@Override
			public void onFoot() {
				// The window is widened even when a fetch is running and no new task starts, so
				// the next fetch asks for the larger window.
				mEnd += 10;
				if (isUpdating) {
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin),
							Toast.LENGTH_SHORT).show();
				} else {
					new RefreshTask().execute(mStart, mEnd);
				}
			}

		});
		// 每次进入时都是初始化界面，都应该显示对话框
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GetInfosThread thread = new GetInfosThread();
		thread.start();
		isRefresh = true;
		// The cache thread and this fetch run at the same time. Whichever finishes later leaves
		// its list in feedInfos.
		new RefreshTask().execute(mStart, mEnd);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11
				&& resultCode == Activity.RESULT_OK) {
			// Refetches without setting isRefresh, so no progress dialog is shown.
			new RefreshTask().execute(mStart, mEnd);
		}
	}

	@Override
	public void onDestroy() {
		// Set before clearing the queue so that a RefreshTask finishing later also sees it in
		// onPostExecute.
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		if (pdDialog != null && pdDialog.isShowing()) {
			pdDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		LOG.LOG(4, LOGTAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.LOG(4, LOGTAG, "onStop");
	}
}
