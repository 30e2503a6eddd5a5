/*
 * Fixed id list for AbstractBottomView with ChongZhiId, XiaoFeiJiLuId and ChongZhiJiLuId after
 * ShouYeId, each looked up in UI_MAP.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 消费记录底部
 * 
 * 
 */
public class XiaoFeiJiLuBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { ShouYeId, ChongZhiId, XiaoFeiJiLuId,
			ChongZhiJiLuId, GengDuoId };

	public XiaoFeiJiLuBottom(MyActivity activity) {
		super(activity, id);
	}

}
