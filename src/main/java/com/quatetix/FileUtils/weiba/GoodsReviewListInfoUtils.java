/*
 * Builds the request for a paged list of comments on one item identified by feedObjectId, and
 * parses a saved reply into UserFeedInfo objects. Files live under a folder named after
 * feedObjectId, so each item keeps its own reply file. getUserFeedList reads only the file already
 * at getFilePath and returns an empty list when it is absent. When each userFeed element closes,
 * its raw feedContent is converted through FeedContentInfoUtil_New using that feed's type id
 * before the entry is added.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GoodsReviewListInfoUtils {
	
	/**
	 * Tags the request in PostXML.getReqPost.
	 */
	private static final String ReqCode = "xhrd05000030";
	private static String LOGTAG = "GoodsReviewListInfoUtils";
	/**
	 * Used only in the debug log of getUserFeedSoapContent.
	 */
	public static final String httpUrl=XHRD_CONSTANT.XHRD_BOSSURL+"uc/userFeedSvr!dynamicCommentList.action";
	

	 /**
	  * Set once in the constructor; it names the storage folder and is the single query value in
	  * the request.
	  */
	 private String feedObjectId;
	
	 /**
	  * 
	  * @param feedObjectId  要操作的商品ID，
	  */
	 public GoodsReviewListInfoUtils(String feedObjectId){
			this.feedObjectId=feedObjectId;
	 }
	 
	 
	 /**
	  * The static LOGTAG is already set when this initializer runs, giving
	  * "GoodsReviewListInfoUtils.xml".
	  */
	 private String fileName = LOGTAG + ".xml";
	 //文件保存路径
	 private String getDirName(){
		return feedObjectId+"/";
	 }
	 
	 public String getFileDir() {
			// For example, with an app path of "/app/" and feedObjectId "42", the file is
			// "/app/42/GoodsReviewListInfoUtils.xml".
			return ConfigInfo.getAppFilePath()+getDirName();
		}
	 //文件名字
	public String getFileName() {
			return fileName;
		}
	//文件路径
	public String getFilePath(){
		return getFileDir()+getFileName();
	}

	public ArrayList<UserFeedInfo> getUserFeedList(){
		// Returned on every path, so callers get an empty list rather than null when nothing can
		// be read.
		ArrayList<UserFeedInfo> mUserFeedInfoList = new ArrayList<UserFeedInfo>();
		File file = new File(getFilePath());
		if(file.exists()){
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = factory.newPullParser();
				InputStream is = new FileInputStream(file);
				pullParser.setInput(is, "UTF-8");
				int eventType = pullParser.getEventType();
				UserFeedInfo mUserFeedInfo = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = pullParser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Container tags are matched here so they fall through without any action
						// instead of reaching the field checks below.
						if (nodeName.equals("resultFeedBean")
								|| nodeName.equals("resultFeedList")) {
						} else if (nodeName.equals("userFeed")) {
							// Field tags below fill the most recent userFeed object, so they are
							// expected inside one.
							mUserFeedInfo = new UserFeedInfo();
						} else if (nodeName.equals("userFeedId")) {
							// nextText reads the element's text and moves the parser to its end
							// tag.
							mUserFeedInfo.setUserFeedId(pullParser.nextText());
						} else if (nodeName.equals("userFeedTypeId")) {
							mUserFeedInfo.setUserFeedTypeId(pullParser.nextText());
						} else if (nodeName.equals("partyObjectId")) {
							mUserFeedInfo.setPartyObjectId(pullParser.nextText());
						} else if (nodeName.equals("nickName")) {
							mUserFeedInfo.setV8NickName(pullParser.nextText());
						} else if (nodeName.equals("createDate")) {
							mUserFeedInfo.setCreateDate(pullParser.nextText());
						} else if (nodeName.equals("feedContent")) {
							mUserFeedInfo.setFeedContent(pullParser.nextText());
						} else if (nodeName.equals("feedObjectType")) {
							mUserFeedInfo.setFeedObjectType(pullParser.nextText());
						} else if (nodeName.equals("feedObjectId")) {
							mUserFeedInfo.setFeedObjectId(pullParser.nextText());
						} else if (nodeName.equals("feedSts")) {
							mUserFeedInfo.setFeedSts(pullParser.nextText());
						} else if (nodeName.equals("stsDate")) {
							mUserFeedInfo.setStsDate(pullParser.nextText());
						} else if (nodeName.equals("talkContentId")) {
							mUserFeedInfo.setTalkContentId(pullParser
									.nextText());
						} else if (nodeName.equals("createLongMill")) {
							mUserFeedInfo.setCreateLongMill((pullParser
									.nextText()));
						} else if (nodeName.equals("shareCount")) {
							mUserFeedInfo
									.setShareCount(pullParser.nextText());
						} else if (nodeName.equals("replyCount")) {
							mUserFeedInfo
									.setReplyCount(pullParser.nextText());
						} else if (nodeName.equals("remarks")) {
							mUserFeedInfo.setRemarks(pullParser.nextText());
						} else if (nodeName.equals("createLongMill")) {
							mUserFeedInfo
									.setCreateLongMill((pullParser.nextText()));
						} else if (nodeName.equals("v8IcoUrl")) {
							mUserFeedInfo.setV8IcoUrl(pullParser.nextText());
						} else if (nodeName.equals("v8UserType")) {
							mUserFeedInfo.setV8UserType(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeName.equals("userFeed")) {
							// This is done at the end tag because by then both the type id and the
							// content have been read, whatever order they appear in.
							mUserFeedInfo.setFeedContentInfoNew(FeedContentInfoUtil_New.getFeedContentInfo(mUserFeedInfo.getUserFeedTypeId(),
										mUserFeedInfo.getFeedContent()));
							mUserFeedInfoList.add(mUserFeedInfo);
						} else if (nodeName.equals("resultFeedList")) {
							// Closing resultFeedList ends parsing; later content is ignored.
							return mUserFeedInfoList;
						}
						break;
					}
					eventType = pullParser.next();
				}
			} catch (Exception e) {
				// Only printed; feeds added before the failure are still returned.
				e.printStackTrace();
			}
		}
		return mUserFeedInfoList;
	}
	
	//组装请求服务器的报文
	public String getUserFeedSoapContent(int start, int end) {
		String[] FeedName = {"feedObjectId" };
		// The query and paging values are sent as separate elements: userFeedQB carries
		// feedObjectId, and pagingInfo uses the parameter names PostXML supplies.
		String tmpFeedObjectId[] = new String[] { feedObjectId };
		// For example, start 1 and end 10 become "1" and "10".
		String[] tmpParamValues = { start + "", end + "" };
		String s = PostXML.getReqContentComplex("queryFeedBean", null, null,
				new String[] { PostXML.getReqContent("userFeedQB", FeedName,tmpFeedObjectId),
						PostXML.getReqContent("pagingInfo",
								PostXML.PageIfnoParamNames,tmpParamValues) });
		String textPost = PostXML.getReqPost(s, ReqCode);
		// The same text is logged twice, once at level 4 and once with the URL at debug level.
		LOG.LOG(4, LOGTAG, "the postxml is: " + textPost);
		LOG.DEBUG(LOGTAG, "url:"+httpUrl+"\nthe postxml is: " + textPost);
		return textPost;

	}
	
}
