/*
 * Unbind request, the counterpart of the bind request; its ReqData carries only username and
 * deviceSn.
 */
package com.braletec.push.interbean.req;

import com.braletec.push.interbean.procotol.ReqBean;

/**
 * @Description 用户解绑设备请求
 */
public class UserUnbindReqBean extends ReqBean {

    private ReqData data;

    public ReqData getData() {
        return data;
    }

    public void setData(ReqData data) {
        this.data = data;
    }

    /**
     * Inner and non-static: build it as outer.new ReqData() after creating the request bean.
     */
    public class ReqData {

        /**
         * 用户名
         */
        private String username;

        /**
         * 设备编码
         */
        private String deviceSn;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }
    }
}
