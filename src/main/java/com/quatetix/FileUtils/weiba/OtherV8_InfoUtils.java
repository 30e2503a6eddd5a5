/*
 * Builds the request for another user's profile by v8Id and parses a saved reply into a single
 * V8_Info. Files live at the app path plus a folder named after that v8Id, so each user keeps
 * their own file. getCurrentLoginV8Info returns the first completed v8Info element. It returns
 * null when the file is absent or has no v8Info. If an exception occurs after a v8Info has
 * started, it returns that partly filled object.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.V8_Info;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 其他用户信息解析
 *
 */
public class OtherV8_InfoUtils {
	/**
	 * Used only in the debug log of getV8InfoSoapContent.
	 */
	public final String httpUrl=XHRD_CONSTANT.XHRD_BOSSURL+"space/v8InfoSvr!queryV8OtherInfo.action";
	/**
	 * Tags the request in PostXML.getReqPost.
	 */
	private static final String ReqCode="xhrd04000024";
	
	private String LOGTAG="OtherV8_InfoUtils";
	private String mV8Id;

	/**
	 * Public and writable, so a caller that changes it also changes what getFilePath points to.
	 */
	public  String fileName;

	public OtherV8_InfoUtils(String v8Id) {
		mV8Id=v8Id;
		fileName = LOGTAG + ".xml";		
	}

	private String getDir() {
		return mV8Id + "/";
	}
	/**
	 * 从已保存的xml文件中解析用户信息
	 */
	public V8_Info getCurrentLoginV8Info() {

		// Stays null unless a v8Info start tag is seen.
		V8_Info mV8_Info = null;

		File file = new File(getFilePath());
		boolean isExists = file.exists();
		if (isExists) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser pullParser = factory.newPullParser();
				InputStream is = new FileInputStream(file);
				pullParser.setInput(is, "UTF-8");
				int eventType = pullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = pullParser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (nodeName.equals("v8Info")) {
							// Field tags below write into this object, so they are expected inside
							// v8Info.
							mV8_Info = new V8_Info();
						} else if (nodeName.equals("v8Id")) {
							mV8_Info.setV8Id(pullParser.nextText());
						} else if (nodeName.equals("v8UserType")) {
							mV8_Info.setV8UserType(pullParser.nextText());
						} else if (nodeName.equals("v8UserId")) {
							mV8_Info.setV8UserId(pullParser.nextText());
						} else if (nodeName.equals("v8Name")) {
							String v8Name = pullParser.nextText();
							mV8_Info.setV8Name(v8Name);
							// The name is also printed to standard output.
							System.out.println(v8Name);
						} else if (nodeName.equals("v8Sign")) {
							mV8_Info.setV8Sign(pullParser.nextText());
						} else if (nodeName.equals("v8Ico")) {
							mV8_Info.setV8Ico(pullParser.nextText());
						} else if (nodeName.equals("v8Desc")) {
							mV8_Info.setV8Desc(pullParser.nextText());
						} else if (nodeName.equals("sex")) {
							mV8_Info.setSex(pullParser.nextText());
						} else if (nodeName.equals("v8TypeIcon")) {
							mV8_Info.setV8TypeIcon(pullParser.nextText());
						} else if (nodeName.equals("v8NickName")) {
							mV8_Info.setV8NickName(pullParser.nextText());
						} else if (nodeName.equals("v8AttentCount")) {
							mV8_Info.setV8AttentCount(pullParser.nextText());
						} else if (nodeName.equals("v8FriendCount")) {
							mV8_Info.setV8FriendCount(pullParser.nextText());
						} else if (nodeName.equals("v8GoodsCount")) {
							mV8_Info.setV8GoodsCount(pullParser.nextText());
						} else if (nodeName.equals("v8FansCount")) {
							mV8_Info.setV8FansCount(pullParser.nextText());
						} else if (nodeName.equals("v8FollowSelf")) {
							mV8_Info.setV8FollowSelf(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeName.equals("v8Info")) {
							// Returning at the first closing v8Info means any later v8Info in the
							// file is never read.
							return mV8_Info;
						}
						break;
					default:
						break;
					}
					eventType = pullParser.next();
				}
			} catch (Exception e) {
				// Only printed; the method still returns whatever object was being filled.
				e.printStackTrace();
			}
		}
		return mV8_Info;
	
	}
	
	/**
	 * 获取本类所解析xml文件的目录
	 */
	public String getFileDir() {
		// For example, with an app path of "/app/" and v8Id "7", this gives "/app/7/", and the
		// file is "/app/7/OtherV8_InfoUtils.xml".
		return ConfigInfo.getAppFilePath() + getDir() ;
	}
	public String getFilePath() {
		return getFileDir() + fileName;
	}

	
	
	
	/**
	 * 获取查询该v8Id个人信息的请求报文
	 */
	public String getV8InfoSoapContent() {
		String xmlContent = "";
		// A single v8Id parameter, placed inside a v8Info element.
		String[] tmpParamNames = {"v8Id"};
		String[] tmpParamValues = {mV8Id };
		xmlContent = PostXML.getReqContent("v8Info", tmpParamNames,
				tmpParamValues);
		String textPost = PostXML.getReqPost(xmlContent, ReqCode);
		LOG.LOG(4, LOGTAG, "the postxml is: " + textPost);
		LOG.DEBUG(LOGTAG, "url:"+httpUrl+"\nthe postxml is: " + textPost);
		return textPost;
	}
	
}
