/*
 * Lets the user pick sharing targets with three checkboxes, plus confirm and cancel buttons.
 * Authorization outcomes are sent as handler messages, whose what is Auth_OK, Auth_Fail or
 * Auth_Cancel and whose obj is one of the three result strings. The handler turns these into
 * toasts and checkbox resets and closes the spinner. onActivityResult sends a cancelled
 * REQUESTCODE result as Auth_Cancel with tencentRsp. Confirming with no box checked shows a
 * one-button prompt.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.dialog.QuatetixDialog;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;

public class Share2Activity extends MyActivity {

	private final String LOGTAG = "Share2Activity";
	
	/**
	 * Handler message codes, consecutive from 23: Auth_OK 23, Auth_Fail 24, Auth_Cancel 25.
	 */
	private final int Auth_OK = 23;
	private final int Auth_Fail = Auth_OK + 1;
	private final int Auth_Cancel = Auth_Fail + 1;
	private final int REQUESTCODE = 1;
	private final int RENREN_REQUESTCODE = 2;

	private Activity context;
	
	private ImageButton sureButton;
	private ImageButton cancelButton;

	private CheckBox sinaCheckBox;
	private CheckBox renrenCheckBox;
	private CheckBox tencentCheckBox;

	/**
	 * Passed as msg.obj to tell the handler which checkbox and toast an outcome belongs to.
	 */
	public static final String sinaRsp = "00000001";
	public static final String renrenRsp = "00000002";
	public static final String tencentRsp = "00000003";

	private ProgressDialog spinner;

	/**
	 * Posts through mHandler, so callers on any thread get their outcome handled on the main
	 * thread.
	 */
	private void sendMsg(int id, String param) {
		android.os.Message msg = new android.os.Message();
		msg.what = id;// 标识主消息是什么消息
		msg.obj = param;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE) {
			// 0 is the value of Activity.RESULT_CANCELED.
			if (resultCode == 0) {// 取消
				sendMsg(Auth_Cancel, tencentRsp);
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case Auth_OK:
				if (sinaRsp.equals(result)) {
					Toast.makeText(Share2Activity.this, "新浪微博授权成功.",
							Toast.LENGTH_LONG).show();
				} else if (tencentRsp.equals(result)) {
					Toast.makeText(Share2Activity.this, "腾讯微博授权成功.",
							Toast.LENGTH_LONG).show();
				} else if (renrenRsp.equals(result)) {
					Toast.makeText(Share2Activity.this, "人人网授权成功.",
							Toast.LENGTH_LONG).show();
				}
				break;
			case Auth_Fail:
				if (sinaRsp.equals(result)) {
					sinaCheckBox.setChecked(false);
				}
				// This toast is shown for every Auth_Fail, while only sinaRsp clears a checkbox.
				Toast.makeText(Share2Activity.this, "新浪微博授权失败",
						Toast.LENGTH_LONG).show();
				break;
			case Auth_Cancel:
				if (tencentRsp.equals(result)) {
					tencentCheckBox.setChecked(false);
				} else if (sinaRsp.equals(result)) {
					sinaCheckBox.setChecked(false);
				}
				break;
			}
			// The spinner is closed after failure or cancel and left showing after success.
			if (msg.what != Auth_OK)
				spinner.dismiss();
		}
	};

	private View.OnClickListener refreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_sure:
				// Only the case with nothing checked is handled here, by a one-button prompt that
				// just closes itself.
				if (!sinaCheckBox.isChecked() && !renrenCheckBox.isChecked() && !tencentCheckBox.isChecked()) {
					QuatetixDialog quatetixDialog = new QuatetixDialog(context);
					quatetixDialog.createDialogOneButton("提示", "请选择分享动态到的平台", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}

				break;
			case R.id.share_cancel:
				// Returns result code 11111111 to the caller before closing.
				setResult(11111111);
				finish();
				break;
			default:
				break;
			}

		}
	};

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean ischeck) {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share2);
		
		context = this;

		// Created once here and dismissed by mHandler.
		spinner = new ProgressDialog(this);
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout headLayout = (LinearLayout) findViewById(R.id.head);
		HeadView headView = new HeadView(Share2Activity.this, "分享到", 10, null);
		headLayout.addView(headView.getView());

		sureButton = (ImageButton) findViewById(R.id.share_sure);
		sureButton.setOnClickListener(refreshListener);
		cancelButton = (ImageButton) findViewById(R.id.share_cancel);
		cancelButton.setOnClickListener(refreshListener);

		sinaCheckBox = (CheckBox) findViewById(R.id.share2_sina_checkbox);
		sinaCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		renrenCheckBox = (CheckBox) findViewById(R.id.share2_renren_checkbox);
		renrenCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		tencentCheckBox = (CheckBox) findViewById(R.id.share2_tencent_checkbox);
		tencentCheckBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
