/*
 * Uses UI_MAP keys 10010, 10011, 10016 and 10013, so only the third button takes a key from the
 * 10014 to 10017 group.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

/**
 * 维吧广场主界面底部
 * 
 * 
 */
public class WeiBaGuangChangBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { 10010, 10011,
			10016, 10013 };

	public WeiBaGuangChangBottom(MyActivity activity) {
		super(activity, id);
	}

}
