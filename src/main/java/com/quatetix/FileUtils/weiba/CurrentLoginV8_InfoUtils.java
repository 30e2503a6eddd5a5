/*
 * Reads the signed-in v8 user's own profile. getsoapContent builds a request with no body for
 * httpUrl. getCurrentLoginV8Info parses the XML file in a folder named after the id into one
 * V8_Info. Only the first v8Info element is used, because parsing returns as soon as it closes.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.V8_Info;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.util.Log;

/**
 * 微吧 右滑 有关当前登录 v8用户的工具类
 *
 */
public class CurrentLoginV8_InfoUtils {
	
	private static String LOGTAG = "CurrentLoginV8_InfoUtils";
	
	private String mV8Id = "0";
	
	private final static String ReqCode = "xhrd04000024";
	
	public static String fileName = LOGTAG + ".xml";

	public static String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8InfoSvr!queryV8SelfInfo.action";
	
	public CurrentLoginV8_InfoUtils(String v8Id)
	{
		this.mV8Id = v8Id;
	}
	
	/**
	 * The folder is just the id, such as "42/", with no LOGTAG prefix. The file is therefore the
	 * app path + "42/CurrentLoginV8_InfoUtils.xml".
	 */
	private String getDirName() {
		return mV8Id + "/";
	}

	public String getFileDir() {
		return ConfigInfo.getAppFilePath() + getDirName();
	}

	private String getFilePath() {
		return getFileDir() + fileName;
	}
	
	public String getsoapContent()
	{
		// The body is empty, so the request is identified by ReqCode alone, which getReqPost adds.
		String reqXml = PostXML.getReqPost("", ReqCode);
		LOG.LOG(Log.INFO, LOGTAG, "the postxml is: " + reqXml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\nthe postxml is: " + reqXml);
		return reqXml;
	}
	
	public V8_Info getCurrentLoginV8Info()
	{
		File xmlFile = new File(getFilePath());
		V8_Info infoItem = null;
		if(!xmlFile.exists())
		{
			// null comes back when the file is absent. It also comes back when no v8Info start tag
			// is met before the end of the document or before an exception.
			return infoItem;
		}
		
		try {
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(new FileInputStream(xmlFile), "UTF-8");
			int event = pullParser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT)
			{
				// getName is null for text events, but only the START_TAG and END_TAG cases call
				// equals on nodeName.
				String nodeName = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if(nodeName.equals("v8Info"))
					{
						infoItem = new V8_Info();
					}
					else if (nodeName.equals("v8Id"))
					{
						infoItem.setV8Id(pullParser.nextText());
					}
					else if (nodeName.equals("v8TypeId"))
					{
						infoItem.setV8TypeId(pullParser.nextText());
					}
					else if (nodeName.equals("v8UserType"))
					{
						infoItem.setV8UserType(pullParser.nextText());
					}
					else if (nodeName.equals("v8UserId"))
					{
						infoItem.setV8UserId(pullParser.nextText());
					}
					else if (nodeName.equals("v8Name"))
					{
						infoItem.setV8Name(pullParser.nextText());
					}
					else if (nodeName.equals("v8Sign"))
					{
						infoItem.setV8Sign(pullParser.nextText());
					}
					else if (nodeName.equals("v8Ico"))
					{
						infoItem.setV8Ico(pullParser.nextText());
					}
					else if (nodeName.equals("v8Desc"))
					{
						infoItem.setV8Desc(pullParser.nextText());
					}
					else if (nodeName.equals("v8Scope"))
					{
						infoItem.setV8Scope(pullParser.nextText());
					}
					else if (nodeName.equals("v8Url"))
					{
						infoItem.setV8Url(pullParser.nextText());
					}
					else if (nodeName.equals("v8NickName"))
					{
						infoItem.setV8NickName(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if(nodeName.equals("v8Info"))
						return infoItem;
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is reached after an exception or when no closing v8Info appears, so the object may
		// be only partly filled.
		return infoItem;
	}


}
