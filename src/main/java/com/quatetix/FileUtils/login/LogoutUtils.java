/*
 * Sends the logout request, an empty body under ReqCode, to the fixed logout address. It returns
 * whatever ParseXmlFatherNoFile.parse produces for the reply, and keeps no state between calls.
 */
package com.quatetix.FileUtils.login;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFatherNoFile;

/**
 * 退出登录：通知服务器注销当前 tokenId 的登录（报文体为空，用户由报文头的 usrAcct、tokenId 指明）。
 */
public class LogoutUtils {
	private static final String LOGTAG = "LogoutUtils";
	private static final String ReqCode = "xhrd04000035";
	private final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/operateCenterAction!userLogout.action";

	/**
	 * @return 应答的rspCode，网络错误时为null
	 */
	public String logout() {
		String postxml = PostXML.getReqPost("", ReqCode);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\nthe postxml is " + postxml);
		LOG.LOG(4, LOGTAG, "url:" + httpUrl + "\nthe postxml is " + postxml);
		return new ParseXmlFatherNoFile(httpUrl, postxml, LOGTAG).parse();
	}
}
