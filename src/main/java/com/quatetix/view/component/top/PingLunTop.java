/*
 * Text-view top bar with COMMENT_SHARE_MORE and a fixed true flag; the superclass gets
 * zhuanfaNumber before huifuNumber, the reverse of this constructor's parameter order.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有返回按钮在导航条左侧和导航条标题右侧，回复按钮和转发按钮
 * 
 */
public class PingLunTop extends AbstractHeadView implements ITopButtonId{
	public PingLunTop(MyActivity activity, String title, String huifuText
			, String zhuanfaText,String tag, int huifuNumber, int zhuanfaNumber){
		super(activity, title, 
				COMMENT_SHARE_MORE, TYPE_TEXTVIEW, true, huifuText, 
				zhuanfaText, tag, zhuanfaNumber, huifuNumber); 
	}
}
