/*
 * Handles the top advertisement list. It builds a request with no body for getHttpUrl, parses the
 * XML file at getFilePath into AdInfo objects, downloads every picture named in that file, and
 * extracts single values from an XML string by tag name. getAdInfos and downloadThumb each read
 * the same file on their own, so it has to be written before either is called. The string getters
 * work on whatever text is passed in and never touch the file.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.util.Log;

/**
 * 微吧：顶部广告文件解析工具
 */
public class  AdInfoUtil {
	private final static String LOGTAG="AdInfo";
	private static final String ReqCode = "xhrd04000025";
	
	public final static String fileName = LOGTAG + ".xml";
	private static final String fileDir = LOGTAG + "/";
	/**
	 * These are the tag names used by the string getters below. TAG_1 and TAG_2 together also feed
	 * getProductUrl.
	 */
	private static final String TAG_1 = "productId";
	private static final String TAG_2 = "productConsistType";
	private static final String TAG_3 = "v8Id";
	private static final String TAG_4 = "v8Name";
	private static final String TAG_5 = "v8UserType";
	private static final String TAG_6 = "activeId";
	public static String getFieDir(){

		return ConfigInfo.getAppFilePath() + fileDir;
	}
	public static String getFilePath(){
		return ConfigInfo.getAppFilePath() + fileDir+fileName;	
	}
	
	private static final String BaseUrl = "square/V8SquareSVR!advertisementV8List.action";
	public static String getHttpUrl(){
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}

	/**
	 * 广告商品类型=2 活动ID
	 * @param info
	 * @return
	 */
	public static String getActiveId(String info){
		return getInfoByTag(info,TAG_6);
	}
	
	private static String getInfoByTag(String info,String tag){
		return getInfoByTags(info,"<" + tag + ">","</" + tag + ">");
	}
	
	/**
	 * Only the first match of each tag counts, so a string holding several items yields the first
	 * item's value. For "<v8Id>12</v8Id>", begin is 0 and end is 8, so substring(6, 8) gives "12".
	 * A missing tag gives "". An end tag that comes first makes substring throw, and the catch
	 * then returns "".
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
	public static ArrayList<AdInfo> getAdInfos(){
		ArrayList<AdInfo> mAdInfo=new ArrayList<AdInfo>();
		File infoFile=new File(getFilePath());
		// An absent file gives an empty list. Items that were fully read before an exception are
		// kept.
		if(infoFile.exists()){
			try {
				XmlPullParser xmlPullParser=XmlPullParserFactory.newInstance().newPullParser();
				xmlPullParser.setInput(new FileInputStream(infoFile),"UTF-8");
				int eventType=xmlPullParser.getEventType();
				AdInfo mInfo = null;
				while (eventType!=XmlPullParser.END_DOCUMENT) {
					String nodeName=xmlPullParser.getName();
					switch(eventType){
					case XmlPullParser.START_TAG:
						// advertisementList only opens the list and needs no action. Each
						// advertisementItem starts a new AdInfo, which the field tags that follow
						// fill in.
						if("advertisementList".equals(nodeName)){

						}else if("advertisementItem".equals(nodeName)){
							mInfo = new AdInfo();
						}else if("picURL".equals(nodeName)){
							// nextText leaves the parser on this field's END_TAG, so the END_TAG
							// case only ever sees container ends.
							mInfo.setAdPicUrl(xmlPullParser.nextText());
						}
						else if("picLink".equals(nodeName)){
							mInfo.setAdUrl(xmlPullParser.nextText());
						}else if("advertType".equals(nodeName)){
							mInfo.setAdvertType(xmlPullParser.nextText());
						}
						
						break;
					case XmlPullParser.END_TAG:
						// An item is added only when it closes, so one cut off by a parse error is
						// not returned.
						if("advertisementItem".equals(nodeName)){
							mAdInfo.add(mInfo);
						}
						break;
					}
					eventType=xmlPullParser.next()	;		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
		return mAdInfo;
		
	}
	public static String getProductId(String info){
		return getInfoByTag(info,TAG_1);
	}
	
	public static String getConsistType(String info){
		return getInfoByTag(info,TAG_2);
	}
	
	public static String getProductUrl(String info){
		// Extracts productId and productConsistType and passes both to ConfigInfo.getGoodUrl. A
		// missing tag supplies "" for that part.
		return ConfigInfo.getGoodUrl(getInfoByTag(info,TAG_1), getInfoByTag(info,TAG_2));
	}
	
	public static String getV8Id(String info){
		return getInfoByTag(info,TAG_3);
	}
	
	public static String getV8Name(String info){
		return getInfoByTag(info,TAG_4);
	}
	
	public static String getV8UserType(String info){
		return getInfoByTag(info,TAG_5);
	}
	
	/**
	 * 返回查询字符串
	 * @return
	 */
	public static String getSoapContent() {
		String SoapContent = "";		
		SoapContent = "";
		// The request has no body of its own. getReqPost wraps an empty string with ReqCode.
		String reqXml = PostXML.getReqPost(SoapContent, ReqCode);
		LOG.DEBUG(LOGTAG,"url:" + getHttpUrl()+"\nthe postxml is " + reqXml);
		LOG.LOG(Log.INFO, LOGTAG,"url:" + getHttpUrl()+"\nthe postxml is " + reqXml);
		return reqXml;	
	}
	/**
	 * 下载 热门广告图片
	 * @return
	 */
	public static boolean downloadThumb(int operate){
		// There is no exists check here, unlike in getAdInfos. If the file is missing, the
		// FileInputStream constructor throws and the catch prints the error.
		File infoFile=new File(getFilePath());
		try {
			XmlPullParser xmlPullParser=XmlPullParserFactory.newInstance().newPullParser();
			xmlPullParser.setInput(new FileInputStream(infoFile),"UTF-8");
			int eventType=xmlPullParser.getEventType();
			while (eventType!=XmlPullParser.END_DOCUMENT) {
				String nodeName=xmlPullParser.getName();
				switch(eventType){
				case XmlPullParser.START_TAG:
					if("advertisementList".equals(nodeName)){
					}
					else if("advertisementItem".equals(nodeName)){
					}else if("picURL".equals(nodeName)){
						String picurl = xmlPullParser.nextText();					
						// Each picture is saved under ConfigInfo.getIconPath(), using the file
						// name that FileDirectory derives from its URL.
						String picname = FileDirectory.getFileNameByURL(picurl);
						HttpUtil.downPic(picurl,ConfigInfo.getIconPath(),picname,2);	
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType=xmlPullParser.next()	;		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The method returns true on every path, because every exception is caught above.
		return true;
	}
	
}
