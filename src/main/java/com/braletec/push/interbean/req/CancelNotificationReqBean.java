/*
 * Cancel request: the header fields from ReqBean plus a data block carrying the msgId that an
 * earlier send response returned.
 */
package com.braletec.push.interbean.req;

import com.braletec.push.interbean.procotol.ReqBean;

/**
 * @Description 取消消息推送请求
 */
public class CancelNotificationReqBean extends ReqBean {

    private ReqData data;

    public ReqData getData() {
        return data;
    }

    public void setData(ReqData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing bean, e.g. bean.new ReqData().
     */
    public class ReqData {

        /**
         * 发送消息时返回的消息ID
         */
        private Long msgId;

        public Long getMsgId() {
            return msgId;
        }

        public void setMsgId(Long msgId) {
            this.msgId = msgId;
        }
    }
}
