package com.braletec.push;

import com.braletec.push.interbean.procotol.ReqHeader;
import com.braletec.push.interbean.procotol.RspBean;
import com.braletec.push.interbean.req.CancelNotificationReqBean;
import com.braletec.push.interbean.req.SendNotificationReqBean;
import com.braletec.push.interbean.req.UserBindReqBean;
import com.braletec.push.interbean.req.UserUnbindReqBean;
import com.braletec.push.interbean.rsp.SendNotificationRspBean;
import com.braletec.push.utils.DateUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * Client for the push service's four JSON endpoints. Each call builds a header with the req code,
 * appKey, a local timestamp and a fresh UUID, wraps it with the data, serialises it with Gson and
 * POSTs it through excute.
 */
public class PushClient {

	/**
	 * 服务地址
	 */
	private String basePath = "";

	/**
	 * 发送消息推送
	 */
	public static final String MESSAGE_NOTIFY_PATH = "/api/v1/message/notify";
	/**
	 * 取消消息推送
	 */
	public static final String MESSAGE_CANCEL_NOTIFY_PATH = "/api/v1/message/cancel";
	/**
	 * 用户绑定
	 */
	public static final String USER_BIND_PATH = "/api/v1/user/bind";
	/**
	 * 用户解绑
	 */
	public static final String USER_UNBIND_PATH = "/api/v1/user/unbind";

	/**
	 * appKey
	 */
	private String appKey;

	/**
	 * JSON处理类
	 */
	public Gson gson = new Gson();

	/**
	 * 构造函数
	 * 
	 * @param ip
	 * @param port
	 * @param appKey
	 */
	public PushClient(String ip, int port, String appKey) {
		this.basePath = new StringBuffer().append("http://").append(ip).append(":").append(port).append("/push")
				.toString();
		this.appKey = appKey;
	}

	/**
	 * 通过设备编码单发
	 * 
	 * @param sendno
	 *            平台流水号
	 * @param deviceSns
	 *            设备编码
	 * @param msgType
	 *            消息类型
	 * @param msgContent
	 *            消息内容
	 * @param isTxi
	 *            是否穿透消息
	 * @param sendTime
	 *            定时发送时间
	 * @param os
	 *            设备类型
	 * @param timeToLive
	 *            缓存时间
	 * @return 返回的结果
	 * @throws Exception
	 */
	public SendNotificationRspBean sendNotificationWithSpecificDeviceSn(String sendno, String deviceSns, String msgType,
			String msgContent, boolean isTxi, Date sendTime, String[] os, Long timeToLive) throws Exception {
		// Target type "1" sends to the listed device serials, comma separated as in "a,b".
		return sendNotification(sendno, "1", deviceSns, msgType, msgContent, isTxi, sendTime, os, timeToLive);
	}

	/**
	 * 通过用户名单播
	 * 
	 * @param sendno
	 *            平台流水号
	 * @param usernames
	 *            用户名
	 * @param msgType
	 *            消息类型
	 * @param msgContent
	 *            消息内容
	 * @param isTxi
	 *            是否穿透消息
	 * @param sendTime
	 *            定时发送时间
	 * @param os
	 *            设备类型
	 * @param timeToLive
	 *            缓存时间
	 * @return 返回的结果
	 * @throws Exception
	 */
	public SendNotificationRspBean sendNotificationWithSpecificUser(String sendno, String usernames, String msgType,
			String msgContent, boolean isTxi, Date sendTime, String[] os, Long timeToLive) throws Exception {
		// Target type "2" sends to the listed usernames, comma separated.
		return sendNotification(sendno, "2", usernames, msgType, msgContent, isTxi, sendTime, os, timeToLive);
	}

	/**
	 * 通过设备编码全发
	 * 
	 * @param sendno
	 *            平台流水号
	 * @param msgType
	 *            消息类型
	 * @param msgContent
	 *            消息内容
	 * @param isTxi
	 *            是否穿透消息
	 * @param sendTime
	 *            定时发送时间
	 * @param os
	 *            设备类型
	 * @param timeToLive
	 *            缓存时间
	 * @return 返回的结果
	 * @throws Exception
	 */
	public SendNotificationRspBean sendNotificationWithAllDeviceSns(String sendno, String msgType, String msgContent,
			boolean isTxi, Date sendTime, String[] os, Long timeToLive) throws Exception {
		// Target type "3" sends to all devices, so the target value is null and the server ignores
		// it.
		return sendNotification(sendno, "3", null, msgType, msgContent, isTxi, sendTime, os, timeToLive);
	}

	/**
	 * 通过用户全发
	 * 
	 * @param sendno
	 *            平台流水号
	 * @param msgType
	 *            消息类型
	 * @param msgContent
	 *            消息内容
	 * @param isTxi
	 *            是否穿透消息
	 * @param sendTime
	 *            定时发送时间
	 * @param os
	 *            设备类型
	 * @param timeToLive
	 *            缓存时间
	 * @return 返回的结果
	 * @throws Exception
	 */
	public SendNotificationRspBean sendNotificationWithAllUsers(String sendno, String msgType, String msgContent,
			boolean isTxi, Date sendTime, String[] os, Long timeToLive) throws Exception {
		// Target type "4" sends to all users, so the target value is null here too.
		return sendNotification(sendno, "4", null, msgType, msgContent, isTxi, sendTime, os, timeToLive);
	}

	/**
	 * 取消推送消息
	 * 
	 * @param msgId
	 *            已经发送的消息ID
	 * @return 返回对象
	 * @throws Exception
	 */
	public RspBean cancelNotification(Long msgId) throws Exception {
		// 请求地址
		String path = MESSAGE_CANCEL_NOTIFY_PATH;
		// 请求对象
		CancelNotificationReqBean reqBean = new CancelNotificationReqBean();
		// 请求头
		ReqHeader reqHeader = new ReqHeader();
		// 该值请查看接口文档(取消消息)
		reqHeader.setReqCode("PUSH00002");
		reqHeader.setAppKey(appKey);
		// A 14-digit stamp from this machine's clock, with no separators, in the order year,
		// month, day, hour, minute, second.
		reqHeader.setReqTime(DateUtil.date2StrFormat(new Date(), "yyyyMMddHHmmss"));
		// A new random id on every call, so a repeated request never shares an id with the first
		// one.
		reqHeader.setTransactionId(UUID.randomUUID().toString());

		// 请求对象
		CancelNotificationReqBean.ReqData data = reqBean.new ReqData();
		// The id the server returned in the send response data.
		data.setMsgId(msgId);

		reqBean.setReqHeader(reqHeader);
		reqBean.setData(data);

		// 请求JSON串
		String reqJson = gson.toJson(reqBean);

		// 返回对象的JSON串
		String rspJson = excute(path, reqJson);

		// 返回对象
		RspBean rspBean = gson.fromJson(rspJson, RspBean.class);

		return rspBean;
	}

	/**
	 * 用户首次绑定设备
	 * 
	 * @param username
	 *            用户名
	 * @param name
	 *            昵称
	 * @param email
	 *            邮箱
	 * @param deviceSn
	 *            设备编码
	 * @return 返回对象
	 * @throws Exception
	 */
	public RspBean userFirstBindDevice(String username, String name, String email, String deviceSn) throws Exception {
		// 请求地址
		String path = USER_BIND_PATH;
		// 请求对象
		UserBindReqBean reqBean = new UserBindReqBean();
		// 请求头
		ReqHeader reqHeader = new ReqHeader();
		// 该值请查看接口文档(用户绑定)
		reqHeader.setReqCode("PUSH00003");
		reqHeader.setAppKey(appKey);
		reqHeader.setReqTime(DateUtil.date2StrFormat(new Date(), "yyyyMMddHHmmss"));
		reqHeader.setTransactionId(UUID.randomUUID().toString());

		// 请求对象
		UserBindReqBean.ReqData data = reqBean.new ReqData();
		data.setUsername(username);
		data.setName(name);
		data.setEmail(email);
		data.setDeviceSn(deviceSn);

		reqBean.setReqHeader(reqHeader);
		reqBean.setData(data);

		// 请求JSON串
		String reqJson = gson.toJson(reqBean);

		// 返回对象的JSON串
		String rspJson = excute(path, reqJson);

		// 返回对象
		RspBean rspBean = gson.fromJson(rspJson, RspBean.class);

		return rspBean;
	}

	/**
	 * 用户绑定设备，跟上面的方法一致
	 * 
	 * @see #userFirstBindDevice
	 * @param username
	 * @param deviceSn
	 * @return
	 * @throws Exception
	 */
	public RspBean userBindDevice(String username, String deviceSn) throws Exception {
		// Name and email are left null. Gson drops null fields by default, so they are absent from
		// the JSON rather than sent as null.
		return userFirstBindDevice(username, null, null, deviceSn);
	}

	/**
	 * 用户解绑定设备
	 * 
	 * @param username
	 *            用户名
	 * @param deviceSn
	 *            设备编码
	 * @return 返回对象
	 * @throws Exception
	 */
	public RspBean userUnbindDevice(String username, String deviceSn) throws Exception {
		// 请求地址
		String path = USER_UNBIND_PATH;
		// 请求对象
		UserUnbindReqBean reqBean = new UserUnbindReqBean();
		// 请求头
		ReqHeader reqHeader = new ReqHeader();
		// 该值请查看接口文档(用户解绑)
		reqHeader.setReqCode("PUSH00004");
		reqHeader.setAppKey(appKey);
		reqHeader.setReqTime(DateUtil.date2StrFormat(new Date(), "yyyyMMddHHmmss"));
		reqHeader.setTransactionId(UUID.randomUUID().toString());

		// 请求对象
		UserUnbindReqBean.ReqData data = reqBean.new ReqData();
		data.setUsername(username);
		data.setDeviceSn(deviceSn);

		reqBean.setReqHeader(reqHeader);
		reqBean.setData(data);

		// 请求JSON串
		String reqJson = gson.toJson(reqBean);

		// 返回对象的JSON串
		String rspJson = excute(path, reqJson);

		// 返回对象
		RspBean rspBean = gson.fromJson(rspJson, RspBean.class);

		return rspBean;
	}

	/**
	 * 执行推送的方法
	 * 
	 * @param path
	 *            请求地址path
	 * @param reqJson
	 *            发送的JSON串
	 * @return 返回的JSON串
	 * @throws Exception
	 */
	public String excute(String path, String reqJson) throws Exception {
		// The path must start with "/", because basePath has no trailing slash.
		String url = new StringBuilder(this.basePath).append(path).toString();
		// Both the URL and the whole request body, appKey included, are printed to stdout on every
		// call.
		System.out.println("请求的地址：\n" + url);
		System.out.println("请求的JSON串：\n" + reqJson);

		// A new client is created for each request, so connections are not reused between calls.
		HttpClient httpclient = new HttpClient();
		httpclient.getParams().setParameter("http.protocol.content-charset", "UTF-8");

		PostMethod post = new PostMethod(url);
		post.setRequestHeader("Content-type", "application/json; charset=UTF-8");

		// json
		RequestEntity requestEntity = new StringRequestEntity(reqJson, "application/json", "UTF-8");

		post.setRequestEntity(requestEntity);
		try {
			Date begin = new Date();

			int status = httpclient.executeMethod(post);

			Date end = new Date();

			// Only 200 counts as success. Any other status, including other 2xx codes, throws
			// before the body is read.
			if (status != 200) {
				System.out.println("请求失败：状态码【" + status + "】，耗时：" + (end.getTime() - begin.getTime()) + "ms");
				throw new Exception("请求失败：" + status);
			}

			// 返回信息对象
			InputStream is = post.getResponseBodyAsStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int i;
			// Reads one byte at a time until end of stream, so the whole body is held in memory
			// before it is decoded.
			while ((i = is.read()) != -1) {
				baos.write(i);
			}
			String rspJson = baos.toString("UTF-8");
			System.out.println("返回JSON串：\n" + rspJson);

			System.out.println("耗时：" + (end.getTime() - begin.getTime()) + "ms");

			return rspJson;
		} catch (Throwable e) {
			e.printStackTrace();
			// Every failure, including the non-200 exception above, is rethrown as a plain
			// Exception that carries only the message. The full trace exists only in the printout
			// above.
			throw new Exception(e.getMessage());
		} finally {
			if (post != null) {
				// Runs on success and on failure, so the connection goes back to the manager
				// either way.
				post.releaseConnection();
			}
			if (httpclient != null) {
				// An idle time of 0 closes every idle connection now. The client is not kept after
				// this call.
				httpclient.getHttpConnectionManager().closeIdleConnections(0);
			}
		}
	}

	/**
	 * 发送消息，相当于该方法 通过设备编码单发，通过用户名单播，通过设备编码全发，通过用户全发都能实现
	 * 
	 * @param sendno
	 *            平台流水号
	 * @param targetType
	 *            发送类型，参照API枚举
	 * @param targetValue
	 *            发送类型对应的目标,如下:<br>
	 *            1. 通过设备编号单发,多个设备编号之间以","分割(imei001,imei002)<br>
	 *            2. 通过用户名单发,多个用户之间以","分割(user1,user2)<br>
	 *            3. 通过设备编码全发,该参数无用<br>
	 *            4. 通过用户全发,该参数无用<br>
	 * @param msgType
	 *            消息类型
	 * @param msgContent
	 *            消息内容
	 * @param isTxi
	 *            是否是穿透消息，如果为穿透消息，则定时发送无效，否则为系统消息
	 * @param sendTime
	 *            定时发送时间
	 * @param os
	 *            用户设备类型:A:安卓全部|I:苹果全部|A01:安卓极光通道|A02:安卓米推APP
	 *            通道|A03:个推通道|I1:APNS且推送生产环境|I2:APNS且
	 *            推送开发环境|I3:APNS且推送生相同推送内容|I4:APNS且开发环境相同推送内容
	 * @param timeToLive
	 *            缓存时间
	 * @return
	 * @throws Exception
	 */
	public SendNotificationRspBean sendNotification(String sendno, String targetType, String targetValue,
			String msgType, String msgContent, boolean isTxi, Date sendTime, String[] os, Long timeToLive)
			throws Exception {
		// 请求地址
		String path = MESSAGE_NOTIFY_PATH;
		// 请求对象
		SendNotificationReqBean reqBean = new SendNotificationReqBean();
		// 请求头
		ReqHeader reqHeader = new ReqHeader();
		// 该值请查看接口文档(发送消息)
		reqHeader.setReqCode("PUSH00001");
		reqHeader.setAppKey(appKey);
		reqHeader.setReqTime(DateUtil.date2StrFormat(new Date(), "yyyyMMddHHmmss"));
		reqHeader.setTransactionId(UUID.randomUUID().toString());

		// 请求对象
		SendNotificationReqBean.ReqData data = reqBean.new ReqData();
		data.setSendno(sendno);
		data.setTargetType(targetType);
		data.setTargetValue(targetValue);
		data.setMsgType(msgType);
		data.setMsgContent(msgContent);
		data.setIsTxi(isTxi);
		// Pass-through messages ignore scheduled sending, so no send time is set for them and the
		// sendTime argument is not read.
		if (!isTxi) {
			data.setSendTime(DateUtil.date2StrFormat(sendTime, "yyyyMMddHHmmss"));
		}
		// Each entry is a device-type code, such as "A" for all Android devices or "I" for all
		// Apple devices.
		data.setOs(os);
		// timeToLive may be null. It is then omitted from the JSON.
		data.setTimeToLive(timeToLive);

		reqBean.setReqHeader(reqHeader);
		reqBean.setData(data);

		// 请求JSON串
		String reqJson = gson.toJson(reqBean);

		// 返回对象的JSON串
		String rspJson = excute(path, reqJson);

		// 返回对象
		SendNotificationRspBean rspBean = gson.fromJson(rspJson, SendNotificationRspBean.class);

		return rspBean;
	}

}
