/*
 * Mutable bean for one posted feed entry, with sixteen String fields covering content, a nickname
 * and icon URL, counters, ids and dates. Each setter stores its argument as given, with no parsing
 * or checks, and each getter returns it, so a field reads null until set. Because every value,
 * counts and dates included, is a String, callers parse or format them themselves. Fields are
 * independent, so setter order does not matter.
 */
package com.quatetix.info.square;

/**
 * 名师发表的动态信息
 **/
public class LiWeiTingInfo {

    /**
     * A text date with no format enforced here; sorting these strings sorts by text, which matches
     * time order only if every value uses the same fixed-width pattern.
     */
    private String createDate;
    /**
     * A String, not a boolean, so any test against a marker value is left to the caller.
     */
    private String existsPictrue;
    private String feedContent;
    private String feedObjectId;
    private String feedSts;
    private String nickName;
    /**
     * Held as opaque text; nothing here reads or splits it.
     */
    private String pagingInfo;
    private String partyObjectId;
    private String remarks;
    /**
     * Counts are kept as Strings: adding one means parsing, for example "12" to 12, adding one,
     * and storing "13"; a non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private String replyCount;
    private String shareCount;
    private String stsDate;
    private String talkContentId;
    private String userFeedId;
    private String userFeedTypeId;
    private String v8IcoUrl;    // 微名片头像Url

    public String getCreateDate() {
        return createDate;
    }

    public String getExistsPictrue() {
        return existsPictrue;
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

    public String getNickName() {
        return nickName;
    }

    public String getPagingInfo() {
        return pagingInfo;
    }

    public String getPartyObjectId() {
        return partyObjectId;
    }

    public String getRemarks() {
        return remarks;
    }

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

    public String getUserFeedId() {
        return userFeedId;
    }

    public String getUserFeedTypeId() {
        return userFeedTypeId;
    }

    public String getV8IcoUrl() {
        return v8IcoUrl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setExistsPictrue(String existsPictrue) {
        this.existsPictrue = existsPictrue;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPagingInfo(String pagingInfo) {
        this.pagingInfo = pagingInfo;
    }

    public void setPartyObjectId(String partyObjectId) {
        this.partyObjectId = partyObjectId;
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

    public void setUserFeedId(String userFeedId) {
        this.userFeedId = userFeedId;
    }

    public void setUserFeedTypeId(String userFeedTypeId) {
        this.userFeedTypeId = userFeedTypeId;
    }

    public void setV8IcoUrl(String v8IcoUrl) {
        this.v8IcoUrl = v8IcoUrl;
    }
}
