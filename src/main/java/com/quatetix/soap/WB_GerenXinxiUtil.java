/*
 * Reads and updates the user's personal profile. getGerenXinxi posts a request with empty content
 * to the queryUserInfo action through ParseXmlFather. When the reply code is 00000000, it reads
 * the saved reply file and copies mobile number, name, sex, email, qq and pet name into
 * ConfigInfo. getRspCode sends the caller's six values under a userInfo tag to the updateUserInfo
 * action and returns the parsed code. Reading uses httpUrl with xhrd04000036; updating uses
 * httpUrl1 with xhrd04000037.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ParseXmlFatherNoFile;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WB_GerenXinxiUtil {
	private final static String LOGTAG = "WB_GerenXinxiUtil";
	public static String httpUrl1 = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8SetCenterSvr!updateUserInfo.action";
	public static String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8SetCenterSvr!queryUserInfo.action";
	private static final String ReqCode = "xhrd04000036";
	private static final String ReqCode1 = "xhrd04000037";
	/**
	 * Fixed field order that the paramValues given to getRspCode must follow, one value per name.
	 */
	private static final String[] paramNames =  {
		"mobileNbr",
		"name",
		"sex",
		"email",
		"qq",
		"petName"
	};
	/**
	 * 取得个人信息
	 * 
	 * @return
	 */
	public static String getGerenXinxi() {
		ParseXmlFather parse = new ParseXmlFather(httpUrl, getSoapContent(), null, "WB_GerenXinxiUtil.xml", LOGTAG);
		String rspCode = parse.parse();
		// Only the 00000000 code leads to reading the saved file; null and other codes are
		// returned without touching ConfigInfo.
		if (rspCode == null) {
		} else if (rspCode.equals("00000000")) {

			File tmpFile = null;

			tmpFile = new File(parse.getTmpFilePath());

			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new FileInputStream(tmpFile), "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("rspHeader".equals(nodeName)) {
						} else if ("rspCode".equals(nodeName)) {
							// Overwrites the code from parse() with the one found in the file.
							rspCode = parser.nextText();
							LOG.LOG(4, LOGTAG, "the repcode is " + rspCode);
							LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the repcode is " + rspCode);
						} else if (nodeName.equals("userInfo")) {
						} else if (nodeName.equals("mobileNbr")) {
							// Each profile field is written to ConfigInfo as soon as it is read,
							// so an exception partway through leaves earlier fields updated and
							// later ones unchanged.
							String mobileNbr = parser.nextText();
							ConfigInfo.setmobileNbr(mobileNbr);
						} else if (nodeName.equals("name")) {
							String name = parser.nextText();
							ConfigInfo.setname(name);
						} else if (nodeName.equals("sex")) {
							String sex = parser.nextText();
							ConfigInfo.setsex(sex);
						} else if (nodeName.equals("email")) {
							String email = parser.nextText();
							ConfigInfo.setemail(email);
						} else if (nodeName.equals("qq")) {
							String  qq= parser.nextText();
							ConfigInfo.setqq(qq);
						} else if (nodeName.equals("petName")) {
							String petName = parser.nextText();
							ConfigInfo.setpetNames(petName);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try block whether or not parsing succeeded.
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		}
		return rspCode;
	}

	/**
	 * 完善个人信息
	 * 
	 * @param paramValues
	 * @return
	 */
	public static String getRspCode(String[] paramValues) {
		return new ParseXmlFatherNoFile(httpUrl1, getSoapContent1(paramValues), LOGTAG).parse();
	}

	/**
	 * 取得个人信息的报文
	 * @return 
	 */
	public static String getSoapContent() {
		// The query takes no parameters, so the content passed in is an empty string.
		String postxml = PostXML.getReqPost("", ReqCode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the postxml is " + postxml);
		return postxml;
	}

	/**
	 * 完善个人信息的报文
	 * @return
	 */
	public static String getSoapContent1(String[] paramValues) {
		
		// paramValues must line up by position with the six paramNames.
		String content = PostXML.getReqContent("userInfo", paramNames, paramValues);
		String postxml = PostXML.getReqPost(content, ReqCode1);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the postxml is " + postxml);
		return postxml;
	}

}
