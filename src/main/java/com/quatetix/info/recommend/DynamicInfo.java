/*
 * Holds one feed item: creation date and content strings, the poster's nick name, v8IcoUrl and
 * v8UserType, int ids for the feed, its object, party object, talk content and feed type, and
 * reply and share counts. Every accessor is a direct field read or write. The int fields default
 * to 0 when never set, so a 0 id or count may mean either absent or truly zero.
 */
package com.quatetix.info.recommend;

public class DynamicInfo {
	/**
	 * Kept as the raw string given to the setter; unlike EducationInfo.getReleaseTime, the getter
	 * does no date formatting.
	 */
	private String createDate;
	private String feedContent;
	private int feedObjectId;
	private String nickName;
	private int partyObjectId;
	/**
	 * Counts are plain ints with no lower bound enforced by the setters.
	 */
	private int replyCount;
	private int shareCount;
	private int talkContentId;
	private int userFeedId;
	private int userFeedTypeId;
	private String v8IcoUrl;
	private String v8UserType;

	public String getCreateDate() {
		return createDate;
	}

	public String getFeedContent() {
		return feedContent;
	}

	public int getFeedObjectId() {
		return feedObjectId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPartyObjectId() {
		return partyObjectId;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public int getTalkContentId() {
		return talkContentId;
	}

	public int getUserFeedId() {
		return userFeedId;
	}

	public int getUserFeedTypeId() {
		return userFeedTypeId;
	}

	public String getV8IcoUrl() {
		return v8IcoUrl;
	}

	public String getV8UserType() {
		return v8UserType;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setFeedContent(String feedContent) {
		this.feedContent = feedContent;
	}

	public void setFeedObjectId(int feedObjectId) {
		this.feedObjectId = feedObjectId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPartyObjectId(int partyObjectId) {
		this.partyObjectId = partyObjectId;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public void setTalkContentId(int talkContentId) {
		this.talkContentId = talkContentId;
	}

	public void setUserFeedId(int userFeedId) {
		this.userFeedId = userFeedId;
	}

	public void setUserFeedTypeId(int userFeedTypeId) {
		this.userFeedTypeId = userFeedTypeId;
	}

	public void setV8IcoUrl(String v8IcoUrl) {
		this.v8IcoUrl = v8IcoUrl;
	}

	public void setV8UserType(String v8UserType) {
		this.v8UserType = v8UserType;
	};
}
