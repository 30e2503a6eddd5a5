/*
 * Checks an account name with the backend: getSoapContent wraps the single v8Name value into a
 * request with code xhrd04000018, and getRspCode posts that request to the checkAccount action
 * through ParseXmlFatherNoFile and returns the code the parser yields.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

public class V8NameUtil {
	private final static String LOGTAG = "LoginNameUtil";
	private static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/operateCenterAction!checkAccount.action";
	private static final String Reqcode = "xhrd04000018";

	/**
	 * Each call builds and posts a new request; the class keeps no state besides its constants.
	 */
	public static String getRspCode(String v8Name) {
		ParseXmlFatherNoFile parseXmlFatherNoFile = new ParseXmlFatherNoFile(httpUrl, getSoapContent(v8Name),
				LOGTAG);
		return parseXmlFatherNoFile.parse();
	}

	/**
	 * 验证账号时，requireinfo
	 * 
	 * @param v8Name
	 * @return
	 */
	private static String getSoapContent(String v8Name) {
		String[] paramNames = {
				"v8Name" 
				};
		String[] paramValues = {
				v8Name
				};
		String postxml = PostXML.getReqPost(PostXML.getReqContent(null, paramNames, paramValues), Reqcode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the postxml is " + postxml);
		return postxml;
	}

}
