/*
 * Uses the same four UI_MAP keys as WeiBaGuangChangBottom, so both bars get the same backgrounds
 * and view ids.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

public class WoDeWeiBaBottom extends AbstractBottomView implements IButtomButtonId {
	private static final int[] id = { 10010, 10011, 10016, 10013 };
	public WoDeWeiBaBottom(MyActivity activity) {
		super(activity,id);
	}
}
