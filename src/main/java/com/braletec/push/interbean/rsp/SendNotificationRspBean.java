/*
 * Send response: the RspBean fields plus a data block that may be absent.
 */
package com.braletec.push.interbean.rsp;

import com.braletec.push.interbean.procotol.RspBean;

/**
 * @Description 发送消息推送响应，data 中带回服务端分配的消息ID
 */
public class SendNotificationRspBean extends RspBean {

    private RspData data;

    public RspData getData() {
        return data;
    }

    public void setData(RspData data) {
        this.data = data;
    }

    /**
     * Static nested, unlike the request beans' ReqData, so new SendNotificationRspBean.RspData()
     * works without an outer instance.
     */
    public static class RspData {

        /**
         * 消息ID，取消推送时使用
         */
        private Long msgId;

        /**
         * Boxed: the value may be null, so unboxing it to long needs a check first.
         */
        public Long getMsgId() {
            return msgId;
        }

        public void setMsgId(Long msgId) {
            this.msgId = msgId;
        }
    }
}
