/*
 * Builds the request body for a paged fans-list query for one v8Id, and reads a saved XML response
 * for that v8Id into a list of ContactsInfo. getFansSoapContent puts the v8Id and a start/end
 * index range into a post body tagged with reqCode. getFilePath gives the per-user location where
 * the response file is read from. getWBFunsList pull-parses that file, keeping one current
 * ContactsInfo: a fansInfo start tag creates it, child tags fill its fields, and the fansInfo end
 * tag appends it to the result. The fansCount value is written to the shared ConfigInfo, not to an
 * entry.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.ContactsInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FansListInfoUtils
{
	private final static String LOGTAG="FansListInfo";
	public static String fileName = "FansListInfo.xml";
	/**
	 * Only logged in this class; the post body built below does not contain it.
	 */
	public static String url=XHRD_CONSTANT.XHRD_BOSSURL+"space/v8InfoSvr!v8FansList.action";
	/**
	 * Passed to PostXML.getReqPost with the body to mark which request this is.
	 */
	private static String reqCode = "xhrd04000005";
	
	/**
	 * Used both as the v8Id field of the request and as the directory name of the saved response,
	 * so each instance belongs to one user.
	 */
	private String mV8Id;
	
	public FansListInfoUtils(String v8id)
	{
		this.mV8Id = v8id;
	}
	
	
	public String getFansSoapContent(String sIndex,String eIndex)
	{
		// Nests a pageInfo element holding startIndex and endIndex inside v8Info next to v8Id; the
		// indexes are passed through as given.
		String reqContentInfo=PostXML.getReqContentComplex("v8Info", new String[]{"v8Id"},new String[]{mV8Id}, 
				new String[]{PostXML.getReqContent("pageInfo",new String[]{"startIndex","endIndex"}, new String[]{sIndex,eIndex})});
		String reqPostContent=PostXML.getReqPost(reqContentInfo, reqCode);
		System.out.print(reqPostContent);
		LOG.DEBUG(LOGTAG, "url:"+url+"\nthe postxml is: "+reqPostContent);
		return reqPostContent;
	}

	public String getFileDir()
	{
		// For v8Id "123" this is the app file path followed by "FansListInfo/123/"; the trailing
		// slash lets fileName be appended directly.
		return ConfigInfo.getAppFilePath()+"FansListInfo/"+mV8Id+"/";
	}
	
	public String getFilePath()
	{
		return getFileDir()+fileName;
	}
	
	public ArrayList<ContactsInfo> getWBFunsList()
	{
		ArrayList<ContactsInfo>  infos = new ArrayList<ContactsInfo>();

		ContactsInfo info = null;
		File file = new File(getFilePath());
		// When there is no saved file the method returns an empty list, not null.
		if(file.exists())
		{
			try {

				XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlparser = xmlFactory.newPullParser();
				xmlparser.setInput(new FileInputStream(file), "UTF-8");
				int eventType = xmlparser.getEventType();

				while(eventType != XmlPullParser.END_DOCUMENT)
				{
					// getName gives a name only on tag events; it is read only inside the
					// START_TAG and END_TAG cases.
					String tagName = xmlparser.getName();
					switch(eventType)
					{
					case XmlPullParser.START_TAG:
						if(tagName.equals("v8FansList"))
						{
						}
						else if(tagName.equals("fansInfo"))
						{
							info = new ContactsInfo();
							// Every fan parsed from this file gets contacts type 1.
							info.setContactsType(1);
						}

						else if(tagName.equals("v8ID"))
						{
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the loop's next() moves past that child without seeing its
							// END_TAG.
							info.setV8ID(xmlparser.nextText());
						}
						else if(tagName.equals("v8Ico"))
						{
							info.setV8HeadIco(xmlparser.nextText());
						}
						else if(tagName.equals("v8Name"))
						{
							info.setV8Name(xmlparser.nextText());
						}
						else if(tagName.equals("fansCount"))
						{
							// Goes to shared config; if several fansCount tags appear, the last
							// one read stays.
							ConfigInfo.setFansCount(xmlparser.nextText());
						}						
						else if(tagName.equals("friendSts"))
						{
							info.setFriendSts(xmlparser.nextText());
						}
						else if(tagName.equals("objId"))
						{
							info.setObjId(xmlparser.nextText());
						}
						else if(tagName.equals("followStsA"))
						{
							info.setFollowStsA(xmlparser.nextText());
						}
						else if(tagName.equals("v8UserType"))
						{
							info.setV8UserType(xmlparser.nextText());
						}
						else if(tagName.equals("v8Sex"))
						{
							info.setSex(xmlparser.nextText());
						}
						else if(tagName.equals("followCount")){//关注数
							info.setFollowCount(xmlparser.nextText());
						}
						else if(tagName.equals("fanCount")){//粉丝数
							info.setFansCount(xmlparser.nextText());
						}
						else if(tagName.equals("productCount")){//产品数
							info.setProductCount(xmlparser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if(tagName.equals("fansInfo"))
						{
							// An entry joins the list only when its fansInfo element closes, so
							// all its child fields are set by then.
							infos.add(info);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					}
					eventType = xmlparser.next();
				}

			}catch(Exception e)
			{
				// On a parse or read error, entries already added are still returned.
				e.printStackTrace();
			}
		}
		return infos;
	}
}
