/*
 * Passes ShouYeId, QuKanId, PaiHangId, FenLeiId and GengDuoId, in that order, to
 * AbstractBottomView as view ids and UI_MAP keys.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 我的收藏底部
 * 
 * 
 */
public class WoDeShouCangBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, QuKanId, PaiHangId, FenLeiId,
			GengDuoId };

	public WoDeShouCangBottom(MyActivity activity) {
		super(activity, id);
	}

}
