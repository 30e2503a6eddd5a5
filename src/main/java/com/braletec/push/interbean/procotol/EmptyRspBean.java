package com.braletec.push.interbean.procotol;

/**
 * @Description -----空响应Bean
 */
public class EmptyRspBean extends RspBean {

}
