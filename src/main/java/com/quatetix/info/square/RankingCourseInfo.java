/*
 * Mutable bean for one course row in a ranking: nine String fields plus int rank and saleNum.
 * Setters store values unchecked and getters return them; String fields start null and the two
 * ints start at 0. Nothing here sorts or computes a rank, so rank and saleNum hold whatever the
 * caller sets, with no check that they agree.
 */
package com.quatetix.info.square;

/**
 * 排行榜课程信息
 **/
public class RankingCourseInfo {
    private String customFlag;// 类型
    private String fileSize;   // 文件大小
    private String mercV8Name;   // 发布者
    private String productId;    // 产品ID
    private String productImgUrl;    //  产品图片地址
    private String productName;     // 课程名称
    /**
     * Price kept as text, so it must be parsed, for example with new BigDecimal("9.90"), before
     * any arithmetic; sorting the raw strings would put "10" before "9".
     */
    private String productPrice;    // 产品价格
    private String productTypeId;     //产品服务模式
    private String productUrl;   //产品信息的url
    /**
     * Defaults to 0 when never set, which a caller cannot tell apart from an explicit 0.
     */
    private int rank; //  排名
    private int saleNum;  //  购买数量

    public String getCustomFlag() {
        return customFlag;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getMercV8Name() {
        return mercV8Name;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductTypeId() {
        return productTypeId;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public int getRank() {
        return rank;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setCustomFlag(String customFlag) {
        this.customFlag = customFlag;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setMercV8Name(String mercV8Name) {
        this.mercV8Name = mercV8Name;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }
}
