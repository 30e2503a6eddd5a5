/*
 * Shows the local content records whose name matches a search string and lets the user open,
 * pause, resume or delete each one. A RefreshTask reads the matches from DBHelper off the main
 * thread, and initListView then rebuilds the adapter and the row listeners from the shared
 * contentInfos list. The Handler does the same rebuild on the main thread for Refresh messages,
 * and only redraws rows for message 22. Row taps and context-menu items change an entry's Status
 * in the database and send the entry to DownloadService2. A broadcast receiver, registered only
 * between onResume and onPause, writes download progress back into the database and into the list.
 */
package com.quatetix.view.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.local.DownloadListInfoUtils;
import com.quatetix.adapter.local.BookListAdapter;
import com.quatetix.info.ContentInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.service.DownloadService2;
import com.quatetix.utils.Utils;

import java.util.ArrayList;

public class LocalSearchResultActivity extends MyActivity {

	private Activity activity;
	private DBHelper db;

	private final String LOGTAG = "SearchResultActivity";

	private String title = "查找本地结果";

	/**
	 * Bottom-bar entries, filled in onCreate by pairing id[i] with selector[i], so both arrays
	 * must keep the five entries the loop reads.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	private int id[] = { 10, 16, 12, 11, 14 };
	private int selector[] = { R.drawable.menu_shouye_selector,R.drawable.menu_weibaguangchang_selector,
								R.drawable.menu_qukan_selector,R.drawable.menu_wodeweiba_selector,
									R.drawable.menu_gengduo_selector};

	/**
	 * Search text used by every database query; it comes from the launching intent's Search extra
	 * and is replaced by the search box on each non-empty search.
	 */
	private String currentString;

	/**
	 * Current matches, shared by the adapter, the row listeners, the context menu, the receiver
	 * and getIndex; each reload assigns a new list here.
	 */
	private ArrayList<ContentInfo> contentInfos = new ArrayList<ContentInfo>();

	private MyListView listView;
	private ProgressDialog pdDialog;
	private BookListAdapter adapter;
	/**
	 * True while a RefreshTask runs; the pull-to-refresh and search-button paths show a toast
	 * instead of starting a second task.
	 */
	private boolean isUpdating = false;
	private boolean isRefresh = false;
	/**
	 * Results of RefreshTask.doInBackground; only Update_OK makes onPostExecute rebuild the list.
	 */
	private final int Update_OK = 10;
	private final int Update_Fail = 11;

	private EditText editText;
	private ImageButton button;

	private TextView showText_no_searchResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.localsearch_result);
		
		// The no-results text starts hidden; initListView shows it when the query gives null or an
		// empty list.
		showText_no_searchResult = (TextView) this.findViewById(R.id.text);
		showText_no_searchResult.setVisibility(View.GONE);

		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		head.addView(new HeadView(activity, title, 6, clickListener).getView());
		for (int i = 0; i < 5; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(new BottomView(activity, infos).getView());

		// getStringExtra gives null when the intent has no Search extra, and that value goes
		// straight into the first query.
		currentString = getIntent().getStringExtra("Search");
		db = DBHelper.getInstance(activity);

		listView = (MyListView) findViewById(R.id.listview);

		// Pull-to-refresh re-runs the current search unless a task is already running.
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				if (isUpdating) {
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin), 0).show();
				} else {
					new RefreshTask().execute(currentString);
				}
			}
		});

		editText = (EditText) findViewById(R.id.search_edittext);
		button = (ImageButton) findViewById(R.id.search_imagebutton);

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text is ignored, so clearing the box keeps the previous results on screen.
				currentString = editText.getText().toString();
				if (!currentString.equals("")) {
					if (isUpdating) {
						Toast.makeText(activity, getString(R.string.zhengzaishuaxin), 0)
								.show();
					} else {
						new RefreshTask().execute(currentString);
					}
				}
			}
		});

		// The dialog must exist before the first RefreshTask, because onPreExecute shows it and
		// onPostExecute dismisses it.
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏  
		isRefresh = true;
		new RefreshTask().execute(currentString);
	}
	
	/**
	 * Runs on the main thread; messages arrive through sendMsg, and this handler is also passed to
	 * each BookListAdapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reads the matches again and rebuilds the adapter from them, then scrolls back to the
			// row that was first visible before the rebuild.
			case Refresh:
				fstPostion = listView.getFirstVisiblePosition();
				contentInfos = db.getContentByContentName(currentString);
				initListView();
				listView.setSelection(fstPostion);
				break;
			// Message 22 redraws rows from the adapter's current data without reading the database
			// again.
			case 22:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}

		}
	};

	/**
	 * Header click listener: returns to LocalSearchActivity, with FLAG_ACTIVITY_SINGLE_TOP so an
	 * instance already on top is reused.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(activity, LocalSearchActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Replaces the adapter with a new one over the current contentInfos and installs fresh click
	 * and context-menu listeners; it must run on the main thread, and is reached from
	 * onPostExecute and the Refresh message.
	 */
	private void initListView() {
		if (contentInfos != null&&contentInfos.size() > 0) {
			showText_no_searchResult.setVisibility(View.GONE);
		}else{
			showText_no_searchResult.setVisibility(View.VISIBLE);
		}
		adapter = new BookListAdapter(activity, contentInfos, handler);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {//点击行
				System.out.println("onItemClick = "+position);
				// List positions are one higher than indexes in contentInfos, so position 1 maps
				// to entry 0.
				final ContentInfo temInfo = contentInfos.get(position-1);
				long temTime = temInfo.getLastAccessTime();
				final int status = temInfo.getStatus();
				int progress = temInfo.getProgress();
				// Bytes still to fetch plus one, from whole percent steps; for a size of 10000 and
				// progress 40 this is (10000 / 100) * 60 + 1 = 6001. Integer division drops any
				// remainder below 100 bytes.
				long requiredSize = (temInfo.getContentSize() / 100) * (100 - progress) + 1;
				Boolean flag = false;
				// Directories are checked before status, so a directory entry always opens
				// DuoBenActivity whatever its status.
				if (temInfo.getIsDirectory()) {
					// 打开内容目录页面
					Intent intent = new Intent(activity, DuoBenActivity.class);
					intent.putExtra("FolderName", temInfo.getProductName());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);

				} else if (status == ContentInfo.DOWN_DONE) {
					// 打开文件
					new Utils().openFile(activity, temInfo);
					// 重新刷新页面
					sendMsg(Refresh, null);
					// execute() with no argument still searches currentString, because
					// doInBackground reads the field rather than its params.
					new RefreshTask().execute();

				} else if (status == ContentInfo.DOWN_ING) {// 正在下载的暂停
					// The entry is marked paused in memory and in the database before tag 1 is
					// sent to DownloadService2 with the whole entry; tag 2 goes with every start
					// below.
					temInfo.setStatus(ContentInfo.DOWN_PAUSE);
					flag = db.updateContentRecord(temInfo.getProductGuid(),
							"Status", temInfo.getStatus());
					System.out.println("updateContentRecord = " + flag);
					Intent intent = new Intent();
					intent.setAction(DownloadService2.ServiceName);
					intent.putExtra("tag", 1);
					intent.putExtra("cInfo", temInfo);
					activity.startService(intent);
					sendMsg(22, null);
					// 重新刷新页面
					new RefreshTask().execute();
				} else if (status == ContentInfo.DOWN_ERROR_RES
						|| status == ContentInfo.DOWN_FAIL) {// 失败的直接开始下载
					// 判断sdcard的大小
					if (requiredSize > Utils.readSDCard()) {
						// Reached when requiredSize exceeds the value Utils.readSDCard returns;
						// the status and database stay unchanged.
						Toast.makeText(activity, "SDCard 剩余可用空间不足，无法下载！",
								Toast.LENGTH_LONG).show();
					} else {
						// 判断网络状态
						String message = "";
						// Wi-Fi is checked second, so when both checks report a connection the
						// Wi-Fi notice wins; an empty message means neither did.
						if (Utils.isConnectedMobile(activity)) {
							message = getResources().getString(
									R.string.net_notice_3g);
						}
						if (Utils.isConnectedWifi(activity)) {
							message = getResources().getString(
									R.string.net_notice_wifi);
						}
						if (!message.equals("")) {
							// The download starts only if the user confirms; cancelling leaves the
							// status and the database as they were.
							new AlertDialog.Builder(activity)
									.setTitle("流量提示")
									.setMessage(message)
									.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													temInfo.setStatus(ContentInfo.DOWN_ING); // 正在下载					
													db.updateContentRecord(
															temInfo.getProductGuid(),
															"Status", temInfo.getStatus());
													Intent i = new Intent();
													i.setAction(DownloadService2.ServiceName);
													i.putExtra("tag", 2);
													i.putExtra("cInfo", temInfo);
													activity.startService(i);
													// 要通知下载列表状态的修改
													sendMsg(22, null);
													// 重新刷新页面
													new RefreshTask().execute();		
													dialog.dismiss();		
												}
											})
									.setNegativeButton(R.string.cancle,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						} else {
							// With no connection reported, the toast is shown but the entry is
							// still set downloading, saved and sent to the service with tag 2.
							Toast.makeText(activity, "可能没有网络连接，无法进行下载",
									Toast.LENGTH_SHORT).show();
							temInfo.setStatus(ContentInfo.DOWN_ING); // 正在下载
							db.updateContentRecord(temInfo.getProductGuid(),
									"Status", temInfo.getStatus());
							Intent i = new Intent();
							i.setAction(DownloadService2.ServiceName);
							i.putExtra("tag", 2);
							i.putExtra("cInfo", temInfo);
							activity.startService(i);
							// 要通知下载列表状态的修改
							sendMsg(22, null);
							// 重新刷新页面
							new RefreshTask().execute();
						}
					}
				} else if (status == ContentInfo.DOWN_PAUSE) {// 暂停的直接开始下载
					// 判断sdcard的大小
					if (requiredSize > Utils.readSDCard()) {
						// Same space check, network check and start sequence as the
						// failed-download branch above, applied to a paused entry.
						Toast.makeText(activity, "SDCard 剩余可用空间不足，无法下载！",
								Toast.LENGTH_LONG).show();
					} else {
						// 判断网络状态
						String message = "";
						if (Utils.isConnectedMobile(activity)) {
							message = getResources().getString(
									R.string.net_notice_3g);
						}
						if (Utils.isConnectedWifi(activity)) {
							message = getResources().getString(
									R.string.net_notice_wifi);
						}
						if (!message.equals("")) {
							new AlertDialog.Builder(activity)
									.setTitle("流量提示")
									.setMessage(message)
									.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													temInfo.setStatus(ContentInfo.DOWN_ING); // 正在下载						
													db.updateContentRecord(temInfo.getProductGuid(),
															"Status", temInfo.getStatus());
													Intent i = new Intent();
													i.setAction(DownloadService2.ServiceName);
													i.putExtra("tag", 2);
													i.putExtra("cInfo", temInfo);
													activity.startService(i);

													// 要通知下载列表状态的修改
													sendMsg(
															22,
															null);
													// 重新刷新页面
													new RefreshTask().execute();
													dialog.dismiss();												
												}
											})
									.setNegativeButton(R.string.cancle,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						} else {
							Toast.makeText(activity, "可能没有网络连接，无法进行下载",
									Toast.LENGTH_SHORT).show();
							temInfo.setStatus(ContentInfo.DOWN_ING); // 正在下载
							db.updateContentRecord(temInfo.getProductGuid(),
									"Status", temInfo.getStatus());
							Intent i = new Intent();
							i.setAction(DownloadService2.ServiceName);
							i.putExtra("tag", 2);
							i.putExtra("cInfo", temInfo);
							activity.startService(i);

							// 要通知下载列表状态的修改
							sendMsg(22, null);
							// 重新刷新页面
							new RefreshTask().execute();
						}
					}
				} else if (status == ContentInfo.DOWN_WAIT) {// 等待的 开始下载
					// A waiting entry starts at once, with no space or network check.
					temInfo.setStatus(ContentInfo.DOWN_ING); // 正在下载
					db.updateContentRecord(temInfo.getProductGuid(), "Status",
							temInfo.getStatus());
					Intent i = new Intent();
					i.setAction(DownloadService2.ServiceName);
					i.putExtra("tag", 2);
					i.putExtra("cInfo", temInfo);
					activity.startService(i);

					// 要通知下载列表状态的修改
					sendMsg(22, null);
					// 重新刷新页面
					new RefreshTask().execute();
				}

			}
		});
		//创建上下文菜单
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			//参数1、ContextMenu出现的控件
			//params3 额外的参数
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The item ids added here are what onContextItemSelected dispatches on; the id,
				// not the group, picks the action, so statuses 2 and 0 share resume item 3.
				AdapterView.AdapterContextMenuInfo c = (AdapterView.AdapterContextMenuInfo)menuInfo;
				int position = c.position - 1;
				System.out.println(position);
				ContentInfo contentInfo = contentInfos.get(position);
				// Statuses 3, 2, 1 and 0 are compared as literals, while the last two cases use
				// ContentInfo constants; a status matching none of them gives an empty menu.
				if (contentInfo.getStatus() == 3) {
					menu.setHeaderTitle("下载完成");//对话框的标题
					menu.add(0, 1, 1, "打开");
					menu.add(0, 2, 2, "删除");
				} else {
					if (contentInfo.getStatus() == 2) {
						menu.setHeaderTitle("暂停");
						System.out.println("the click status is 2;");
						menu.add(1, 3, 1, "继续下载");
						menu.add(1, 4, 2, "删除");

						System.out.println(position);
					} else if (contentInfo.getStatus() == 1) {
						System.out.println("the click status is 1;");
						menu.setHeaderTitle("正在下载");
						menu.add(2, 5, 1, "暂停");
						menu.add(2, 6, 2, "删除");
						System.out.println(position);
					} else if (contentInfo.getStatus() == 0) {
						menu.setHeaderTitle("等待中");
						System.out.println("the click status is 0;");
						menu.add(3, 3, 1, "继续下载");
						menu.add(3, 8, 2, "删除");
						System.out.println(position);
					} else if (contentInfo.getStatus() == ContentInfo.DOWN_ERROR_RES) {
						menu.setHeaderTitle("资源错误");
						System.out.println("the click status is 5;");
						menu.add(5, 11, 1, "删除");
						System.out.println(position);
					} else if (contentInfo.getStatus() == ContentInfo.DOWN_FAIL) {
						menu.setHeaderTitle("任务暂停");
						System.out.println("the click status is 4;");
						// The order argument puts item 13 above item 12, so continue is listed
						// before delete.
						menu.add(6, 12, 2, "删除");
						menu.add(6, 13, 1, "继续");
						System.out.println(position);
					}
				}
			}
		});

	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Uses the same one-row offset as the row click; the entry is read before any action, and
		// each branch touches only that entry's record.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = menuInfo.position - 1;
		final ContentInfo cInfo = contentInfos.get(position);

		// Item 1 opens the file only if the status is still 3, then stores the current time as
		// LastAccessTime.
		if (item.getItemId() == 1) {
			if (cInfo.getStatus() == 3) {
				new Utils().openFile(activity, cInfo);
				db.updateContentRecord(cInfo.getProductGuid(),
						"LastAccessTime", System.currentTimeMillis());
			}

		} else if (item.getItemId() == 2) {
			// Files are deleted before and again after the record is removed; an exception from
			// the record delete or the second file delete is printed, and the Refresh message is
			// then not sent.
			new AlertDialog.Builder(this)
					.setTitle("注意")
					.setMessage("确定要删除" + cInfo.getContentName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									FileDirectory.deleteContent(cInfo);
									try {
										Log.i("ItmeClick",
												"before delete content");
										// 从数据库中删除此记录
										db.deleteContentRecord(cInfo
												.getProductGuid());
										FileDirectory.deleteContent(cInfo);

										sendMsg(Refresh, null);
									} catch (Exception e) {
										e.printStackTrace();
									}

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

		} else if (item.getItemId() == 11) {

			// Item 11 removes only the database record, with no confirmation, and does not touch
			// files on disk.
			db.deleteContentRecord(cInfo.getProductGuid());

			sendMsg(Refresh, null);

		} else if (item.getItemId() == 12) {

			// Item 12 deletes the files and then the record, with no confirmation.
			FileDirectory.deleteContent(cInfo);
			db.deleteContentRecord(cInfo.getProductGuid());
			sendMsg(Refresh, null);

		} else if (item.getItemId() == 13) {
			// Items 13 and 3 run the same resume: save DOWN_ING, send tag 2 to the service, then
			// reload through the Refresh message.
			cInfo.setStatus(ContentInfo.DOWN_ING);
			db.updateContentRecord(cInfo.getProductGuid(), "Status",
					cInfo.getStatus());
			Intent i = new Intent();
			i.setAction(DownloadService2.ServiceName);
			i.putExtra("tag", 2);
			i.putExtra("cInfo", cInfo);
			startService(i);

			sendMsg(Refresh, null);

		} else if (item.getItemId() == 3) {
			cInfo.setStatus(ContentInfo.DOWN_ING);
			db.updateContentRecord(cInfo.getProductGuid(), "Status",
					cInfo.getStatus());
			Intent i = new Intent();
			i.setAction(DownloadService2.ServiceName);
			i.putExtra("tag", 2);
			i.putExtra("cInfo", cInfo);
			startService(i);

			sendMsg(Refresh, null);

		} else if (item.getItemId() == 4) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage("确定要删除" + cInfo.getContentName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									FileDirectory.deleteContent(cInfo);
									db.deleteContentRecord(cInfo
											.getProductGuid());

									sendMsg(Refresh, null);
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
		} else if (item.getItemId() == 5) {
			// Item 5 pauses: the status is saved first, then tag 1 is sent so the service gets the
			// paused entry.
			cInfo.setStatus(ContentInfo.DOWN_PAUSE);
			db.updateContentRecord(cInfo.getProductGuid(), "Status",
					cInfo.getStatus());

			Intent i = new Intent();
			i.putExtra("tag", 1);
			i.putExtra("cInfo", cInfo);
			i.setAction(DownloadService2.ServiceName);
			startService(i);

			sendMsg(Refresh, null);
		} else if (item.getItemId() == 6) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage("确定要删除" + cInfo.getContentName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The service is sent tag 1 before the files and the record
									// are removed; UDSThread then reports status "2" for the entry
									// in the background.
									Intent intent = new Intent();
									intent.putExtra("tag", 1);
									intent.putExtra("cInfo", cInfo);
									intent.setAction(DownloadService2.ServiceName);
									startService(intent);

									FileDirectory.deleteContent(cInfo);
									db.deleteContentRecord(cInfo
											.getProductGuid());

									sendMsg(Refresh, null);
									UDSThread thread1 = new UDSThread(cInfo);
									thread1.start();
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
		} else if (item.getItemId() == 7) {
			cInfo.setStatus(ContentInfo.DOWN_PAUSE);
			db.updateContentRecord(cInfo.getProductGuid(), "Status",
					cInfo.getStatus());
			sendMsg(Refresh, null);
		} else if (item.getItemId() == 8) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage("确定要删除" + cInfo.getContentName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Item 8 removes the record and reports status "2" through
									// UDSThread, but leaves files on disk.
									db.deleteContentRecord(cInfo
											.getProductGuid());
									UDSThread thread1 = new UDSThread(cInfo);
									thread1.start();
									sendMsg(Refresh, null);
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
		// Every branch falls through to the superclass result, including ids matched above.
		return super.onContextItemSelected(item);
	}
	/**
	 * Runs DownloadListInfoUtils.updateDownloadStatus for one entry off the main thread, so the
	 * dialog's click handler returns without waiting for it.
	 */
	private class UDSThread extends Thread {
		private ContentInfo cInfo;

		public UDSThread(ContentInfo cInfo) {
			this.cInfo = cInfo;
		}

		@Override
		public void run() {
			super.run();
			DownloadListInfoUtils.updateDownloadStatus(cInfo,
					"2");
		}
	}
	/**
	 * Queues the message on the handler, so a Refresh rebuild runs after the current callback
	 * returns instead of inside it.
	 */
	private void sendMsg(int msg, Object obj) {
		Message m = new Message();
		m.what = msg;
		m.obj = obj;
		handler.sendMessage(m);
	}

	private class RefreshTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
			isUpdating = true;
			
			contentInfos = db.getContentByContentName(currentString);

			if (contentInfos != null) {
				return Update_OK;
			} else {
				return Update_Fail;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(4, LOGTAG, "执行结果是:" + result);
			listView.onRefreshComplete();
			listView.onFooterComplete();
			listView.removeFooter(false);
			switch (result) {
			case Update_OK:
				initListView();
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
			pdDialog.setMessage(getString(R.string.initlistshow)); //显示open对话框
			pdDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

	/**
	 * Handles progress broadcasts: it saves BreakPoint and Progress for the entry's guid, replaces
	 * the matching list entry and asks the handler to redraw.
	 */
	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LOG.LOG(4,LOGTAG,"接收到广播");
			ContentInfo content = (ContentInfo) (intent.getSerializableExtra("ContentInfo"));
			System.out.println("the content progress is "+ content.getProgress());
			db.updateContentRecord(content.getProductGuid(),"BreakPoint", content.getBreakPoint());
			db.updateContentRecord(content.getProductGuid(), "Progress",content.getProgress());
			
			// getIndex gives 999 for no match, so the list is left alone and only the database and
			// redraw steps run.
			int index = getIndex(content.getProductGuid());
			if(index != 999){
				// The size check and the adapter check keep a broadcast that arrives before the
				// first load, or after a smaller reload, from indexing past the list.
				if(contentInfos.size() > index && adapter != null){
					// IsDirectory and ProductName are copied from the existing entry into the
					// broadcast copy before it replaces that entry in the list.
					content.setIsDirectory(contentInfos.get(index).getIsDirectory());
					content.setProductName(contentInfos.get(index).getProductName());
					contentInfos.set(index,content);
					adapter.setInfoList(contentInfos);
				}
			}
		
			sendMsg(22, content);
		}
	}

	private DownloadReceiver mDownReceiver = new DownloadReceiver();

	/**
	 * Listens for the action formed from the package name plus ".DownloadReceiver"; onResume calls
	 * this and onPause undoes it.
	 */
	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getPackageName() + ".DownloadReceiver");
		registerReceiver(mDownReceiver, intentFilter);
	}
	
	/**
	 * First visible row, saved by the Refresh message so the view scrolls back to it after the
	 * adapter is rebuilt.
	 */
	private int fstPostion;


	/**
	 * Linear scan by ProductGuid, returning the first matching index, or 999 when contentInfos is
	 * null or no entry matches.
	 */
	private int getIndex(String productGuid) {
		if(contentInfos!=null){
			for(int i=0;i<contentInfos.size();i++){
				if(productGuid.equals(contentInfos.get(i).getProductGuid()))
					return i;
			}	
		}
		return 999;
	}

	/**
	 * Unregisters the receiver that onResume registered, so progress broadcasts reach this screen
	 * only while it is in the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mDownReceiver != null) {
			unregisterReceiver(mDownReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		regReceiver();

	}
	/**
	 * Refresh is the message code the handler matches to re-query the database and rebuild the
	 * list.
	 */
	public static final int Refresh = 0x00000008;
	public static final int PLAY4 = 0x00000009;
	public static final int DELETE4 = 0x0000000a;
	public static final int DELETE5 = 0x0000000b;
	public static final int DELETE6 = 0x0000000c;
	public static final int CONTINUE6 = 0x0000000d;
	public static final int PAUSE0 = 0x00000007;
	public static final int DELETE0 = 0x00000008;
	public static final int CONTINUE2 = 0x00000003;
	public static final int DELETE2 = 0x00000004;
	public static final int PAUSE1 = 0x00000005;
	public static final int DELETE1 = 0x00000006;
	public static final int PLAY3 = 0x00000001;
	public static final int DELETE3 = 0x00000002;
}
