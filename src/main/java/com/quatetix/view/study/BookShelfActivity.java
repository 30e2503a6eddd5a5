/*
 * Lists locally stored study content from three cached lists, chosen by a spinner, and drives
 * downloads through DownloadService2. RefreshTask reloads the chosen list from DBHelper on a
 * background thread, then calls initListView on the UI thread. initListView picks the list for
 * currentShow, builds or reuses the adapter, and installs the tap and context-menu handlers. Taps
 * and menu choices change an item's Status in the database, send the service an intent carrying a
 * tag and the ContentInfo, then start another reload. Receivers registered in onResume and removed
 * in onPause feed progress and refresh broadcasts back in, and the handler moves login results and
 * adapter repaints onto the UI thread.
 */
package com.quatetix.view.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.local.DownloadListInfoUtils;
import com.quatetix.adapter.local.BookListAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.service.DownloadService2;
import com.quatetix.utils.StartAndEnd;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.Utils;
import com.quatetix.view.local.DuoBenActivity;
import com.quatetix.view.local.LocalSearchActivity;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;

public class BookShelfActivity extends MyActivity {
	private Activity activity;
	private BookListAdapter adapter;
	private DBHelper db;
	private MyListView listView;
	private TextView showText;
	private TextView tv_shadow;
	private ProgressDialog pdDialog;
	/**
	 * Bottom bar entries built by getInfos. Each call appends four more entries, so it is filled
	 * once, from onCreate.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Ids for the bottom bar entries. Entry i pairs with entry i of selector in getInfos, and
	 * getInfos reads four of each, so both arrays must keep at least four entries.
	 */
	private final int[] id = { 10010, 10011, 10012, 10013 };
	private final int[] selector = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_xz, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };
	/**
	 * Spinner labels. Their indexes 0, 1 and 2 are the values stored in currentShow, matching
	 * quanBu, showZuiJInLiuLan and showZuiJinXiaZai.
	 */
	private final String[] spinnerStrings = { "全部", "最近浏览", "最新下载" };
	/**
	 * One cached list per spinner choice. RefreshTask replaces only the one for currentShow, so
	 * the other two keep their last loaded contents until that choice is shown again.
	 */
	private ArrayList<ContentInfo> quanBuInfos = new ArrayList<ContentInfo>();
	private ArrayList<ContentInfo> liulanInfos = new ArrayList<ContentInfo>();
	private ArrayList<ContentInfo> xiazaiInfos = new ArrayList<ContentInfo>();
	/**
	 * Points at whichever list is on screen. Item taps, the context-menu builder and the download
	 * receiver all index into it, the first two with adapter position minus one.
	 */
	private ArrayList<ContentInfo> tmpInfos;

	/**
	 * True from the start of doInBackground until onPostExecute finishes. Pull-to-refresh is
	 * refused with a toast while it is set.
	 */
	private boolean isUpdating = false; 
	/**
	 * One-shot flag. When set, the next RefreshTask shows the progress dialog in onPreExecute and
	 * clears the flag again.
	 */
	private boolean isRefresh = false; 
	/**
	 * First visible row, captured before the adapter is reset so the scroll position can be
	 * restored afterwards.
	 */
	private int fstPostion;
	/**
	 * Handler message code. It has the same value as the menu id DELETE0, but the handler and the
	 * context menu check their codes in separate places, so the two never meet.
	 */
	public static final int Refresh = 8; 
	/**
	 * Result codes returned by doInBackground. onPostExecute rebuilds the list for both of them.
	 */
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	/**
	 * Login outcome codes, received by the handler through messages.
	 */
	private final int LOGIN_OK = 50000;
	private final int NETWORK_ERROR = 50001;
	private final int LOGIN_FAIL = 50002;
	private final int quanBu = 0;
	private final int showZuiJInLiuLan = 1;
	private final int showZuiJinXiaZai = 2;
	/**
	 * Index of the list being shown. It is set from the launching intent first and afterwards by
	 * the spinner.
	 */
	private int currentShow = quanBu;
	/**
	 * Lets the spinner's first selection callback pass without a reload, because onResume already
	 * starts one.
	 */
	private boolean isFirst = true;
	private DownloadReceiver mDownReceiver = new DownloadReceiver();
	private RefreshReceiver mRefreshReceiver = new RefreshReceiver();
	/**
	 * Row last tapped. The confirm-dialog callbacks in the tap handler read it later, so it must
	 * still hold the tapped item when they run.
	 */
	private ContentInfo temInfo;
    /**
     * Set when any login outcome message reaches the handler.
     */
    private boolean hasResponce = false;


	/**
	 * Context-menu item ids. onCreateContextMenu adds them and onContextItemSelected dispatches on
	 * them, so no two ids in this group may share a value.
	 */
	public static final int PLAY3 = 1;
	public static final int CONTINUE2 = 3;
	public static final int PAUSE1 = 5;
	public static final int DELETE2 = 4;
	public static final int PLAY4 = 9;
	public static final int DELETE1 = 6;
	public static final int PAUSE0 = 7;
	public static final int DELETE0 = 8;

	public static final int DELETE3 = 2;
	public static final int DELETE4 = 10;
	public static final int DELETE5 = 11;
	public static final int DELETE6 = 12;
	public static final int CONTINUE6 = 13;
	private boolean fromNotice = false;
	/**
	 * Set by RefreshBook so that the next initListView creates a new adapter instead of reusing
	 * the old one. initListView clears it again.
	 */
	private boolean isDeleteCallBack = false;
	private final String LOGTAG = "BookShelfActivity";

	/**
	 * Runs DownloadListInfoUtils.updateDownloadStatus with "1" for one item off the UI thread. The
	 * delete paths start it after removing a record.
	 */
	private class UDSThread extends Thread {
		private ContentInfo cInfo;

		public UDSThread(ContentInfo cInfo) {
			this.cInfo = cInfo;
		}

		@Override
		public void run() {
			super.run();
			DownloadListInfoUtils.updateDownloadStatus(cInfo, "1");
		}

	}

	/**
	 * Created on the main thread, so workers and receivers post here through sendMsg whenever they
	 * need to touch views or start tasks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Refresh:
				// Starts a new reload. Most callers also run a RefreshTask directly, so two
				// reloads follow each such message.
				new RefreshTask().execute();
				break;
			case LOGIN_OK:
			    // Login success: notify StartAndEnd, then reload with the progress dialog shown.
			    hasResponce = true;
				new StartAndEnd().onLoginOK(activity);
				isRefresh = true;
				new RefreshTask().execute();			
				break;
			// Code 22 only repaints the adapter from the data it already holds. The ContentInfo
			// that some senders attach is not read here.
			case 22:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case NETWORK_ERROR:
			    hasResponce = true;
				// Network failure keeps the user on this screen. It only dismisses the dialog,
				// records the login tag and shows a toast.
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}				
				ConfigInfo.setTagLogin(1);
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
				break;
			case LOGIN_FAIL:
                hasResponce = true;
				if (pdDialog != null && pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				// Login rejected: open LoginActivity and close this screen.
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
                finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Packs what and obj into a Message. The handler runs it on the main looper, so it can be
	 * called from worker threads and receivers.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Spinner callback. arg2 is the chosen index and is stored as currentShow before deciding
	 * whether to reload.
	 */
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			currentShow = arg2;
			if (isFirst) {
				isFirst = false;
			} else {
				isRefresh = true;
				new RefreshTask().execute();
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Header search button. It opens LocalSearchActivity, and SINGLE_TOP reuses that activity if
	 * it is already on top.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(activity, LocalSearchActivity.class);
			startActivity(intent);
		}
	};

	DialogInterface.OnClickListener ConfirmNetListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Linear search of tmpInfos by product GUID. Returns the row index, or 999 when tmpInfos is
	 * null or no row matches; DownloadReceiver treats 999 as "not found".
	 */
	private int getIndex(String id) {
		if (tmpInfos != null) {
			for (int i = 0; i < tmpInfos.size(); i++) {
				if (id.equals(tmpInfos.get(i).getProductGuid())) {
					return i;
				}
			}
		}

		return 999;
	}

	/**
	 * Rebinds the list view to the list for currentShow. It must run on the UI thread and is
	 * called from RefreshTask.onPostExecute, where it reinstalls the listeners every time.
	 */
	private void initListView() {
		// Read before setAdapter, which would otherwise reset the scroll position.
		fstPostion = listView.getFirstVisiblePosition();
		if (currentShow == quanBu) {
			tmpInfos = quanBuInfos;
		} else if (currentShow == showZuiJInLiuLan) {
			tmpInfos = liulanInfos;
		} else {
			tmpInfos = xiazaiInfos;
		}

		// Empty list: show a hint dialog unless ConfigInfo suppresses it, and show the empty-state
		// text view either way.
		if (tmpInfos.size() == 0) {
			// 弹出提示框
			if (!ConfigInfo.getNoNotice()) {
				AlertDialog.Builder build = new AlertDialog.Builder(this);
				build.setTitle("小提示");
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.setBackgroundColor(Color.WHITE);
				layout.setPadding(10, 10, 10, 10);

				// 将这些元素放入容器
				TextView textV = new TextView(this);
				textV.setText(
						"如果您是教育通的老用户,您可以前往我的账户-消费记录,查看过往购买记录并重新下载.");
				textV.setTextSize(20);
				textV.setTextColor(Color.BLACK);
				textV.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.addView(textV);

				LinearLayout l1 = new LinearLayout(this);
				l1.setOrientation(LinearLayout.HORIZONTAL);
				l1.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				l1.setGravity(Gravity.CENTER);
				// Starts checked, so closing the dialog with either button suppresses the hint in
				// future unless the user unchecks it.
				final CheckBox check = new CheckBox(this);
				check.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				check.setChecked(true);
				check.setGravity(Gravity.CENTER_HORIZONTAL);
				l1.addView(check);
				TextView shade_Text = new TextView(this);
				shade_Text.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				shade_Text.setTextSize(20);
				shade_Text.setText("以后不再提示");
				shade_Text.setTextColor(Color.BLACK);
				shade_Text.setGravity(Gravity.CENTER);
				l1.addView(shade_Text);
				layout.addView(l1);
				build.setView(layout);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The checkbox state is stored no matter which button closed the dialog.
						if (check.isChecked()) {
							ConfigInfo.setNoNotice(true);
						} else {
							ConfigInfo.setNoNotice(false);
						}
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE: {
							Intent intent = new Intent();
							intent.setClass(activity, BrowserActivity.class);
							String url = "";
							try {
								// If building the URL throws, the browser still opens, with an
								// empty url extra.
								url = URLUtil.getFomartURL(23, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url", url);
							startActivity(intent);
						}
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						default:
							break;

						}
					}
				};
				
			
				AlertDialog dialog = build.create();
				dialog.setButton(DialogInterface.BUTTON_POSITIVE ,  "重新下载" , listener);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE ,  "关闭" , listener);
				// Not cancelable, so the user must press a button, and the checkbox state is
				// always saved through the listener.
				dialog.setCancelable(false);
				dialog.show();
			}
			showText.setVisibility(View.VISIBLE);
		} else {
			showText.setVisibility(View.GONE);
		}

		// If the chosen list is still empty, query the database again synchronously on the UI
		// thread. tmpInfos then points at the new list, and the cached field stays as it was.
		if (tmpInfos.isEmpty()) {
			if (currentShow == quanBu) {
				tmpInfos = db.getContentTotalInfos();
			} else if (currentShow == showZuiJInLiuLan) {
				tmpInfos = db.getContentInfosByZuiJinLiuLan(null);
			} else {
				tmpInfos = db.getContentInfosByZuiJinXiaZai(null);
			}
		}

		// Reuse the adapter with the new data unless none exists yet or a RefreshBook callback
		// asked for a fresh one.
		if (adapter != null && !isDeleteCallBack) {
			adapter.setData(tmpInfos);
		} else {
			isDeleteCallBack = false;
			adapter = new BookListAdapter(activity, tmpInfos, handler);
		}

		// 实现刷新操作
		RefreshBook callBack = new RefreshBook();
		adapter.setCallBack(callBack);

		// setAdapter runs even when the adapter was reused, and then the saved first row is
		// restored.
		listView.setAdapter(adapter);
		listView.setSelection(fstPostion);

		// Row taps act by download status. Position counts one leading row, so position 1 maps to
		// tmpInfos index 0.
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				System.out.println("onItemClick = " + position);
				temInfo = tmpInfos.get(position - 1);
				long lastTime = temInfo.getLastAccessTime();
				int status = temInfo.getStatus();
				int pro = temInfo.getProgress();
				// Space still needed, estimated from percent progress plus one. Size 1000 at
				// progress 40 gives 1000/100*60+1 = 601. Because of integer division, size 150 at
				// progress 0 gives 1*100+1 = 101.
				long needSpace = (temInfo.getContentSize() / 100) * (100 - pro) + 1;

				// Folders open DuoBenActivity by product name and leave the download state
				// unchanged.
				if (temInfo.getIsDirectory()) {
					Intent intent = new Intent(activity, DuoBenActivity.class);
					intent.putExtra("FolderName", temInfo.getProductName());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				} else {
					// A finished item is only highlighted in the adapter.
					if (status == ContentInfo.DOWN_DONE) {
						// 数据已经下载完成，标记该条数据已被选中
						if (adapter != null) {
							adapter.setCurrentSelectIndex(position - 1);
						}

					} else if (status == ContentInfo.DOWN_ING) {
						// 正在下载，暂停
						temInfo.setStatus(ContentInfo.DOWN_PAUSE);
						// Pause: store DOWN_PAUSE, send the item to the service with tag 1, then
						// repaint and reload.
						Boolean isSuc = false;
						isSuc = db.updateContentRecord(temInfo.getProductGuid(), "Status",
								temInfo.getStatus());
						System.out.println("updateContentRecord = " + isSuc);
						Intent intent = new Intent();
						intent.setAction(DownloadService2.ServiceName);
						intent.putExtra("tag", 1);
						intent.putExtra("cInfo", temInfo);
						activity.startService(intent);
						sendMsg(22, null);
						new RefreshTask().execute();
					} else if (status == ContentInfo.DOWN_ERROR_RES
							|| status == ContentInfo.DOWN_FAIL) {
						// Refuse to start when readSDCard reports less free space than needSpace.
						if (needSpace > Utils.readSDCard()) {
							Toast.makeText(BookShelfActivity.this,
									"SDCard 剩余可用空间不足，无法下载！", Toast.LENGTH_LONG).show();
							return;
						}
						// The message stays empty when neither mobile nor wifi is connected. Wifi
						// is checked last, so its text wins if both report true.
						String msg = "";
						if (Utils.isConnectedMobile(activity)) {
							msg = getResources().getString(
									R.string.net_notice_3g);
						}

						if (Utils.isConnectedWifi(activity)) {
							msg = getResources().getString(
									R.string.net_notice_wifi);
						}

						// Connected: ask first. Only the positive button stores DOWN_ING and sends
						// tag 2 to the service.
						if (!msg.equals("")) {
							new AlertDialog.Builder(activity)
									.setTitle("流量提示")
									.setMessage(msg)
									.setPositiveButton(
											R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													temInfo.setStatus(ContentInfo.DOWN_ING);
													db.updateContentRecord(
															temInfo.getProductGuid(),
															"Status",
															temInfo.getStatus());
													Intent intent = new Intent();
													intent.setAction(DownloadService2.ServiceName);
													intent.putExtra("tag", 2);
													intent.putExtra("cInfo",temInfo);
													activity.startService(intent);
													sendMsg(22, null);
													new RefreshTask()
															.execute();
													dialog.dismiss();
												}
											})
									.setNegativeButton(
											R.string.cancle,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						} else {
							// No connection found: after the toast, still store DOWN_ING and hand
							// the item to the service.
							Toast.makeText(
									BookShelfActivity.this,
									"可能没有网络连接，无法进行下载",
									Toast.LENGTH_SHORT).show();
							temInfo.setStatus(ContentInfo.DOWN_ING);
							db.updateContentRecord(temInfo.getProductGuid(),
									"Status",
									temInfo.getStatus());
							Intent intent = new Intent();
							intent.setAction(DownloadService2.ServiceName);
							intent.putExtra("tag", 2);
							intent.putExtra("cInfo", temInfo);
							activity.startService(intent);
							sendMsg(22, null);
							new RefreshTask().execute();
						}

					} else if (status == ContentInfo.DOWN_PAUSE) {
						// Paused items resume the same way as failed ones: space check, network
						// notice, then DOWN_ING with tag 2.
						if (needSpace > Utils.readSDCard()) {
							Toast.makeText(BookShelfActivity.this,
									"SDCard 剩余可用空间不足，无法下载！", Toast.LENGTH_LONG)
									.show();
							return;
						}
						String msg = "";
						if (Utils.isConnectedMobile(activity)) {
							msg = getResources().getString(
									R.string.net_notice_3g);
						}

						if (Utils.isConnectedWifi(activity)) {
							msg = getResources().getString(
									R.string.net_notice_wifi);
						}

						if (!msg.equals("")) {
							new AlertDialog.Builder(activity)
									.setTitle("流量提示")
									.setMessage(msg)
									.setPositiveButton(
											R.string.ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													temInfo.setStatus(ContentInfo.DOWN_ING);
													db.updateContentRecord(
															temInfo.getProductGuid(),
															"Status",
															temInfo.getStatus());
													Intent intent = new Intent();
													intent.setAction(DownloadService2.ServiceName);
													intent.putExtra("tag", 2);
													intent.putExtra("cInfo",temInfo);
													activity.startService(intent);
													sendMsg(22, null);
													new RefreshTask()
															.execute();
													dialog.dismiss();
												}
											})
									.setNegativeButton(
											R.string.cancle,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						} else {
							Toast.makeText(
									BookShelfActivity.this,
									"可能没有网络连接，无法进行下载",
									Toast.LENGTH_SHORT).show();
							temInfo.setStatus(ContentInfo.DOWN_ING);
							db.updateContentRecord(temInfo.getProductGuid(),
									"Status",
									temInfo.getStatus());
							Intent intent = new Intent();
							intent.setAction(DownloadService2.ServiceName);
							intent.putExtra("tag", 2);
							intent.putExtra("cInfo", temInfo);
							activity.startService(intent);
							sendMsg(22, null);
							new RefreshTask().execute();
						}
					} else if (status == ContentInfo.DOWN_WAIT) {
						// Waiting items start at once, with no space or network check.
						temInfo.setStatus(ContentInfo.DOWN_ING);
						db.updateContentRecord(temInfo.getProductGuid(),
								"Status", temInfo.getStatus());
						Intent intent = new Intent();
						intent.setAction(DownloadService2.ServiceName);
						intent.putExtra("tag", 2);
						intent.putExtra("cInfo", temInfo);
						activity.startService(intent);
						sendMsg(22, null);
						new RefreshTask().execute();
					}
				}
			}
		});

		// The menu depends on the row's folder flag and Status. Statuses 0, 1 and 2 are matched as
		// raw numbers, the others through ContentInfo constants, and any other status adds no
		// items.
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// Same one-row offset as in the tap handler.
				int position = info.position - 1;
				System.out.println(position);
				ContentInfo cInfo = tmpInfos.get(position);
				if (cInfo.getIsDirectory()) {
					menu.setHeaderTitle("文件夹");
					// 打开 PLAY4, 删除 DELETE4
					menu.add(0, PLAY4, 1, "打开");
					menu.add(0, DELETE4, 2, "删除");
				} else {
					if (cInfo.getStatus() == 2) {
						// 暂停：继续下载 CONTINUE2, 删除 DELETE2
						menu.setHeaderTitle("暂停");
						System.out.println("the click status is 2;");
						menu.add(1, CONTINUE2, 1, "继续下载");
						menu.add(1, DELETE2, 2, "删除");
					} else if (cInfo.getStatus() == 1) {
						// 下载中 pause， delete1
						System.out.println("the click status is 1;");
						menu.setHeaderTitle("正在下载");
						menu.add(2, PAUSE1, 1, "暂停");
						menu.add(2, DELETE1, 2, "删除");
					} else if (cInfo.getStatus() == 0) {
						// 等待：继续下载 CONTINUE2, 删除 DELETE0
						menu.setHeaderTitle("等待中");
						System.out.println("the click status is 0;");
						menu.add(3, CONTINUE2, 1, "继续下载");
						menu.add(3, DELETE0, 2, "删除");

					} else if (cInfo.getStatus() == ContentInfo.DOWN_ERROR_RES) {
						// 资源错误：删除 DELETE5
						menu.setHeaderTitle("资源错误");
						System.out.println("the click status is 5;");
						menu.add(5, DELETE5, 1, "删除");
					} else if (cInfo.getStatus() == ContentInfo.DOWN_FAIL) {
						// 任务失败：删除 DELETE6, 继续 CONTINUE6
						menu.setHeaderTitle("任务暂停");
						System.out.println("the click status is 4;");
						menu.add(6, DELETE6, 2, "删除");
						// CONTINUE6 has order 1 and DELETE6 order 2, so continue is listed first
						// even though it is added second.
						menu.add(6, CONTINUE6, 1, "继续");
					}
				}
			}
		});
	}

	/**
	 * Both actions are built from the package name. This pairs with unregisterReceiver in onPause,
	 * so it must run once per onResume.
	 */
	private void regReceiver() {
		IntentFilter dfilter = new IntentFilter();
		dfilter.addAction(getPackageName() + ".DownloadReceiver");
		this.registerReceiver(mDownReceiver, dfilter);

		IntentFilter rfilter = new IntentFilter();
		rfilter.addAction(getPackageName() + ".RefreshReceiver");
		this.registerReceiver(mRefreshReceiver, rfilter);
	}
	
	
	/**
	 * Dispatches a menu choice. Each branch stores the new Status or deletes the record, notifies
	 * DownloadService2 where needed, and reloads.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Picks the cached field list for currentShow directly, not tmpInfos.
		ArrayList<ContentInfo> tempInfos = null;
		if (currentShow == quanBu) {
			tempInfos = quanBuInfos;
		} else if (currentShow == showZuiJInLiuLan) {
			tempInfos = liulanInfos;
		} else {
			tempInfos = xiazaiInfos;
		}

		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position - 1;
		final ContentInfo cInfo = tempInfos.get(position);
		int pro = cInfo.getProgress();
		// Same remaining-space estimate as in the tap handler.
		long need_space = (cInfo.getContentSize() / 100) * (100 - pro) + 1;
		// Folder delete after confirmation: remove the files by product name, update the status of
		// the records found under that name, then drop all records for that name.
		if (item.getItemId() == DELETE4) {
			new AlertDialog.Builder(this)
					.setTitle("注意")
					.setMessage("确定要删除" + cInfo.getProductName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Log.i("ItmeClick", "before delete content");
										FileDirectory.deleteFiles(db,cInfo.getProductName());
										ArrayList<ContentInfo> infos = db
												.getContentInfosByZuiJinLiuLan(cInfo
														.getProductName());
										if (infos != null && infos.size() > 0) {
											for (ContentInfo citem : infos) {
												// Entries that pass this status test are skipped;
												// every other entry gets its status update on its
												// own UDSThread.
												if (citem.getStatus() == ContentInfo.DOWN_WAIT
														&& citem.getStatus() != ContentInfo.DOWN_ING
														&& citem.getStatus() != ContentInfo.DOWN_PAUSE) {
													continue;
												}
												// 更新下载状态
												new UDSThread(citem).start();
											}
										}
										// Records are dropped only after the query above has read
										// the entries under this name.
										db.deleteContentRecords(cInfo.getProductName());
										sendMsg(Refresh, null);
										new RefreshTask().execute();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();

		} else if (item.getItemId() == PLAY4) {
			Intent intent = new Intent(activity, DuoBenActivity.class);
			intent.putExtra("FolderName", cInfo.getProductName());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (item.getItemId() == PLAY3) {
			// Opens the file and stamps LastAccessTime with the current time only when Status is
			// 3.
			if (cInfo.getStatus() == 3) {
				// 数据下载完毕,打开该文件并更新访问时间
				Utils utils = new Utils();
				utils.openFile(activity, cInfo);
				db.updateContentRecord(cInfo.getProductGuid(),
						"LastAccessTime", System.currentTimeMillis());
			}
		} else if (item.getItemId() == DELETE3) {
			// After confirmation, deletes the record, then the file, then updates the download
			// status in the background.
			new AlertDialog.Builder(this)
					.setTitle("注意")
					.setMessage("确定要删除" + cInfo.getContentName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Log.i("ItmeClick", "before delete content");
										db.deleteContentRecord(
												cInfo.getProductGuid());
										FileDirectory
												.deleteContent(cInfo);
										new UDSThread(cInfo).start();
										sendMsg(Refresh, null);
										new RefreshTask().execute();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else if (item.getItemId() == DELETE5) {
			// Resource error: only the database record is removed; no file deletion and no
			// confirmation.
			db.deleteContentRecord(cInfo.getProductGuid());
			sendMsg(Refresh, null);
			new RefreshTask().execute();
		} else if (item.getItemId() == DELETE6) {
			// Failed task: delete both the file and the record, without confirmation.
			FileDirectory
					.deleteContent(cInfo);
			db.deleteContentRecord(cInfo.getProductGuid());
			sendMsg(Refresh, null);
			new RefreshTask().execute();
		} else if (item.getItemId() == CONTINUE6) {
			// The early return still passes through the superclass, so the menu event is reported
			// as usual.
			if (need_space > Utils.readSDCard()) {
				Toast.makeText(BookShelfActivity.this, "SDCard 剩余可用空间不足，无法下载！",
						Toast.LENGTH_LONG).show();
				return super.onContextItemSelected(item);
			}
			String msg = "";
			if (Utils.isConnectedMobile(activity)) {
				msg = getResources().getString(R.string.net_notice_3g);
			}

			if (Utils.isConnectedWifi(activity)) {
				msg = getResources().getString(R.string.net_notice_wifi);
			}

			// No connection detected: show the toast, yet still store DOWN_ING and start the
			// service with tag 2.
			if (msg.equals("")) {// 直接下载
				Toast.makeText(BookShelfActivity.this, "可能没有网络连接，无法进行下载",
						Toast.LENGTH_SHORT).show();

				cInfo.setStatus(ContentInfo.DOWN_ING);
				db.updateContentRecord(cInfo.getProductGuid(),
						"Status", cInfo.getStatus());
				Intent intent = new Intent();
				intent.setAction(DownloadService2.ServiceName);
				intent.putExtra("tag", 2);
				intent.putExtra("cInfo", cInfo);
				startService(intent);
				sendMsg(Refresh, null);
				new RefreshTask().execute();
			} else {
				// Connected: the traffic notice must be confirmed before the status change and the
				// service intent.
				new AlertDialog.Builder(activity)
						.setTitle("流量提示")
						.setMessage(msg)
						.setPositiveButton(
								R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										cInfo.setStatus(ContentInfo.DOWN_ING);
										db.updateContentRecord(
												cInfo.getProductGuid(),
												"Status",
												cInfo.getStatus());
										Intent intent = new Intent();
										intent.setAction(DownloadService2.ServiceName);
										intent.putExtra("tag", 2);
										intent.putExtra("cInfo", cInfo);
										startService(intent);
										sendMsg(Refresh, null);
										new RefreshTask().execute();
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
			}
		} else if (item.getItemId() == CONTINUE2) {
			// Same resume flow as CONTINUE6. This one is offered in the menus for status 2 and
			// status 0.
			if (need_space > Utils.readSDCard()) {
				Toast.makeText(BookShelfActivity.this, "SDCard 剩余可用空间不足，无法下载！",
						Toast.LENGTH_LONG).show();
				return super.onContextItemSelected(item);
			}

			String msg = "";
			if (Utils.isConnectedMobile(activity)) {
				msg = getResources().getString(R.string.net_notice_3g);
			}

			if (Utils.isConnectedWifi(activity)) {
				msg = getResources().getString(R.string.net_notice_wifi);
			}

			if (msg.equals("")) {// 直接下载
				Toast.makeText(BookShelfActivity.this, "可能没有网络连接，无法进行下载",
						Toast.LENGTH_SHORT).show();

				cInfo.setStatus(ContentInfo.DOWN_ING);
				db.updateContentRecord(cInfo.getProductGuid(),
						"Status", cInfo.getStatus());
				Intent intent = new Intent();
				intent.setAction(DownloadService2.ServiceName);
				intent.putExtra("tag", 2);
				intent.putExtra("cInfo", cInfo);
				startService(intent);
				sendMsg(Refresh, null);
				new RefreshTask().execute();
			} else {
				new AlertDialog.Builder(activity)
						.setTitle("流量提示")
						.setMessage(msg)
						.setPositiveButton(
								R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										cInfo.setStatus(ContentInfo.DOWN_ING);
										db.updateContentRecord(
												cInfo.getProductGuid(),
												"Status",
												cInfo.getStatus());
										Intent intent = new Intent();
										intent.setAction(DownloadService2.ServiceName);
										intent.putExtra("tag", 2);
										intent.putExtra("cInfo", cInfo);
										startService(intent);
										sendMsg(Refresh, null);
										new RefreshTask().execute();
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
			}
		} else if (item.getItemId() == DELETE2) {
			// Confirmed delete: file first, then the record, then the status update on a
			// UDSThread.
			new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage("确定要删除" + cInfo.getContentName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									FileDirectory
											.deleteContent(cInfo);
									db.deleteContentRecord(cInfo
											.getProductGuid());
									new UDSThread(cInfo).start();
									sendMsg(Refresh, null);
									new RefreshTask().execute();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else if (item.getItemId() == PAUSE1) {
			// Pause a running download: store DOWN_PAUSE and send tag 1 so the service receives
			// the item.
			cInfo.setStatus(ContentInfo.DOWN_PAUSE);
			db.updateContentRecord(cInfo.getProductGuid(),
					"Status", cInfo.getStatus());

			Intent intent = new Intent();
			intent.putExtra("tag", 1);
			intent.putExtra("cInfo", cInfo);
			intent.setAction(DownloadService2.ServiceName);
			startService(intent);
			sendMsg(Refresh, null);
			new RefreshTask().execute();

		} else if (item.getItemId() == DELETE1) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage("确定要删除" + cInfo.getContentName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Deleting an active download sends tag 1 to the service
									// first, then removes the file and the record.
									Intent intent = new Intent();
									intent.putExtra("tag", 1);
									intent.putExtra("cInfo", cInfo);
									intent.setAction(DownloadService2.ServiceName);
									startService(intent);
									FileDirectory
											.deleteContent(cInfo);
									db.deleteContentRecord(cInfo
											.getProductGuid());
									sendMsg(Refresh, null);
									new RefreshTask().execute();
									new UDSThread(cInfo).start();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else if (item.getItemId() == PAUSE0) {
			// Only changes the stored status; no intent goes to the service.
			cInfo.setStatus(ContentInfo.DOWN_PAUSE);
			db.updateContentRecord(cInfo.getProductGuid(),
					"Status", cInfo.getStatus());
			sendMsg(Refresh, null);
			new RefreshTask().execute();
		} else if (item.getItemId() == DELETE0) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.notice)
					.setMessage("确定要删除" + cInfo.getContentName() + "?")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the record is deleted here, not the file, followed by
									// the status update.
									db.deleteContentRecord(cInfo
											.getProductGuid());
									new UDSThread(cInfo).start();
									sendMsg(Refresh, null);
									new RefreshTask().execute();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Pairs selector[i] with id[i] for the four bottom bar entries and appends them to the field
	 * list, which it also returns.
	 */
	private ArrayList<BottomViewInfo> getInfos() {
		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}

		return infos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listactivity);

		// Which list to open with. Defaults to index 0 when the extra is absent.
		currentShow = getIntent().getIntExtra("CurrentShow", quanBu);

		/************ head view **********************************************/
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		// HeadView receives the spinner labels, the selection listener and the search click
		// listener. setSpinner then selects currentShow, and isFirst makes the first selection
		// callback skip a reload.
		HeadView headView = new HeadView(activity, spinnerStrings,itemSelectedListener, 6, clickListener);
		head.addView(headView.getView());
		headView.setSpinner(currentShow);

		ArrayList<BottomViewInfo> infos = getInfos();
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(new BottomView(activity, infos).getView());

		db = DBHelper.getInstance(activity);
		listView = (MyListView) findViewById(R.id.listview);
		listView.setDivider(null);

		// Pull-to-refresh reloads without the progress dialog, or shows a toast if a reload is
		// already running.
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				if (isUpdating) {
					Toast.makeText(activity,getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
				} else {
					new RefreshTask().execute();
				}
			}
		});

		showText = (TextView) findViewById(R.id.text);
		tv_shadow = (TextView) findViewById(R.id.tv_shadow);
		tv_shadow.setVisibility(View.GONE);
		showText.setVisibility(View.GONE);

		// Created once and reused. RefreshTask shows it only when isRefresh is set and always
		// dismisses it when finished.
		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Balances regReceiver in onResume. Both fields are assigned at construction and never
		// reassigned, so these checks always pass.
		if (mDownReceiver != null) {
			unregisterReceiver(mDownReceiver);
		}

		if (mRefreshReceiver != null) {
			unregisterReceiver(mRefreshReceiver);
		}
	}

	/**
	 * 刷新书架，线程执行
	 */
	
	@Override
	public void onResume() {
		super.onResume();
		// On every return to the screen: register the receivers, then reload with the progress
		// dialog.
		regReceiver();
		isRefresh = true;
		new RefreshTask().execute();
	}
	
	/**
	 * Loads the list for currentShow off the UI thread and replaces the cached field whole. All
	 * view work happens in onPostExecute.
	 */
	private class RefreshTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			LOG.LOG(4, "BookShelfActivity", "启动线程，读取数据并初始化UI");
			int result = 0;
			// Set on the worker thread and cleared in onPostExecute.
			isUpdating = true;
			if (currentShow == quanBu) {
				// This choice always reports Update_OK; the other two report Update_Fail when the
				// query returns null.
				quanBuInfos = db.getContentTotalInfos();
				result = Update_OK;
			} else if (currentShow == showZuiJInLiuLan) {
				liulanInfos = db.getContentInfosByZuiJinLiuLan(null);
				result = liulanInfos != null ? Update_OK : Update_Fail;
			} else {
				xiazaiInfos = db.getContentInfosByZuiJinXiaZai(null);
				result = xiazaiInfos != null ? Update_OK : Update_Fail;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(4, "BookShelfActivity", "执行结果是:" + result);
			// Pull-to-refresh and footer state are finished whatever the result.
			listView.onRefreshComplete();
			listView.onFooterComplete();
			listView.removeFooter(false);
			// doInBackground returns only Update_OK or Update_Fail, and both rebuild the list.
			switch (result) {
			case Update_OK:
				initListView();
				break;
			case Update_Fail:
				initListView();
				break;
			case LOGIN_OK : 
				break;
			case NETWORK_ERROR : 
				break;
			case LOGIN_FAIL : 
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
			// Shows the dialog only for reloads that asked for it, then clears the flag so later
			// reloads run quietly.
			if (isRefresh) {
				pdDialog.setMessage(getString(R.string.initlistshow));
				pdDialog.show();
				isRefresh = false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * Adapter callback: force a new adapter on the next initListView, then reload.
	 */
	class RefreshBook implements BookListAdapter.IRefreshCallBack {
		public void RefreshBookShelf() {
			isDeleteCallBack = true;
			new RefreshTask().execute();
		}
	}

	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this package's RefreshReceiver action triggers a reload with the
			// progress dialog.
			System.out.println("onReceive_RefreshReceiver");
			isRefresh = true;
			new RefreshTask().execute();
		}
	}

	/***** 接收来自service传来的消息 *******/
	class DownloadReceiver extends BroadcastReceiver {
		/**
		 * Progress broadcast: store the breakpoint and progress, patch the visible row, repaint,
		 * then reload.
		 */
		public void onReceive(Context context, Intent intent) {
			LOG.LOG(4, LOGTAG, "接收到广播");
			ContentInfo cInfo = (ContentInfo) intent
					.getSerializableExtra("ContentInfo");
			System.out.println("the content progress is " + cInfo.getProgress());
			long space = Utils.readSDCard();
			// Below this fixed free-space threshold the update is dropped: nothing is stored and
			// the list is not touched.
			if (204800L > space) {
				Toast.makeText(BookShelfActivity.this, "SDCard 剩余可用空间不足，无法继续下载！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The database is written first, so the following RefreshTask reads the new values.
			db.updateContentRecord(cInfo.getProductGuid(),
					"BreakPoint", cInfo.getBreakPoint());
			db.updateContentRecord(cInfo.getProductGuid(),
					"Progress", cInfo.getProgress());// 更新数据
			int index = getIndex(cInfo.getProductGuid());
			// Patch only when the GUID is found in the visible list. The broadcast copy takes the
			// folder flag and product name from the existing row before replacing it.
			if (index != 999 && tmpInfos.size() > index) {
				cInfo.setIsDirectory(tmpInfos.get(index).getIsDirectory());
				cInfo.setProductName(tmpInfos.get(index).getProductName());
				tmpInfos.set(index, cInfo);
				adapter.setInfoList(tmpInfos);
			}
			// Repaint now, then reload from the database.
			sendMsg(22, cInfo);
			new RefreshTask().execute();
		}
	}
}
