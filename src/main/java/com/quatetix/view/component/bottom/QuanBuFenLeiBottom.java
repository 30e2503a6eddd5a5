/*
 * Passes a fixed id list to AbstractBottomView; PaiHangId, in third place, is looked up in UI_MAP
 * for that button's background.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 全部分类底部
 * 
 * 
 */
public class QuanBuFenLeiBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, JingPinDianId, PaiHangId,
			XinXiZhongXinId, GengDuoId };

	public QuanBuFenLeiBottom(MyActivity activity) {
		super(activity, id);
	}

}
