package com.braletec.push.interbean.procotol;

/**
 * @Description -----空请求Bean
 */
public class EmptyReqBean extends ReqBean {

}
