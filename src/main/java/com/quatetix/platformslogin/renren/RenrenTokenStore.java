/*
 * Persists the Renren token, uid and name in the SharedPreferences file named by fileName and
 * reads them back as an array. Writes go through the application instance, while clear and fetch
 * use the activity passed in.
 */
package com.quatetix.platformslogin.renren;

import android.app.Activity;
import android.content.SharedPreferences;

import com.meltavex.api.connect.android.Renren;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyApplication;

public class RenrenTokenStore {

	/**
	 * Writes only the token, leaving any saved uid and name as they are.
	 */
	public static void store(String accessToken){
		SharedPreferences settings=MyApplication.getInstance().getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString("renren_accessToken",accessToken);
		editor.commit();
	}

	public static void store(Activity textView,Renren renren,String name){
		SharedPreferences settings=MyApplication.getInstance().getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString("renren_accessToken", renren.getAccessToken());
		editor.putString("renren_uid", ""+renren.getCurrentUid());
		editor.putString("renren_name", name);
		ConfigInfo.setBind2Renren(name);
		editor.commit();
	}

	// 清除
	public static void clear(Activity activity){
		SharedPreferences settings=activity.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor=settings.edit();
		// Removes every key in the file, not only the three Renren entries.
		editor.clear();
		editor.commit();
	}

	// 获取
	public static String[] fetch(Activity activity){
		SharedPreferences settings=activity.getSharedPreferences(fileName, 0);
		// Positions are fixed as token, uid, name, with null for any missing key; callers index by
		// position.
		return new String[]{
				settings.getString("renren_accessToken", null),
				settings.getString("renren_uid", null),
				settings.getString("renren_name", null),
		};
	}
	
	
	public static String fileName="renren_token_store";
}
