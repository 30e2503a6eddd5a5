/*
 * Opens the system messaging screen addressed to the contact's phone number with the body
 * prefilled, leaving the user to send it; when no app handles the request it only logs an error.
 */
package com.quatetix.phone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

//发送短信类
public class SMS {
	private static final String LOGTAG="in the class SMS";//用于LOG
	/**
	 * 启动系统短信应用界面
	 * @param context   上下文
	 * @param contact   联系人信息
	 * @param smsBody   短信体
	 */
	public static void sendSMS(Context context,AddressBook contact,String smsBody) {
		Uri smsToUri = Uri.parse("smsto:" + contact.getPhone());
		Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		// Lets a Context that is not an Activity start the screen.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("sms_body", smsBody);
		try {
			context.startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			Log.e(LOGTAG,"sendSMS fail");
		}
	}
}
