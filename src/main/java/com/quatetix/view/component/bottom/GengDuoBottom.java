/*
 * Bottom bar built from UI_MAP keys 10010 to 10013 in that order, one button per key.
 */
package com.quatetix.view.component.bottom;

import com.quatetix.myactivity.MyActivity;

public class GengDuoBottom extends AbstractBottomView implements IButtomButtonId {

	private static final int[] id = { 10010, 10011, 10012,
			10013 };

	public GengDuoBottom(MyActivity activity) {
		super(activity, id);
	}
}
