/*
 * Activity that closes itself as soon as it is created, showing nothing.
 */
package com.quatetix.view.weiba;

import android.os.Bundle;

import com.quatetix.myactivity.MyActivity;

public class CallBackChongZhi extends MyActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
	
}
