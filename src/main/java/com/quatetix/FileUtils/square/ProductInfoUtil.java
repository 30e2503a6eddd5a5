/*
 * Handles the boutique product list. It builds a paged request body, and it reads the response
 * once that is cached as ProductInfo.xml under the app file path. getProducts turns that file into
 * ProductInfo objects, and downloadThumb walks the same file to download each productImgUrl image
 * into the icon directory. The tag getters extract single values from a raw text fragment by
 * string search. getProductUrl combines two of them into a product link through ConfigInfo.
 */
package com.quatetix.FileUtils.square;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.ProductInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProductInfoUtil {
	private static final String LOGTAG = "ProductInfo";
	/**
	 * Relative path; getHttpUrl prefixes it with the server base URL, and in this class the full
	 * URL appears only in log lines.
	 */
	private static final String BaseUrl = "square/BoutiqueSVR!queryProductList.action";
	private static final String ReqCode = "xhrd07000001";

	private final static String TAG_1 = "productId";
	private final static String TAG_2 = "productConsistType";
	private final static String TAG_3 = "v8Id";
	private final static String TAG_4 = "v8Name";
	private final static String TAG_5 = "v8UserType";

	private final static String fileDir = "ProductInfo/";
	public final static String fileName = "ProductInfo.xml";

	/**
	 * Builds matching open and close tags from the bare name; for example, v8Id becomes "<v8Id>"
	 * and "</v8Id>".
	 */
	private static String getInfoByTag(String temp, String tag) {
		return getInfoByTags(temp, "<" + tag + ">", "</" + tag + ">");
	}

	/**
	 * Only the first occurrence of each tag is used, so a fragment holding several items yields
	 * the first item's value. Example: "<v8Name>ab</v8Name>" gives index1 0 and index2 10, so
	 * substring(8, 10) is "ab". A missing tag, a null fragment or an end tag ahead of the start
	 * tag all end in the empty string.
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

	/**
	 * The id and consist type are both read from the same fragment before they go to
	 * ConfigInfo.getGoodUrl.
	 */
	public static String getProductUrl(String temp) {
		return ConfigInfo.getGoodUrl(getProductId(temp), getConsistType(temp));
	}

	public static String getHttpUrl() {
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}

	// 解析xml，下载图片
	public static boolean downloadThumb(int size) {
		// Uses the single shared cache file; this class keeps no per-type file.
		File file = new File(getFilePath());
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
					// Wrapper elements are skipped; only productImgUrl children trigger a
					// download.
					if (!"productList".equals(tagName)
							&& !"productItem".equals(tagName)) {
						if ("productImgUrl".equals(tagName)) {
							// nextText leaves the parser on the closing productImgUrl tag, so the
							// loop's next() continues with the following element.
							String picURL = parser.nextText();
							String fileName = FileDirectory
									.getFileNameByURL(picURL);
							System.out.println("ProductInfopicurl = " + picURL);
							// The image is stored in the icon directory under a name derived from
							// its URL, so repeated URLs map to one file.
							HttpUtil.downPic(picURL, ConfigInfo.getIconPath(),
									fileName, 2);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// A missing file or a parse error is printed and ends the walk; downloads already made
			// are kept.
			e.printStackTrace();
		}
		return true;
	}

	public static String getSoapContent(String startIndex, String endIndex) {
		// The body nests a pageInfo element holding startIndex and endIndex inside a productBean
		// whose queryType is BP; the two indexes are passed as given, without any range check.
		String qbContent = PostXML.getReqContentComplex("productBean",
				new String[] { "queryType" }, new String[] { "BP" },
				new String[] { PostXML
						.getReqContent("pageInfo", new String[] { "startIndex",
								"endIndex" }, new String[] { startIndex,
								endIndex }) });
		String result = PostXML.getReqPost(qbContent, ReqCode);
		// Both log lines print the request body rather than the response, once at debug level and
		// once at level 4.
		LOG.DEBUG(LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is "
				+ qbContent);
		LOG.LOG(4, LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is "
				+ qbContent);

		return result;
	}

	public static String getFieDir() {
		return ConfigInfo.getAppFilePath() + fileDir;
	}

	public static String getFilePath() {
		return getFieDir() + fileName;
	}

	public static ArrayList<ProductInfo> getProductsTest() {
		ArrayList<ProductInfo> arrayLists = new ArrayList<ProductInfo>();
		ProductInfo td = null;
		for (int i = 0; i <= 8; ++i) {
			td = new ProductInfo();
			td.setProductName("fuck");
			td.setProductId("1");
			td.setProductUrl("www.baidu.com");
			arrayLists.add(td);
		}
		return arrayLists;
	}

	/*************************************************
	 * 读取本地xml文件，解析后转换成商品信息列表
	 **************************************************/
	public static ArrayList<ProductInfo> getProducts() {
		ArrayList<ProductInfo> arrayLists = new ArrayList<ProductInfo>();
		ProductInfo td = null;
		// An absent cache file yields an empty list without creating a parser.
		File file = new File(getFilePath());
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
						if (!"productList".equals(tagName)) {
							// A productItem start tag opens a new ProductInfo; the productId,
							// productName, productUrl and productImgUrl tags fill it and are
							// expected after that start tag.
							if ("productItem".equals(tagName)) {
								td = new ProductInfo();
							} else if ("productId".equals(tagName)) {
								td.setProductId(parser.nextText());
							} else if ("productName".equals(tagName)) {
								td.setProductName(parser.nextText());
							} else if ("productUrl".equals(tagName)) {
								td.setProductUrl(parser.nextText());
							} else if ("productImgUrl".equals(tagName)) {
								td.setProductImgUrl(parser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// A product is added only at its closing tag; on a parse error, the
						// products already closed are still returned.
						if ("productItem".equals(tagName)) {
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
