/*
 * Mutable holder for one recommended person's card data, seven Strings; setters store arguments as
 * given and getters return them, so unset fields are null. The fields match FamousPersonInfo's
 * except that sex is absent, and the two classes share no type, so converting one to the other
 * means copying field by field.
 */
package com.quatetix.info.square;

/**
 * 广场列表推荐名人信息，存放每个推荐名人微名片相应信息
 **/
public class TeacherInfo {
    private String v8Ico;    // 头像
    private String v8Id;    //人员id
    private String v8Name;  //人员姓名
    private String v8Relationship; // 关系名
    private String v8Sign;  //  标签内容
    private String v8Url;  //  微名片地址Url
    /**
     * Free text like the rest; no set of allowed values is enforced.
     */
    private String v8UserType;

    public String getV8Ico() {
        return v8Ico;
    }

    public String getV8Id() {
        return v8Id;
    }

    public String getV8Name() {
        return v8Name;
    }

    public String getV8Relationship() {
        return v8Relationship;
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

    public void setV8Ico(String v8Ico) {
        this.v8Ico = v8Ico;
    }

    public void setV8Id(String v8Id) {
        this.v8Id = v8Id;
    }

    public void setV8Name(String v8Name) {
        this.v8Name = v8Name;
    }

    public void setV8Relationship(String v8Relationship) {
        this.v8Relationship = v8Relationship;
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
