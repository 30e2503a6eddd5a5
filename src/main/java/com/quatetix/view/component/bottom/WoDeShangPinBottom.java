/*
 * Fixed id list in display order; WoDeShangPinId, in third place, selects its drawable through
 * UI_MAP and serves as that button's view id.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 我的商品底部
 * 
 * 
 */
public class WoDeShangPinBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, WoDeWeiBaId, WoDeShangPinId,
			WeiBaGuangChangId, GengDuoId };

	public WoDeShangPinBottom(MyActivity activity) {
		super(activity, id);
	}

}
