/*
 * Claims the registration gift on a background thread while a progress dialog is shown, then
 * reports the result in the title text and offers two ways on: the home screen or giving gifts to
 * contacts. onCreate shows pd and starts DonateBookThread. The thread turns the response code from
 * DonateBookUtil into one of three message codes and posts it to handler. The handler runs on the
 * main thread, sets the title and dismisses pd.
 */
package com.quatetix.view.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.soap.DonateBookUtil;
import com.quatetix.view.weiba.HomeActivity;

/**
 * 注册成功后首次登录：领取注册赠送的礼品（DonateBookUtil，singleVersionSend），显示结果，
 * 然后可以进入首页，或继续选择礼品赠送给通讯录好友（RegisterGivePresentSelectPresentActivity）。
 * Started by RegisterByPhoneActivity when MyWbInfo.getV8IsFirstLogin() is "true".
 */
public class RegisterGetPresentActivity extends MyActivity {

	/**
	 * Message codes posted by DonateBookThread and switched on in handler; each picks one title
	 * text.
	 */
	private static final int Donate_OK = 106;
	private static final int Donate_FAIL = 107;
	private static final int Donate_NET_ERROE = 108;

	private TextView title;
	private ImageButton sureButton;		//进入首页
	private ImageButton goOnButton;		//赠送好友
	private ProgressDialog pd;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch title and pd, which
	 * the worker thread must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Donate_OK:
				title.setText("恭喜您！注册成功，您已获得注册赠送的礼品，可到\"已下载\"中查看。");
				break;
			case Donate_FAIL:
				title.setText("注册成功！领取礼品失败，请稍后再试。");
				break;
			case Donate_NET_ERROE:
				title.setText("注册成功！由于网络原因，领取礼品失败。");
				break;
			default:
				break;
			}
			// The dialog is closed whatever the code, so an unknown code still frees the screen.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_register_get_present_success);

		title = (TextView) findViewById(R.id.title);
		sureButton = (ImageButton) findViewById(R.id.sure_button);
		sureButton.setOnClickListener(buttonListener);
		goOnButton = (ImageButton) findViewById(R.id.go_on_button);
		goOnButton.setOnClickListener(buttonListener);

		// The dialog goes up before the thread starts, so the handler always has one to dismiss.
		pd = ProgressDialog.show(this, "请稍等.....", "正在领取礼品.....");
		new DonateBookThread().start();
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.sure_button:
				// CLEAR_TOP removes screens stacked above an existing HomeActivity, so the home
				// screen becomes the top of the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(RegisterGetPresentActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.go_on_button:
				// 赠送类型 1：赠送给通讯录好友
				intent.putExtra("Type", 1);
				// This screen is not finished here, so Back from the gift selection returns to it.
				intent.setClass(RegisterGetPresentActivity.this, RegisterGivePresentSelectPresentActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 领取赠送礼品
	 */
	private class DonateBookThread extends Thread {
		@Override
		public void run() {
			super.run();
			// A null code means no response was received; "00000000" is the only code treated as
			// success, and every other code counts as a failed claim.
			String rspCode = new DonateBookUtil().getRspCode();
			Message msg = new Message();
			if (rspCode == null) {
				// 网络连接错误
				msg.what = Donate_NET_ERROE;
			} else if (rspCode.equals("00000000")) {
				msg.what = Donate_OK;
			} else {
				msg.what = Donate_FAIL;
			}
			msg.obj = rspCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog from outliving its window.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroy();
	}
}
