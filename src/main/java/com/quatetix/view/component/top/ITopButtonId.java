/*
 * Int constants shared by the top-bar classes, which implement this interface so they can use the
 * names unqualified: two type codes for the centre view, and ids such as the button ids passed to
 * the header superclass constructors.
 */
package com.quatetix.view.component.top;

public interface ITopButtonId {
	int TYPE_SPINNER = 1;
	int TYPE_TEXTVIEW = 2;
	
	/**
	 * COMMEN_SHARE_MORE (255) and COMMENT_SHARE_MORE (4080) differ by one letter only; no two ids
	 * in this interface share a value.
	 */
	int COMMEN_SHARE_MORE = 255;
	int COMMENT_SHARE_MORE = 4080;
	/**
	 * 返回按钮
	 */
	int BUTTON_BACK = 253;
	
	/**
	 * 有返回按钮，没有title,没有title旁边的按钮
	 */
	int NO_BUTTON = 254;
	
	/**
	 * 刷新按钮
	 */
	int BUTTON_SHUAXIN = 245;
	
	/**
	 * 搜索按钮
	 */
	int BUTTON_CHAZHAO = 246;
	
	/**
	 * 搜索条件选择按钮
	 */
	int BUTTON_SOUSUOTIAOJIAN = 247;
	
	/**
	 * 回复按钮
	 */
	int BUTTON_HUIFU = 248;
	
	/**
	 * 发表评论按钮
	 */
	int BUTTON_FABUPINGLUN = 249;
	
	/**
	 * 唯一的按钮
	 */
	int BUTTON_NOBUTTON = 250;
	
	/**
	 * 唯一的按钮,发表按钮
	 */
	int BUTTON_PUBLISH = 251;

	/**
	 * 查找好友
	 */
	int BUTTON_ADDFRIEND = 252;
	
	/**
	 * 确定按钮
	 */
	int BUTTON_QUEDING = 243;
	
	/**
	 * 确认按钮
	 */
	int BUTTON_QUEREN = 244;
}
