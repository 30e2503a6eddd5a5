/*
 * Fetches one page of feeds attached to a given feed object and parses them into UserFeedInfo
 * objects. The constructor fixes the paging bounds, the object id and an optional cache-name
 * prefix. getUserFeedSoapContent turns these into the XML request. getUserFeedList posts it
 * through ParseXmlFather into the file at getFileDir plus getFileName, then pull-parses that file.
 * The response file is not deleted afterwards.
 */
package com.quatetix.FileUtils.recommend;

import android.util.Log;

import com.quatetix.FileUtils.weiba.FeedContentInfoUtil_New;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * 接口xhrd04000017
 * 分页获取动态列表
 */
public class GetActFeedListInfoUtils {

	private static final String ReqCode = "xhrd04000017";
	private static String LOGTAG = " GetActFeedListInfoUtils";
	private String queryType;// 不为空时作为缓存文件名前缀
	public static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "uc/userFeedSvr!queryUserFeedWithPage.action";
	private String startIndex;
	private String endIndex;
	private String feedObjectId;
	/**
	 * The name inherits LOGTAG, including its leading space.
	 */
	private String fileName = LOGTAG + ".xml";

	private String mV8Id;

	/**
	 * The paging bounds and feedObjectId are stored here only to build the request. queryType
	 * affects only the local file name.
	 */
	public GetActFeedListInfoUtils(String queryType, String startIndex,
			String endIndex, String feedObjectId) {
		this.queryType = queryType;
		this.endIndex = endIndex;
		this.startIndex = startIndex;
		this.feedObjectId = feedObjectId;
	}

	/**
	 * This directory segment comes from mV8Id and sits under the application file path.
	 */
	private String getDirName() {
		return mV8Id + "/";
	}

	public String getFileDir() {
		return ConfigInfo.getAppFilePath() + getDirName();
	}

	/**
	 * With queryType "hot" the name becomes "hot_ GetActFeedListInfoUtils.xml". With null it stays
	 * " GetActFeedListInfoUtils.xml".
	 */
	public String getFileName() {
		String myFileName = fileName;
		if (queryType != null) {
			myFileName = queryType + "_" + myFileName;
		}
		return myFileName;
	}

	/**
	 * This must resolve to the same location as the directory and name given to ParseXmlFather,
	 * because the parser reads the response from here.
	 */
	public String getFilePath() {
		return getFileDir() + getFileName();
	}

	/**
	 * Returns null on a failed status. When the response file is missing, it returns an empty
	 * list. When parsing throws, it returns whatever records were completed before the error.
	 */
	public ArrayList<UserFeedInfo> getUserFeedList() {
		ArrayList<UserFeedInfo> arrayList = new ArrayList<UserFeedInfo>();
		ParseXmlFather parseXmlFather = new ParseXmlFather(httpUrl,
				getUserFeedSoapContent(), getFileDir(), getFileName(),
				LOGTAG);
		String file = parseXmlFather.parse();
		File fileUrl = new File(getFilePath());
		if (file == null || !file.equals("00000000")) {
			return null;
		}

		// A missing file falls through to the empty list at the end.
		if (fileUrl.exists()) {
			try {
				FileInputStream fileInputStream = new FileInputStream(fileUrl);
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(fileInputStream, "UTF-8");
				int eventType = parser.getEventType();
				UserFeedInfo feedInfo = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String xmlName = parser.getName();

					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (xmlName.equals("resultFeedBean")) {
							break;
						}
						if (xmlName.equals("resultFeedList")) {
							break;
						}
						if (xmlName.equals("userFeed")) {
							// Each userFeed start tag begins a fresh record, and the field tags
							// that follow fill it.
							feedInfo = new UserFeedInfo();
						} else if (xmlName.equals("userFeedId")) {
							feedInfo.setUserFeedId(parser.nextText());
						} else if (xmlName.equals("userFeedTypeId")) {
							feedInfo.setUserFeedTypeId(parser.nextText());
						} else if (xmlName.equals("partyObjectId")) {
							feedInfo.setPartyObjectId(parser.nextText());
						} else if (xmlName.equals("nickName")) {
							feedInfo.setV8NickName(parser.nextText());
						} else if (xmlName.equals("createDate")) {
							feedInfo.setCreateDate(parser.nextText());
						} else if (xmlName.equals("feedContent")) {
							feedInfo.setFeedContent(parser.nextText());
						} else if (xmlName.equals("feedObjectType")) {
							feedInfo.setFeedObjectType(parser.nextText());
						} else if (xmlName.equals("feedObjectId")) {
							feedInfo.setFeedObjectId(parser.nextText());
						} else if (xmlName.equals("feedSts")) {
							feedInfo.setFeedSts(parser.nextText());
						} else if (xmlName.equals("stsDate")) {
							feedInfo.setStsDate(parser.nextText());
						} else if (xmlName.equals("talkContentId")) {
							feedInfo.setTalkContentId(parser.nextText());
						} else if (xmlName.equals("createLongMill")) {
							feedInfo.setCreateLongMill(parser.nextText());
						} else if (xmlName.equals("shareCount")) {
							feedInfo.setShareCount(parser.nextText());
						} else if (xmlName.equals("replyCount")) {
							feedInfo.setReplyCount(parser.nextText());
						} else if (xmlName.equals("remarks")) {
							feedInfo.setRemarks(parser.nextText());
						} else if (xmlName.equals("createLongMill")) {
							feedInfo.setCreateLongMill(parser.nextText());
						} else if (xmlName.equals("v8IcoUrl")) {
							feedInfo.setV8IcoUrl(parser.nextText());
						} else if (xmlName.equals("v8UserType")) {
							feedInfo.setV8UserType(parser.nextText());
						} else if (xmlName.equals("existsPictrue")) {
							feedInfo.setExistsPictrue(parser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						// The closing list tag ends parsing early with the records collected so
						// far.
						if (xmlName.equals("resultFeedList")) {
							return arrayList;
						} else if (xmlName.equals("userFeed")) {// 此处做容器处理
							// The raw content is interpreted according to userFeedTypeId before
							// the record is stored.
							feedInfo.setFeedContentInfoNew(FeedContentInfoUtil_New
									.getFeedContentInfo(feedInfo.getUserFeedTypeId(),
											feedInfo.getFeedContent()));
							arrayList.add(feedInfo);
						}
						break;
					default:
						break;
					}

					eventType = parser.next();
				}

			} catch (Exception e) {

				// The exception is only printed. The records added before it are still returned
				// below.
				e.printStackTrace();
			}
		}
		return arrayList;

	}

	/**
	 * 生成请求报文
	 * 
	 * @return
	 */
	public String getUserFeedSoapContent()  {
		String l_str_keys[] = { "userFeedTypeId", "feedObjectId" };
		// The type id is sent as the fixed value "24", together with the constructor's
		// feedObjectId.
		String l_str_values[] = { "24", feedObjectId };
		String sb_userFeedQB = PostXML.getReqContent("userFeedQB",
				l_str_keys, l_str_values);

		// The two bounds are matched by position to the names in PostXML.PageIfnoParamNames.
		String l_str_pagevalues[] = { startIndex, endIndex };
		String sb_pagingInfo = PostXML.getReqContent("pagingInfo",
				PostXML.PageIfnoParamNames, l_str_pagevalues);

		String[] contentArray = { sb_userFeedQB, sb_pagingInfo };

		String sb_content = PostXML.getReqPost(PostXML.getReqContentComplex("queryFeedBean", null, null,
				contentArray), ReqCode);
		// The message is logged twice: at info level, and at debug level with the target URL
		// included.
		LOG.LOG(Log.INFO, LOGTAG, "the postxml is: " + sb_content);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\nthe postxml is: "
				+ sb_content);

		return sb_content;

	}
}
