/*
 * Spinner top bar with the search button id; the titles, item-selected listener and type are
 * passed to the superclass constructor as given.
 */
package com.quatetix.view.component.top;

import android.widget.AdapterView;

import com.quatetix.myactivity.MyActivity;

/**
 * 按钮有返回按钮下拉框在导航条左侧和搜索按钮
 * 
 */
public class BackSpinnerSearchTop extends AbstractHeadView implements ITopButtonId{

	public BackSpinnerSearchTop(MyActivity activity, String[] titles, AdapterView.OnItemSelectedListener selectedListener, int type){
		super(activity,null, BUTTON_CHAZHAO, TYPE_SPINNER, null, titles, selectedListener, type);
	}
}
