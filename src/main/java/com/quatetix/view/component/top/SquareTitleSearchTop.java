/*
 * Unlike the other bars in this package, it extends AbstractSquareHeadView and passes the title,
 * the search button id, the text-view type and the caller's type.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有搜索按钮在导航条左侧和导航条标题和搜索按钮；
 * 
 */
public class SquareTitleSearchTop extends AbstractSquareHeadView implements ITopButtonId{

	public SquareTitleSearchTop(MyActivity activity, String title, int type){
		super(activity, title, BUTTON_CHAZHAO, TYPE_TEXTVIEW, type);
	}
}
