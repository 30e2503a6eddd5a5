/*
 * Pairs each response code string with a Chinese description, grouped as success (0), system error
 * (10) and request faults numbered 1001 to 1006.
 */
package com.braletec.push.constants;

public class RspCodeConstants {
    
    //////////////////成功类//////////////////
    public final static String RSP_CODE_SUCCESS = "0";
    public final static String RSP_DESC_SUCCESS = "成功";
    
    //////////////////系统错误//////////////////
    public final static String RSP_CODE_SYSTEM_ERROR = "10";
    public final static String RSP_DESC_SYSTEM_ERROR = "系统内部错误";
    
    //////////////////异常类//////////////////
    public final static String RSP_CODE_BAD_REQUEST = "1001";
    public final static String RSP_DESC_BAD_REQUEST = "无效的请求";
    public final static String RSP_CODE_PARAM_LOST = "1002";
    /**
     * The description keeps a literal {} slot for the parameter name, and code 1003 uses the same
     * slot; these constants never fill it.
     */
    public final static String RSP_DESC_PARAM_LOST = "参数{}缺失";
    public final static String RSP_CODE_INVALID_PARAM = "1003";
    public final static String RSP_DESC_INVALID_PARAM = "参数{}不合法";
    public final static String RSP_CODE_INVALID_APP_KEY = "1004";
    public final static String RSP_DESC_INVALID_APP_KEY = "无效的appKey";
    public final static String RSP_CODE_INVALID_DEVICE_SN = "1005";
    public final static String RSP_DESC_INVALID_DEVICE_SN = "无效的设备号";
    public final static String RSP_CODE_INVALID_USER = "1006";
    public final static String RSP_DESC_INVALID_USER = "无效的用户";
}
