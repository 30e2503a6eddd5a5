/*
 * Dialog whose themed constructor loads the upmessage_dialog layout and finds its message view for
 * setMessage to fill.
 */
package com.quatetix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorlador.edu.R;

/**
 * 自定义的Dialog
 * 
 * 
 */
public class MyDialog extends Dialog {

	private TextView message;

	public MyDialog(Context context) {
		super(context);
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);

		setContentView(R.layout.upmessage_dialog);

		message = (TextView) findViewById(R.id.message);
	}

	/**
	 * 设置文本信息
	 * 
	 * @param str
	 */
	public void setMessage(String str) {

		// When the dialog is built without a theme, message stays null and this call does nothing.
		if (message != null) {
			message.setText(str);
		}
	}

}
