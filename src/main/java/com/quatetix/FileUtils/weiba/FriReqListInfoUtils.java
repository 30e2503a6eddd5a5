/*
 * Builds the request body for a paged query of the current user's friend requests, and reads a
 * saved XML reply back into ContactsInfo objects. The constructor reads the user's v8Id from
 * MyWbInfo once, so each instance's file path is fixed for that user. getFriReqList only reads the
 * file already at getFilePath and returns an empty list when it is absent. getFriReqSoapContent
 * only builds and logs the request text.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.ContactsInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 读取 WB 二级界面 的好友请求 
 * 
 */
public class FriReqListInfoUtils {
	/**
	 * Used here only in the debug log of getFriReqSoapContent.
	 */
	public static final String url=XHRD_CONSTANT.XHRD_BOSSURL+"uc/userFriendsInfoSvr!applyFriendList.action";
	/**
	 * Passed to PostXML.getReqPost along with the body to tag which request this is.
	 */
	private static String ReqCode="xhrd04000011";
	
	private String LOGTAG="FriReqListInfo";
	private String v8Id;
	private String fileDir;
	private String fileName;
	
	public FriReqListInfoUtils(){
		// Read once, so if the logged-in user changes, a new instance is needed to point at that
		// user's folder.
		v8Id=MyWbInfo.getV8Id();
		fileDir="WB_FriReqList/"+v8Id+"/";
		fileName=LOGTAG+".xml";
	}
	
	public String getFileDir() {
		// For example, if getAppFilePath returns "/app/" and v8Id is "123", the folder is
		// "/app/FriReqListInfo/WB_FriReqList/123/".
		return ConfigInfo.getAppFilePath()+LOGTAG+"/"+fileDir;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getFilePath(){
		return getFileDir()+fileName;
	}
	
	/**
	 * 获取好友请求列表
	 */
	public ArrayList<ContactsInfo> getFriReqList(){

		// This list is what every path returns, so the caller gets an empty list rather than null
		// when there is no file or an error.
		ArrayList<ContactsInfo> mFriendReqList = new ArrayList<ContactsInfo>();
		ContactsInfo mContacters = null;
		File file = new File(getFilePath());
		boolean isExists = file.exists();
		try {
			if(isExists){
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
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
						// Any rspCode other than the value compared below stops parsing at once
						// with the list as built so far.
						if(nodeName.equals("rspCode")){
							String text=pullParser.nextText();
							if(!text.equals("00000000")){
								return mFriendReqList;
							}
						}else if (nodeName.equals("v8List")){
							// The container tag only leaves the switch; entries start at v8Info.
							break;
						}else if (nodeName.equals("v8Info")){
							// Child tags below write to the most recent v8Info object, so they are
							// expected to appear inside one.
							mContacters = new ContactsInfo();
							mContacters.setContactsType(3);//设置类型为好友请求类型
						} else if (nodeName.equals("userTypeIco")) {
							mContacters.setUserTypeIco(pullParser.nextText());
						} else if (nodeName.equals("v8HeadIco")) {
							mContacters.setV8HeadIco(pullParser.nextText());
						} else if (nodeName.equals("v8Id")) {
							mContacters.setV8ID(pullParser.nextText());
						} else if (nodeName.equals("friendId")) {
							mContacters.setFriendId(pullParser.nextText());
						} else if (nodeName.equals("v8Name")) {
							mContacters.setV8Name(pullParser.nextText());
						} else if (nodeName.equals("v8NickName")) {
							mContacters.setV8NickName(pullParser.nextText());
						} else if (nodeName.equals("v8UserId")) {
							mContacters.setV8UserId(pullParser.nextText());
						} else if ("fansCount".equals(nodeName)) {
							mContacters.setFansCount(pullParser.nextText());
						} else if ("followsCount".equals(nodeName)) {
							mContacters.setFollowCount(pullParser.nextText());
						} else if ("productCount".equals(nodeName)) {
							mContacters.setProductCount(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeName.equals("v8Info")) {
							// An entry joins the list only when its closing tag is reached.
							mFriendReqList.add(mContacters);
						} else if (nodeName.equals("v8List")) {
							// Closing v8List ends parsing, so anything after it in the file is
							// ignored.
							return mFriendReqList;
						}
						break;
					default:
						break;
					}
					eventType = pullParser.next();
				}
			}
			
		} catch (Exception e) {
			// The exception is only printed; contacts added before the failure are still returned.
			e.printStackTrace();
		}
		
		return mFriendReqList;
	}

	/**
	 * 获取好友请求列表的Soap内容
	 * @param start	查询好友请求列表的起始记录号
	 * @param end	查询好友请求列表的结束记录号
	 */
	public String getFriReqSoapContent(int start,int end) {
		String xmlcontent="";
		String[] paramValues;
		// The names and values arrays are matched by position, giving a pageInfo element such as
		// startIndex "0" and endIndex "9" for start 0 and end 9, wrapped in userInfo.
		String[] values = { "startIndex", "endIndex" };
		paramValues = new String[2];
		paramValues[0] = String.valueOf(start);
		paramValues[1] = String.valueOf(end);
		xmlcontent = PostXML.getReqContentComplex("userInfo", null, null,
				new String[] { 
				PostXML.getReqContent("pageInfo", values, paramValues)});
		
		String textPost = PostXML.getReqPost(xmlcontent, ReqCode);
		// The same request text is printed to standard output and also written to the debug log
		// with the URL.
		System.out.println("[get friend request list]"+textPost);
		LOG.DEBUG(LOGTAG, "url:"+url+"\n[get friend request list]"+textPost);
		return textPost;
	}
	
}
