/*
 * Fetches hot-point advertisement lists, caches them and reads them back. getSoapContent builds a
 * request body carrying an adType value and posts it with this class's request code. The response
 * is read back from one XML file per ad type, located by getFilePath(type). getAdInfos parses that
 * file into AdInfo objects, and downloadThumb walks the same file to fetch every picURL image into
 * the icon directory. The tag getters pull single values out of a raw text fragment by plain
 * string search, not by XML parsing.
 */
package com.quatetix.FileUtils.square;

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

public class HotPointAdInfoUtil {
	private static final String LOGTAG = "HotPointAdInfo";
	/**
	 * Relative action path; getHttpUrl prefixes it with the server base URL, and within this class
	 * the full URL appears only in log output.
	 */
	private static final String BaseUrl = "square/V8SquareSVR!advertisementV8List2.action";
	private static final String ReqCode = "xhrd04000025";

	private final static String TAG_1 = "productId";
	private final static String TAG_2 = "productConsistType";
	private final static String TAG_3 = "v8Id";
	private final static String TAG_4 = "v8Name";
	private final static String TAG_5 = "v8UserType";

	private final static String TAG_6 = "type";
	private final static String TAG_7 = "termCateId";
	private final static String TAG_8 = "name";
	private final static String TAG_9 = "productName";
	private final static String fileDir = "HotPointAdInfo/";
	public final static String fileName = "HotPointAdInfo.xml";
	// 首页 U
	public static final String TPYE_SHOUYE = "U";
	// 广场热点
	public static final String TPYE_SQUARE_HOT_POINT = "J";
	// 精品馆
	public static final String TPYE_SQUARE_FAMOUS_SHOP = "K";
	// 广场活动
	public static final String TPYE_SQUARE_HUO_DONG = "H";

	/**
	 * Wraps the bare name in angle brackets, so for "<productId>42</productId>" getProductId
	 * searches for "<productId>" and "</productId>" and yields "42".
	 */
	private static String getInfoByTag(String temp, String tag) {
		return getInfoByTags(temp, "<" + tag + ">", "</" + tag + ">");
	}

	/**
	 * Returns the text between the first start tag and the first end tag, or an empty string when
	 * either is absent. Trace: "<productId>42</productId>" gives index1 0, a start length of 11
	 * and index2 13, so substring(11, 13) is "42". A null fragment, or an end tag found before the
	 * start tag, throws inside the try and also yields the empty string.
	 */
	private static String getInfoByTags(String temp, String startTag,
			String endTag) {
		String info = "";
		try {
			int index1 = temp.indexOf(startTag);
			int index2 = temp.indexOf(endTag);
			if (index1 != -1 && index2 != -1)
				info = (temp.substring(index1 + startTag.length(), index2));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return info;
	}

	public static String getProductId(String temp) {
		return getInfoByTag(temp, TAG_1);
	}

	public static String getConsistType(String temp) {
		return getInfoByTag(temp, TAG_2);
	}

	public static String getV8Id(String temp) {
		return getInfoByTag(temp, TAG_3);
	}

	public static String getV8Name(String temp) {
		return getInfoByTag(temp, TAG_4);
	}

	public static String getV8UserType(String temp) {
		return getInfoByTag(temp, TAG_5);
	}

	public static String getType(String temp) {
		return getInfoByTag(temp, TAG_6);
	}

	public static String getTermCateId(String temp) {
		return getInfoByTag(temp, TAG_7);
	}

	public static String getName(String temp) {
		return getInfoByTag(temp, TAG_8);
	}

	public static String getProductName(String temp) {
		return getInfoByTag(temp, TAG_9);
	}

	/**
	 * Both parts are read from the same fragment, and a missing tag passes an empty string to
	 * ConfigInfo.getGoodUrl.
	 */
	public static String getProductUrl(String temp) {
		return ConfigInfo.getGoodUrl(getProductId(temp), getConsistType(temp));
	}

	public static String getHttpUrl() {
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}

	// 解析xml，下载图片
	public static boolean downloadThumb(int size, String type) {
		// Reads the per-type cache for the same type string; for type "J" that is
		// HotPointAdInfoJ.xml under the HotPointAdInfo/ directory.
		File file = new File(getFilePath(type));
		try {
			// 产生解析工厂
			XmlPullParserFactory fc = XmlPullParserFactory.newInstance();
			XmlPullParser parser = fc.newPullParser();
			parser.setInput(new FileInputStream(file), "UTF-8");
			// 开始解析
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tagName = parser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// List and item wrapper tags carry no image, so only their child elements are
					// checked.
					if (!"advertisementList".equals(tagName)
							&& !"advertisementItem".equals(tagName)) {
						if ("picURL".equals(tagName)) {
							// nextText leaves the parser on the closing picURL tag, so the loop's
							// next() call resumes after this element.
							String picURL = parser.nextText();
							// The local file name is derived from the URL, so the same image URL
							// maps to the same file in the icon directory.
							String fileName = FileDirectory
									.getFileNameByURL(picURL);
							HttpUtil.downPic(picURL, ConfigInfo.getIconPath(),
									fileName, 2);
							System.out.println("AdInfo Pic url = " + picURL);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The body carries a single adType element set to the given type, and getReqPost sends it with
	 * the request code; the response text is logged and returned.
	 */
	public static String getSoapContent(String type) {
		String content = PostXML.getReqContent(null,
				new String[] { "adType" }, new String[] { type });

		String result = PostXML.getReqPost(content, ReqCode);

		LOG.LOG(4, LOGTAG, "--->url:begin" + getHttpUrl()
				+ "\nthe postxml is " + result);
		LOG.LOG(4, LOGTAG, "--->url:end");
		return result;
	}

	public static String getFieDir() {
		return ConfigInfo.getAppFilePath() + fileDir;
	}

	public static String getFilePath() {
		return getFieDir() + fileName;
	}

	/**
	 * The parameter goes between the fixed prefix and .xml; callers in this class pass the ad
	 * type, so each type gets its own file, while getFilePath() always names HotPointAdInfo.xml.
	 */
	public static String getFilePath(String v8Id) {
		return getFieDir() + "HotPointAdInfo" + v8Id + ".xml";
	}

	public static String getFileName(String v8Id) {
		return "HotPointAdInfo" + v8Id + ".xml";
	}

	/*************************************************
	 * 读取本地xml文件，解析后转换成广告信息列表
	 **************************************************/
	public static ArrayList<AdInfo> getAdInfos(String type) {
		ArrayList<AdInfo> arrayLists = new ArrayList<AdInfo>();
		AdInfo td = null;
		// Without a cached file for this type, the list comes back empty.
		File file = new File(getFilePath(type));
		if (file.exists()) {
			try {
				// 产生解析工厂
				XmlPullParserFactory fc = XmlPullParserFactory.newInstance();
				XmlPullParser parser = fc.newPullParser();
				parser.setInput(new FileInputStream(file), "UTF-8");
				// 开始解析
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					String tagName = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						if (!"advertisementList".equals(tagName)) {
							// Each advertisementItem start tag begins a new AdInfo; the picURL,
							// picLink and advertType branches write into the AdInfo most recently
							// started.
							if ("advertisementItem".equals(tagName)) {
								td = new AdInfo();
							} else if ("picURL".equals(tagName)) {
								td.setAdPicUrl(parser.nextText());
							} else if ("picLink".equals(tagName)) {
								td.setAdUrl(parser.nextText());
							} else if ("advertType".equals(tagName)) {
								td.setAdvertType(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// An item joins the list only at its closing tag; if parsing throws, the
						// items already closed are still returned.
						if ("advertisementItem".equals(tagName)) {
							arrayLists.add(td);
						}
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arrayLists;
	}

}
