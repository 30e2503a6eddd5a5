/*
 * Bind request that pairs a user with a device: the ReqBean header plus a ReqData holding
 * username, name, email and deviceSn. All of these are plain strings that are stored with no
 * checks.
 */
package com.braletec.push.interbean.req;

import com.braletec.push.interbean.procotol.ReqBean;

/**
 * @Description 用户绑定设备请求
 */
public class UserBindReqBean extends ReqBean {

    private ReqData data;

    public ReqData getData() {
        return data;
    }

    public void setData(ReqData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so it is created through an outer instance, e.g. req.new
     * ReqData(), and holds a reference to that outer bean.
     */
    public class ReqData {

        /**
         * 用户名
         */
        private String username;

        /**
         * 昵称
         */
        private String name;

        /**
         * 邮箱
         */
        private String email;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        /**
         * Stored as given; nothing here normalises or checks it.
         */
        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }
    }
}
