/*
 * Holds the activity and operation type passed to its constructor; the class defines no other
 * behaviour.
 */
package com.quatetix.platformslogin.renren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public class RenrenAuth {
	
	private Activity activity;
	private ProgressDialog mySpinner;
	private int operationType; //操作类型 绑定 注册 解绑
	public RenrenAuth(Activity act,int type,Handler handler){
		this.activity=act;
		this.operationType=type;
		
	}
	
}
