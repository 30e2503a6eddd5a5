package com.quatetix.contentView;

/**
 * 按钮事件接口
 */
public interface ButtonWork {
	/**
	 * 按钮事件
	 */
	public void buttonWork();

}
