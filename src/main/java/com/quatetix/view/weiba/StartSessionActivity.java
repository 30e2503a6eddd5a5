/*
 * Lets the user pick contacts from a sorted, checkable list, then either returns their names to
 * the caller or opens a one-to-one chat when exactly one is picked. On creation a background
 * thread loads any cached list file while a RefreshTask requests rows mStart..mEnd from the
 * server. Both replace attentionInfos and reach initListView on the UI thread, through mHandler or
 * onPostExecute. Pull-to-refresh reruns the task, the footer widens the window by ten, and the
 * search button runs Update2V8Thread for one name. mDestroyed keeps both result paths from
 * touching views after onDestroy.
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
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.weiba.TwoAttentionListInfoUtil;
import com.quatetix.adapter.weiba.TwoAttentionListAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.dialog.QuatetixDialog;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.SortPY_WBGuanZhu;

import java.io.File;
import java.util.ArrayList;

public class StartSessionActivity extends MyActivity{
	private final String LOGTAG = "StartSessionActivity";
	private Activity activity;
	private TwoAttentionListInfoUtil attentionUtils;
	private ArrayList<WB_liebiao_Info> attentionInfos;
	private ArrayList<WB_liebiao_Info> showInfos;
	private MyListView listView;
	/**
	 * Set in doInBackground and cleared in onPostExecute; while it is true, the refresh and footer
	 * listeners show a toast instead of starting a second task.
	 */
	private boolean isUpdating = false;
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	private final int Net_Error = 29;
	/**
	 * mStart and mEnd form an inclusive, 1-based window of requested rows. It starts at 1..20,
	 * each footer load adds 10 to mEnd (1..30, then 1..40), and nothing shrinks it again.
	 */
	private int mStart = 1;
	private int mEnd = 20;
	private ProgressDialog pdDialog;
	private EditText searchName;
	private ImageButton searchButton;
	/**
	 * Set only just before the first task in onCreate, so only that run shows the progress dialog;
	 * onPreExecute clears it.
	 */
	private boolean isRefresh = false;
	private boolean mDestroyed = false;
	private int fstPostion = 1;
	/**
	 * Read from the "Feed" extra; when true, confirming returns the checked names as the activity
	 * result instead of opening a chat.
	 */
	private boolean isFromDongTai;
	
	private ImageButton sureButton;
	private ImageButton cancelButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startsession);
		isFromDongTai = getIntent().getBooleanExtra("Feed", false);
		
		sureButton = (ImageButton) findViewById(R.id.surebutton);
		sureButton.setOnClickListener(clickListener);
		cancelButton = (ImageButton) findViewById(R.id.cancelbutton);
		cancelButton.setOnClickListener(clickListener);
		
		attentionUtils = new TwoAttentionListInfoUtil(MyWbInfo.getV8Id());
		listView = (MyListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(isUpdating){
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
				}else{
					new RefreshTask().execute(mStart,mEnd);
					System.out.println("这里是中间listView的onRefreshListener..");
				}
			}
		});
		
		listView.setOnFooterListener(new MyListView.OnFooterListener() {
			
			@Override
			public void onFoot() {
				// mEnd grows before the isUpdating check, so a footer pull during a running
				// refresh still widens the window used by the next task.
				mEnd = mEnd + 10;
				if(isUpdating){
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
				}else{
					new RefreshTask().execute(mStart,mEnd);
					System.out.println("这里是OnFooterListener..");
				}
			}
		});
		
		searchName = (EditText) findViewById(R.id.search_edittext);
		searchButton = (ImageButton) findViewById(R.id.search_imagebutton);
		searchButton.setOnClickListener(clickListener);
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The cached-file thread and the network task run concurrently, and whichever delivers its
		// result last decides which attentionInfos the list shows.
		new GetInfosThread().start();
		isRefresh = true;
		new RefreshTask().execute(mStart,mEnd);
		System.out.println("这里是OnCreate的刷新");
	}
	
	/**
	 * Shows attentionInfos sorted in place; showInfos refers to that same list, so the checked
	 * flags read by the confirm button belong to the sorted entries the adapter displays.
	 */
	private void initListView() {
		if (attentionInfos == null || attentionInfos.size() == 0) {
			Toast.makeText(activity, "抱歉，系统没找到您的好友。", Toast.LENGTH_LONG).show();
		} else {
			showInfos = attentionInfos;
			SortPY_WBGuanZhu.sort(showInfos);
			TwoAttentionListAdapter adapter = new TwoAttentionListAdapter(this,
					showInfos);
			listView.setAdapter(adapter);
			System.out.println("The listView's size is" + listView.getCount());
			System.out.println("The attentionInfos's size is" + attentionInfos.size());
			System.out.println("The mEnd size is" +mEnd);
			if (mEnd < 20) {
				listView.setNoInfosFoot();
			}
		}
	}
	
	/**
	 * Posts Update_OK only when the cache file exists and yields at least one entry; otherwise it
	 * ends without any message.
	 */
	private class GetInfosThread extends Thread {
		@Override
		public void run() {
			super.run();
			File fileTemp = new File(attentionUtils.getFilePath());
			if (fileTemp.exists()) {
				attentionInfos = attentionUtils.getWbLbInfos();
				if (attentionInfos.size() > 0) {
					new SendMessage(mHandler).sendMsg(Update_OK, null);
				}
			}
		}
	}
	/**
	 * Runs on the main thread. Every message closes the progress dialog, but only Update_OK
	 * rebuilds the list, so Net_Error and Update_Fail leave the current list as it was. Here the
	 * footer threshold is a fixed 20, not the window size.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDestroyed) {
				return;
			}
			if (pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			switch (msg.what) {
			case Update_OK:
				if (attentionInfos.size() < 20) {
					listView.removeFooter(false);
				} else {
					listView.removeFooter(true);
				}
				initListView();
				pdDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Searches for one name using the current mStart..mEnd window; a reply of "00000000" counts as
	 * success and a null parse result as a network error.
	 */
	private class Update2V8Thread extends Thread{
		private String v8Name;
		public Update2V8Thread(String v8Name){
			this.v8Name = v8Name;
		}
		@Override
		public void run() {
			super.run();
			ParseXmlFather parseXmlFather = new ParseXmlFather(
					attentionUtils.httpUrl,
					attentionUtils.getSoapContent(v8Name,mStart, mEnd),
					attentionUtils.getFileDir(),
					attentionUtils.fileName,
					LOGTAG);
			String parseRes = parseXmlFather.parse();
			SendMessage sendMsg = new SendMessage(mHandler);
			if (parseRes == null) {
				sendMsg.sendMsg(Net_Error, parseRes);
			} else if ("00000000".equals(parseRes)) {
				attentionInfos = attentionUtils.getWbLbInfos();
				sendMsg.sendMsg(Update_OK, parseRes);
			} else {
				sendMsg.sendMsg(Update_Fail, parseRes);
			}
		}
	}
	
	/**
	 * Reads the mStart and mEnd fields at run time rather than the arguments passed to execute.
	 */
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {
		private int reqSize = 20;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRefresh) {
				pdDialog.setMessage(getString(R.string.initlistshow));
				pdDialog.show();
				isRefresh = false;
			}
			if (listView != null) {
				fstPostion = listView.getFirstVisiblePosition();
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
			int res = -1;
			isUpdating = true;
			// Size of the requested window, e.g. 1..30 gives 30.
			reqSize = mEnd - mStart + 1;
			String serialVersionFromNet = new ParseXmlFather(
					attentionUtils.httpUrl,
					attentionUtils.getSoapContent(null, mStart, mEnd),attentionUtils.getFileDir(),
					attentionUtils.fileName,LOGTAG)
					.parse();
			if ("00000000".equals(serialVersionFromNet)) {
				res = Update_OK;
				attentionInfos = attentionUtils.getWbLbInfos();
			} else {
				res = Update_Fail;
				// On failure the list becomes empty, so initListView shows the not-found toast and
				// the footer is hidden because 0 < 20.
				attentionInfos = new ArrayList<WB_liebiao_Info>();
			}
			return res;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer exeResult) {
			LOG.LOG(4, LOGTAG, "执行结果是:" + exeResult);
			if (mDestroyed) {
				return;
			}
			listView.onRefreshComplete();
			listView.onFooterComplete();
			// A list shorter than the window asked for means there is nothing more to load.
			if (attentionInfos.size() < (exeResult == Update_OK ? reqSize : 20)) {
				// Example: a 1..30 window that returns 25 rows gives 25 < 30 and hides the
				// load-more footer; 30 rows keeps it.
				listView.removeFooter(false);
			} else {
				listView.removeFooter(true);
			}
			switch (exeResult) {
			case Update_OK:
			case Update_Fail:
				initListView();
				break;
			default:
				break;
			}
			pdDialog.dismiss();
			isUpdating = false;
		}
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

	@Override
	public void onDestroy() {
		mDestroyed = true;
		// Drops queued messages so none reaches the handler after destruction; mDestroyed covers
		// messages already being handled and task results.
		mHandler.removeCallbacksAndMessages(null);
		if (pdDialog != null && pdDialog.isShowing()) {
			pdDialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.surebutton:
				// Counts checked entries and collects their names; info ends up holding the last
				// checked entry, which is used only when exactly one is checked.
				if (showInfos != null) {
					int i = 0;
					ArrayList<String> v8NameList=new ArrayList<String>();
					WB_liebiao_Info info = new WB_liebiao_Info();
					for (WB_liebiao_Info item : showInfos) {
						if (item.getIsCheck()) {
							i++;
							v8NameList.add(item.getV8Name());
							info = item;
						}
					}
					
					if (i == 0) {
						new AlertDialog.Builder(activity)
								.setTitle("请选择联系人")
								.setMessage("您还没有选择联系人，请选择")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.show();
						return;
					}else if (isFromDongTai) {
						Intent intent = new Intent();
						intent.putStringArrayListExtra("WBContacts", v8NameList);
						StartSessionActivity.this.setResult(Activity.RESULT_OK, intent);
						StartSessionActivity.this.finish();
					}
					else {
						// Outside feed mode, more than one checked contact only shows a dialog and
						// the activity stays open.
						if (i > 1) {
							//目前只支持私聊
							new QuatetixDialog(activity).createDialogOneButton(
									"非常抱歉", "目前只支持私聊", null);
							return;
						} else {
							Intent intent = new Intent(activity,
									SessionActivity.class);
							// REORDER_TO_FRONT brings an existing SessionActivity instance forward
							// instead of stacking a new one; the chat opens with a new-message
							// count of 0.
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("SenderId", info.getV8ID());
							intent.putExtra("V8NickName", info.getV8Name());
							intent.putExtra("NewMsgCount", 0);
							intent.putExtra("Ico", info.getV8HeadIco());
							startActivity(intent);
							StartSessionActivity.this.finish();
						}
					}
				} else {
					// With no list loaded yet, confirm does nothing.
					return;
				}
				break;
				
			case R.id.search_imagebutton:{//搜索按钮
				System.out.println("这里是搜索按钮");
				String tempName = searchName.getText().toString();
				if (tempName != null && !tempName.equals("")) {
					//联系人不为空
					pdDialog.setMessage("正在查找...");
					pdDialog.show();
					// The dialog shown here is closed by mHandler when any reply message arrives.
					new Update2V8Thread(tempName).start();
				} else {
					//联系人为空
					Toast.makeText(activity, "联系人不能为空", Toast.LENGTH_SHORT).show();
				}
			}return;
			
			// Cancel breaks out to the shared finish call below.
			case R.id.cancelbutton://取消按钮
				break;
			default:
				return;
			}
			// Reached only through a break: after cancel, or after a confirm that has already
			// called finish itself.
			activity.finish();
		}
	};
}
