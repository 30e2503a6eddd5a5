/*
 * Supplies AbstractBottomView with ids in display order, ShouYeId first; the same ids become the
 * buttons' view ids for the shared click listener.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 排行商品底部
 * 
 * 
 */
public class PaiHangShangPinBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, WoDeWeiBaId, QuKanId,
			XinXiZhongXinId, GengDuoId };

	public PaiHangShangPinBottom(MyActivity activity) {
		super(activity, id);
	}

}
