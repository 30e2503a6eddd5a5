/*
 * Fetches one feed by its id. A request body is built and passed with the url to ParseXmlFather,
 * and the method checks the response code returned by parse(). Only when that code is "00000000"
 * is the file at getTmpFilePath() pull-parsed into a UserFeedInfo. When that feed's element
 * closes, its feedContent is decoded by FeedContentInfoUtil_New and the feed is returned at once.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeedDetailUtils {
	private final String LogTag="FeedDetailUtils";
	private final String url = XHRD_CONSTANT.XHRD_BOSSURL+"uc/userFeedSvr!queryFeedDetail.action";
	private final String reqCode = "xhrd05000031";
	private String getSoapContent(String userFeedId) {
		
		// queryFeedBean gets no direct fields, only a nested userFeedQB that holds the userFeedId.
		String queryContent = PostXML.getReqContentComplex("queryFeedBean",null ,  null,
				new String[] { PostXML.getReqContent("userFeedQB",
						new String[] { "userFeedId"}, new String[]{ userFeedId }) });

		String reqPostContent = PostXML.getReqPost(queryContent, reqCode);

		LOG.LOG(4, LogTag, reqPostContent);
		return reqPostContent;
	}
	
	
	
	/* 解析 */  
	public UserFeedInfo getUserFeedInfo(String userFeedId)
	{
		// The response file name and log tag are given here; the file read below comes from
		// getTmpFilePath(), not from this name.
		ParseXmlFather parseXml= new ParseXmlFather(
				url,
				getSoapContent(userFeedId), null,"FeedDetailUtils.xml" , "FeedDetailUtils");
		String rspCode = parseXml.parse();
		UserFeedInfo feedinfo = null;
		// Any other code, including null, skips parsing and the method returns null.
		if(rspCode!=null && rspCode.equals("00000000"))
		{
			File file = new File(parseXml.getTmpFilePath());
			try{

				FileInputStream stream = new FileInputStream(file);
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = pullFactory.newPullParser();
				parser.setInput(stream, "UTF-8");

				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {

					String nodeTag = parser.getName();

					switch (eventType) {
					case XmlPullParser.START_TAG:
						if (nodeTag.equals("rspCode")) 
						{
							// nextText reads the code only to log it, which also moves the parser
							// past that element.
							LOG.LOG(4, LogTag, "获取上一条动态，返回码："+parser.nextText());
						} 
						else if(nodeTag.equals("userFeed"))
						{
							// A new userFeed start tag replaces any feed started earlier, so
							// fields always go to the most recent one.
							feedinfo= new UserFeedInfo();
						}
						else if(nodeTag.equals("userFeedId"))
						{
							feedinfo.setUserFeedId(parser.nextText());
						}
						else if(nodeTag.equals("userFeedTypeId"))
						{
							feedinfo.setUserFeedTypeId(parser.nextText());
						}
						else if(nodeTag.equals("partyObjectId"))
						{
							feedinfo.setPartyObjectId(parser.nextText());
						}
						else if(nodeTag.equals("nickName"))
						{
							feedinfo.setV8NickName(parser.nextText());
						}
						else if(nodeTag.equals("createDate"))
						{
							feedinfo.setCreateDate(parser.nextText());
						}
						else if(nodeTag.equals("feedContent"))
						{
							feedinfo.setFeedContent(parser.nextText());
						}
						else if(nodeTag.equals("feedObjectType"))
						{
							feedinfo.setFeedObjectType(parser.nextText());
						}
						else if(nodeTag.equals("feedObjectId"))
						{
							feedinfo.setFeedObjectId(parser.nextText());
						}
						else if(nodeTag.equals("feedSts"))
						{
							feedinfo.setFeedSts(parser.nextText());
						}
						else if(nodeTag.equals("stsDate"))
						{
							feedinfo.setStsDate(parser.nextText());
						}
						else if(nodeTag.equals("talkContentId"))
						{
							feedinfo.setTalkContentId(parser.nextText());
						}
						else if(nodeTag.equals("createLongMill"))
						{
							feedinfo.setCreateLongMill(parser.nextText());
						}
						else if(nodeTag.equals("shareCount"))
						{
							feedinfo.setShareCount(parser.nextText());
						}
						else if(nodeTag.equals("replyCount"))
						{
							feedinfo.setReplyCount(parser.nextText());
						}
						else if(nodeTag.equals("remarks"))
						{
							feedinfo.setRemarks(parser.nextText());
						}
						else if(nodeTag.equals("v8IcoUrl"))
						{
							feedinfo.setV8IcoUrl(parser.nextText());
						}
						else if(nodeTag.equals("v8UserType"))
						{
							feedinfo.setV8UserType(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeTag.equals("userFeed"))
						{
							LOG.LOG(4, LogTag, "开始解析content");
							// The type id chooses the decoding branch and feedContent is the raw
							// text; an exception here is caught below and the method then returns
							// the feed undecoded.
							FeedContentInfoNew feedinfos = FeedContentInfoUtil_New.getFeedContentInfo(feedinfo.getUserFeedTypeId(), feedinfo.getFeedContent());
							if (feedinfos == null)
							{

							} else
							{
								feedinfo.setFeedContentInfoNew(feedinfos);
							}
							// The first complete userFeed ends the method; any later feeds in the
							// response are not read.
							return feedinfo;
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when no userFeed element closed, or when parsing threw.
			if (file.exists())
			{
				file.delete();
			}
		}
		
		// Null if no userFeed start tag was seen; partly filled if one started but parsing stopped
		// before it closed.
		return feedinfo;
	}

}
