/*
 * Fetches two category product lists ("OpenEyesDown" and "OpenEyesTime") on a background thread
 * and reads the results back from cached XML files. A caller uses the shared instance and calls
 * getOpenEyesByNum or getOpenEyesByTime with a page range, category and order type. Each call
 * builds a request with PostXML and hands it, with a target directory and file name, to
 * ParseXmlFather. If parse() returns "00000000", the matching static reader pulls CoursewareInfo
 * items out of the XML file at that same path. The list, or an error, then goes to the
 * OpenEyesListener. The two flows share nothing but the constants and the app file path from
 * ConfigInfo.
 */
package com.quatetix.thread;

import android.content.Context;
import android.text.TextUtils;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpenEyesManager {
	
	private static final String logTag = "OpenEyesManager";
	
	/**
	 * Passed to PostXML.getReqPost by both request builders; RankingManager uses the same value.
	 */
	private static final String ReqCode = "xhrd07000001";
	
	/**
	 * Each tag names the cache folder and the file's base name, and is also the last argument to
	 * ParseXmlFather, so changing one moves where the reader looks.
	 */
	private static String OPENEYES_TIME_TAG = "OpenEyesTime";
	
	private static String OPENEYES_NUM_TAG = "OpenEyesDown";
	
	private static final String OpenEyesTimeDir = OPENEYES_TIME_TAG + "/";
	
	private static final String OpenEyesNumDir = OPENEYES_NUM_TAG + "/";
	
	public static final String OpenEyesTimeName = OPENEYES_TIME_TAG + ".xml";
	
	public static final String OpenEyesNumName = OPENEYES_NUM_TAG + ".xml";
	
	/**
	 * Both URLs hold the same endpoint, so the time and download-count requests differ only in the
	 * cache path they give ParseXmlFather and in the URL they log.
	 */
	public static final String OpenEyesTimeUrl = XHRD_CONSTANT.XHRD_BOSSURL+ "teacher/categoryQuerySvr!getCategoryList.action";
	
	public static final String OpenEyesDownUrl = XHRD_CONSTANT.XHRD_BOSSURL+ "teacher/categoryQuerySvr!getCategoryList.action";
	
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static OpenEyesManager openEyesManager = null;
	
	/**
	 * Both callbacks run on the worker thread started by getOpenEyesByNum or getOpenEyesByTime,
	 * not on the caller's thread; the list is untyped, but these methods always pass an ArrayList
	 * of CoursewareInfo.
	 */
	public interface OpenEyesListener{
		
		public void onSuccess(ArrayList<?> list);
		
		public void onError();
		
	}
	
	/**
	 * The context argument is not used; the first call creates the instance and later calls return
	 * that same object.
	 */
	public static OpenEyesManager getInstance(Context context){
		if(openEyesManager == null){
			openEyesManager = new OpenEyesManager();
		}
		return openEyesManager;
	}
	
	/**
	 * Reads the download-count cache file and turns each categoryProduct element into a
	 * CoursewareInfo, in document order; it needs no instance, so it can be called without a fresh
	 * request.
	 */
	public static ArrayList<CoursewareInfo> getOpenEyesNumList(){
		ArrayList<CoursewareInfo> openEyesList = new ArrayList<CoursewareInfo>();
		
		String filePath = ConfigInfo.getAppFilePath() + OpenEyesNumDir + OpenEyesNumName;
		File file = new File(filePath);
		// A missing file gives an empty list, not null, so callers can iterate without checking.
		if (file.exists() == true) {
			try {
				XmlPullParserFactory pullFactory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = pullFactory.newPullParser();
				InputStream is = new FileInputStream(file);
				parser.setInput(is, "UTF-8");

				CoursewareInfo info = null;
				int eventType = parser.getEventType();
				// getName() is null for text and document events, so the equals checks below
				// simply fail for them.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					// Parsing stops at the closing categoryProductList tag; anything after that
					// element is ignored.
					if (eventType == XmlPullParser.END_TAG
							&& "categoryProductList".equals(tag)) {
						return openEyesList;
					}
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Starts a new item; field tags are applied to the most recently started
						// item.
						if ("categoryProduct".equals(tag)) {
							info = new CoursewareInfo();
							break;
						}

						else if ("productId".equals(tag)) {
							// nextText() reads up to the field's own end tag, so that END_TAG is
							// consumed here and never reaches the END_TAG case below.
							info.setProductId(parser.nextText());
							break;
						}

						else if ("v8Name".equals(tag)) {
							info.setV8Name(parser.nextText());
							break;
						}

						else if ("productTypeId".equals(tag)) {
							String productTypeId = parser.nextText();
							// An empty productTypeId leaves the item's existing value untouched
							// instead of storing "".
							if(!TextUtils.isEmpty(productTypeId)){
								info.setProductTypeId(productTypeId);
							}
							break;
						}

						else if ("onshervesDate".equals(tag)) {
							info.setOnshervesDate(parser.nextText());
							break;
						}

						else if ("price".equals(tag)) {
							info.setPrice(parser.nextText());
							break;
						}

						else if ("productName".equals(tag)) {
							info.setProductName(parser.nextText());
							break;
						}

						else if ("termSmallIco".equals(tag)) {
							info.setTermSmallIco(parser.nextText());
							break;
						}
						
						else if ("downLoadNumber".equals(tag)) {
							String downloadnumber = parser.nextText();
							if(!TextUtils.isEmpty(downloadnumber)){
								info.setDownLoadNumber(downloadnumber);
							}
							break;
						}
						// Any start tag not listed above is passed over without reading its text.
						break;
					case XmlPullParser.END_TAG:
						// An item is added only when its categoryProduct element closes, so a
						// truncated last item is left out.
						if ("categoryProduct".equals(tag)) {
							openEyesList.add(info);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					}
					eventType = parser.next();
				}																
			} catch (Exception e) {
				// On any parse or I/O exception, the items completed before the failure are still
				// returned.
				e.printStackTrace();
			}
			return openEyesList;
		} else
			return openEyesList;
	}
	
	/**
	 * Builds the POST body: categoryId and orderType go in with no wrapper element, then pageInfo
	 * with the range, all wrapped in categoryBean and passed to getReqPost with ReqCode.
	 */
	private String getOpenEyesNumSoap(int mStart, int mEnd, String categoryId, String orderType) {

		String reqContent;
		
		String[] periodColumn = {"categoryId","orderType"};
		String[] periodContents = {categoryId,orderType};
		
		String periodLabel = PostXML.getReqContent(null, periodColumn, periodContents);
		
		// The bounds are sent as decimal strings, e.g. mStart 0 and mEnd 19 become "0" and "19".
		String pageInfo = PostXML.getReqContent("pageInfo", new String[]{"startIndex","endIndex"},
				new String[]{mStart + "", mEnd + ""});
		
		reqContent = PostXML.getReqContentComplex("categoryBean", null, null, new String[]{periodLabel,pageInfo});
				
		String reqXml = PostXML.getReqPost(reqContent,ReqCode);

		// Logs at level 4 with the target URL and the inner content, not the full wrapped request.
		LOG.LOG(4, logTag, "url:" + OpenEyesDownUrl + "\n" + reqContent);

		return reqXml;
	}
	
	
	/**
	 * Same parsing as getOpenEyesNumList; only the file path differs, here the time cache file.
	 */
	public static ArrayList<CoursewareInfo> getOpenEyesTimeList(){
		ArrayList<CoursewareInfo> openEyesList = new ArrayList<CoursewareInfo>();
		
		String filePath = ConfigInfo.getAppFilePath() + OpenEyesTimeDir + OpenEyesTimeName;
		File file = new File(filePath);
		if (file.exists() == true) {
			try {
				XmlPullParserFactory pullFactory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = pullFactory.newPullParser();
				InputStream is = new FileInputStream(file);
				parser.setInput(is, "UTF-8");

				CoursewareInfo info = null;
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					if (eventType == XmlPullParser.END_TAG
							&& "categoryProductList".equals(tag)) {
						return openEyesList;
					}
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("categoryProduct".equals(tag)) {
							info = new CoursewareInfo();
							break;
						}

						else if ("productId".equals(tag)) {
							info.setProductId(parser.nextText());
							break;
						}

						else if ("v8Name".equals(tag)) {
							info.setV8Name(parser.nextText());
							break;
						}

						else if ("productTypeId".equals(tag)) {
							String productTypeId = parser.nextText();
							if(!TextUtils.isEmpty(productTypeId)){
								info.setProductTypeId(productTypeId);
							}
							break;
						}

						else if ("onshervesDate".equals(tag)) {
							info.setOnshervesDate(parser.nextText());
							break;
						}

						else if ("price".equals(tag)) {
							info.setPrice(parser.nextText());
							break;
						}

						else if ("productName".equals(tag)) {
							info.setProductName(parser.nextText());
							break;
						}

						else if ("termSmallIco".equals(tag)) {
							info.setTermSmallIco(parser.nextText());
							break;
						}
						
						else if ("downLoadNumber".equals(tag)) {
							String downloadnumber = parser.nextText();
							if(!TextUtils.isEmpty(downloadnumber)){
								info.setDownLoadNumber(downloadnumber);
							}
							break;
						}
						break;
					case XmlPullParser.END_TAG:
						if ("categoryProduct".equals(tag)) {
							openEyesList.add(info);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					}
					eventType = parser.next();
				}																
			} catch (Exception e) {
				e.printStackTrace();
			}
			return openEyesList;
		} else
			return openEyesList;								
	}
	
	/**
	 * Produces the same request body as getOpenEyesNumSoap for the same arguments; only the URL in
	 * the log line differs.
	 */
	private String getOpenEyesTimeSoap(int mStart, int mEnd, String categoryId, String orderType) {

		String reqContent;
		
		String[] periodColumn = {"categoryId","orderType"};
		String[] periodContents = {categoryId,orderType};
		
		String periodLabel = PostXML.getReqContent(null, periodColumn, periodContents);
		
		String pageInfo = PostXML.getReqContent("pageInfo", new String[]{"startIndex","endIndex"},
				new String[]{mStart + "", mEnd + ""});
		
		reqContent = PostXML.getReqContentComplex("categoryBean", null, null, new String[]{periodLabel,pageInfo});
				
		String reqXml = PostXML.getReqPost(reqContent,ReqCode);

		LOG.LOG(4, logTag, "url:" + OpenEyesTimeUrl + "\n" + reqContent);

		return reqXml;
	}
	
	/**
	 * Runs a new thread per call, so overlapping calls share one cache file and the reader may see
	 * whichever response was stored last.
	 */
	public void getOpenEyesByNum(final int mStart, final int mEnd, final String categoryId, final String orderType, final OpenEyesListener openEyesListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ParseXmlFather parseXmlFather = new ParseXmlFather(OpenEyesDownUrl,getOpenEyesNumSoap(mStart,mEnd,categoryId,orderType),ConfigInfo.getAppFilePath() + OpenEyesNumDir,OpenEyesNumName,OPENEYES_NUM_TAG);
				
				String retCode = parseXmlFather.parse();
				
				// Only this exact return code counts as success; any other value, including null,
				// goes to onError.
				if ("00000000".equals(retCode)) {
					// Reads the file at the path handed to ParseXmlFather above, so the directory
					// and name passed there must match getOpenEyesNumList.
					ArrayList<CoursewareInfo> openSimilarList = getOpenEyesNumList();
					openEyesListener.onSuccess(openSimilarList);
				} else
					openEyesListener.onError();
			}
		}).start();
	}
	
	/**
	 * Same flow as getOpenEyesByNum, using the time URL, directory, file name and tag.
	 */
	public void getOpenEyesByTime(final int mStart, final int mEnd, final String categoryId, final String orderType, final OpenEyesListener openEyesListener){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ParseXmlFather parseXmlFather = new ParseXmlFather(OpenEyesTimeUrl,getOpenEyesTimeSoap(mStart,mEnd,categoryId,orderType),ConfigInfo.getAppFilePath() + OpenEyesTimeDir,OpenEyesTimeName,OPENEYES_TIME_TAG);
			
				String retCode = parseXmlFather.parse();

				if ("00000000".equals(retCode)) {
					ArrayList<CoursewareInfo> openSimilarList = getOpenEyesTimeList();
					openEyesListener.onSuccess(openSimilarList);
				} else
					openEyesListener.onError();
			}
		}).start();
	}
	
}
