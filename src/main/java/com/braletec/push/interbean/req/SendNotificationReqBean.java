/*
 * Send request: the ReqBean header plus a ReqData body that describes the targets, the message and
 * the timing. Every field is stored exactly as set; ranges, formats and separators noted on the
 * fields are not checked in this class.
 */
package com.braletec.push.interbean.req;

import com.braletec.push.interbean.procotol.ReqBean;

/**
 * @Description 发送消息推送请求
 */
public class SendNotificationReqBean extends ReqBean {

    private ReqData data;

    public ReqData getData() {
        return data;
    }

    public void setData(ReqData data) {
        this.data = data;
    }

    /**
     * A non-static inner class: create it through an outer instance, e.g. req.new ReqData(); it
     * keeps a reference to that outer bean.
     */
    public class ReqData {

        /**
         * 平台流水号
         */
        private String sendno;

        /**
         * 发送类型 1-4，见 Constants
         */
        private String targetType;

        /**
         * 发送目标，多个以","分割
         */
        private String targetValue;

        /**
         * 消息类型
         */
        private String msgType;

        /**
         * 消息内容
         */
        private String msgContent;

        /**
         * 是否穿透消息
         */
        private boolean isTxi;

        /**
         * 定时发送时间 yyyyMMddHHmmss
         */
        private String sendTime;

        /**
         * 设备类型
         */
        private String[] os;

        /**
         * 缓存时间
         */
        private Long timeToLive;

        public String getSendno() {
            return sendno;
        }

        public void setSendno(String sendno) {
            this.sendno = sendno;
        }

        /**
         * Held as a String, not an int; nothing here checks that the value lies in the 1-4 range.
         */
        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

        public String getTargetValue() {
            return targetValue;
        }

        /**
         * Takes the whole joined list as one string, e.g. "a,b,c"; no splitting or trimming
         * happens here.
         */
        public void setTargetValue(String targetValue) {
            this.targetValue = targetValue;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        /**
         * Under the JavaBeans naming pattern, this getter exposes a property named isTxi, which
         * matches the field name.
         */
        public boolean getIsTxi() {
            return isTxi;
        }

        public void setIsTxi(boolean isTxi) {
            this.isTxi = isTxi;
        }

        public String getSendTime() {
            return sendTime;
        }

        /**
         * Stored as given; a value in the wrong format is not detected here.
         */
        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        /**
         * Returns the stored array itself, so changes the caller makes to it show up in this bean.
         */
        public String[] getOs() {
            return os;
        }

        /**
         * Keeps the caller's array reference rather than a copy.
         */
        public void setOs(String[] os) {
            this.os = os;
        }

        /**
         * Boxed Long: null is possible and differs from 0, and unboxing a null into a long throws.
         */
        public Long getTimeToLive() {
            return timeToLive;
        }

        public void setTimeToLive(Long timeToLive) {
            this.timeToLive = timeToLive;
        }
    }
}
