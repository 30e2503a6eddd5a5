/*
 * Passes its ids to AbstractBottomView in display order, so WeiBaGuangChangId sits third and
 * LiuYanId fourth, each with its UI_MAP background.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 机构微吧新闻底部
 * 
 * 
 */
public class JiGouWeiBaXinWenBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, TaDeShangPinId,
			WeiBaGuangChangId, LiuYanId, GengDuoId };

	public JiGouWeiBaXinWenBottom(MyActivity activity) {
		super(activity, id);
	}

}
