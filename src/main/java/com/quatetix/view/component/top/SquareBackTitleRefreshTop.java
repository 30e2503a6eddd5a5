/*
 * Text-view top bar with the BUTTON_BACK id; the caller's listener goes to the superclass in the
 * listener position, followed by two nulls.
 */
package com.quatetix.view.component.top;

import android.view.View;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有返回按钮在导航条左侧和导航条标题；这里的onClickListener是返回按钮的点击事件
 * 
 */
public class SquareBackTitleRefreshTop extends AbstractHeadView implements ITopButtonId{

	public SquareBackTitleRefreshTop(MyActivity activity, String title, View.OnClickListener backOnClickListener){
		super(activity,title, BUTTON_BACK, TYPE_TEXTVIEW, backOnClickListener, null, null);
	}
}
