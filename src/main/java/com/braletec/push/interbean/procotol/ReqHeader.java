/*
 * A request header bean with four string fields and getters and setters. Nothing here validates or
 * formats the fields, so callers must supply reqTime already in the yyyyMMddHHmmss form.
 */
package com.braletec.push.interbean.procotol;

/**
 * @Description 请求头：请求编码、appKey、请求时间(yyyyMMddHHmmss)和流水号
 */
public class ReqHeader {

    /**
     * 请求编码，如 PUSH00001
     */
    private String reqCode;

    /**
     * Carried unchanged; like every field here, it is null until its setter runs.
     */
    private String appKey;

    /**
     * 请求时间，格式 yyyyMMddHHmmss
     */
    private String reqTime;

    /**
     * 交易流水号
     */
    private String transactionId;

    public String getReqCode() {
        return reqCode;
    }

    public void setReqCode(String reqCode) {
        this.reqCode = reqCode;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getReqTime() {
        return reqTime;
    }

    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
