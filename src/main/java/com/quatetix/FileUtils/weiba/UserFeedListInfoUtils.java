/*
 * Builds the request body for a paged user-feed query and reads a saved feed XML file back into
 * UserFeedInfo objects. Both depend on the v8Id and queryType given to the constructor. The file
 * path is the app file path, then a per-v8Id directory, then a base name prefixed by queryType
 * when one is set. getUserFeedSoapContent wraps the ids and the paging values into a queryFeedBean
 * request tagged with ReqCode. getUserFeedList pull-parses the saved file and builds one
 * UserFeedInfo for each userFeed element.
 */
package com.quatetix.FileUtils.weiba;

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

public class UserFeedListInfoUtils {
	/**
	 * Request code that PostXML.getReqPost attaches to the outgoing body.
	 */
	private static final String ReqCode = "xhrd04000017";
	
	private static String LOGTAG = UserFeedListInfoUtils.class.getSimpleName();
	public static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!queryUserFeedWithPage.action";

	private String mV8Id;
	private String queryType;
	/**
	 * Base file name; LOGTAG is the simple class name, so this is "UserFeedListInfoUtils.xml".
	 */
	private String fileName = LOGTAG + ".xml";



	public UserFeedListInfoUtils(String v8Id, String queryType) {
		this.mV8Id = v8Id;
		this.queryType = queryType;
	}

	private String getDirName() {
		return mV8Id + "/";
	}

	public String getFileDir() {
		return ConfigInfo.getAppFilePath() + getDirName();
	}

	/**
	 * A null queryType gives the base name. Otherwise the name is prefixed, e.g. queryType "2"
	 * gives "2_UserFeedListInfoUtils.xml". An empty queryType still adds the "_" prefix here,
	 * while the request leaves it out.
	 */
	public String getFileName() {
		if (queryType != null) {
			return queryType + "_" + fileName;
		} else {
			return fileName;
		}
	}

	/**
	 * 文件存储路径
	 * 
	 * @return String
	 */
	public String getFilePath() {
		return getFileDir() + getFileName();
	}

	/**
	 * 得到存储在文件中的数据
	 * 
	 * @return ArrayList<UserFeedInfo>
	 */
	public ArrayList<UserFeedInfo> getUserFeedList() {
		// Holds the entry being filled; every field setter below writes to the object created by
		// the latest userFeed start tag.
		UserFeedInfo userFeedInfo = null;
		ArrayList<UserFeedInfo> userFeedList = new ArrayList<UserFeedInfo>();
		File file = new File(getFilePath());
		// A missing file gives an empty list.
		if (file.exists()) {

			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(new FileInputStream(file), "UTF-8");

				int type = parser.getEventType();

				while (type != XmlPullParser.END_DOCUMENT) {
					// getName is null for text events, which is why it is only compared in the
					// START_TAG and END_TAG branches.
					String data = parser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:

						// Container tags match here so they pass through without touching any
						// entry.
						if (data.equals("resultFeedBean") || data.equals("resultFeedList")) {

						} else if (data.equals("userFeed")) {
							userFeedInfo = new UserFeedInfo();
						} else if (data.equals("userFeedId")) {
							// nextText leaves the parser on the field's end tag, and the next() at
							// the loop end moves past it, so field end tags never reach the
							// END_TAG branch.
							userFeedInfo.setUserFeedId(parser.nextText());
						} else if (data.equals("userFeedTypeId")) {
							userFeedInfo.setUserFeedTypeId(parser.nextText());
						} else if (data.equals("partyObjectId")) {
							userFeedInfo.setPartyObjectId(parser.nextText());
						} else if (data.equals("nickName")) {
							userFeedInfo.setV8NickName(parser.nextText());
						} else if (data.equals("createDate")) {
							userFeedInfo.setCreateDate(parser.nextText());
						} else if (data.equals("feedContent")) {
							userFeedInfo.setFeedContent(parser.nextText());
						} else if (data.equals("feedObjectType")) {
							userFeedInfo.setFeedObjectType(parser.nextText());
						} else if (data.equals("feedObjectId")) {
							userFeedInfo.setFeedObjectId(parser.nextText());
						} else if (data.equals("feedSts")) {
							userFeedInfo.setFeedSts(parser.nextText());
						} else if (data.equals("stsDate")) {
							userFeedInfo.setStsDate(parser.nextText());
						} else if (data.equals("talkContentId")) {
							userFeedInfo.setTalkContentId(parser.nextText());
						} else if (data.equals("createLongMill")) {
							userFeedInfo.setCreateLongMill(parser.nextText());
						} else if (data.equals("shareCount")) {
							userFeedInfo.setShareCount(parser.nextText());
						} else if (data.equals("replyCount")) {
							userFeedInfo.setReplyCount(parser.nextText());
						} else if (data.equals("remarks")) {
							userFeedInfo.setRemarks(parser.nextText());
						} else if (data.equals("createLongMill")) {
							userFeedInfo.setCreateLongMill(parser.nextText());
						} else if (data.equals("v8IcoUrl")) {
							userFeedInfo.setV8IcoUrl(parser.nextText());
						} else if (data.equals("v8UserType")) {
							userFeedInfo.setV8UserType(parser.nextText());
						} else if (data.equals("existsPictrue")) {
							userFeedInfo.setExistsPictrue(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (data.equals("userFeed")) {
							// On the closing userFeed tag, the feed content is parsed according to
							// its type id, and the completed entry is appended.
							userFeedInfo.setFeedContentInfoNew(FeedContentInfoUtil_New.getFeedContentInfo(userFeedInfo.getUserFeedTypeId(), userFeedInfo.getFeedContent()));
							userFeedList.add(userFeedInfo);
						} else if (data.equals("resultFeedList")) {
							// Closing resultFeedList returns at once; anything after it in the
							// file is ignored.
							return userFeedList;
						}
						break;
					case XmlPullParser.TEXT:

						break;

					default:
						break;
					}
					type = parser.next();
				}

			} catch (Exception e) {
				// On any parse or IO error the trace is printed and the entries parsed before the
				// error are still returned.
				e.printStackTrace();
			}
		}
		return userFeedList;
	}

	/**
	 * @param pageNo 页码
	 * @param pageSize 每页条数
	 * @return String
	 */
	public String getUserFeedSoapContent(int pageNo, int pageSize) {
		String[] argnames;
		String[] argValues;
		// queryType is sent only when it is neither null nor empty; otherwise only v8Id goes into
		// the query bean.
		if (queryType != null && queryType.equals("") == false) {
			argnames = new String[] { "v8Id", "queryType" };
			argValues = new String[] { mV8Id, queryType };
		} else {
			argnames = new String[] { "v8Id" };
			argValues = new String[] { mV8Id };
		}

		// Two child elements: userFeedQB with the ids, and pagingInfo with the page values as
		// strings, e.g. pageNo 1 and pageSize 20 give "1" and "20".
		String[] tagValues = new String[] { PostXML.getReqContent("userFeedQB", argnames, argValues), PostXML.getReqContent("pagingInfo", PostXML.PageIfnoParamNames, new String[] { "" + pageNo, "" + pageSize }) };

		// Both children are wrapped in queryFeedBean, and getReqPost then adds the request code to
		// form the full post body.
		String sContent = PostXML.getReqContentComplex("queryFeedBean", null, null, tagValues);

		String reqPost = PostXML.getReqPost(sContent, ReqCode);
		LOG.LOG(4, LOGTAG, "the postxml is: " + reqPost);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the postxml is: " + reqPost);
		return reqPost;
	}
}
