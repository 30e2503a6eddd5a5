/*
 * Like GengDuoBottom but with key 10014 first, so the leftmost button takes 10014's drawable from
 * UI_MAP.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 推荐主界面底部
 * 
 * 
 */
public class RecommendBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { 10014, 10011,
			10012, 10013 };

	public RecommendBottom(MyActivity activity) {
		super(activity, id);
	}

}
