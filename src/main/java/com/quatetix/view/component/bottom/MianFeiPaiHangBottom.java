/*
 * Fixed id list for AbstractBottomView, led by ShouYeId, JingPinDianId, GuanZhuId and
 * XinXiZhongXinId; each id doubles as view id and UI_MAP key.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 免费排行底部
 * 
 * 
 */
public class MianFeiPaiHangBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, JingPinDianId, GuanZhuId,
			XinXiZhongXinId, GengDuoId };

	public MianFeiPaiHangBottom(MyActivity activity) {
		super(activity, id);
	}

}
