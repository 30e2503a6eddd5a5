/*
 * Text-view top bar that passes a fixed 187, the title and the COMMEN_SHARE_MORE id to the
 * superclass, with the remaining arguments null.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有返回按钮在导航条左侧和导航条标题右侧是个menu按钮
 * 
 */
public class BackTitleMenuTop extends AbstractHeadView implements ITopButtonId{

	public BackTitleMenuTop(MyActivity activity, String title, String menuValue){
		super(activity,187, title, COMMEN_SHARE_MORE, TYPE_TEXTVIEW, null, null, null);
	}
}
