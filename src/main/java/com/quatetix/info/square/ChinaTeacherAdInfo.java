/*
 * Mutable holder for four ad text values, each kept as a String; every setter stores its argument
 * as given and each getter returns the stored value, so a field reads null until its setter runs.
 */
package com.quatetix.info.square;

/**
 * 中国名师广告信息
 **/
public class ChinaTeacherAdInfo {
    private String adverType;
    private String advertName;
    private String picLink;
    private String picURL;

    public String getAdverType() {
        return adverType;
    }

    public String getAdvertName() {
        return advertName;
    }

    public String getPicLink() {
        return picLink;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setAdverType(String adverType) {
        this.adverType = adverType;
    }

    public void setAdvertName(String advertName) {
        this.advertName = advertName;
    }

    public void setPicLink(String picLink) {
        this.picLink = picLink;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }
}
