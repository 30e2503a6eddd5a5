/*
 * Reads a blacklist for a single user. An instance is bound to one v8Id; it builds the paged
 * request sent to url and reads the list back from an XML file in a folder named after that id.
 * getWBBlackList turns each userBlackListInfo element into a ContactsInfo and keeps every field,
 * counts included, as text. It returns an empty list when the file is absent.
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

/**
 * 微吧工具类     黑名单
 */
public class BlackListInfoUtils
{
	private final static String	LOGTAG			= "BlackListInfo";
	
	public static String fileName = "BlackListInfo.xml";
	public static String url = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userBehavioralControlServiceSvr!userBlackList.action";
	private static String reqCode = "xhrd04000005";
	private String mV8Id;
	
	
	public BlackListInfoUtils(String v8Id)
	{
		mV8Id = v8Id;
	}

	public String getFansSoapContent(String strFrom, String strCount)
	{
		// The two strings go unchanged into pageInfo's startIndex and endIndex, nested in a v8Info
		// element that carries mV8Id. getReqPost then adds reqCode.
		String reqXml = PostXML.getReqContentComplex("v8Info", new String[] { "v8Id" },
				new String[] { mV8Id }, new String[] { PostXML.getReqContent("pageInfo",
						new String[] { "startIndex", "endIndex" }, new String[] { strFrom, strCount }) });
		reqXml = PostXML.getReqPost(reqXml, reqCode);
		// The request is printed to standard output as well as being logged.
		System.out.print(reqXml);
		LOG.DEBUG(LOGTAG, "url:" + url + "\nthe postxml is: " + reqXml);
		return reqXml;
	}
	
	public String getFileDir()
	{
		// For id 42 this is the app path + "BlackListInfo/42/", and getFilePath appends
		// "BlackListInfo.xml".
		return ConfigInfo.getAppFilePath() + "BlackListInfo/" + mV8Id + "/";
	}

	public String getFilePath()
	{
		return getFileDir() + fileName;
	}

	public ArrayList<ContactsInfo> getWBBlackList()
	{
		ArrayList<ContactsInfo> nWbInforListItems = new ArrayList<ContactsInfo>();
		ContactsInfo item = null;

		File xmlFile = new File(getFilePath());
		if (!xmlFile.exists())
			return nWbInforListItems;

		try
		{
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(new FileInputStream(xmlFile), "UTF-8");
			// Any exception ends the loop. The catch below then returns whatever items had already
			// closed.
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				String name = pullParser.getName();
				switch (event)
				{
					case XmlPullParser.START_TAG:
						// The break here leaves only the switch, so the blackList wrapper is
						// skipped and the loop moves to the next event.
						if (name.equals("blackList"))
							break;
						else if (name.equals("userBlackListInfo"))
							item = new ContactsInfo();
						else if (name.equals("v8Id"))
							item.setV8ID(pullParser.nextText());
						else if (name.equals("v8Ico"))
							item.setV8HeadIco(pullParser.nextText());
						else if (name.equals("v8NickName"))
							item.setV8Name(pullParser.nextText());
						else if (name.equals("blacklistId"))
							item.setBlacklistId(pullParser.nextText());
						else if (name.equals("blacklistDate"))
							item.setBlacklistDate(pullParser.nextText());
						else if (name.equals("blacklistSts"))
							item.setBlacklistSts(pullParser.nextText());
						else if (name.equals("blacklistLever"))
							item.setBlacklistLever(pullParser.nextText());
						else if (name.equals("v8UserType"))
							item.setV8UserType(pullParser.nextText());
						else if("fansCount".equals(name))
							item.setFansCount(pullParser.nextText());
						else if("followsCount".equals(name))
							item.setFollowCount(pullParser.nextText());
						else if("productCount".equals(name))
							item.setProductCount(pullParser.nextText());
						break;
					case XmlPullParser.END_TAG:
						// Items are added only when userBlackListInfo closes, so a record cut off
						// by an exception is not in the result.
						if (name.equals("userBlackListInfo"))
							nWbInforListItems.add(item);
						break;
					// Other events, whose name may be null, match no case that calls name.equals.
					case XmlPullParser.START_DOCUMENT:
						break;
				}
				event = pullParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return nWbInforListItems;
	}

}
