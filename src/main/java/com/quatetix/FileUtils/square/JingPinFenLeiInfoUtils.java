/*
 * Reads a cached category list from a local XML file into FenLeiInfo objects and builds the
 * category-list request body. The cache path belongs to each instance: it sits under a folder
 * named by LOGTAG and then by mV8Id. getJinPinFenLeiSoapContent posts a categoryBean with
 * queryType BC under the request code and returns the response text. getJingPinFenLeiList then
 * reads whatever file getFilePath resolves to.
 */
package com.quatetix.FileUtils.square;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.square.FenLeiInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class JingPinFenLeiInfoUtils {
	public static String url = XHRD_CONSTANT.XHRD_BOSSURL
			+ "square/categorySvr!categoryList.action";
	public static String fileName = "JingPinFenLeiInfoUtils.xml";
	private static String reqCode = "xhrd07000002";
	private static final String LOGTAG = "JingPinFenLeiInfoUtils";
	/**
	 * Forms the per-user subfolder of the cache path in getFileDir.
	 */
	private String mV8Id;

	/**
	 * Example: with mV8Id "7" the directory is the app file path followed by
	 * JingPinFenLeiInfoUtils/7/.
	 */
	public String getFileDir() {
		return ConfigInfo.getAppFilePath() + LOGTAG + "/"
				+ mV8Id + "/";
	}

	public String getFilePath() {
		return getFileDir() + fileName;
	}

	public String getJinPinFenLeiSoapContent() {
		String inByundoc = PostXML.getReqContent("categoryBean",
				new String[] { "queryType" }, new String[] { "BC" });
		String result = PostXML.getReqPost(inByundoc, reqCode);
		// Logs the response together with the service URL; the URL itself is not used for sending
		// here.
		LOG.DEBUG(LOGTAG, "url:" + url + "\nthe postxml is: " + result);
		return result;
	}

	public ArrayList<FenLeiInfo> getJingPinFenLeiListTest() {
		ArrayList<FenLeiInfo> list = new ArrayList<FenLeiInfo>();
		FenLeiInfo fenLeiInfo = null;
		for (int i = 0; i <= 23; ++i) {
			fenLeiInfo = new FenLeiInfo();
			fenLeiInfo.setCategoryName("fuck");
			fenLeiInfo.setCategoryId("1");
			fenLeiInfo.setCategoryUrl("www.baidu.com");
			list.add(fenLeiInfo);
		}
		return list;
	}
	public ArrayList<FenLeiInfo> getJingPinFenLeiList() {
		ArrayList<FenLeiInfo> list = new ArrayList<FenLeiInfo>();
		FenLeiInfo fenLeiInfo = null;
		File f = new File(getFilePath());

		// If no cached file exists, the list is returned empty.
		if (f.exists()) {
			try {
				// 产生解析工厂
				XmlPullParserFactory fc = XmlPullParserFactory.newInstance();
				XmlPullParser parser = fc.newPullParser();

				parser.setInput(new FileInputStream(f), "UTF-8");

				// 开始解析
				int event = parser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {

					String tagName = parser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						// tagName.equals is reached only for start and end tags, where the parser
						// reports a non-null name.
						if (tagName.equals("productAssortList")) {
						} else if (tagName.equals("categoryItem")) {
							// A categoryItem start tag opens a new record; the field tags after it
							// fill that record, and it joins the list at the matching end tag.
							fenLeiInfo = new FenLeiInfo();
						} else if (tagName.equals("categoryId")) {
							fenLeiInfo.setCategoryId(parser.nextText());
						} else if (tagName.equals("categoryName")) {
							fenLeiInfo.setCategoryName(parser.nextText());
						} else if (tagName.equals("categoryImgUrl")) {
							fenLeiInfo.setCategoryImgUrl(parser.nextText());
						} else if (tagName.equals("categoryUrl")) {
							fenLeiInfo.setCategoryUrl(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (tagName.equals("categoryItem")) {
							list.add(fenLeiInfo);
						}
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
