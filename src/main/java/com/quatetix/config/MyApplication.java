/*
 * Exposes the ZLAndroidApplication singleton statically and holds a global PhoneMem int.
 */
package com.quatetix.config;

import org.zlibrary.ui.android.library.ZLAndroidApplication;

public class MyApplication {

	public static int PhoneMem;
	
	public static ZLAndroidApplication getInstance(){
		return ZLAndroidApplication.Instance();
	}
}
