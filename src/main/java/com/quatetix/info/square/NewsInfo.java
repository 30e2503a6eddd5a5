/*
 * Mutable holder for one news item's title, ids, source and two dates, all Strings; setters store
 * values unchecked and getters return them, leaving unset fields null.
 */
package com.quatetix.info.square;

/**
 * 最新资讯信息，存放资讯相关信息
 **/
public class NewsInfo {
    /**
     * Separate from publishDate; both are text with no format enforced, and nothing here links or
     * compares the two.
     */
    private String createDate;
    private String newsTitle;     // 资讯标题
    /**
     * A String id, so equality is textual and any numeric lookup needs parsing by the caller.
     */
    private String newsTypeId;    // 资讯类型ID
    private String onlineNewsId;    // 在线资讯的ID
    private String publishDate;    // 资讯发布的时间
    private String source;   //  来源

    public String getCreateDate() {
        return createDate;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsTypeId() {
        return newsTypeId;
    }

    public String getOnlineNewsId() {
        return onlineNewsId;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getSource() {
        return source;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNewsTypeId(String newsTypeId) {
        this.newsTypeId = newsTypeId;
    }

    public void setOnlineNewsId(String onlineNewsId) {
        this.onlineNewsId = onlineNewsId;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
