/*
 * Fetches one page of replies to a feed and turns them into UserFeedInfo objects. getSoapContent
 * builds the XML request, and ParseXmlFather posts it, returns a status code and writes the
 * response to a temporary file. getReplyFeed then reads that file with a pull parser. It fills one
 * UserFeedInfo for each userFeed element and downloads each author icon as it is read.
 */
package com.quatetix.FileUtils.recommend;

import android.util.Log;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.weiba.FeedContentInfoUtil_New;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 查询动态的回复列表
 */
public class CollectUserFeedListUtils {

	/**
	 * log标识
	 */ 
	private static String LOGTAG = "ReplyUserFeedListUtils";
	
	/**
	 * 功能码
	 */ 
	private static  String reqCode = "xhrd05000018";
	
	/**
	 * 请求地址
	 */ 
	private static String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!queryReplyUserFeedList.action";
	
	/**
	 * Returns null when the status is not success or when parsing throws. Otherwise it returns the
	 * parsed replies, which may be an empty list.
	 */
	public static ArrayList<UserFeedInfo> getReplyFeed(String upFeedId, String startIndex, String endIndex) {
		ArrayList<UserFeedInfo> list = new ArrayList<UserFeedInfo>();
		// The response file is named after LOGTAG, and no directory is passed. The path actually
		// written is read back later through getTmpFilePath.
		String filename = LOGTAG + ".xml";
		ParseXmlFather pf = new ParseXmlFather(
				httpUrl, getSoapContent(upFeedId, startIndex, endIndex),
				null, filename, LOGTAG);
		String str = pf.parse();

		// Only the code "00000000" goes on to parsing. A null or any other code yields null, so a
		// caller can tell a failed request from a page with no replies.
		if (str == null || !str.equals("00000000")) {
			return null;
		}
		File file = new File(pf.getTmpFilePath());
		try {
			FileInputStream fTmp = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pu = factory.newPullParser();
			pu.setInput(fTmp, "UTF-8");
			int eventType = pu.getEventType();
			// A new container is started at each userFeed start tag, and the field tags that
			// follow fill it until the matching end tag.
			UserFeedInfo container = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String xmlName = pu.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The two wrapper elements only enclose the records, so they skip the field
					// matching below.
					if (xmlName.equals("resultFeedBean")) {
						break;
					}
					if (xmlName.equals("resultFeedList")) {
						break;
					}
					if (xmlName.equals("userFeed")) {
						container = new UserFeedInfo();
					} else if (xmlName.equals("userFeedId")) {
						container.setUserFeedId(pu.nextText());
					} else if (xmlName.equals("userFeedTypeId")) {
						container.setUserFeedTypeId(pu.nextText());
					} else if (xmlName.equals("partyObjectId")) {
						container.setPartyObjectId(pu.nextText());
					} else if (xmlName.equals("nickName")) {
						container.setV8NickName(pu.nextText());
					} else if (xmlName.equals("createDate")) {
						container.setCreateDate(pu.nextText());
					} else if (xmlName.equals("feedContent")) {
						container.setFeedContent(pu.nextText());
					} else if (xmlName.equals("feedObjectType")) {
						container.setFeedObjectType(pu.nextText());
					} else if (xmlName.equals("feedObjectId")) {
						container.setFeedObjectId(pu.nextText());
					} else if (xmlName.equals("feedSts")) {
						container.setFeedSts(pu.nextText());
					} else if (xmlName.equals("stsDate")) {
						container.setStsDate(pu.nextText());
					} else if (xmlName.equals("remarks")) {
						container.setRemarks(pu.nextText());
					} else if (xmlName.equals("v8IcoUrl")) {
						String v8IcoUrl = pu.nextText();
						container.setV8IcoUrl(v8IcoUrl);
						// The icon is fetched while parsing, into the icon directory, under a file
						// name taken from the URL.
						HttpUtil.downPic(v8IcoUrl, ConfigInfo.getIconPath(),
								FileDirectory.getFileNameByURL(v8IcoUrl), 0);
					} else if (xmlName.equals("v8UserType")) {
						container.setV8UserType(pu.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The closing list tag returns straight away, before the temporary-file
					// cleanup at the end of the method.
					if (xmlName.equals("resultFeedList")) {
						return list;
					} else if (xmlName.equals("userFeed")) {// 此处做容器处理
						// The raw feedContent is interpreted according to userFeedTypeId before
						// the finished record is added to the list.
						container.setFeedContentInfoNew(FeedContentInfoUtil_New.getFeedContentInfo(
								container.getUserFeedTypeId(), container.getFeedContent()));
						list.add(container);
					}
					break;
				default:
					break;
				}
				eventType = pu.next();
			}
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
		// Reached only when the document ends without a closing resultFeedList element. The
		// temporary response file is removed here.
		if (file.exists()) {
			file.delete();
		}
		return list;
	}

	/**
	 * 生成请求报文
	 */
	private static String getSoapContent(String upFeedId, String startIndex,
			String endIndex) {
		// Builds a userFeedQB with upFeedId and a pagingInfo with the two bounds. Both are nested
		// in queryFeedBean and wrapped with reqCode as the full request message.
		String l_str_keys[] = { "upFeedId" };
		String l_str_values[] = { upFeedId };
		String sb_userFeedQB = PostXML.getReqContent("userFeedQB", l_str_keys, l_str_values);
		
		String l_str_pagekeys[] = { "startIndex", "endIndex" };
		String l_str_pagevalues[] = { startIndex, endIndex };
		String sb_pagingInfo = PostXML.getReqContent("pagingInfo",
				l_str_pagekeys, l_str_pagevalues);
		
		String[] contentArray = { sb_userFeedQB, sb_pagingInfo };
		String content = PostXML.getReqPost(PostXML.getReqContentComplex("queryFeedBean", null, null,
				contentArray), reqCode);
		// The complete outgoing message is logged at info level.
		LOG.LOG(Log.INFO, LOGTAG, new StringBuilder("send message:").append(
				content).toString());
		return content;
	}
}
