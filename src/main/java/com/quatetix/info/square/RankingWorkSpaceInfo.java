/*
 * Mutable bean for one ranked workspace entry: eleven String fields plus int rank and saleNum.
 * Setters store values unchecked and getters return them, so Strings read null and ints read 0
 * until set. No code here orders entries; rank is only what a caller stores.
 */
package com.quatetix.info.square;

/**
 * 排名工作室
 **/
public class RankingWorkSpaceInfo {
    private String city;
    /**
     * Counts are Strings, so comparing two entries by count needs parsing first: as text, "10"
     * sorts before "9".
     */
    private String fansCount;    // 关注数量
    private String productCount;    //  视频数量
    /**
     * A String, not a boolean; any yes-or-no test on it is left to the caller.
     */
    private String friendSts;    // 判断是否有关注
    /**
     * Both ints share one declaration; each has its own getter and setter, and neither is checked
     * against the other or against the String counts.
     */
    private int rank, saleNum;
    private String school;
    private String v8Ico;
    private String v8Id;
    private String v8Name;
    private String v8Sign;
    private String v8Url;
    private String v8UserType;

    public String getCity() {
        return city;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getFriendSts() {
        return friendSts;
    }

    public String getProductCount() {
        return productCount;
    }

    public int getRank() {
        return rank;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public String getSchool() {
        return school;
    }

    public String getV8Ico() {
        return v8Ico;
    }

    public String getV8Id() {
        return v8Id;
    }

    public String getV8Name() {
        return v8Name;
    }

    public String getV8Sign() {
        return v8Sign;
    }

    public String getV8Url() {
        return v8Url;
    }

    public String getV8UserType() {
        return v8UserType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public void setFriendSts(String friendSts) {
        this.friendSts = friendSts;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setV8Ico(String v8Ico) {
        this.v8Ico = v8Ico;
    }

    public void setV8Id(String v8Id) {
        this.v8Id = v8Id;
    }

    public void setV8Name(String v8Name) {
        this.v8Name = v8Name;
    }

    public void setV8Sign(String v8Sign) {
        this.v8Sign = v8Sign;
    }

    public void setV8Url(String v8Url) {
        this.v8Url = v8Url;
    }

    public void setV8UserType(String v8UserType) {
        this.v8UserType = v8UserType;
    }
}
