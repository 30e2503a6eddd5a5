/*
 * A response header bean; rspCode is kept as a String, so callers compare it with equals rather
 * than numerically.
 */
package com.braletec.push.interbean.procotol;

/**
 * @Description 响应头：响应码及描述，响应码见 RspCodeConstants（"0" 为成功）
 */
public class RspHeader {

    private String rspCode;

    private String rspDesc;

    public String getRspCode() {
        return rspCode;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }

    public String getRspDesc() {
        return rspDesc;
    }

    public void setRspDesc(String rspDesc) {
        this.rspDesc = rspDesc;
    }
}
