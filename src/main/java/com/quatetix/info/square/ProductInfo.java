/*
 * Mutable, Serializable holder for one product entry's ids, name, picture address and consistType,
 * all Strings; setters store values unchecked and getters return them. Every field is a String, so
 * Java serialization can write an instance whole; with no serialVersionUID declared, the JVM
 * derives one from the class shape, so adding or changing fields changes it.
 */
package com.quatetix.info.square;

import java.io.Serializable;

/**
 * 工作室产品信息，存放产品页面每个条目的相关信息
 **/
public class ProductInfo implements Serializable {

    /**
     * Free text like the other fields; nothing here limits its values.
     */
    private String consistType;
    private String prodTypeId;   // 产品的类型Id
    private String productId;    // 产品ID
    private String productName;    // 产品名称
    private String termSmallIco;    //  产品图片地址

    public String getConsistType() {
        return consistType;
    }

    public String getProdTypeId() {
        return prodTypeId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getTermSmallIco() {
        return termSmallIco;
    }

    public void setConsistType(String consistType) {
        this.consistType = consistType;
    }

    public void setProdTypeId(String prodTypeId) {
        this.prodTypeId = prodTypeId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTermSmallIco(String termSmallIco) {
        this.termSmallIco = termSmallIco;
    }
}
