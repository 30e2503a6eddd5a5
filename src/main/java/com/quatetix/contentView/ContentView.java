package com.quatetix.contentView;

/**
 * 界面刷新
 * 
 * 
 */
public interface ContentView {
	/**
	 * 更新界面
	 */
	public void repaint();

}
