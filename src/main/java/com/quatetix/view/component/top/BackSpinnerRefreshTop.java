/*
 * Spinner top bar that hands the superclass a null title, the refresh button id, the spinner type
 * and the given titles, with the other arguments null.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有返回按钮下拉框在导航条左侧和刷新
 * 
 */
public class BackSpinnerRefreshTop extends AbstractHeadView implements ITopButtonId{

	public BackSpinnerRefreshTop(MyActivity activity, String[] titles){
		super(activity,null, BUTTON_SHUAXIN, TYPE_SPINNER, null, titles, null);
	}
}
