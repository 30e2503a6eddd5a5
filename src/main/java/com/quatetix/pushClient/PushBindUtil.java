/*
 * Binds or unbinds the current user and this device on the push server through one shared push
 * client. getPushClientInstance builds the client once from PushClientConfigInfo. The bind method
 * records the pair on success, so the unbind method can later target exactly what was bound.
 */
package com.quatetix.pushClient;

import com.braletec.push.PushClient;
import com.braletec.push.constants.RspCodeConstants;
import com.braletec.push.interbean.procotol.RspBean;
import com.quatetix.log.LOG;

/**
 * 推送账号绑定工具：按配置创建推送客户端，把当前用户与本机设备绑定/解绑
 * （与 com.braletec.push.Test 中的同名方法相同，用户名和设备编码取自本机配置）。
 * 网络请求，须在非UI线程调用。
 */
public class PushBindUtil {

	private static final String LOGTAG = "PushBindUtil";

	private static PushClient pushClient;

	/**
	 * 推送客户端，地址取自 PushClientConfigInfo（即 baseUrl 的主机和端口）
	 */
	public static synchronized PushClient getPushClientInstance() {
		// The client is built lazily under the class lock, so host, port and key are read only on
		// first use. Later changes to the base URL do not reach an existing client.
		if (pushClient == null) {
			pushClient = new PushClient(PushClientConfigInfo.getPushHost(),
					PushClientConfigInfo.getPushPort(), PushClientConfigInfo.APP_KEY);
		}
		return pushClient;
	}

	/**
	 * 绑定当前用户和本机设备，成功后记录绑定信息
	 */
	public static void testUserBindDevice(PushClient pushClient) {
		String username = PushClientConfigInfo.getUsername();
		String deviceSn = PushClientConfigInfo.getDeviceSn();
		try {
			RspBean rspBean = pushClient.userBindDevice(username, deviceSn);
			String rspCode = rspBean.getRspHeader().getRspCode();
			LOG.LOG(4, LOGTAG, "bind " + username + " " + deviceSn + " 状态码：" + rspCode);
			// Only a success code records the binding. Failures and exceptions, including a null
			// reply or header, are logged and leave the record unchanged.
			if (RspCodeConstants.RSP_CODE_SUCCESS.equals(rspCode)) {
				PushClientConfigInfo.setBind(username, deviceSn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解除本机设备与用户的绑定：已记录绑定信息时按记录解绑，否则按当前用户和设备
	 */
	public static void testUserUnbindDevice(PushClient pushClient) {
		String username = PushClientConfigInfo.getBindUser();
		String deviceSn = PushClientConfigInfo.getBindDeviceSn();
		// The stored values default to "" and are never null. If either one is empty, both fall
		// back to the current user and device. The record is not cleared here; clearConfig does
		// that.
		if (username.equals("") || deviceSn.equals("")) {
			username = PushClientConfigInfo.getUsername();
			deviceSn = PushClientConfigInfo.getDeviceSn();
		}
		try {
			RspBean rspBean = pushClient.userUnbindDevice(username, deviceSn);
			LOG.LOG(4, LOGTAG, "unbind " + username + " " + deviceSn + " 状态码："
					+ rspBean.getRspHeader().getRspCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
