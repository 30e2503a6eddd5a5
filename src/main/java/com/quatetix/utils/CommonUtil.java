/*
 * Collects static helpers used across the app: dip-to-pixel conversion, alert and progress
 * dialogs, handler messages, regex input checks, millisecond date formatting, and third-party bind
 * and share checks read from ConfigInfo. The only state is the shared progressDialog, which
 * showProgressDialog and closeProgressDialog pass between screens.
 */
package com.quatetix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.quatetix.config.ConfigInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 公共工具：尺寸换算、提示框、进度框、消息发送、输入校验、日期格式化、第三方平台绑定/分享状态。
 */
public class CommonUtil {

	/** 手机号：1开头的11位号码 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
	/** 密码：字母或数字 */
	private static final Pattern PWD_PATTERN = Pattern.compile("^[A-Za-z0-9]+$");
	/** 全部为汉字 */
	private static final Pattern CHINESE_PATTERN = Pattern.compile("^[\u4e00-\u9fa5]+$");

	/** 整个应用共用一个进度框 */
	private static ProgressDialog progressDialog;

	/**
	 * dip 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 3dp give 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 只有一个"确定"按钮的提示框
	 */
	public static void showInfoDialog(Context context, String msg) {
		showInfoDialog(context, msg, "提示", "确定", null);
	}

	/**
	 * 一个按钮的提示框，按钮点击交给listener（可为null）
	 */
	public static void showInfoDialog(Context context, String msg, String title, String btn,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(btn, listener).show();
	}

	/**
	 * 两个按钮的提示框：btn为确定（BUTTON_POSITIVE），另有"取消"（BUTTON_NEGATIVE），都交给listener
	 */
	public static void showInfoDialog2(Activity activity, String msg, String title, String btn,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(btn, listener).setNegativeButton("取消", listener).show();
	}

	/**
	 * 显示进度框（先关闭上一个）
	 */
	public static void showProgressDialog(Activity activity, String title, String msg) {
		// Closing first means a second call never leaves an earlier dialog on screen with no
		// reference to it.
		closeProgressDialog();
		progressDialog = ProgressDialog.show(activity, title, msg);
	}

	/**
	 * 关闭进度框，可在非UI线程调用
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	public static void sendMsg(Handler handler, int what) {
		sendMsg(handler, what, null);
	}

	public static void sendMsg(Handler handler, int what, Object obj) {
		// Unlike SendMessage, this method needs a non-null handler.
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}

	/** 手机号校验 */
	public static boolean checkPhoneNum(String phone) {
		// The pattern needs exactly 11 digits with a second digit from 3 to 9. So "13812345678"
		// passes and "12812345678" fails.
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
	}

	/** 邮箱校验 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}

	/** 密码只能是字母或数字 */
	public static boolean checkPwdInput(String pwd) {
		// The + quantifier rejects an empty password as well as any symbol.
		return pwd != null && PWD_PATTERN.matcher(pwd).matches();
	}

	/** 是否全部是汉字 */
	public static boolean isChinese(String str) {
		return str != null && CHINESE_PATTERN.matcher(str).matches();
	}

	/** 屏幕宽度（像素） */
	public static int getDisplayWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** 屏幕宽度（像素） */
	public static int getDiaplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 毫秒数字符串 → "yyyy-MM-dd HH:mm"；不是数字时原样返回
	 */
	public static String formatDateFromMilliSec(String milliSec) {
		return formatMilliSec(milliSec, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 毫秒数字符串 → "yyyy-MM-dd"；不是数字时原样返回
	 */
	public static String formatDate2StrLong(String milliSec) {
		return formatMilliSec(milliSec, "yyyy-MM-dd");
	}

	private static String formatMilliSec(String milliSec, String pattern) {
		if (milliSec == null) {
			return null;
		}
		try {
			long time = Long.parseLong(milliSec.trim());
			// A new SimpleDateFormat is built per call, so the formatter, which is not
			// thread-safe, is never shared. The default time zone and locale apply.
			return new SimpleDateFormat(pattern).format(new Date(time));
		} catch (NumberFormatException e) {
			// Input such as "abc" comes back unchanged, so an already formatted string passes
			// through.
			return milliSec;
		}
	}

	/**
	 * 是否开启了对已绑定第三方账号的分享（shareSet为"1"）
	 */
	public static boolean isShare2OtherPatform() {
		// "1".equals also works when a setting is null, and null then counts as off.
		return "1".equals(ConfigInfo.getShareSet4Sina()) || "1".equals(ConfigInfo.getShareSet4Tencent())
				|| "1".equals(ConfigInfo.getShareSet4Renren());
	}

	/**
	 * 是否绑定了新浪、腾讯或人人账号
	 */
	public static boolean isBind2OtherPlatform() {
		// 先取一次配置，使绑定标志的读取有配置句柄
		ConfigInfo.getTagLogin();
		return ConfigInfo.getSinaBind() || ConfigInfo.getTencentBind() || ConfigInfo.getRenrenBind();
	}

	/**
	 * 未登录时转到登录界面
	 * @return 是否转到了登录界面
	 */
	public static boolean UnLoginToLogin(Activity activity) {
		// Any value other than 0 is treated as not logged in.
		if (ConfigInfo.getTagLogin() != 0) {
			LoginUtil.goToLoginActivity(activity);
			return true;
		}
		return false;
	}
}
