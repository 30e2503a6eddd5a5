/*
 * Reads a follow list for a single user. An instance is bound to one v8Id; it builds the paged
 * request for httpUrl and reads the list back from an XML file in a folder named after that id.
 * getSoapContent and getWbLbInfos share only mV8Id, which sets both the request's v8Id and the
 * storage path, so the same id serves both. Parsing gives one WB_liebiao_Info per followInfo
 * element, turns the count fields into integers, and also passes followCount to ConfigInfo.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.util.Log;

/**
 * 界面：微吧关注列表（我的，别人的）
 *
 */

public class AttentionListInfoUtil {
	private final static String LOGTAG="AttentionListInfo";
	private final String ReqCode = "xhrd04000027";
	/**
	 * The constructor overwrites this default. The value selects both the v8Id sent in the request
	 * and the storage folder.
	 */
	private String mV8Id = "0";
	public final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8InfoSvr!v8FollowList.action";
	public String fileName = LOGTAG + ".xml";	
	 
	public AttentionListInfoUtil(String v8Id){
		mV8Id = v8Id;
	}

	/**
	 * For id 42 the folder is "AttentionListInfo/42/", so each user's list has its own file.
	 */
	private String getDir(){
		return LOGTAG + "/" + mV8Id + "/";
	}
	
	public String getFileDir(){
		return ConfigInfo.getAppFilePath() + getDir();
	}
	
	public String getFilePath(){
		return getFileDir()+fileName;	
	}
	
	public String getSoapContent(int startIndex, int endIndex){
		String reqXml;
		// The v8Info element carries mV8Id and a nested pageInfo element. The two int indexes are
		// turned into strings, so 0 and 19 become "0" and "19", and their element names come from
		// PostXML.PageIfnoParamNames.
		reqXml = PostXML.getReqContentComplex("v8Info", new String[]{"v8Id"}, new String[]{mV8Id}, 
				new String[]{PostXML.getReqContent("pageInfo", PostXML.PageIfnoParamNames, 
						new String[]{startIndex+"", endIndex+""})});
		reqXml =PostXML.getReqPost(reqXml,ReqCode);
		LOG.LOG(Log.INFO, LOGTAG,"the postxml is: " + reqXml);
		LOG.DEBUG(LOGTAG,"url:" + httpUrl + "\nthe postxml is: " + reqXml);
		return reqXml;	
	}
		
	public ArrayList<WB_liebiao_Info> getWbLbInfos(){
		ArrayList<WB_liebiao_Info> mWb_liebiao_Info=new ArrayList<WB_liebiao_Info>();
		File infoFile=new File(getFilePath());		
		// An absent file gives an empty list. Entries that closed before any exception are kept.
		if(infoFile.exists()){
			try {
				XmlPullParser xmlPullParser=XmlPullParserFactory.newInstance().newPullParser();
				xmlPullParser.setInput(new FileInputStream(infoFile),"UTF-8");
				int eventType=xmlPullParser.getEventType();
				WB_liebiao_Info mInfo = null;
				while (eventType!=XmlPullParser.END_DOCUMENT) {
					// nodeName is null for text events, and only the literal-first comparisons can
					// run on those.
					String nodeName=xmlPullParser.getName();
					switch(eventType){
					case XmlPullParser.START_TAG:
						if("v8FollowList".equals(nodeName)){

						}
						else if("followInfo".equals(nodeName)){
							// Each followInfo starts a fresh object, which the field tags that
							// follow fill in until it closes.
							mInfo = new WB_liebiao_Info();
						}
						else if("v8ID".equals(nodeName)){
							mInfo.setV8ID(xmlPullParser.nextText());
						}
						else if("v8Name".equals(nodeName)){
							mInfo.setV8Name(xmlPullParser.nextText());
						}
						else if("v8Sign".equals(nodeName)){
							mInfo.setV8Sign(xmlPullParser.nextText());
						}
						else if("v8Ico".equals(nodeName)){
							mInfo.setV8HeadIco(xmlPullParser.nextText());
						}
						else if("v8NickName".equals(nodeName)){
							mInfo.setV8NickName(xmlPullParser.nextText());
						}
						else if("userTypeIco".equals(nodeName)){
							// userTypeIco is stored through setUserType, separately from
							// v8UserType just below.
							mInfo.setUserType(xmlPullParser.nextText());
						}
						else if("v8UserType".equals(nodeName)){
							mInfo.setV8UserType(xmlPullParser.nextText());
						}
						else if("v8UserId".equals(nodeName)){
							mInfo.setUserId(xmlPullParser.nextText());
						}
						else if("followCount".equals(nodeName)){
							// followCount is passed to ConfigInfo.setFollowCount for every
							// followInfo, before the integer parse. The raw string is therefore
							// handed over even when parseInt then fails.
							String strCount = xmlPullParser.nextText();
							try{
								ConfigInfo.setFollowCount(strCount);
								// Each count has its own try block. A non-numeric value leaves
								// only that count unset and parsing carries on, whereas exceptions
								// outside these blocks end the whole loop.
								mInfo.setFollowCount(Integer.parseInt(strCount));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if("friendCount".equals(nodeName)){
							String strCount = xmlPullParser.nextText();
							try{
								mInfo.setFriendCount(Integer.parseInt(strCount));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if("productCount".equals(nodeName)){
							String strCount = xmlPullParser.nextText();
							try{
								mInfo.setProductCount(Integer.parseInt(strCount));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if(nodeName.equals("friendSts")){
							String nStstus = xmlPullParser.nextText();
							mInfo.setFriendSts(nStstus);
						}
						else if(nodeName.equals("objId")){
							String nObjId = xmlPullParser.nextText();
							mInfo.setObjId(nObjId);
						}
						else if(nodeName.equals("fansCount")){
							String strCount = xmlPullParser.nextText();
							try{
								mInfo.setM_nFansCount(Integer.parseInt(strCount));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if(nodeName.equals("followStsF")){
							String followStsF = xmlPullParser.nextText();
							mInfo.setFollowStsF(followStsF);
						}
						break;
					case XmlPullParser.END_TAG:
						if("followInfo".equals(nodeName)){
							// Entries are added only when followInfo closes. nextText has already
							// consumed the END_TAG of each field, so field ends never reach this
							// check.
							mWb_liebiao_Info.add(mInfo);
						}
						break;
					}
					eventType=xmlPullParser.next()	;		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mWb_liebiao_Info;
		
	}
	

}
