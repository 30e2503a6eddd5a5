/*
 * Text-view top bar with the COMMEN_SHARE_MORE id; the comment id and count, share count,
 * phoneback and phone number go to a superclass constructor as given, along with three nulls.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮没有按钮在导航条左侧和右侧两个都是按钮，一个是一个手机，一个是按钮栏
 * 
 */
public class CommenShareMoreTop extends AbstractHeadView implements ITopButtonId{

	public CommenShareMoreTop(MyActivity activity, int commentId, String commentNumber
			,String shareNumber,String phoneback, String phoneNumber){
		super(activity,commentId,commentNumber, shareNumber, COMMEN_SHARE_MORE, TYPE_TEXTVIEW, null, null, null,phoneback,phoneNumber);
	}
}
