/*
 * Builds the title-bar PopupWindow for a detail screen. The type picks the layout, and every menu
 * item present gets the caller's single click listener. The caller shows and dismisses the
 * returned window.
 */
package com.quatetix.myview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dorlador.edu.R;

/**
 * 标题栏右上角按钮弹出的菜单。
 * 类型10（动态详细）、12（商品详细）：回复、分享、更多；类型11（活动详细）：分享、更多。
 * 各项的点击交给调用者的监听，按id reply_ll、share_ll、more_ll区分。
 */
public class TopMenuPopWin {

	/**
	 * 动态详细
	 */
	public static final int TYPE_FEED_DETAIL = 10;
	/**
	 * 活动详细
	 */
	public static final int TYPE_ACT_DETAIL = 11;
	/**
	 * 商品详细
	 */
	public static final int TYPE_PRODUCT_DETAIL = 12;

	/**
	 * @param activity
	 * @param clickListener 菜单项的点击监听
	 * @param popWinType 菜单类型
	 * @return 未知类型返回null
	 */
	public static PopupWindow initPopwin(Activity activity,
			View.OnClickListener clickListener, int popWinType) {
		int layout;
		switch (popWinType) {
		case TYPE_FEED_DETAIL:
		case TYPE_PRODUCT_DETAIL:
			layout = R.layout.reply_share_more_pop;
			break;
		case TYPE_ACT_DETAIL:
			layout = R.layout.share_more_pop;
			break;
		default:
			return null;
		}
		View view = LayoutInflater.from(activity).inflate(layout, null);
		// Layouts that lack one of these ids skip it through the null check, so one id list serves
		// both layouts and the listener tells items apart by view id.
		int[] items = { R.id.reply_ll, R.id.share_ll, R.id.more_ll };
		for (int id : items) {
			View item = view.findViewById(id);
			if (item != null) {
				item.setOnClickListener(clickListener);
			}
		}
		// WRAP_CONTENT sizes the window to the inflated layout, which was inflated with no parent.
		PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 有背景时点击菜单外面才会关闭菜单
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Lets a touch outside the window reach it, which works together with the background set
		// above to close the menu.
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
}
