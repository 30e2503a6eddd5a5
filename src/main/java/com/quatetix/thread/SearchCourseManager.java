/*
 * Fetches two product ranking lists from one server action: one ordered by downloads ("D") and one
 * by newest ("N"). Each list's XML file is read from its own directory and parsed into RankProduct
 * objects. getRank_Downloads and getRank_Newest start a worker thread. That thread builds the
 * request body, then hands it to ParseXmlFather with the same directory, file name and tag that
 * the list readers later open. When parse() returns "00000000" the file is parsed and passed to
 * the RankListener; otherwise onErrer is called. One shared instance is obtained through
 * getInstance.
 */
package com.quatetix.thread;

import android.util.Xml;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.study.RankProduct;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 排行榜管理类
 */
public class SearchCourseManager {
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static SearchCourseManager manager = null;
	/**
	 * Same request code for both rankings; the list order is chosen only by the orderType value in
	 * the request body.
	 */
	private String ReqCode = "xhrd08000031";
	private String rankURL = XHRD_CONSTANT.XHRD_BOSSURL
			+ "product/productSvr!queryProductList.action";
	private String newestTag = "rank_newest";
	private String downloadsTag = "rank_downloads";
	/**
	 * Each ranking gets its own subdirectory under the app file path, so the two cached files
	 * never overwrite each other.
	 */
	private String newestPath = ConfigInfo.getAppFilePath() + newestTag + "/";
	private String downloadsPath = ConfigInfo.getAppFilePath() + downloadsTag
			+ "/";

	/**
	 * Built from the tag, so it is "rank_downloads.xml", mirroring the literal used for the newest
	 * list.
	 */
	private final String downloadsName = downloadsTag + ".xml";
	private static final String newestName = "rank_newest.xml";

	private SearchCourseManager() {
	}

	public static SearchCourseManager getInstance() {
		if (manager == null) {
			manager = new SearchCourseManager();
		}
		return manager;
	}

	/**
	 * Never returns null: an empty list when the file does not exist yet, otherwise every product
	 * parsed before the end of the document or before an exception.
	 */
	public List<RankProduct> getDownloadsList() {
		List<RankProduct> results = new ArrayList<RankProduct>();
		RankProduct pProduct = null;
		File file = new File(downloadsPath + downloadsName);
		if (!file.exists()) {
			return results;
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new FileInputStream(file), "UTF-8");
			int type = parser.getEventType();
			// A productInfo start tag opens a new product, each known child tag fills one field,
			// and the productInfo end tag appends it; a field tag met before any productInfo
			// leaves pProduct null, so the exception stops parsing and the products collected so
			// far are returned.
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("productInfo".equals(tag)) {
						pProduct = new RankProduct();
					} else if ("productId".equals(tag)) {
						pProduct.setProductId(parser.nextText());
					} else if ("productName".equals(tag)) {
						pProduct.setProductName(parser.nextText());
					} else if ("productTypeId".equals(tag)) {
						pProduct.setProductTypeId(parser.nextText());
					} else if ("onshervesDate".equals(tag)) {
						pProduct.setOnshervesDate(parser.nextText());
					} else if ("price".equals(tag)) {
						pProduct.setPrice(parser.nextText());
					} else if ("v8Name".equals(tag)) {
						pProduct.setV8Name(parser.nextText());
					} else if ("downLoadNumber".equals(tag)) {
						pProduct.setDownLoadNumber(parser.nextText());
					} else if ("termSmallIco".equals(tag)) {
						pProduct.setTermSmallIco(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("productInfo".equals(tag)) {
						results.add(pProduct);
						pProduct = null;
					}
					break;
				}
				// nextText leaves the parser on the field's end tag, so next() continues with the
				// following element rather than re-reading it.
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return results;
	}

	/**
	 * For start 1 and end 10 this wraps orderType "D" and a pageInfo element with startIndex "1"
	 * and endIndex "10" into one request posted with ReqCode.
	 */
	public String getDownloadsSoap(int start, int end) {
		String[] orderTypeTags = new String[] { "orderType" };
		String[] orderTypeValue = new String[] { "D" };
		String orderTypeSoap = PostXML.getReqContent(null, orderTypeTags,
				orderTypeValue);

		String[] pageInfoTags = new String[] { "startIndex", "endIndex" };
		String[] pageInfoValue = new String[] { "" + start, "" + end };
		String pageInfoSoap = PostXML.getReqContent("pageInfo", pageInfoTags,
				pageInfoValue);

		return PostXML.getReqPost(PostXML.getReqContentComplex(null, null,
				null, new String[] { orderTypeSoap, pageInfoSoap }), ReqCode);
	}

	/**
	 * Same parsing as getDownloadsList, but reads the newest-list file from its own directory.
	 */
	public List<RankProduct> getNewestList() {

		List<RankProduct> results = new ArrayList<RankProduct>();
		RankProduct pProduct = null;
		File file = new File(newestPath + newestName);
		if (!file.exists()) {
			return results;
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new FileInputStream(file), "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				switch (type) {
				case XmlPullParser.START_TAG:
					if ("productInfo".equals(tag)) {
						pProduct = new RankProduct();
					} else if ("productId".equals(tag)) {
						pProduct.setProductId(parser.nextText());
					} else if ("productName".equals(tag)) {
						pProduct.setProductName(parser.nextText());
					} else if ("productTypeId".equals(tag)) {
						pProduct.setProductTypeId(parser.nextText());
					} else if ("onshervesDate".equals(tag)) {
						pProduct.setOnshervesDate(parser.nextText());
					} else if ("price".equals(tag)) {
						pProduct.setPrice(parser.nextText());
					} else if ("v8Name".equals(tag)) {
						pProduct.setV8Name(parser.nextText());
					} else if ("downLoadNumber".equals(tag)) {
						pProduct.setDownLoadNumber(parser.nextText());
					} else if ("termSmallIco".equals(tag)) {
						pProduct.setTermSmallIco(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("productInfo".equals(tag)) {
						results.add(pProduct);
						pProduct = null;
					}
					break;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return results;
	}

	/**
	 * Identical to getDownloadsSoap except that orderType is "N".
	 */
	public String getNewestSoap(int start, int end) {
		String[] orderTypeTags = new String[] { "orderType" };
		String[] orderTypeValue = new String[] { "N" };
		String orderTypeSoap = PostXML.getReqContent(null, orderTypeTags,
				orderTypeValue);

		String[] pageInfoTags = new String[] { "startIndex", "endIndex" };
		String[] pageInfoValue = new String[] { "" + start, "" + end };
		String pageInfoSoap = PostXML.getReqContent("pageInfo", pageInfoTags,
				pageInfoValue);

		return PostXML.getReqPost(PostXML.getReqContentComplex(null, null,
				null, new String[] { orderTypeSoap, pageInfoSoap }), ReqCode);
	}

	/**
	 * Returns at once; the listener is called on the new worker thread, so UI work inside the
	 * callbacks must be posted back to the main thread.
	 */
	public void getRank_Downloads(final int start, final int end,
			final RankListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ParseXmlFather parser = new ParseXmlFather(rankURL,
						getDownloadsSoap(start, end), downloadsPath,
						downloadsName, downloadsTag);
				 // "00000000" is the success code from parse(); a null or any other code goes to
				 // onErrer, because equals(null) is false.
				 String type = "00000000";
				 if (type.equals(parser.parse())) {
					List<RankProduct> results=getDownloadsList();
					listener.onSuccess(results);
				} else {
					listener.onErrer();
				}
			}
		}).start();
	}

	public void getRank_Newest(final int start, final int end,
			final RankListener listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ParseXmlFather parser = new ParseXmlFather(rankURL,
						getNewestSoap(start, end), newestPath, newestName,
						newestTag);
				 String type = "00000000";
				 if (type.equals(parser.parse())) {
						List<RankProduct> results=getNewestList();
						listener.onSuccess(results);
					} else {
						listener.onErrer();
					}
			}
		}).start();
	}

	/**
	 * onSuccess receives the freshly parsed list, which may be empty; onErrer carries no detail
	 * about the failure.
	 */
	public interface RankListener {
		public void onSuccess(List<RankProduct> results);

		public void onErrer();
	}
}
