/*
 * Passes the same id list as XiaoFeiJiLuBottom, so both bars produce buttons with identical view
 * ids and backgrounds.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 账户详细底部
 * 
 * 
 */
public class ZhangHuXiangXiBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, ChongZhiId, XiaoFeiJiLuId,
			ChongZhiJiLuId, GengDuoId }; 

	public ZhangHuXiangXiBottom(MyActivity activity) {
		super(activity, id);
	}

}
