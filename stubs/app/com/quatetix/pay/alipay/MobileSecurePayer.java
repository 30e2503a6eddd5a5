package com.quatetix.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the Alipay secure-payment client (the Alipay mobile payment kit's payer; not
 * available). Billing: nothing is ever paid. pay() answers on a background thread, as the real
 * service does, with one message to the caller's handler: what = the caller's code, obj = the
 * Alipay result string for a failed order, "resultStatus={4000};memo={订单支付失败};result={}".
 */
public class MobileSecurePayer {

	public static final String RESULT_UNPAID = "resultStatus={4000};memo={订单支付失败};result={}";

	public boolean pay(String strOrderInfo, final Handler callback, final int myWhat,
			Activity activity) {
		new Thread() {
			@Override
			public void run() {
				Message msg = callback.obtainMessage(myWhat, RESULT_UNPAID);
				callback.sendMessage(msg);
			}
		}.start();
		return true;
	}
}
