/*
 * Id list for AbstractBottomView; GouMaiId and PingLunId have no UI_MAP entry, so their buttons
 * get background resource 0.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 商品详细底部
 * 
 * 
 */
public class ShangPinXiangXiBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { GouMaiId, GuanZhuId, PingLunId,
			ChongZhiId, ZengSongId };

	public ShangPinXiangXiBottom(MyActivity activity) {
		super(activity, id);
	}

}
