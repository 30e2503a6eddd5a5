/*
 * Builds the "more" menu screen: a header, a four-tab bottom bar and a set of menu rows that all
 * share one click listener. Each click is first gated by the login flag; it then either starts a
 * target activity, opens a browser screen with a URL from URLUtil, or runs background work that
 * reports back. The account switch runs LogoutThread and the version check runs Update, and both
 * are given the handler. One progress dialog is shared by both tasks: it is shown when a task
 * starts and dismissed when the handler receives any message.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.thread.ExitThread;
import com.quatetix.thread.LogoutThread;
import com.quatetix.update.Update;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.upload.UploadMessageActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;
import com.quatetix.view.weiba.bs.BrowserChongZhiActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @title 更多
 */
public class MoreActivity extends MyActivity {

	private Activity activity;
	public static final String LOGTAG = "MoreActivity";
	private ProgressDialog pDialog;
	private View setView, searcView, notify_set, share_set, feedBackView, perInfoView, accountView,
			rechargeView, switchView, updateView, aboutView, exitView, bindView, scoreView,
			inforCenterView;
	/**
	 * Message codes that handleMessage switches on for the logout result; LogoutThread receives
	 * that handler.
	 */
	public static final int Logout_Ok = 1, Logout_Fail = 2;

	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Paired index by index with selector in onCreate; both arrays need at least four entries
	 * because the loop runs to 4.
	 */
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_selector,
			 R.drawable.menu_study_selector,
			  R.drawable.menu_mine_selector,
			 R.drawable.menu_stillmore_xz };

	private String titileString = "更多";
	private String items[] = { "设置", "搜索", "信息反馈", "个人信息", "切换账号",
			"信息中心", "账户详细","我要充值", "绑定设置", "关于", "退出系统" };

	@Override
	public void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		HeadView headView = new HeadView(activity, titileString,false, 10,null);
		head.addView(headView.getView());
		
		// One BottomViewInfo per tab is built from the parallel id and selector arrays, in array
		// order, before BottomView receives the list.
		for(int i = 0; i < 4; i++){
			BottomViewInfo one= new BottomViewInfo();
			one.setIcoSelector(selector[i]);
			one.setId(id[i]);
			infos.add(one);
		}

		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());

		// One dialog serves both the account switch and the update check; handleMessage dismisses
		// it whichever one reports, and setCancelable lets Back close it meanwhile.
		pDialog = new ProgressDialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pDialog.setCancelable(true);

		setView = findViewById(R.id.set);
		setView.setOnClickListener(clickListener);
		searcView = findViewById(R.id.search);
		searcView.setOnClickListener(clickListener);
		notify_set = findViewById(R.id.notify_set);
		notify_set.setOnClickListener(clickListener);
		share_set = findViewById(R.id.share_set);
		share_set.setOnClickListener(clickListener);
		feedBackView = findViewById(R.id.infor);
		feedBackView.setOnClickListener(clickListener);
		perInfoView = findViewById(R.id.persional);
		perInfoView.setOnClickListener(clickListener);
		switchView = findViewById(R.id.switchuser);
		switchView.setOnClickListener(clickListener);
		accountView = findViewById(R.id.account);
		accountView.setOnClickListener(clickListener);
		rechargeView = findViewById(R.id.recharge);
		rechargeView.setOnClickListener(clickListener);
		bindView = findViewById(R.id.bind);
		bindView.setOnClickListener(clickListener);
		scoreView = findViewById(R.id.score);
		scoreView.setOnClickListener(clickListener);
		updateView = findViewById(R.id.update);
		updateView.setOnClickListener(clickListener);
		aboutView = findViewById(R.id.about);
		aboutView.setOnClickListener(clickListener);
		exitView = findViewById(R.id.exit);
		exitView.setOnClickListener(clickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from outliving the activity's
		// window, for example when the activity finishes after a logout.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			// Every row except exit and about is gated: when ConfigInfo.getTagLogin() returns 1, a
			// toast says the user is not logged in, LoginActivity opens with CLEAR_TOP and
			// NEW_TASK, and the click goes no further.
			if (v.getId() != R.id.exit && v.getId() != R.id.about && ConfigInfo
					.getTagLogin() == 1) {
				Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent();
			// Cases that only fill the intent break to the single startActivity at the end; cases
			// that show a dialog or start work return instead, and default returns so an intent
			// with no target is never started.
			switch (v.getId()) {
			case R.id.set:
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, SetActivity.class);
				break;
			case R.id.notify_set:
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, NotifySetActivity.class);
				break;
			case R.id.share_set:
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, ShareSetActivity.class);
				break;
			case R.id.search:
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, SearchActivity.class);
				break;
			case R.id.infor:
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("MessageType", 1);
				intent.setClass(activity, UploadMessageActivity.class);
				break;
			case R.id.persional:
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, PersionalInfoActivity.class);
				break;
			case R.id.switchuser:
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("您确定要退出，更换其他账号登录吗？")
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The shared dialog is shown, then LogoutThread starts
										// with the handler; handleMessage later dismisses the
										// dialog and acts on Logout_Ok or Logout_Fail.
										pDialog.setMessage("正在退出当前账号...");
										if (pDialog != null
												&& !pDialog.isShowing()) {
											pDialog.show();
										}
										new LogoutThread(activity, handler)
												.start();
									}
								})
						.setNegativeButton(R.string.cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();

				return;
			case R.id.account:
				intent.setClass(activity, BrowserActivity.class);
				String url2account = "";
				// If building the URL throws, the stack trace is printed and BrowserActivity still
				// opens with an empty url extra.
				try {
					url2account = URLUtil.getFomartURL(2, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url2account);
				break;
			case R.id.recharge:
				intent.setClass(activity, BrowserChongZhiActivity.class);
				String url2recharge = "";
				// postMap carries fromType=MoreActivity into getFomartURL with code 11; if that
				// call throws, url2recharge stays empty.
				HashMap<String, String> postMap = new HashMap<String, String>();
				postMap.put("fromType", "MoreActivity");
				try {
					url2recharge = URLUtil.getFomartURL(11, null, postMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// setFlags replaces any earlier flags on this intent, unlike the addFlags used by
				// the other browser cases; the recharge screen gets the built URL under "url" and
				// XHRD_CONSTANT.Chongzhi_URL under "Url".
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url2recharge);
				intent.putExtra("Url", XHRD_CONSTANT.Chongzhi_URL);
				intent.putExtra("chongzhi", "chongzhi");
				break;
			case R.id.bind:
				intent.setClass(activity, Bind2Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				break;
			case R.id.score:
				intent.setClass(activity, BrowserActivity.class);
				String url = "";
				try {
					url = URLUtil.getFomartURL(79, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				break;
			case R.id.update:
				// Update is started with this handler as its message target, and the dialog is
				// shown after the start; handleMessage dismisses it on whatever message arrives.
				Update updateObj1 = new Update(activity);
				updateObj1.setMessageHandler(handler);
				updateObj1.start();
				pDialog.setMessage("正在检测版本更新，请稍后...");
				if (pDialog != null && !pDialog.isShowing()) {
					pDialog.show();
				}
				return;
			case R.id.about:
				intent.setClass(activity, AboutActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				break;
			case R.id.exit:
				// The notification with id 9876543 is cancelled as soon as exit is tapped, before
				// the confirmation dialog appears, so it is gone even if the user then cancels.
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(9876543);
				new AlertDialog.Builder(activity)
						.setTitle("退出")
						.setMessage("确定退出吗？")
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Only the positive button starts ExitThread; the negative
										// button just closes the dialog.
										ExitThread exit = new ExitThread(
												activity);
										exit.start();
									}
								})
						.setNegativeButton(R.string.cancle,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();

				return;
			default:
				return;
			}
			startActivity(intent);
		}
	};

	/**
	 * 主线程Handler，处理界面响应
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the background tasks report here through messages; the
			// dialog is dismissed first for every code, including codes no case matches.
			int tag = msg.what;
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			switch (tag) {
			case Logout_Ok:
				// After a successful logout, LoginActivity opens with switchLogin set to "true", a
				// broadcast with action packageName + ".ExitListenerReceiver" is sent, and this
				// activity finishes.
				Intent intent = new Intent();
				intent.putExtra("switchLogin", "true");
				intent.setClass(activity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				activity.sendBroadcast(new Intent(getPackageName()
						+ ".ExitListenerReceiver"));

				activity.finish();
				break;
			case Logout_Fail:
				Toast.makeText(activity, "退出登录失败，无法切换账号",
						Toast.LENGTH_SHORT).show();
				break;
			// The two numeric codes show the update-check toasts: the first reports that fetching
			// the update failed, possibly because of the network, and the second says the app is
			// already at the latest version.
			case -268107775:
				Toast.makeText(activity, "获取版本更新失败，可能是网络原因",
						Toast.LENGTH_SHORT).show();
				break;
			case 50002:
				Toast.makeText(activity, "已更新至最新版本", Toast.LENGTH_SHORT)
						.show();
			}

		}

	};

}
