/*
 * Activities extending this drop the title bar; subclasses must set content after super.onCreate.
 */
package com.quatetix.platformslogin.renren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 人人网授权界面的基类：无标题栏的 Activity
 */
public class BaseActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
