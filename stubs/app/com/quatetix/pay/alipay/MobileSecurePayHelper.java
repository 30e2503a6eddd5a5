package com.quatetix.pay.alipay;

import android.app.Activity;

/**
 * Stand-in for the Alipay secure-payment helper (the part of the Alipay mobile payment kit that
 * checks for the Alipay payment service; not available). The stand-in payment service
 * (MobileSecurePayer) is always there, so detectMobile_sp is always true and never offers an
 * install.
 */
public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Activity activity) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
