/*
 * Fetches a page of feeds for reminders for one v8Id and query type, both fixed by the
 * constructor. getSoapContent builds the paged request body, getFilePath names the local response
 * file, and getUserFeedInfo parses that file into a list of UserFeedInfo and then deletes it.
 * Nothing in this class sends the request or writes the file, so getUserFeedInfo reads whatever
 * response is already saved at getFilePath(). Parsing keeps one current feed: a userFeed start tag
 * creates it, child tags fill it, and its end tag decodes the content and adds it to the list.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeedReplyUtils {
    public final String LogTag = "FeedReplyUtils";
    private final String reqCode = "xhrd05000032";
    /**
     * Not read anywhere in this class.
     */
    public static final String url=XHRD_CONSTANT.XHRD_BOSSURL+"uc/userFeedSvr!queryFeedListForRemind.action";
     /**
      * Names the directory that holds the response file.
      */
     private String v8Id;
     /**
      * Sent as the queryType request field and also built into the file name, so each query type
      * has its own file.
      */
     private String queryType;
     public FeedReplyUtils(String v8id,String quetype)
     {
         this.v8Id = v8id;
         this.queryType = quetype;
     }
     public String getFileDir()
     {
        // For v8Id "123" this is the app file path followed by "123/".
        return ConfigInfo.getAppFilePath()+v8Id+"/";
     }
    
     public String getFileName()
     {
    	 // For queryType "1" this gives "FeedReplyUtils1xml", joined exactly as written.
    	 return LogTag + queryType + "xml";
     }
     public String getFilePath()
     {
         return getFileDir()+getFileName();
     }
     public String getSoapContent(String lastDate,int s,int e)
     {
         // lastDate is sent in the field named "latDate", next to queryType, inside userFeedQB.
         String queryContent = PostXML.getReqContentComplex("queryFeedBean", null,null,
             new String[]{PostXML.getReqContent("userFeedQB",
            		 new String[]{"queryType","latDate"},
            		 new String[]{queryType,lastDate}),
            	PostXML.getReqContent("pagingInfo", new String[]{"startIndex","endIndex"},
            			 new String[]{""+s,""+e})
                 
             });
        String reqPostContent = PostXML.getReqPost(queryContent, reqCode);
         LOG.LOG(4, LogTag, reqPostContent); 
         return reqPostContent;
     }
     public ArrayList<UserFeedInfo> getUserFeedInfo()
     {
         ArrayList<UserFeedInfo> arraylist = new ArrayList<UserFeedInfo>(); 
         File file = new File(getFilePath());
         try
         {
    
            // A missing file throws here; the catch below then gives an empty list, not null.
            FileInputStream stream = new FileInputStream(file);
             if (stream == null)
             {
                return null;
             }
            XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullFactory.newPullParser();
            parser.setInput(stream, "UTF-8");

            int eventType = parser.getEventType();
            // The feed currently being filled; it is replaced at each userFeed start tag.
            UserFeedInfo userfeed = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
    
                String nodeTag = parser.getName();
    
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Container and response-code tags match on purpose so that they fall
                        // through without touching userfeed.
                        if (nodeTag.equals("rspCode"))
                        {
                        } else if (nodeTag.equals("resultFeedBean"))
                        {
                        } else if (nodeTag.equals("resultFeedList"))
                        {
                        } else if (nodeTag.equals("userFeed"))
                        {
                        	userfeed = new UserFeedInfo();
                        } else if (nodeTag.equals("userFeedId"))
                        {
                        	userfeed.setUserFeedId(parser.nextText());
                        } else if (nodeTag.equals("userFeedTypeId"))
                        {
                        	userfeed.setUserFeedTypeId(parser.nextText());
                        } else if (nodeTag.equals("partyObjectId"))
                        {
                        	userfeed.setPartyObjectId(parser.nextText());
                        } else if (nodeTag.equals("nickName"))
                        {
                        	userfeed.setV8NickName(parser.nextText());
                        } else if (nodeTag.equals("createDate"))
                        {
                        	userfeed.setCreateDate(parser.nextText());
                        } else if (nodeTag.equals("feedContent"))
                        {
                        	userfeed.setFeedContent(parser.nextText());
                        } else if (nodeTag.equals("feedObjectType"))
                        {
                        	userfeed.setFeedObjectType(parser.nextText());
                        } else if (nodeTag.equals("feedObjectId"))
                        {
                        	userfeed.setFeedObjectId(parser.nextText());
                        } else if (nodeTag.equals("feedSts"))
                        {
                        	userfeed.setFeedSts(parser.nextText());
                        } else if (nodeTag.equals("stsDate"))
                        {
                        	userfeed.setStsDate(parser.nextText());
                        } else if (nodeTag.equals("talkContentId"))
                        {
                        	userfeed.setTalkContentId(parser.nextText());
                        } else if (nodeTag.equals("createLongMill"))
                        {
                        	userfeed.setCreateLongMill(parser.nextText());
                        } else if (nodeTag.equals("shareCount"))
                        {
                        	userfeed.setShareCount(parser.nextText());
                        } else if (nodeTag.equals("replyCount"))
                        {
                        	userfeed.setReplyCount(parser.nextText());
                        } else if (nodeTag.equals("remarks"))
                        {
                        	userfeed.setRemarks(parser.nextText());
                        } else if (nodeTag.equals("v8IcoUrl"))
                        {
                        	userfeed.setV8IcoUrl(parser.nextText());
                        } else if (nodeTag.equals("v8UserType"))
                        {
                        	userfeed.setV8UserType(parser.nextText());
                        } else if (nodeTag.equals("existsPictrue"))
                        {
                        	// existsPictrue is read only in this parser; FeedDetailUtils does not
                        	// look for it.
                        	userfeed.setExistsPictrue(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (nodeTag.equals("userFeed"))
                        {
							// Each feed's content is decoded as soon as its element closes. An
							// exception here ends the loop, but feeds already added are still
							// returned.
							FeedContentInfoNew feedinfos = FeedContentInfoUtil_New.getFeedContentInfo(userfeed.getUserFeedTypeId(), userfeed.getFeedContent());
							if(feedinfos == null)
							{
								
							}else
							{
								userfeed.setFeedContentInfoNew(feedinfos);
							}
							// Feeds are added in the order they appear in the response.
							arraylist.add(userfeed);
                        }     
                        break;
                  }
                eventType = parser.next();
               }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
             // The file is deleted after every attempt, successful or not, so calling again before
             // a new response is saved returns an empty list.
             if (file.exists())
             {
                file.delete();
            }
        return arraylist;
    }

}
