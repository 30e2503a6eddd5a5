/*
 * Carries only a request header, which is null until set; the request beans extend it.
 */
package com.braletec.push.interbean.procotol;

/**
 * @Description 请求包
 */
public class ReqBean {
    
    private ReqHeader reqHeader;

    public ReqHeader getReqHeader() {
        return reqHeader;
    }

    public void setReqHeader(ReqHeader reqHeader) {
        this.reqHeader = reqHeader;
    }
}
