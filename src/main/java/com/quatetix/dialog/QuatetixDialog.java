/*
 * Builds AlertDialogs for the Context given at construction, either with a custom view or with one
 * or two buttons. The methods that return a dialog hand it back unshown, so the caller must call
 * show(); the void one- and two-button methods call show() themselves. In those two void methods a
 * null listener for the only button, or for the cancel button, is replaced by myListener, which
 * just dismisses the dialog.
 */
package com.quatetix.dialog;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

/**
 * 自定义对话框
 * 
 * 
 */
public class QuatetixDialog {

	private String LogTag = "QuatetixDialog";

	/**
	 * 默认的弹出框监听器，点击后关闭对话框
	 */
	private OnClickListener myListener = new OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	// 上下文
	private Context context;

	public QuatetixDialog(Context context) {
		this.context = context;
	}

	/**
	 * 创建不带按钮并且带内容的Dialog
	 * 
	 * @param title
	 *            标题
	 * @param view
	 *            内容
	 */
	public Dialog createDialogNoButton(String title, View view) {
		// Not shown yet; the caller calls show() on the result.
		Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		return builder.create();
	}

	/**
	 * 创建带一个按钮的Dialog，按钮显示确定
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param listener
	 *            监听器
	 */
	public void createDialogOneButton(String title, String message,
			OnClickListener listener) {
		// With no listener given, myListener is used, so pressing the button still closes the
		// dialog.
		if (listener == null) {
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(message)
					.setPositiveButton("\u786e\u5b9a", myListener)
					.show();
		} else {
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(message)
					.setPositiveButton("\u786e\u5b9a", listener)
					.show();
		}

	}

	/**
	 * 创建带两个按钮的Dialog，按钮显示确定，取消
	 * 
	 * @param title
	 *            标题
	 * @param message
	 * @param listener1
	 * @param listener2
	 */
	public void createDialogTwoButton(String title, String message,
			OnClickListener listener1, OnClickListener listener2) {
		// Only the negative button gets the dismissing fallback; listener1 goes to the positive
		// button as given, even when it is null.
		if (listener2 == null) {
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(message)
					.setPositiveButton("\u786e\u5b9a", listener1)
					.setNegativeButton("\u53d6\u6d88", myListener).show();

		} else {
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(message)
					.setPositiveButton("\u786e\u5b9a", listener1)
					.setNegativeButton("\u53d6\u6d88", listener2).show();

		}
	}

	/**
	 * 创建对话框-带内容控件
	 * 
	 * @param title
	 *            标题
	 * @param view
	 *            对话框中间内容
	 * @param listener
	 *            监听器
	 * @return
	 */
	public AlertDialog createDialogWithContent(String title, View view,
			OnClickListener listener) {
		Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton("下一步", listener);
		return builder.create();
	}

	/**
	 * Both buttons share one listener, which can tell them apart by the which argument,
	 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public AlertDialog createDialogWithContent2Button(String title, View view,
			String nextStep, String cancel, OnClickListener listener) {
		Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(nextStep, listener);
		builder.setNegativeButton(cancel, listener);
		// The back key cannot cancel this dialog, so it closes only through one of its buttons.
		builder.setCancelable(false);
		return builder.create();
	}
}
