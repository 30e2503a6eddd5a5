/*
 * Mutable bean holding eight String values for one person entry; each setter stores its argument
 * without checks, null included, and each getter returns it unchanged. No constructor sets values,
 * so all fields start null, and setter order never matters because the fields are independent.
 */
package com.quatetix.info.square;

/**
 * 名人信息   存放名人微名片相应信息
 **/
public class FamousPersonInfo {
    /**
     * Stored as free text; nothing here restricts it to a fixed set of values.
     */
    private String sex;
    private String v8Ico; // 微名片头像
    private String v8Id;  // 名人id
    private String v8Name;
    private String v8Relationship;
    private String v8Sign;
    private String v8Url; // 微名片地址Url
    /**
     * Kept as a String rather than a number or enum, so any comparison on it is done by the
     * caller.
     */
    private String v8UserType;

    public String getSex() {
        return sex;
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

    public void setSex(String sex) {
        this.sex = sex;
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
