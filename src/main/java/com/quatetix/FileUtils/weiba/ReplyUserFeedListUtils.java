package com.quatetix.FileUtils.weiba;

import com.quatetix.FileUtils.FileDirectory;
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
 * Fetches and parses the replies to one feed in a single static call. getReplyFeed builds the
 * request with getSoapContent and hands it, the URL and a file name to ParseXmlFather. That
 * object's parse() returns the rspCode. Only when the rspCode matches the compared value is the
 * file at pxf.getTmpFilePath() read into UserFeedInfo objects. Each reply's icon is downloaded
 * while parsing. The result is null when the rspCode differs or parsing throws, and a list,
 * possibly empty, otherwise.
 */
public class ReplyUserFeedListUtils {
	private static String LOGTAG="ReplyUserFeedListUtils";
	private static String reqCode="xhrd05000018";
	private static String httpUrl=XHRD_CONSTANT.XHRD_BOSSURL+"uc/userFeedSvr!queryReplyUserFeedList.action";
	public static ArrayList<UserFeedInfo> getReplyFeed(String upFeedId,String startIndex,String endIndex){
		// Stays null unless the response check passes and parsing completes without an exception.
		ArrayList<UserFeedInfo> mUserFeedInfoList=null;
		// Filled during parsing and only handed out once parsing succeeds, so a failure never
		// returns a partial list.
		ArrayList<UserFeedInfo> tmpList=new ArrayList<UserFeedInfo>();
		UserFeedInfo mUserFeedInfo=null;
		String tmpFileName=LOGTAG+".xml";
		ParseXmlFather pxf=new ParseXmlFather(httpUrl, getSoapContent(upFeedId, startIndex, endIndex), null, tmpFileName, LOGTAG);
		String rspCode=pxf.parse();
		// Checking rspCode for null first keeps a missing code from throwing; any other value
		// skips parsing and returns null.
		if(rspCode!=null && rspCode.equals("00000000")){
			File file=new File(pxf.getTmpFilePath());
			try {
				FileInputStream fis = new FileInputStream(file);
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = factory.newPullParser();
				pullParser.setInput(fis, "UTF-8");
				int eventType = pullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = pullParser.getName();
					switch (eventType) {
						case XmlPullParser.START_TAG:
							// Container tags are matched here so they fall through without any
							// action.
							if(nodeName.equals("resultFeedBean") || nodeName.equals("resultFeedList")){
								
							}else if(nodeName.equals("userFeed")){
								// Field tags below write into the most recent userFeed, so they
								// are expected inside one.
								mUserFeedInfo=new UserFeedInfo();
							}else if(nodeName.equals("userFeedId")){
								mUserFeedInfo.setUserFeedId(pullParser.nextText());
							}else if(nodeName.equals("userFeedTypeId")){
								mUserFeedInfo.setUserFeedTypeId(pullParser.nextText());
							}else if(nodeName.equals("partyObjectId")){
								mUserFeedInfo.setPartyObjectId(pullParser.nextText());
							}else if(nodeName.equals("nickName")){
								mUserFeedInfo.setV8NickName(pullParser.nextText());
							}else if(nodeName.equals("createDate")){
								mUserFeedInfo.setCreateDate(pullParser.nextText());
							}else if(nodeName.equals("feedContent")){
								mUserFeedInfo.setFeedContent(pullParser.nextText());
							}else if(nodeName.equals("feedObjectType")){
								mUserFeedInfo.setFeedObjectType(pullParser.nextText());
							}else if(nodeName.equals("feedObjectId")){
								mUserFeedInfo.setFeedObjectId(pullParser.nextText());
							}else if(nodeName.equals("feedSts")){
								mUserFeedInfo.setFeedSts(pullParser.nextText());
							}else if(nodeName.equals("stsDate")){
								mUserFeedInfo.setStsDate(pullParser.nextText());
							}else if(nodeName.equals("remarks")){
								mUserFeedInfo.setRemarks(pullParser.nextText());
							}else if(nodeName.equals("v8IcoUrl")){
								String url =  pullParser.nextText();
								mUserFeedInfo.setV8IcoUrl(url);
								// The icon is fetched inline for every reply, into the icon
								// folder, named from its URL by FileDirectory.
								HttpUtil.downPic(url, ConfigInfo.getIconPath(), FileDirectory.getFileNameByURL(url), 0);
							}else if(nodeName.equals("v8UserType")){
								mUserFeedInfo.setV8UserType(pullParser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							if(nodeName.equals("userFeed")){
								// Converted at the end tag so both the type id and the content are
								// already set.
								mUserFeedInfo.setFeedContentInfoNew(FeedContentInfoUtil_New.getFeedContentInfo(mUserFeedInfo.getUserFeedTypeId(), mUserFeedInfo.getFeedContent()));
								tmpList.add(mUserFeedInfo);
							}else if(nodeName.equals("resultFeedList")){
								// The list is returned straight from here when resultFeedList
								// closes, so the delete and assignment below run only when that
								// tag never closes.
								return tmpList;
							}
							break;
					}
					eventType = pullParser.next();
				}
				// Removes the temporary reply file once it has been read.
				if (file.exists())
					file.delete();
				mUserFeedInfoList=tmpList;
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or download exception discards the replies collected so far.
				mUserFeedInfoList=null;
			}
		}	
		return mUserFeedInfoList;
	}
	private static String getSoapContent(String upFeedId,String startIndex,String endIndex){
		String s=null;
		String[] feedObjectName={"upFeedId"};
		String[] feedObjectValues={upFeedId};
		String[] pageName={"startIndex","endIndex"};
		String[] pageValues={startIndex,endIndex};
		String xmlContent="";
		// queryFeedBean holds userFeedQB with the upFeedId and pagingInfo with the indexes, which
		// are passed through as given strings.
		xmlContent+=PostXML.getReqContentComplex("queryFeedBean", null, null, new String[]{
				PostXML.getReqContent("userFeedQB", feedObjectName , feedObjectValues),
				PostXML.getReqContent("pagingInfo", pageName , pageValues)	
		});
		s=PostXML.getReqPost(xmlContent, reqCode);
		LOG.LOG(4, LOGTAG, "send message:"+s);
		return s;
		
	}
}
