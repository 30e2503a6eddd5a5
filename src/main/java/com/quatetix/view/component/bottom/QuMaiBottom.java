/*
 * Fixed id list for AbstractBottomView, the same as PaiHangShangPinBottom's except that FenLeiId
 * replaces XinXiZhongXinId.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 取卖底部
 * 
 * 
 */
public class QuMaiBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, WoDeWeiBaId, QuKanId,
			FenLeiId, GengDuoId };

	public QuMaiBottom(MyActivity activity) {
		super(activity, id);
	}

}
