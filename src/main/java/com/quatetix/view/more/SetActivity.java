/*
 * A download settings screen that shows and changes three values held by ConfigInfo: the update
 * prompt mode, the wifi-only flag and the number of simultaneous downloads. If the login tag is 1,
 * onCreate sends the user to LoginActivity instead. Otherwise it loads the stored values into
 * fields and labels. One shared click listener dispatches by view id. The two single-choice
 * dialogs stage the choice in a field and save it only when 确定 is pressed. The checkbox saves
 * immediately and may send a request to DownloadService2.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;
import com.quatetix.service.DownloadService2;
import com.quatetix.view.login.LoginActivity;

public class SetActivity extends MyActivity {
	private static final String TAG = "SetActivity";
	private Activity activity;
	private String title = "下载设置";
	/**
	 * Stored indices select entries: choices and upMsgs share index 0 or 1, so the update flag
	 * must be in that range.
	 */
	private String[] choices = { "只提示通知", "不提示" };
	private String[] upMsgs = { "如果有更新，只提示通知", "如果有更新，提示通知并自动更新" };
	/**
	 * The count flag is an index from 0 to 2, shown as "1" to "3"; for example, a stored 2
	 * displays "3".
	 */
	private String[] counts = { "1", "2", "3" };
	/**
	 * Holds the last update item tapped in the dialog; it reaches ConfigInfo only through 确定.
	 */
	private int isUpdate;
	/**
	 * Staged count index, saved only by the 确定 button of the count dialog.
	 */
	private int xiazaiCount;

	private ImageButton button3;
	private ImageButton button4;
	private ImageButton button1;
	private CheckBox button2;
	private RadioGroup mRadioGroup;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.settings_button1:

				new AlertDialog.Builder(activity).setTitle("软件更新设置")
						// 这里设置标题头部 提示信息
						.setSingleChoiceItems(choices, ConfigInfo.getFlagUpdate(),// 第二个参数
																					// 0
																					// 默认选 第三个参数
								// 选择点击监听
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										isUpdate = which;
									}
								})
						// 设置确定按钮
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// Saves first, then updates the label from the same index.
								ConfigInfo.setFlagUpdate(isUpdate);

								mUpMsg.setText(upMsgs[isUpdate]);
							}
						})
						// 取消按钮
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();// 显示

				break;
			case R.id.settings_button2:// 只通过wifi下载
				// A CheckBox toggles before its click listener runs, so isChecked already gives
				// the new state.
				ConfigInfo.setFlagWifi(button2.isChecked());

				ConnectivityManager mConnectivity = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

				// getNetworkInfo can return null, for example on a device without mobile data, so
				// both are null-checked or unused.
				NetworkInfo mInternetNetworkInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo mWIFENetworkInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Acts only when wifi-only is on and a mobile connection is active; the service is
				// started by action name with tag 6.
				if (ConfigInfo.getFlagWifi() && mInternetNetworkInfo != null && mInternetNetworkInfo.isConnected()) {
					System.out.println("用户已设置只使用wifi下载，现网络连接不是wifi，不进行下载");
					Intent intent = new Intent();
					intent.setAction(DownloadService2.ServiceName);
					intent.putExtra("tag", 6);
					startService(intent);
				}
				break;
			case R.id.settings_button3:
				new AlertDialog.Builder(activity).setTitle("下载任务数量设置")
						// 这里设置标题头部 提示信息
						.setSingleChoiceItems(counts, ConfigInfo.getFlagCount(),// 第二个参数
																				// 0
																				// 默认选
																				// 第三个参数
								// 选择点击监听
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										xiazaiCount = which;
									}
								})
						// 设置确定按钮
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								ConfigInfo.setFlagCount(xiazaiCount);
								// The label text is built the same way as in onCreate.
								mXiazaiCount.setText("可同时下载任务数量为:" + counts[xiazaiCount]);
							}
						})
						// 取消按钮
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();// 显示
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Declared after the listener but only used when it runs, by which time onCreate has assigned
	 * both labels.
	 */
	private TextView mXiazaiCount;

	private TextView mUpMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set);
		// Returning here skips all view binding, so none of the fields below are set on this path.
		if (ConfigInfo.getTagLogin() == 1) {

			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		LinearLayout head = (LinearLayout) this.findViewById(R.id.head);
		head.addView((new HeadView(this, title, 10, null)).getView());
		// Both stored indices are used directly as array indices below, so out-of-range values
		// throw.
		isUpdate = ConfigInfo.getFlagUpdate();
		xiazaiCount = ConfigInfo.getFlagCount();
		mUpMsg = (TextView) findViewById(R.id.more_setting_updateMsg);
		mXiazaiCount = (TextView) findViewById(R.id.xiazaicount);
		mXiazaiCount.setText("可同时下载任务数量为:" + counts[xiazaiCount]);
		mUpMsg.setText(upMsgs[isUpdate]);

		button1 = (ImageButton) findViewById(R.id.settings_button1);
		button1.setOnClickListener(clickListener);
		button2 =  (CheckBox) findViewById(R.id.settings_button2);
		button2.setOnClickListener(clickListener);
		boolean isWifi = ConfigInfo.getFlagWifi();
		// setChecked does not fire the click listener, so restoring the state neither saves it
		// again nor contacts the service.
		button2.setChecked(isWifi);

		button3 = (ImageButton) findViewById(R.id.settings_button3);
		button3.setOnClickListener(clickListener);

		button4 = (ImageButton) findViewById(R.id.settings_button4);
		button4.setOnClickListener(clickListener);

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	

}
