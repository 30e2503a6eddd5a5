/*
 * Manual driver for PushClient: main builds one client for a fixed host, port and app key, then
 * binds and unbinds one username and device code, printing each response's status code. Each
 * helper catches its own exceptions and prints the stack trace, so one failed call does not stop
 * the next.
 */
package com.braletec.push;

import com.braletec.push.interbean.procotol.RspBean;
import com.braletec.push.interbean.rsp.SendNotificationRspBean;

public class Test {

	public static void main(String[] args) {

		// 该机上的地址
		PushClient pushClient = new PushClient("192.168.168.115", 8085, "123456");

		// Bind runs first, then unbind with the same username and device code, so the pair ends
		// unbound.
		testUserBindDevice(pushClient);

		testUserUnbindDevice(pushClient);
	}

	public static void testSendNotificationWithSpecificDeviceSn(PushClient pushClient) {
		try {
			// With isTxi true, sendNotification never formats sendTime, so null is passed for it.
			SendNotificationRspBean rspBean = pushClient.sendNotificationWithSpecificDeviceSn("2", getDeviceSns(), "1",
					"呜呜", true, null, new String[] { "A", "I" }, null);
			System.out.println("状态码：" + rspBean.getRspHeader().getRspCode());

			// 请保存返回的msgId
			if ("0".equals(rspBean.getRspHeader().getRspCode())) {
				System.out.println(rspBean.getData().getMsgId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testUserFirstBindDevice(PushClient pushClient) {
		try {
			RspBean rspBean = pushClient.userFirstBindDevice("13800000000", "测试用户", "user@mail.example",
					"imei864500000003636");
			System.out.println("状态码：" + rspBean.getRspHeader().getRspCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testUserBindDevice(PushClient pushClient) {
		try {
			RspBean rspBean = pushClient.userBindDevice("13800000000", "imei864500000003636");
			System.out.println("状态码：" + rspBean.getRspHeader().getRspCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testUserUnbindDevice(PushClient pushClient) {
		try {
			RspBean rspBean = pushClient.userUnbindDevice("13800000000", "imei864500000003636");
			System.out.println("状态码：" + rspBean.getRspHeader().getRspCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testCancelNotification(PushClient pushClient) {
		try {
			// 消息ID
			RspBean rspBean = pushClient.cancelNotification(110L);
			System.out.println("状态码：" + rspBean.getRspHeader().getRspCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Comma-separated device codes, the form the single-device send expects.
	 */
	public static String getDeviceSns() {
		return "imei864500000003636,imei864500000003637";
	}
}
