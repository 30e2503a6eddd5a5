/*
 * Fetches four kinds of list data (ads, classification entries, user feeds and news) from server
 * actions, each request on its own new thread. Each fetch builds a request body with PostXML,
 * passes the URL, body, directory, file name and tag to ParseXmlFather, and checks the code
 * returned by parse(). On "00000000" it reads the XML file at that same directory and name with a
 * pull parser, builds typed items and passes the list to ChinaTeacherListener.onSuccess; any other
 * code calls onError. The callbacks run on the worker thread, so a listener that touches UI must
 * switch threads itself.
 */
package com.quatetix.thread;

import android.content.Context;
import android.text.TextUtils;

import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.FileUtils.weiba.FeedContentInfoUtil_New;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.square.ChinaTeacherAdInfo;
import com.quatetix.info.square.NewsInfo;
import com.quatetix.info.square.RankingCourseInfo;
import com.quatetix.info.square.WorkSpaceFenleiInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChinaTeacherManager {
	/**
	 * Shared instance that getInstance creates on its first call and returns on every later call.
	 */
	private static ChinaTeacherManager chinaTeacherManager = null;


	private final String LOGTAG = "ChinaTeacher";
	
	/**---------------------------------------------------------------------女神厅--------------------------------------------------------------------------------------------*/
	
	private static String CHINATEACHER_AD_TAG = "ChinaTeacherAd";
	
	private static String CHINATEACHER_CLASS_TAG = "ChinaTeacherClass";
	
	private static String CHINATEACHER_LIWEITING_TAG = "ChinaTeacherLiWeiTing";
	
	private static String CHINATEACHER_NEWS_TAG = "ChinaTeacherNews";
	
	/**
	 * Each directory and file name is joined after ConfigInfo.getAppFilePath() both when a fetch
	 * runs and when a list reader opens the file. Changing one side alone makes the reader look in
	 * the wrong place and return an empty list.
	 */
	private static final  String ChinaTeacherAdDir = CHINATEACHER_AD_TAG + "/";

	private static final  String ChinaTeacherClassDir = CHINATEACHER_CLASS_TAG + "/";
	
	private static final  String ChinaTeacherLiWeiTingDir = CHINATEACHER_LIWEITING_TAG + "/";
	
	private static final  String ChinaTeacherNewsDir = CHINATEACHER_NEWS_TAG + "/";
	
	public static final String ChinaTeacherAdName = CHINATEACHER_AD_TAG + ".xml";
	
	public static final String ChinaTeacherClassName = CHINATEACHER_CLASS_TAG + ".xml";
	
	public static final String ChinaTeacherLiWeiTingName = CHINATEACHER_LIWEITING_TAG + ".xml";
	
	public static final String ChinaTeacherNewsName = CHINATEACHER_NEWS_TAG + ".xml";
	
	
	/**
	 * Each URL is XHRD_BOSSURL followed by a server action path, and each is paired with the
	 * directory, file name and tag defined above.
	 */
	public static final String ChinaTeacherAdUrl = XHRD_CONSTANT.XHRD_BOSSURL + "square/V8SquareSVR!advertisementV8List2.action";
	
	public static final String ChinaTeacherClassUrl = XHRD_CONSTANT.XHRD_BOSSURL + "teacher/rankSvr!getV8RankList.action";
	
	public static final String ChinaTeacherLiWeiTingUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!queryUserFeedWithPage.action";
	
	public static final String ChinaTeacherNewsUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!queryOnlineNews.action";
	
	/**
	 * Request code that every request builder in this class passes to PostXML.getReqPost.
	 */
	private static final String ReqCode= "xhrd07000001";
	
	
	
	
	
	
	/**
	 * The element type of the list depends on the call: ChinaTeacherAdInfo, WorkSpaceFenleiInfo,
	 * UserFeedInfo or NewsInfo. The list can be empty on success, because the readers return an
	 * empty or partial list when the file is missing or parsing throws.
	 */
	public interface ChinaTeacherListener{
		void onSuccess(ArrayList<?> list);
		void onError();
	}
	
	public static ChinaTeacherManager getInstance(Context con) {
		if (chinaTeacherManager == null) {
			chinaTeacherManager = new ChinaTeacherManager();
			
		}
		return chinaTeacherManager;
	}
	
	public ChinaTeacherManager() {
		super();
		
	}
	
	/**
	 * 女神号召————首页（获取各个模块的数据）
	 * @param mStart
	 * @param mEnd
	 * @param adType
	 * @param listener
	 */
	public  void getChinaTeacher_Ad(final int mStart,final int mEnd,final String adType,final ChinaTeacherListener listener){
		// The request and the file parse both block, so they run on a new thread and this method
		// returns at once. Overlapping calls write to the same file name.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The file ends up at getAppFilePath()+"ChinaTeacherAd/ChinaTeacherAd.xml", which
				// is the path getAdList opens next.
				ParseXmlFather px = new ParseXmlFather(ChinaTeacherAdUrl, getChinaTeacherAdSoap(mStart, mEnd, adType), ConfigInfo.getAppFilePath()+ChinaTeacherAdDir, ChinaTeacherAdName, CHINATEACHER_AD_TAG);
				String parse = px.parse();
				
				// Only the exact string "00000000" counts as success. A null or any other code
				// goes to onError with no detail.
				if("00000000".equals(parse)){
					ArrayList<ChinaTeacherAdInfo> list = getAdList();
					listener.onSuccess(list);
				}else{
					listener.onError();
				}
				
				
			}
		});
		t.start();
		
	}
	/**
	 * 女神地带————分类
	 * @param mStart
	 * @param mEnd
	 * @param cateid
	 * @param listener
	 */
	
	private ClassificationUtil fenLeiUtils;
	
	public  void getChinaTeacher_Class(final int mStart,final int mEnd,final int cateid,final ChinaTeacherListener listener){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (fenLeiUtils==null) {
					fenLeiUtils= new ClassificationUtil();
				}
				// Unlike the other fetches, this one uses ClassificationUtil's URL, directory and
				// per-category file name, with type "FL". The int cateid becomes a string by
				// concatenation, for example 7 becomes "7", and
				// ClassificationUtil.getWorkSpaceFenleiInfo(cateid) then builds the result list.
				ParseXmlFather px = new ParseXmlFather(ClassificationUtil.getHttpUrl(), ClassificationUtil.getSoapContent(mStart, mEnd, "FL", ""+cateid), ClassificationUtil.getFieDir(), ClassificationUtil.getFileName(""+cateid), LOGTAG);
				String parse = px.parse();
				
				if("00000000".equals(parse)){
					ArrayList<WorkSpaceFenleiInfo> workSpaceFenleiInfo = ClassificationUtil.getWorkSpaceFenleiInfo(cateid);
					listener.onSuccess(workSpaceFenleiInfo);
				}else{
					listener.onError();
				}
				
				
			}
		});
		t.start();
		
	}
	/**
	 * 女神地带————大家·女神立威厅
	 * @param mStart
	 * @param mEnd
	 * @param listener
	 */
	
	public  void getChinaTeacher_LiWeiTing(final int mStart,final int mEnd,final ChinaTeacherListener listener){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				ParseXmlFather px = new ParseXmlFather(ChinaTeacherLiWeiTingUrl, getChinaTeacherLiWeiTingSoap(mStart, mEnd), ConfigInfo.getAppFilePath()+ChinaTeacherLiWeiTingDir, ChinaTeacherLiWeiTingName, CHINATEACHER_LIWEITING_TAG);
				String parse = px.parse();
				
				if("00000000".equals(parse)){
					// getUserFeedList reads the file written under ChinaTeacherLiWeiTingDir and
					// ChinaTeacherLiWeiTingName, the same path passed to ParseXmlFather above.
					ArrayList<UserFeedInfo> list = getUserFeedList();
					listener.onSuccess(list);
				}else{
					listener.onError();
				}
				
				
			}
		});
		t.start();
		
	}
	/**
	 * 女神地带————新闻资讯厅
	 * @param mStart
	 * @param mEnd
	 * @param listener
	 */
	
	public  void getChinaTeacher_News(final int mStart,final int mEnd,final ChinaTeacherListener listener){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The news file path built here must match the one that getNewsList opens.
				ParseXmlFather px = new ParseXmlFather(ChinaTeacherNewsUrl, getChinaTeacherNewsSoap(mStart, mEnd), ConfigInfo.getAppFilePath()+ChinaTeacherNewsDir, ChinaTeacherNewsName, CHINATEACHER_NEWS_TAG);
				String parse = px.parse();
				
				if("00000000".equals(parse)){
					ArrayList<NewsInfo> list = getNewsList();
					listener.onSuccess(list);
				}else{
					listener.onError();
				}
				
				
			}
		});
		t.start();
		
	}
	
	/**
	 * The body has one key, adType, set to adtype, with a null wrapper tag and no nested elements,
	 * and is then wrapped with ReqCode.
	 */
	private String getChinaTeacherAdSoap(int mStart,int mEnd,String adtype){
		String lastSoap = "adType";
		String[] keys = {lastSoap};
		String[] values = {adtype};
		
		String rcContent = PostXML.getReqContentComplex(null, keys, values, null);
		
		String soap = PostXML.getReqPost(rcContent,ReqCode);
		return soap;
	}
	
	/**
	 * The page range becomes a nested "pageInfo" element, with startIndex and endIndex as decimal
	 * strings (for example 1 and 20 give "1" and "20"). It is placed inside a "rankBean" element
	 * that has no direct keys.
	 */
	private String getChinaTeacherClassSoap(int mStart,int mEnd){
		
		String pageInfo = "pageInfo";
		String[] keys2 = {"startIndex","endIndex"};
		String[] values2 = {mStart + "",mEnd + ""};
		String rcContent2 = PostXML.getReqContent(pageInfo, keys2, values2);
		
		String rankBean = "rankBean";
		String[] keys = null;
		String[] values = null;
		String[] otherTags = {rcContent2};
				String rcContent = PostXML.getReqContentComplex(rankBean, keys, values, otherTags);
		
		String soap = PostXML.getReqPost(rcContent,ReqCode);
		return soap;
	}
	
	private String getChinaTeacherLiWeiTingSoap(int mStart,int mEnd){
		String queryFeedBean = "queryFeedBean";
		String[] keys = null;
		String[] values = null;
		
		// The first nested element carries fixed v8Id and queryType values. The second carries the
		// paging range, and both go inside "queryFeedBean" as extra tags.
		String rcContent1 = PostXML.getReqContent("userFeedQB", new String[]{"v8Id","queryType"}, new String[]{"165142","swithat"});
		
		String rcContent2 = PostXML.getReqContent("pagingInfo", new String[]{"startIndex","endIndex"}, new String[]{mStart+"",mEnd+""});
		
		
		
		String rcContent = PostXML.getReqContentComplex(queryFeedBean, keys, values, new String[]{rcContent1, rcContent2});
		
		String soap = PostXML.getReqPost(rcContent,ReqCode);
		return soap;
	}
	private String getChinaTeacherNewsSoap(int mStart,int mEnd){
		String userInfo = "userInfo";
		String[] keys = null;
		String[] values = null;
		
		// A merchantId element with a fixed value and no wrapper tag is followed by the pageInfo
		// range, and both are nested in "userInfo".
		String rcContent1 = PostXML.getReqContent(null, new String[]{"merchantId"}, new String[]{"12730"});
		
		String rcContent2 = PostXML.getReqContent("pageInfo", new String[]{"startIndex","endIndex"}, new String[]{mStart+"",mEnd+""});
		
		
		String rcContent = PostXML.getReqContentComplex(userInfo, keys, values, new String[]{rcContent1, rcContent2});
		
		String soap = PostXML.getReqPost(rcContent,ReqCode);
		return soap;
	}
	
	/**
	 * Returns an empty list when the ad file does not exist. Each advertisementItem start tag
	 * creates a new item, its child tags fill fields, and its end tag adds the item to the list.
	 * On any exception the stack trace is printed and the items gathered so far are returned.
	 */
	public static ArrayList<ChinaTeacherAdInfo> getAdList(){
		ArrayList<ChinaTeacherAdInfo> list = new ArrayList<ChinaTeacherAdInfo>();
		File file = new File(ConfigInfo.getAppFilePath()+ChinaTeacherAdDir+ChinaTeacherAdName);
		boolean exists = file.exists();
		try {
			if(exists){
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlpp = factory.newPullParser();
				xmlpp.setInput(new FileInputStream(file),"UTF-8");
				int eventType = xmlpp.getEventType();
				ChinaTeacherAdInfo info = null;
				while(eventType != XmlPullParser.END_DOCUMENT){
					String name = xmlpp.getName();
					// This break is outside the switch, so it leaves the while loop. Anything
					// after the closing advertisementList tag is ignored.
					if(eventType == XmlPullParser.END_TAG){
						if("advertisementList".equals(name)){
							break;
						}
					}
					switch (eventType) {
					case XmlPullParser.START_TAG:  
						if("advertisementItem".equals(name)){
							info = new ChinaTeacherAdInfo();
						}else if("advertName".equals(name)){
							// nextText() leaves the parser on the child's end tag, so the next()
							// call below moves past it rather than reading it again.
							info.setAdvertName(xmlpp.nextText());
						}else if("advertType".equals(name)){
							info.setAdverType(xmlpp.nextText());
						}else if("picURL".equals(name)){
							info.setPicURL(xmlpp.nextText());
						}else if("picLink".equals(name)){
							info.setPicLink(xmlpp.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if("advertisementItem".equals(name)){
							list.add(info);
						}
						break;
						
					}
					eventType = xmlpp.next();
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Works the same way as getAdList, for rankProduct items inside rankProdList.
	 */
	public static ArrayList<RankingCourseInfo> getCourseList(){
		ArrayList<RankingCourseInfo> list = new ArrayList<RankingCourseInfo>();
		File file = new File(ConfigInfo.getAppFilePath()+ChinaTeacherClassDir+ChinaTeacherClassName);
		boolean exists = file.exists();
		try {
			if(exists){
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlpp = factory.newPullParser();
				xmlpp.setInput(new FileInputStream(file),"UTF-8");
				int eventType = xmlpp.getEventType();
				RankingCourseInfo info = null;
				while(eventType != XmlPullParser.END_DOCUMENT){
					String name = xmlpp.getName();
					if(eventType == XmlPullParser.END_TAG){
						if("rankProdList".equals(name)){
							break;
						}
					}
					switch (eventType) {
					case XmlPullParser.START_TAG:  
						if("rankProduct".equals(name)){
							info = new RankingCourseInfo();
						}else if("productId".equals(name)){
							info.setProductId(xmlpp.nextText());
						}else if("productName".equals(name)){
							info.setProductName(xmlpp.nextText());
						}else if("productTypeId".equals(name)){
							info.setProductTypeId(xmlpp.nextText());
						}else if("productImgUrl".equals(name)){
							info.setProductImgUrl(xmlpp.nextText());
						}else if("productUrl".equals(name)){
							info.setProductUrl(xmlpp.nextText());
						}else if("saleNum".equals(name)){
							// saleNum and rank are set only when their text is non-empty.
							// Non-numeric text throws NumberFormatException, which the catch below
							// handles, so the list stops at the items finished before it.
							String nextText = xmlpp.nextText();
							if(!TextUtils.isEmpty(nextText)){
								info.setSaleNum(Integer.parseInt(nextText));
							}
						}else if("rank".equals(name)){
							String nextText = xmlpp.nextText();
							if(!TextUtils.isEmpty(nextText)){
								info.setRank(Integer.parseInt(nextText));
							}
						}else if("mercV8Name".equals(name)){
							info.setMercV8Name(xmlpp.nextText());
						}else if("productPrice".equals(name)){
							info.setProductPrice(xmlpp.nextText());
						}else if("fileSize".equals(name)){
							info.setFileSize(xmlpp.nextText());
						}else if("customFlag".equals(name)){
							info.setCustomFlag(xmlpp.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if("rankProduct".equals(name)){
							list.add(info);
						}
						break;
						
					}
					eventType = xmlpp.next();
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Collects onLineNews items and stops at the end tag of the enclosing "list" element. A
	 * missing file gives an empty list.
	 */
	public static ArrayList<NewsInfo> getNewsList(){
		ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
		File file = new File(ConfigInfo.getAppFilePath()+ChinaTeacherNewsDir+ChinaTeacherNewsName);
		boolean exists = file.exists();
		try {
			if(exists){
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlpp = factory.newPullParser();
				xmlpp.setInput(new FileInputStream(file),"UTF-8");
				int eventType = xmlpp.getEventType();
				NewsInfo info = null;
				while(eventType != XmlPullParser.END_DOCUMENT){
					String name = xmlpp.getName();
					if(eventType == XmlPullParser.END_TAG){
						if("list".equals(name)){
							break;
						}
					}
					switch (eventType) {
					case XmlPullParser.START_TAG:  
						if("onLineNews".equals(name)){
							info = new NewsInfo();
						}else if("onlineNewsId".equals(name)){
							info.setOnlineNewsId(xmlpp.nextText());
						}else if("newsTitle".equals(name)){
							info.setNewsTitle(xmlpp.nextText());
						}else if("publishDate".equals(name)){
							info.setPublishDate(xmlpp.nextText());
						}else if("createDate".equals(name)){
							info.setCreateDate(xmlpp.nextText());
						}else if("newsTypeId".equals(name)){
							info.setNewsTypeId(xmlpp.nextText());
						}else if("source".equals(name)){
							info.setSource(xmlpp.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if("onLineNews".equals(name)){
							list.add(info);
						}
						break;
						
					}
					eventType = xmlpp.next();
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Unlike the other readers, this is an instance method. Each userFeed end tag also derives a
	 * content object from the feed's type id and raw content through FeedContentInfoUtil_New,
	 * before the item is added.
	 */
	public ArrayList<UserFeedInfo> getUserFeedList(){
		ArrayList<UserFeedInfo> list = new ArrayList<UserFeedInfo>();
		UserFeedInfo info = null;
		File file = new File(ConfigInfo.getAppFilePath()+ChinaTeacherLiWeiTingDir+ChinaTeacherLiWeiTingName);
		boolean exists = file.exists();
		if(exists){
			try {

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlpp = factory.newPullParser();
				FileInputStream inputStream = new FileInputStream(file);
				xmlpp.setInput(inputStream, "UTF-8");
				int eventType = xmlpp.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = xmlpp.getName();

					switch (eventType) {
					case XmlPullParser.START_TAG:
						// The resultFeedBean and resultFeedList start tags are matched so that
						// they fall through without touching info.
						if(name.equals("resultFeedBean")){

						}else if(name.equals("resultFeedList")){

						}else if (name.equals("userFeed")) {
							info = new UserFeedInfo();
						}else if (name.equals("userFeedId")) {
							info.setUserFeedId(xmlpp.nextText());
						}else if (name.equals("userFeedTypeId")) {
							info.setUserFeedTypeId(xmlpp.nextText());
						}else if (name.equals("partyObjectId")) {
							info.setPartyObjectId(xmlpp.nextText());
						}else if (name.equals("nickName")) {
							info.setV8NickName(xmlpp.nextText());
						}else if (name.equals("createDate")) {
							info.setCreateDate(xmlpp.nextText());
						}else if (name.equals("feedContent")) {
							info.setFeedContent(xmlpp.nextText());
						}else if (name.equals("feedObjectType")) {
							info.setFeedObjectType(xmlpp.nextText());
						}else if (name.equals("feedObjectId")) {
							info.setFeedObjectId(xmlpp.nextText());
						}else if (name.equals("feedSts")) {
							info.setFeedSts(xmlpp.nextText());
						}else if (name.equals("stsDate")) {
							info.setStsDate(xmlpp.nextText());
						}else if (name.equals("talkContentId")) {
							info.setTalkContentId(xmlpp.nextText());
						}else if (name.equals("createLongMill")) {
							info.setCreateLongMill(xmlpp.nextText());
						}else if (name.equals("shareCount")) {
							info.setShareCount(xmlpp.nextText());
						}else if (name.equals("replyCount")) {
							info.setReplyCount(xmlpp.nextText());
						}else if (name.equals("remarks")) {
							info.setRemarks(xmlpp.nextText());
						}else if (name.equals("createLongMill")) {
							info.setCreateLongMill(xmlpp.nextText());
						}else if (name.equals("v8IcoUrl")) {
							info.setV8IcoUrl(xmlpp.nextText());
						}else if (name.equals("v8UserType")) {
							info.setV8UserType(xmlpp.nextText());
						}else if (name.equals("existsPictrue")) {
							info.setExistsPictrue(xmlpp.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						if (name.equals("userFeed")) {
							info.setFeedContentInfoNew(FeedContentInfoUtil_New.getFeedContentInfo(info.getUserFeedTypeId(), info.getFeedContent()));
							list.add(info);
						}else if(name.equals("resultFeedList") ){
							// Returns as soon as resultFeedList closes, so later content in the
							// file is not parsed.
							return list;
						}
						break;
					}
					eventType = xmlpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		return list;
	}
}
