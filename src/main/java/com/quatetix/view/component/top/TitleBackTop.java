/*
 * Text-view top bar with the BUTTON_BACK id, built through the five-argument superclass
 * constructor with a false flag.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有返回按钮在导航条左侧和导航条标题
 * 
 */
public class TitleBackTop extends AbstractHeadView implements ITopButtonId{

	public TitleBackTop(MyActivity activity, String title){
		super(activity, title, BUTTON_BACK, TYPE_TEXTVIEW, false);
	}
}
