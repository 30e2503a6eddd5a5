/*
 * Requests a token and stores it in ConfigInfo. getSoapContent assembles the request by hand
 * instead of through PostXML. getTokenId posts it with HttpUtil.getInputStreamFromHttpPost and
 * pull-parses the returned stream directly, with no temporary file. A tokenId element is stored
 * whatever rspCode says. The method returns the rspCode text, or null if none was read or an
 * exception occurred.
 */
package com.quatetix.soap;

import android.os.Build;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TokenIdUtil {
	private static final String LOGTAG = "TokenIdUtil";
	private static final String Reqcode = "xhrd01000001";
	private static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+"terminal/TerminalSVR!getToken.action";
	
	private static String getSoapContent() {
		String rspTokenId=ConfigInfo.getTokenId();
		// A missing or empty stored token is sent as "0".
		if(rspTokenId==null||rspTokenId.equals("")){
			rspTokenId="0";
		}
		String reqHeader="<reqHeader>\r\n" +
				"<reqCode>xhrd01000001</reqCode>\r\n"+
				"<usrAcct>"+ConfigInfo.getWenhao()+"</usrAcct>\r\n"+
				"<tokenId>"+rspTokenId+"</tokenId>\r\n"+
				"</reqHeader>\r\n";
		String[] mPostContent = { "userId", "personalTermId", "cssVersion",
				"currentApk", "initApk", "os", "deviceSn", "trueVersionId",
				"trueClientType", "osVersionId" };
		String [] paramvalue = new String[mPostContent.length];
		
		String imei=ConfigInfo.getIMEI();
		String mac=ConfigInfo.getMacAddress();
		String deviceSn;
		// The device serial prefers the IMEI: imei "123" gives "IMEI123". Only a null IMEI falls
		// back to "MAC" plus the MAC address, and a null MAC then yields "MACnull".
		if(imei!=null){
			deviceSn="IMEI"+imei;
		}else{
			deviceSn="MAC"+mac;
		}
		
		String osVer = "";
		try {
			// Build.VERSION.SDK is the API level as a string; if reading it throws, osVersionId is
			// sent empty.
			osVer = Build.VERSION.SDK;
		} catch (Exception e) {
			e.printStackTrace();
		}
		paramvalue[0] = MyWbInfo.getV8UserId();//userId
		paramvalue[1] = ConfigInfo.getPersonTermId();//personalTermId
		paramvalue[2] = "1.0";//cssVersion
		paramvalue[3] = ConfigInfo.getApkCode();//currentApk
		paramvalue[4] = ConfigInfo.getInitApkCode();//initapk
		paramvalue[5] = ConfigInfo.OS;
		paramvalue[6] = deviceSn;
		paramvalue[7] = "" + ConfigInfo.getVersionCode();
		paramvalue[8] = "_teacher";
		paramvalue[9] = osVer;
		
		String content = "";

		// Names and values are concatenated without escaping, each pair on its own CRLF line; a
		// null value is written as the text null.
		for (int i = 0; i < mPostContent.length; i++) {
			String temp = "<" + mPostContent[i] + ">" + paramvalue[i] + "</"
					+ mPostContent[i] + ">\r\n";
			content = content + temp;

		}
		String postXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
				+ "<XHRDBOSS>\r\n" + reqHeader + content
				+ "</XHRDBOSS>\r\n";
		LOG.LOG(4, LOGTAG, "the postxml is " + postXml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n"
				+ "the postxml is " + postXml);
		return postXml;
	}

	public static String getTokenId() {
		String rspCode=null;
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			pullParser.setInput(HttpUtil.getInputStreamFromHttpPost(
					httpUrl, getSoapContent()), "UTF-8");
			int eventType = pullParser.getEventType();
			String tagName;
			while(eventType != XmlPullParser.END_DOCUMENT){
				tagName = pullParser.getName();
				switch(eventType){
				
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("rspHeader".equals(tagName))
						;
					else if("rspCode".equals(tagName)){
						rspCode = pullParser.nextText();
						LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n"
								+ "the repcode is " + rspCode);
					}
					else if(tagName.equals("tokenId")){
						String tokenId=pullParser.nextText();
						ConfigInfo.setTokenId(tokenId);
						LOG.LOG(4, LOGTAG, "the tokenid is updated");
					}
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rspCode;
	}
}
