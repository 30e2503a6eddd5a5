/*
 * Text-view top bar that hands the superclass the title, the refresh button id and the caller's
 * click listener, followed by two nulls.
 */
package com.quatetix.view.component.top;

import android.view.View;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮没有返回按钮，没有title旁边有刷新按钮
 */
public class NoBackTitleRefreshTop extends AbstractHeadView implements ITopButtonId{

	public NoBackTitleRefreshTop(MyActivity activity, String title, View.OnClickListener listener){
		super(activity,title, BUTTON_SHUAXIN, TYPE_TEXTVIEW, listener, null, null);
	}
}
