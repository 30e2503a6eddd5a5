/*
 * Defines the string codes for device OS, message send status, notification message type and
 * notification target type.
 */
package com.braletec.push.constants;

public class Constants {
    
    public final static String OS_ANDROID = "A";
    
    public final static String OS_IOS = "I";
    
    //消息状态_Y：已发送
    public final static String APP_MSG_STATUS_HAS_SENDED = "Y";
    
    //消息状态_N：未发送
    public final static String APP_MSG_STATUS_HAS_NOT_SENDED = "N";
    
    //通知消息类型：1-系统消息
    public final static String NOTIFICATION_MSG_TYPE_SIMPLE = "1";

    //通知消息类型：2-自定义消息
    public final static String NOTIFICATION_MSG_TYPE_USER_DEFINED = "2";

    //通知目标类型：1：特定设备
    public final static String NOTIFICATION_TARGET_TYPE_SPECIFIC_DEVICE = "1";

    //通知目标类型：2：特定用户
    public final static String NOTIFICATION_TARGET_TYPE_SPECIFIC_USER = "2";

    //通知目标类型：3：设备集合
    public final static String NOTIFICATION_TARGET_TYPE_DEVICES = "3";

    //通知目标类型：4：用户集合
    public final static String NOTIFICATION_TARGET_TYPE_USERS = "4";
}
