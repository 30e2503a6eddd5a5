/*
 * Mutable holder for one category entry with download count, image address, name, id and type, all
 * Strings; setters store values unchecked and getters return them.
 */
package com.quatetix.info.square;

/**
 * 工作室分类信息
 **/
public class WorkSpaceFenleiInfo {
    /**
     * A count held as text; summing or sorting by it means parsing first, and a blank or
     * non-numeric value then makes Integer.parseInt throw NumberFormatException.
     */
    private String downloadNum;    //  下载数量
    private String imageAdd;  // 图片地址
    private String name;  // 分类名称
    private String termCateId;   // 分类Id
    private String type;   // 分类类型

    public String getDownloadNum() {
        return downloadNum;
    }

    public String getImageAdd() {
        return imageAdd;
    }

    public String getName() {
        return name;
    }

    public String getTermCateId() {
        return termCateId;
    }

    public String getType() {
        return type;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setImageAdd(String imageAdd) {
        this.imageAdd = imageAdd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTermCateId(String termCateId) {
        this.termCateId = termCateId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
