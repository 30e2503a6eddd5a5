package com.quatetix.contentView;

/**
 * 
 * 刷新当前UI
 * 
 */
public interface UpdateMyUI {
	/**
	 * 更新界面
	 */
	public void updateMyUI();

}
