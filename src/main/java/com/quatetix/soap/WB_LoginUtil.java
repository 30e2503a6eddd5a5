/*
 * Logs a user in and loads the returned account state into global settings. The constructor takes
 * parallel name and value arrays, and getSoapContent wraps them under a userInfo tag with request
 * code xhrd04000033. getLoginRsp posts them to the userLogin action through ParseXmlFather. On
 * reply code 00000000 it parses the saved reply file and stores login name, user type, ids, name,
 * account and icon into ConfigInfo and MyWbInfo. It also rebuilds the bound-platform list, turning
 * each accountBind element into one AccountBindInfo whose token also goes to the matching platform
 * token store.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.AccountBindInfo;
import com.quatetix.log.LOG;
import com.quatetix.platformslogin.renren.RenrenTokenStore;
import com.weibo.net.SinaTokenStore;
import com.quatetix.platformslogin.tencent.utils.TokenStore;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WB_LoginUtil {
	private final String LOGTAG = "WB_LoginUtil";
	private final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/operateCenterAction!userLogin.action";
	private final String ReqCode = "xhrd04000033";

	private final String fileName = "WB_LoginUtil.xml";
	/**
	 * Filled only through the constructor; names and values pair up by position when the request
	 * is built.
	 */
	private String[] paramNames = null;
	private String[] paramValues = null;

	public WB_LoginUtil(String[] paramNames, String[] paramValues) {
		this.paramNames = paramNames;
		this.paramValues = paramValues;
	}

	/**
	 * A list passed in is filled in place. When null is passed, a local list is created that the
	 * caller never sees, though the writes to ConfigInfo, MyWbInfo and the token stores still
	 * happen.
	 */
	public String getLoginRsp(ArrayList<AccountBindInfo> infos) {
		AccountBindInfo info = null;
		String postxml = getSoapContent();
		ParseXmlFather parse = new ParseXmlFather(httpUrl, postxml, null, fileName, LOGTAG);
		String rspCode = parse.parse();
		if (rspCode == null) {
		} else if (rspCode.equals("00000000")) {

			if (infos == null) {
				infos = new ArrayList<AccountBindInfo>();
			} else {
				// Cleared so that accounts from an earlier login are not kept alongside the new
				// ones.
				infos.clear();
			}

			File tmpFile = null;

			tmpFile = new File(parse.getTmpFilePath());
			try {
				// All three bind flags are reset before parsing, so a platform missing from the
				// reply ends up unbound; each otherplatformId read below sets its own flag back to
				// true.
				ConfigInfo.setSinaBind(false);
				ConfigInfo.setTencentBind(false);
				ConfigInfo.setRenrenBind(false);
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
							// Replaces the code from parse() with the one in the file, which
							// becomes the return value.
							rspCode = parser.nextText();
							LOG.LOG(4, LOGTAG, "the repcode is " + rspCode);
							LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the repcode is " + rspCode);
						} else if ("loginName".equals(nodeName)) {
							String loginName = parser.nextText();
							ConfigInfo.setLoginName(loginName);
							System.out.println("loginName = " + loginName);
						} else if ("loginType".equals(nodeName)) {
							String loginType = parser.nextText();
							MyWbInfo.setV8UserType(loginType);
						} else if ("userId".equals(nodeName)) {
							String userId = parser.nextText();
							MyWbInfo.setV8UserId(userId);
						} else if ("v8Id".equals(nodeName)) {
							String v8id = parser.nextText();
							MyWbInfo.setV8Id(v8id);
						} else if ("v8Name".equals(nodeName)) {
							String v8name = parser.nextText();
							MyWbInfo.setV8Name(v8name);
						}else if ("userAcct".equals(nodeName)) {
							String userAcct = parser.nextText();
							ConfigInfo.setWenhao(userAcct);
						}else if ("accountBindList".equals(nodeName)) {
						}else if ("accountBind".equals(nodeName)) {
							// Starts a new record at each accountBind start tag; the child
							// elements below fill it, and the matching end tag stores it.
							info = new AccountBindInfo();
						}else if ("otherplatformId".equals(nodeName)) {
							String otherplatformId = parser.nextText();
							System.out.println("otherplatformId = " + otherplatformId);
							//1新浪，2腾讯，3人人
							if(otherplatformId.equals("1")){
								ConfigInfo.setSinaBind(true);
							}else if(otherplatformId.equals("2")){
								ConfigInfo.setTencentBind(true);
							}else if(otherplatformId.equals("3")){
								ConfigInfo.setRenrenBind(true);
							}
							
							info.setOtherplatformId(otherplatformId);
						}else if ("otherplatformUid".equals(nodeName)) {
							String otherplatformUid = parser.nextText();
							info.setOtherplatformUid(otherplatformUid);
						}else if ("accessToken".equals(nodeName)) {
							String accessToken = parser.nextText();
							info.setAccessToken(accessToken);
						}else if ("effectiveTime".equals(nodeName)) {
							String effectiveTime = parser.nextText();
							info.setEffectiveTime(effectiveTime);
						}else if ("v8Ico".equals(nodeName)) {
							MyWbInfo.setV8Ico(parser.nextText());
						}else if("otherplatformLogin".equals(nodeName)){
							String otherplatformLogin = parser.nextText();
							info.setOtherplatformAccount(otherplatformLogin);
						}else if("shareSet".equals(nodeName)){
							info.setShareSet(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						// The record is handled at the end tag because only then have all of its
						// child fields been read. Records with an id other than 1, 2 or 3 are
						// still added to the list but reach no token store.
						if("accountBind".equals(nodeName)){
							String otherplatformId = info.getOtherplatformId();
							String shareSet = info.getShareSet();
							// Each store takes different fields: SinaTokenStore gets the token and
							// effective time, TokenStore gets the token and uid, and
							// RenrenTokenStore gets the token only.
							if("1".equals(otherplatformId)){
								ConfigInfo.setBind2Sina(info.getOtherplatformAccount());
								ConfigInfo.setShareSet4Sina(shareSet);
								SinaTokenStore.store(null, info.getAccessToken(), info.getEffectiveTime());
							}else if("2".equals(otherplatformId)){
								ConfigInfo.setBind2Tencent(info.getOtherplatformAccount());
								ConfigInfo.setShareSet4Tencent(shareSet);
								TokenStore.store(info.getAccessToken(), info.getOtherplatformUid());
							}else if("3".equals(otherplatformId)){
								ConfigInfo.setBind2Renren(info.getOtherplatformAccount());
								ConfigInfo.setShareSet4RenRen(shareSet);
								RenrenTokenStore.store(info.getAccessToken());
							}
							infos.add(info);
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
			
			// Runs only after a 00000000 reply, whether or not parsing the file succeeded.
			ConfigInfo.setTagLogin(0);
		}
		// Null, or any code other than 00000000, comes back untouched; otherwise the value read
		// from the file when present.
		return rspCode;
	}

	public String getSoapContent() {
		// Uses the name and value arrays exactly as the constructor received them; their lengths
		// and order must match.
		String content = PostXML.getReqContent("userInfo", paramNames, paramValues);
		String postxml = PostXML.getReqPost(content, ReqCode);
		// Only the request code is logged here, not the request body, which carries the login
		// values.
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the reqcode is: " + ReqCode);
		LOG.LOG(4, LOGTAG, "the reqcode is: " + ReqCode);
		return postxml;
	}
}
