/*
 * Text-view top bar where only the title and the search button id reach the superclass, and every
 * other argument is null.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有返回按钮和搜索按钮在导航条左侧和中间是搜索框
 * 
 */
public class BackTitleSearchTop extends AbstractHeadView implements ITopButtonId{

	public BackTitleSearchTop(MyActivity activity, String title){
		super(activity,title, BUTTON_CHAZHAO, TYPE_TEXTVIEW, null, null, null);
	}
}
