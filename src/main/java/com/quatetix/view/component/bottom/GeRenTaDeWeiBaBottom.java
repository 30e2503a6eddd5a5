/*
 * Hands AbstractBottomView a fixed id list in display order, starting ShouYeId, TaDeShangPinId,
 * SiXinId; each id picks a UI_MAP background.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 个人他的微吧底部
 * 
 */
public class GeRenTaDeWeiBaBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, TaDeShangPinId, SiXinId,
			WeiBaGuangChangId, GengDuoId };

	public GeRenTaDeWeiBaBottom(MyActivity activity) {
		super(activity, id);
	}

}
