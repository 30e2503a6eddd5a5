/*
 * Holds unread counts for five kinds of notice (messages, SMS, friend activity, replies and @
 * mentions) and, for each kind, the date it was last fetched. Every value is a String, so callers
 * parse counts before comparing or adding them, and null means unset. Each count pairs with one
 * date field, and the class does not update either one when the other changes.
 */
package com.quatetix.info;

/**
 * <p>
 * Description: 信息提醒模块
 * <p>
 * 
 */
public class MessageReminderInfo {

	// 未读消息数量
	private String msgCount;

	// 未读短信数量
	private String smsCount;

	// 未读好友动态数量
	private String friendsAppCount;

	// 未读回复数量
	private String feedReCount;

	// 未读@数量
	private String atCount;

	// 最近一次获取消息的日期
	private String latGetMsgDate;

	// 最近一次获取短信的日期
	private String latGetSmsDate;

	// 最近一次获取好友动态的日期
	private String latGetFridDate;

	// 最近一次获取回复的日期
	private String latGetFeedDate;

	// 最近一次获取@的日期
	private String latGetAtDate;

	public String getAtCount() {
		return atCount;
	}

	public String getFeedReCount() {
		return feedReCount;
	}

	public String getFriendsAppCount() {
		return friendsAppCount;
	}

	public String getLatGetAtDate() {
		return latGetAtDate;
	}

	/**
	 * Pairs with feedReCount, the unread reply count.
	 */
	public String getLatGetFeedDate() {
		return latGetFeedDate;
	}

	/**
	 * Pairs with friendsAppCount, the friend-activity count.
	 */
	public String getLatGetFridDate() {
		return latGetFridDate;
	}

	public String getLatGetMsgDate() {
		return latGetMsgDate;
	}

	public String getLatGetSmsDate() {
		return latGetSmsDate;
	}

	public String getMsgCount() {
		return msgCount;
	}

	public String getSmsCount() {
		return smsCount;
	}

	public void setAtCount(String atCount) {
		this.atCount = atCount;
	}

	public void setFeedReCount(String feedReCount) {
		this.feedReCount = feedReCount;
	}

	public void setFriendsAppCount(String friendsAppCount) {
		this.friendsAppCount = friendsAppCount;
	}

	public void setLatGetAtDate(String latGetAtDate) {
		this.latGetAtDate = latGetAtDate;
	}

	public void setLatGetFeedDate(String latGetFeedDate) {
		this.latGetFeedDate = latGetFeedDate;
	}

	public void setLatGetFridDate(String latGetFridDate) {
		this.latGetFridDate = latGetFridDate;
	}

	public void setLatGetMsgDate(String latGetMsgDate) {
		this.latGetMsgDate = latGetMsgDate;
	}

	public void setLatGetSmsDate(String latGetSmsDate) {
		this.latGetSmsDate = latGetSmsDate;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public void setSmsCount(String smsCount) {
		this.smsCount = smsCount;
	}

}
