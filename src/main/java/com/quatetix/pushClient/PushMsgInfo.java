package com.quatetix.pushClient;

/**
 * Holds one push message. Every field, including counts and times, is kept as a raw String. No
 * setter checks or converts its value, and unset fields stay null.
 */
public class PushMsgInfo {
	private String code; 		// 推送码
	private String content; 	// 推送入库信息
	private String lastReadTime;// 最后阅读时间
	/**
	 * The count is stored as text. Whoever reads it must parse it and handle null or non-numeric
	 * values.
	 */
	private String notificationCount; // 推送数量
	/**
	 * This field and pushType are separate. Setting one never changes the other.
	 */
	private String notificationType; // 推送类型
	/**
	 * This field is kept apart from content. Neither setter copies into the other.
	 */
	private String pushContent; // 推送信息
	private String pushDate; 	// 推送时间
	private String pushId; 		// 推送标志
	private String pushLink; 	// 推送URL
	private String pushType; 	// 推送类型

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @return the lastReadTime
	 */
	public String getLastReadTime() {
		return lastReadTime;
	}

	/**
	 * @return the notificationCount
	 */
	public String getNotificationCount() {
		return notificationCount;
	}

	/**
	 * @return the notificationType
	 */
	public String getNotificationType() {
		return notificationType;
	}

	/**
	 * @return the pushContent
	 */
	public String getPushContent() {
		return pushContent;
	}

	/**
	 * @return the pushDate
	 */
	public String getPushDate() {
		return pushDate;
	}

	/**
	 * @return the pushId
	 */
	public String getPushId() {
		return pushId;
	}

	/**
	 * @return the pushLink
	 */
	public String getPushLink() {
		return pushLink;
	}

	/**
	 * @return the pushType
	 */
	public String getPushType() {
		return pushType;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param lastReadTime
	 *            the lastReadTime to set
	 */
	public void setLastReadTime(String lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

	/**
	 * @param notificationCount
	 *            the notificationCount to set
	 */
	public void setNotificationCount(String notificationCount) {
		this.notificationCount = notificationCount;
	}

	/**
	 * @param notificationType
	 *            the notificationType to set
	 */
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	/**
	 * @param pushContent
	 *            the pushContent to set
	 */
	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	/**
	 * @param pushDate
	 *            the pushDate to set
	 */
	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	/**
	 * @param pushId
	 *            the pushId to set
	 */
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	/**
	 * @param pushLink
	 *            the pushLink to set
	 */
	public void setPushLink(String pushLink) {
		this.pushLink = pushLink;
	}

	/**
	 * @param pushType
	 *            the pushType to set
	 */
	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

}
