/*
 * Opens the login screen or the recommend screen from a given Context.
 */
package com.quatetix.utils;

import android.content.Context;
import android.content.Intent;

import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.recommend.RecommendActivity;

public class LoginUtil {


	public static void goToLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static void goToSquare(Context fromContext) {
		Intent intent = new Intent();
		// NEW_TASK lets a non-activity Context start it, and CLEAR_TOP removes activities above an
		// existing RecommendActivity in that task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(fromContext, RecommendActivity.class);
		fromContext.startActivity(intent);
	}
}
