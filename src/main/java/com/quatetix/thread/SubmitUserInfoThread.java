/*
 * Submits a new user's school, grade, subject and two image URLs with the fixed type "T" through
 * SubmitUserInfoUtil. The reply is handled with AddAddressInfoUtil's directory and the file name
 * it returns for schoolId. The result is posted to the handler as 29 on "00000000" and as 28
 * otherwise.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.login.AddAddressInfoUtil;
import com.quatetix.FileUtils.login.SubmitUserInfoUtil;
import com.quatetix.utils.ParseXmlFather;

/**
 * 为提交新用户的基本信息设置的线程
 * 
 * 
 */
public class SubmitUserInfoThread extends Thread {
	private final String TAG = "SubmitUserInfoThread";
	private Handler handler;
	private String schoolId;
	private String gradeId;
	private String subjectId;
	private String imgIUrl;
	private String imgTUrl;
	private final int SubmitInfo_Fail = 28;
	private final int SubmitInfo_OK = 29;
	/**
	 * Passed as the first field of every request this thread builds.
	 */
	private final String type="T";

	public SubmitUserInfoThread(Handler handler, String schoolId,
			String gradeId, String subjectId, String imgIUrl, String imgTUrl) {
		super();
		this.handler = handler;
		
		this.schoolId = schoolId;
		this.gradeId = gradeId;
		this.subjectId = subjectId;
		this.imgIUrl = imgIUrl;
		this.imgTUrl = imgTUrl;
	}

	@Override
	public void run() {
		super.run();
		ParseXmlFather parser = new ParseXmlFather(SubmitUserInfoUtil
				.getHttpUrl(), SubmitUserInfoUtil.getSoapContent(type,schoolId,gradeId,subjectId,imgIUrl,imgTUrl),
				AddAddressInfoUtil.getFieDir(),
				AddAddressInfoUtil.getFileName(schoolId), TAG);
		String rsp = parser.parse();
		SendMessage send = new SendMessage(handler);
		// Both no response (null) and a server error code map to SubmitInfo_Fail; obj carries the
		// code so the handler can tell them apart.
		if (rsp == null) {
			send.sendMsg(SubmitInfo_Fail, rsp);
		} else if ("00000000".equals(rsp)) {
			send.sendMsg(SubmitInfo_OK, rsp);

		} else {
			send.sendMsg(SubmitInfo_Fail, rsp);
		}

	}
}
