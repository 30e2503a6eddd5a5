/*
 * Pairs an int id with an int icoSelector for an item shown at the bottom, both read and written
 * through plain accessors.
 */
package com.quatetix.info.myview;

/**
 * 底部显示的图片等信息
 *
 */

public class BottomViewInfo {
	private int icoSelector;
	private int id;
	public int getIcoSelector() {
		return icoSelector;
	}
	public int getId() {
		return id;
	}

	public void setIcoSelector(int icoSelector) {
		this.icoSelector = icoSelector;
	}
	public void setId(int id) {
		this.id = id;
	}
}
