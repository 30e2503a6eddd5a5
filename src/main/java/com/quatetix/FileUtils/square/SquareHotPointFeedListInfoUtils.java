/*
 * Reads a cached user-feed list from local XML into UserFeedInfo objects and builds the paged feed
 * query body. Each instance is bound to a query type, which prefixes the cache file name, and to
 * mV8Id, which names the cache subfolder. Different query types and users therefore keep separate
 * files. While parsing, each completed feed also has its content interpreted by
 * FeedContentInfoUtil_New from its type id and raw content.
 */
package com.quatetix.FileUtils.square;

import com.quatetix.FileUtils.weiba.FeedContentInfoUtil_New;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SquareHotPointFeedListInfoUtils {
	private static final String ReqCode = "xhrd04000017";

	public static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "uc/userFeedSvr!queryUserFeedWithPage.action";
	private String queryType;
	private String mV8Id;

	public SquareHotPointFeedListInfoUtils(String queryType) {
		this.queryType = queryType;
	}

	/**
	 * Example: mV8Id "7" gives the relative folder "7/" directly under the app file path.
	 */
	private String getDirName() {
		return "" + mV8Id + "/";
	}

	public String getFileDir() {
		return ConfigInfo.getAppFilePath()
				+ getDirName();
	}

	private static String LOGTAG = "SquareHotPointFeedListInfoUtils";
	private String fileName = LOGTAG + ".xml";

	/**
	 * A non-null queryType is prefixed with an underscore, so "A" gives
	 * A_SquareHotPointFeedListInfoUtils.xml; a null queryType gives the bare name.
	 */
	public String getFileName() {
		if (queryType != null) {
			return queryType + "_" + fileName;
		} else {
			return fileName;
		}
	}

	public String getFilePath() {
		return getFileDir() + getFileName();
	}

	public ArrayList<UserFeedInfo> getUserFeedList() {
		ArrayList<UserFeedInfo> list = new ArrayList<UserFeedInfo>();
		UserFeedInfo userFeedInfo = null;
		// Returns an empty list when no cached file exists for this query type and folder.
		File f = new File(getFilePath());
		if (f.exists()) {
			try {
				// 产生解析工厂
				XmlPullParserFactory fc = XmlPullParserFactory.newInstance();
				XmlPullParser parser = fc.newPullParser();

				parser.setInput(new FileInputStream(f), "UTF-8");

				// 开始解析
				int event = parser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {

					String tagName = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						// Wrapper tags are matched only so that they pass without effect; any tag
						// not listed is ignored.
						if (tagName.equals("resultFeedBean")) {
						} else if (tagName.equals("resultFeedList")) {
						} else if (tagName.equals("userFeed")) {
							// Each userFeed start tag begins a new record, and the field branches
							// below write into the record most recently started.
							userFeedInfo = new UserFeedInfo();
						} else if (tagName.equals("userFeedId")) {
							userFeedInfo.setUserFeedId(parser.nextText());
						} else if (tagName.equals("userFeedTypeId")) {
							userFeedInfo.setUserFeedTypeId(parser.nextText());
						} else if (tagName.equals("partyObjectId")) {
							userFeedInfo.setPartyObjectId(parser.nextText());
						} else if (tagName.equals("nickName")) {
							userFeedInfo.setV8NickName(parser.nextText());
						} else if (tagName.equals("createDate")) {
							userFeedInfo.setCreateDate(parser.nextText());
						} else if (tagName.equals("feedContent")) {
							userFeedInfo.setFeedContent(parser.nextText());
						} else if (tagName.equals("feedObjectType")) {
							userFeedInfo.setFeedObjectType(parser.nextText());
						} else if (tagName.equals("feedObjectId")) {
							userFeedInfo.setFeedObjectId(parser.nextText());
						} else if (tagName.equals("feedSts")) {
							userFeedInfo.setFeedSts(parser.nextText());
						} else if (tagName.equals("stsDate")) {
							userFeedInfo.setStsDate(parser.nextText());
						} else if (tagName.equals("talkContentId")) {
							userFeedInfo.setTalkContentId(parser.nextText());
						} else if (tagName.equals("createLongMill")) {
							userFeedInfo.setCreateLongMill(parser.nextText());
						} else if (tagName.equals("shareCount")) {
							userFeedInfo.setShareCount(parser.nextText());
						} else if (tagName.equals("replyCount")) {
							userFeedInfo.setReplyCount(parser.nextText());
						} else if (tagName.equals("remarks")) {
							userFeedInfo.setRemarks(parser.nextText());
						} else if (tagName.equals("createLongMill")) {
							userFeedInfo.setCreateLongMill(parser.nextText());
						} else if (tagName.equals("v8IcoUrl")) {
							userFeedInfo.setV8IcoUrl(parser.nextText());
						} else if (tagName.equals("v8UserType")) {
							userFeedInfo.setV8UserType(parser.nextText());
						} else if (tagName.equals("existsPictrue")) {
							userFeedInfo.setExistsPictrue(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals("userFeed")) {
							// Feed content is interpreted only after the whole element has been
							// read, because it needs both userFeedTypeId and feedContent, which
							// may appear in either order.
							userFeedInfo
									.setFeedContentInfoNew(FeedContentInfoUtil_New
											.getFeedContentInfo(
													userFeedInfo
															.getUserFeedTypeId(),
													userFeedInfo
															.getFeedContent()));
							list.add(userFeedInfo);
						} else if (tagName.equals("resultFeedList")) {
							// Parsing stops at the end of resultFeedList, so anything after the
							// list in the file is never read.
							return list;
						}
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				// On a parse error, the feeds completed so far are returned.
				e.printStackTrace();
			}
		}
		return list;
	}

	public String getUserFeedSoapContent(int startIndex, int endIndex) {

		// The body is a queryFeedBean holding a userFeedQB element built with no fields and a
		// pagingInfo element. pagingInfo's field names come from PostXML.PageIfnoParamNames and
		// are filled with the two indexes converted to text.
		String queryFeedBean = PostXML.getReqContentComplex("queryFeedBean",
				null, null, new String[] {
						PostXML.getReqContent("userFeedQB", null, null),
						PostXML.getReqContent("pagingInfo",
								PostXML.PageIfnoParamNames, new String[] {
										"" + startIndex, "" + endIndex }) });

		String result = PostXML.getReqPost(queryFeedBean, ReqCode);
		
		// The response text is logged twice, at level 4 and at debug level, the second time with
		// the service URL.
		LOG.LOG(4, LOGTAG, "the postxml is: "
				+ result);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\nthe postxml is: "
				+ result);
		return result;
	}

}
