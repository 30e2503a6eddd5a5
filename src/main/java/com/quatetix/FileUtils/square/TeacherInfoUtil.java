/*
 * Builds the paged request for a newest-list query and reads a list back from an XML file kept
 * under the app file path. getSoapContent produces the post body for the address from getHttpUrl.
 * getProducts parses the file at getFilePath into TeacherInfo objects, one per v8Info element. The
 * two sides share only the folder and file name derived from LOGTAG, so the file must already
 * exist there before getProducts returns anything.
 */
package com.quatetix.FileUtils.square;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.square.TeacherInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.util.Log;

/**
 * 界面：优质老师界面
 *
 */
public class TeacherInfoUtil {
	private final static String LOGTAG="TeacherInfoUtil";
	private static final String ReqCode = "xhrd07000001";
	
	/**
	 * The file name and the folder both come from LOGTAG, so getFilePath() gives the app path +
	 * "TeacherInfoUtil/TeacherInfoUtil.xml".
	 */
	public final static String fileName = LOGTAG + ".xml";
	private static final String fileDir = LOGTAG + "/";
	public static String getFieDir(){
		return ConfigInfo.getAppFilePath() + fileDir;
	}
	public static String getFilePath(){
		return ConfigInfo.getAppFilePath() + fileDir+fileName;	
	}
	
	private static final String BaseUrl = "square/NewFriendsInfoSvr!queryNewestV8List.action";
	public static String getHttpUrl(){
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}
	
	private static String getInfoByTag(String info,String tag){
		return getInfoByTags(info,"<" + tag + ">","</" + tag + ">");
	}
	
	/**
	 * Takes the text between the first beginTag and the first endTag. For "<v8Id>12</v8Id>", begin
	 * is 0, the tag is 6 characters long and end is 8, which gives "12". If either tag is missing
	 * the result is "". It is also "" when the end tag comes first, because substring then throws
	 * and the catch keeps the empty result.
	 */
	private static String getInfoByTags(String info,String beginTag,String endTag){
		String result = "";
		try{
			int begin = info.indexOf(beginTag);
			int end = info.indexOf(endTag);
			if(begin != -1 && end != -1){
				result = info.substring(begin + beginTag.length(), end);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	public static ArrayList<TeacherInfo> getProducts(){
		ArrayList<TeacherInfo> mTeacherInfo=new ArrayList<TeacherInfo>();
		File infoFile=new File(getFilePath());
		
		// An absent file gives an empty list. Entries that were fully read before any exception
		// stay in the list.
		if(infoFile.exists()){
			try {
				XmlPullParser xmlPullParser=XmlPullParserFactory.newInstance().newPullParser();
				xmlPullParser.setInput(new FileInputStream(infoFile),"UTF-8");
				int eventType=xmlPullParser.getEventType();
				TeacherInfo mInfo = null;
				while (eventType!=XmlPullParser.END_DOCUMENT) {
					// getName is null for text events, which is why the comparisons call equals on
					// the literal rather than on nodeName.
					String nodeName=xmlPullParser.getName();
					switch(eventType){
					case XmlPullParser.START_TAG:
						if("v8Info".equals(nodeName)){
							mInfo = new TeacherInfo();
						}else if("v8Ico".equals(nodeName)){
							// nextText moves the parser onto this field's END_TAG, so the next()
							// call below steps past it. Only container ends reach the END_TAG
							// case.
							mInfo.setV8Ico(xmlPullParser.nextText());
						}else if("v8Id".equals(nodeName)){
							mInfo.setV8Id(xmlPullParser.nextText());
						}else if("v8Name".equals(nodeName)){
							mInfo.setV8Name(xmlPullParser.nextText());
						}else if("v8Sign".equals(nodeName)){
							mInfo.setV8Sign(xmlPullParser.nextText());
						}else if("v8Url".equals(nodeName)){
							mInfo.setV8Url(xmlPullParser.nextText());
						}else if("v8UserType".equals(nodeName)){
							mInfo.setV8UserType(xmlPullParser.nextText());
						}else if("v8Relationship".equals(nodeName)){
							mInfo.setV8Relationship(xmlPullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if("v8Info".equals(nodeName)){
							// An entry is added only when its v8Info closes, so a record cut short
							// by a parse error is left out.
							mTeacherInfo.add(mInfo);
						}
						break;
					}
					eventType=xmlPullParser.next()	;		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
		return mTeacherInfo;
		
	}
	/**
	 *	返回    查询
	 * @return
	 */
	public static String getSoapContent(String startIndex, String endIndex) {
		String SoapContent = "";		
		//查询条件
		String[] tags ={"lastObjId"};
		String[] values={"17831"};
		// The queryNewestV8Bean body holds only a pageInfo element with the two indexes.
		// getReqPost then wraps it together with ReqCode.
		SoapContent = PostXML.getReqContentComplex("queryNewestV8Bean", null, null, new String[]{
				PostXML.getReqContent("pageInfo", new String[]{"startIndex","endIndex"}, new String[]{startIndex,endIndex})});		
		String reqXml = PostXML.getReqPost(SoapContent, ReqCode);
		// Both log lines record the inner body, not the wrapped reqXml that is returned.
		LOG.DEBUG(LOGTAG,"url:" + getHttpUrl()+"\nthe postxml is " + SoapContent);
		LOG.LOG(Log.INFO, LOGTAG,"url:" + getHttpUrl()+"\nthe postxml is " + SoapContent);
		return reqXml;	
	}
	
}
