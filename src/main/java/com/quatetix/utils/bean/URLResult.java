/*
 * Carries one feed or link entry as mutable fields: a urlType taken from the int constants, a
 * title stored as an int, and many strings for feed, product, news and v8 data. The full
 * constructor fills fifteen of these fields. The no-argument constructor leaves urlType at
 * UNKNOWN_URL_TYPE, hasTitleAndBotton at "0", the other ints at 0 and the rest null. Accessors
 * store and return values without conversion or checks.
 */
package com.quatetix.utils.bean;

public class URLResult {
	/**
	 * The four type codes are the distinct ints -1 to 2, and urlType holds -1 until it is set.
	 */
	public static final int UNKNOWN_URL_TYPE = -1;
	public static final int LOCAL_URL_TYPE = 0;
	public static final int REMOTE_URL_TYPE = 1;
	public static final int SPINNER_URL_TYPE = 2;
	/**
	 * Equals the "C" code listed for fromType, so it can be compared against that field.
	 */
	public static final String JIGOU_WEIBA = "C";
	private int urlType = UNKNOWN_URL_TYPE;
	/**
	 * An int rather than text, passed through getTitle and setTitle unchanged.
	 */
	private int title;
	private String urlRediect;
	private String nickName;
	private String userFeedTypeId;
	private String userFeedId;
	private String partyObjectId;
	private String feedContent;
	private String feedObjectId;

	private String fromType;// WEB ＝》网页版 C=>机构微吧 T=>微传 E=>易班 Q=>社区论坛 A=>App客户端
	private String feedSts;
	private String webURL;
	private String remarks;
	private String headIco;
	private String createDate;
	/**
	 * Counts are kept as strings, so a caller that needs a number must parse them and handle null
	 * or non-numeric values.
	 */
	private String replyCount;// 评论次数
	private String talkContentId;// 评论内容Id
	private String v8Id;
	private String productId;
	private String productName;
	private String productTypeId;
	private String rankName;
	private String v8Type;
	private String v8Name;
	private String feed;
	private String clipText;
	private String bindType;
	private String stsDate;
	private String shareCount;// 转发次数
	private String eduNewsId;
	private String eduNewsTitle;
	private String onlineNewsId;
	private String isMyV8;
	/**
	 * Starts as the string "0" rather than null under both constructors, because neither
	 * constructor assigns it.
	 */
	private String hasTitleAndBotton = "0";
	private String productTypeName;
	/**
	 * Stays 0 unless the full constructor or setPlatFormId sets it.
	 */
	private int platFormId;
	private String latAtDate;
	private String latReDate;
	private String v8IcoUrl;

	/**
	 * Leaves every field at its declared default, so callers fill the entry through setters.
	 */
	public URLResult() {
	}

	/**
	 * Each argument goes to the field of the same name. Note that title is third, after
	 * urlRediect. Fields outside these fifteen, such as nickName, fromType, createDate and webURL,
	 * keep their defaults.
	 */
	public URLResult(int urlType, String urlRediect, int title,
			String productId, String productName, String v8Id,
			String productTypeId, String rankName, String v8Type,
			String v8Name, String headIco, String feed, String clipText,
			String bindType, int platFormId) {
		this.urlType = urlType;
		this.urlRediect = urlRediect;
		this.title = title;
		this.productId = productId;
		this.productName = productName;
		this.v8Id = v8Id;
		this.productTypeId = productTypeId;
		this.rankName = rankName;
		this.v8Type = v8Type;
		this.v8Name = v8Name;
		this.headIco = headIco;
		this.feed = feed;
		this.clipText = clipText;
		this.bindType = bindType;
		this.platFormId = platFormId;
	}

	public String getBindType() {
		return bindType;
	}

	public String getClipText() {
		return clipText;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getEduNewsId() {
		return eduNewsId;
	}

	public String getEduNewsTitle() {
		return eduNewsTitle;
	}

	public String getFeed() {
		return feed;
	}

	public String getFeedContent() {
		return feedContent;
	}

	public String getFeedObjectId() {
		return feedObjectId;
	}

	public String getFeedSts() {
		return feedSts;
	}

	public String getFromType() {
		return fromType;
	}

	/**
	 * Returns "0" unless setHasTitleAndBotton has replaced it.
	 */
	public String getHasTitleAndBotton() {
		return hasTitleAndBotton;
	}

	public String getHeadIco() {
		return headIco;
	}

	public String getIsMyV8() {
		return isMyV8;
	}

	public String getLatAtDate() {
		return latAtDate;
	}

	public String getLatReDate() {
		return latReDate;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOnlineNewsId() {
		return onlineNewsId;
	}

	public String getPartyObjectId() {
		return partyObjectId;
	}

	public int getPlatFormId() {
		return platFormId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductTypeId() {
		return productTypeId;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public String getRankName() {
		return rankName;
	}

	public String getRemarks() {
		return remarks;
	}

	/**
	 * Returns the stored string as is, or null if it was never set.
	 */
	public String getReplyCount() {
		return replyCount;
	}

	public String getShareCount() {
		return shareCount;
	}

	public String getStsDate() {
		return stsDate;
	}

	public String getTalkContentId() {
		return talkContentId;
	}

	public int getTitle() {
		return title;
	}

	public String getUrlRediect() {
		return urlRediect;
	}

	/**
	 * Returns -1 (UNKNOWN_URL_TYPE) for an entry built without a type and never given one.
	 */
	public int getUrlType() {
		return urlType;
	}

	public String getUserFeedId() {
		return userFeedId;
	}

	public String getUserFeedTypeId() {
		return userFeedTypeId;
	}

	public String getV8IcoUrl() {
		return v8IcoUrl;
	}

	public String getV8Id() {
		return v8Id;
	}

	public String getV8Name() {
		return v8Name;
	}

	public String getV8Type() {
		return v8Type;
	}

	public String getWebURL() {
		return webURL;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public void setClipText(String clipText) {
		this.clipText = clipText;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setEduNewsId(String eduNewsId) {
		this.eduNewsId = eduNewsId;
	}

	public void setEduNewsTitle(String eduNewsTitle) {
		this.eduNewsTitle = eduNewsTitle;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public void setFeedContent(String feedContent) {
		this.feedContent = feedContent;
	}

	public void setFeedObjectId(String feedObjectId) {
		this.feedObjectId = feedObjectId;
	}

	public void setFeedSts(String feedSts) {
		this.feedSts = feedSts;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	/**
	 * Accepts any string, including null, which then replaces the "0" default.
	 */
	public void setHasTitleAndBotton(String hasTitleAndBotton) {
		this.hasTitleAndBotton = hasTitleAndBotton;
	}

	public void setHeadIco(String headIco) {
		this.headIco = headIco;
	}

	public void setIsMyV8(String isMyV8) {
		this.isMyV8 = isMyV8;
	}

	public void setLatAtDate(String latAtDate) {
		this.latAtDate = latAtDate;
	}

	public void setLatReDate(String latReDate) {
		this.latReDate = latReDate;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOnlineNewsId(String onlineNewsId) {
		this.onlineNewsId = onlineNewsId;
	}

	public void setPartyObjectId(String partyObjectId) {
		this.partyObjectId = partyObjectId;
	}

	public void setPlatFormId(int platFormId) {
		this.platFormId = platFormId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public void setStsDate(String stsDate) {
		this.stsDate = stsDate;
	}

	public void setTalkContentId(String talkContentId) {
		this.talkContentId = talkContentId;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public void setUrlRediect(String urlRediect) {
		this.urlRediect = urlRediect;
	}

	/**
	 * Stores the value without checking that it is one of the four type constants.
	 */
	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public void setUserFeedId(String userFeedId) {
		this.userFeedId = userFeedId;
	}

	public void setUserFeedTypeId(String userFeedTypeId) {
		this.userFeedTypeId = userFeedTypeId;
	}

	public void setV8IcoUrl(String v8IcoUrl) {
		this.v8IcoUrl = v8IcoUrl;
	}

	public void setV8Id(String v8Id) {
		this.v8Id = v8Id;
	}

	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}

	public void setV8Type(String v8Type) {
		this.v8Type = v8Type;
	}

	/**
	 * Nothing in this class reads webURL to derive the other fields, so it must be set separately
	 * from urlRediect.
	 */
	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}

}
