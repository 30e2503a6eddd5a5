/*
 * Mutable holder for one category's id, name, image address and link, all Strings; setters store
 * arguments without checks and getters return them, so unset fields are null.
 */
package com.quatetix.info.square;

/**
 * 分类信息
 **/
public class FenLeiInfo {
    /**
     * Kept as a String, so ids compare with equals rather than numerically, and values such as 7
     * and 07 count as different.
     */
    private String categoryId;   //分类id
    private String categoryImgUrl;
    private String categoryName;  // 分类名称
    private String categoryUrl;   //分类地址

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryImgUrl() {
        return categoryImgUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImgUrl(String categoryImgUrl) {
        this.categoryImgUrl = categoryImgUrl;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }
}
