/*
 * Text-view top bar that passes a fixed 187, the title and the refresh button id to the
 * superclass, with the remaining arguments null.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有返回按钮在导航条左侧和导航条标题右侧是个刷新按钮
 * 
 */
public class BackTitleRefreshTop extends AbstractHeadView implements ITopButtonId{
	
	public BackTitleRefreshTop(MyActivity activity, String title){
		super(activity,187, title, BUTTON_SHUAXIN, TYPE_TEXTVIEW, null, null, null);
	}
}
