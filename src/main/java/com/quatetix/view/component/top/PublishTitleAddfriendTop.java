/*
 * Text-view top bar that passes the title and the BUTTON_ADDFRIEND id to the superclass, with the
 * three trailing arguments null.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 有返回按钮在导航条左侧和导航条标题右侧是查找好友按钮
 * 
 */
public class PublishTitleAddfriendTop extends AbstractHeadView implements ITopButtonId{
	public PublishTitleAddfriendTop(MyActivity activity, String title){
		super(activity,title, BUTTON_ADDFRIEND,TYPE_TEXTVIEW,null,null,null);
	}
}
