/*
 * Text-view top bar using COMMENT_SHARE_MORE (4080, not the 255 of COMMEN_SHARE_MORE); the comment
 * count, share id and count, tag, more text and more id are passed on as given.
 */
package com.quatetix.view.component.top;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有评论列表，分享和更多
 * 
 */
public class CommenforShareTop extends AbstractHeadView implements ITopButtonId{
	public CommenforShareTop(MyActivity activity, String commentNumber, int shareId
			, String shareNumber,String tag, 
			String moreText, int moreId){
		super(activity, commentNumber, shareId, shareNumber, COMMENT_SHARE_MORE, TYPE_TEXTVIEW, tag, moreText, moreId);
	}  
}
