/*
 * Response counterpart of the request bean, holding only a header.
 */
package com.braletec.push.interbean.procotol;

/**
 * @Description 响应包
 */
public class RspBean {
    
    /**
     * Created eagerly, so the getter returns a header unless one is set to null.
     */
    private RspHeader rspHeader = new RspHeader();

    public RspHeader getRspHeader() {
        return rspHeader;
    }

    public void setRspHeader(RspHeader rspHeader) {
        this.rspHeader = rspHeader;
    }
}
