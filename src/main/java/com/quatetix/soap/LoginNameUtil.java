/*
 * Checks a login name against the checkAccount endpoint. It builds a one-field request and returns
 * what ParseXmlFatherNoFile.parse() yields for it.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

public class LoginNameUtil {
	private static final String LOGTAG= "LoginNameUtil";
	private static final String httpUrl=XHRD_CONSTANT.XHRD_BOSSURL
	+ "uc/operateCenterAction!checkAccount.action";
	private static final String Reqcode="xhrd04000018";
	
	/**
	 * Static and stateless: each call builds a fresh request and parser.
	 */
	public static String getRspCode(String sLoginName) {
		String rspCode = null;
		String soapContent = getSoapContent(sLoginName);
		ParseXmlFatherNoFile xmlFatherNoFile = new ParseXmlFatherNoFile(
				httpUrl, soapContent, "LoginNameUtil");
		rspCode = xmlFatherNoFile.parse();
		return rspCode;

	}

	

	/**
	 * Passes null as the outer tag, so loginName sits directly in the request body instead of
	 * under a wrapping tag like the other request classes use.
	 */
	private static String getSoapContent(String sLoginNameString) {
		String[] paramValues = new String[]{
				sLoginNameString
		};
		String[] paramNames = new String[]{
				"loginName"
		};
		String postxml = PostXML.getReqPost(PostXML.getReqContent(null,
				paramNames, paramValues), Reqcode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the postxml is "
				+ postxml);
		return postxml;
	}

}
