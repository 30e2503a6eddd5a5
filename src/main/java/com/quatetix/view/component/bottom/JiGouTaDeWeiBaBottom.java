/*
 * Fixed id list for AbstractBottomView in display order, like GeRenTaDeWeiBaBottom's but with
 * LiuYanId third in place of SiXinId.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 机构他的微吧底部
 * 
 * 
 */
public class JiGouTaDeWeiBaBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, TaDeShangPinId, LiuYanId,
			WeiBaGuangChangId, GengDuoId };

	public JiGouTaDeWeiBaBottom(MyActivity activity) {
		super(activity, id);
	}

}
