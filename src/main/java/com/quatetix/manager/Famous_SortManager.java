/*
 * Fetches a category's content list from the server and turns the saved reply into Famous_Sort
 * objects, one per termCategory element. Callers pick the file name through getInstance, which
 * stores it in a static field shared by all callers. sentProductDetailSoap captures that name and
 * posts the request built by getStrSoap through ParseXmlFather on a new thread. On result
 * "00000000" it rereads that file with getProductList for the listener, otherwise it calls
 * onErrer; both callbacks run on that worker thread.
 */
package com.quatetix.manager;

import android.util.Xml;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.recommend.Famous_Sort;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Famous_SortManager {
	public interface Famous_SortListener {
		public void onSuccess(List<Famous_Sort> famous_v8s);

		public void onErrer();
	}

	/**
	 * Shared by every caller. Each getInstance call replaces the file name used by getProductList
	 * and by requests sent afterwards.
	 */
	private static String name ;
	private static Famous_SortManager manager = null;
	private static final String path = ConfigInfo.getAppFilePath()
			+ "famous_sort/";
	private String ReqCode = "xhrd08000031";
	private String url = XHRD_CONSTANT.XHRD_BOSSURL
			+ "square/CategoryContentSvr!queryCategoryContent.action";

	private Famous_SortManager() {

	}

	public static Famous_SortManager getInstance(String name) {
		// The name is set before the instance check, so even the first call stores it; a null name
		// yields a path ending in "null".
		Famous_SortManager.name = name;
		if (manager == null)
			manager = new Famous_SortManager();
		return manager;
	}
	
	private String tag = "famous_sort";

	/**
	 * Reads the file named by the latest getInstance call: after getInstance("a.xml") and then
	 * getInstance("b.xml"), it reads b.xml.
	 */
	public List<Famous_Sort> getProductList() {
		return getProductList(Famous_SortManager.name);
	}

	private List<Famous_Sort> getProductList(String fileName) {
		List<Famous_Sort> list = new ArrayList<Famous_Sort>();
		File f = new File(path+fileName);
		// A missing file yields an empty list.
		if (f.exists()) {
			XmlPullParser parser = Xml.newPullParser();

			try {
				parser.setInput(new FileInputStream(f), "UTF-8");
				int eventType = parser.getEventType();
				Famous_Sort productsBean = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// A termCategory start tag opens a bean and its end tag appends it. Field
						// tags read by nextText leave the parser on their own end tag. A field tag
						// outside any termCategory hits a null bean, which ends the parse and
						// keeps the items read so far.
						if ("termCategory".equals(nodeName)) {
							productsBean = new Famous_Sort();
						} else if ("imageAdd".equals(nodeName)) {
							productsBean.setImageAdd(parser.nextText());
						} else if ("name".equals(nodeName)) {
							productsBean.setName(parser.nextText());
						} else if ("termCateId".equals(nodeName)) {
							productsBean.setTermCateId(parser.nextText());
						} else if ("type".equals(nodeName)) {
							productsBean.setType(parser.nextText());
						} else if ("downloadNum".equals(nodeName)) {
							productsBean.setDownloadNum(parser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						if ("termCategory".equals(nodeName)) {
							list.add(productsBean);
							productsBean = null;
						}
						break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;

	}

	public String getStrSoap(int startIndex, int endIndex, String orderType,
			String type, String termCateId) {

		String ordertypeStr = PostXML.getReqContent(null,
				new String[] { "orderType" }, new String[] { orderType });
		String typeStr = PostXML.getReqContent(null, new String[] { "type" },
				new String[] { type });

		String pageinfoStr = PostXML.getReqContent("pageInfo", new String[] {
				"startIndex", "endIndex" },
				new String[] { startIndex + "", endIndex + "" });

		// Fragments go under categoryContentQB in the order termCateId, type, pageInfo, orderType,
		// with the page bounds sent as decimal text.
		String str = PostXML.getReqContentComplex("categoryContentQB", null,
				null, new String[] {
						PostXML.getReqContent(null,
								new String[] { "termCateId" },
								new String[] { termCateId }), typeStr,
						pageinfoStr, ordertypeStr });
		String data = PostXML.getReqPost(str, ReqCode);

		return data;

	}

	public void sentProductDetailSoap(final int startIndex,
			final int endIndex, final String orderType, final String type,
			final String termCateId, final Famous_SortListener listener) {
		// The name is copied on the calling thread, so a getInstance call made while the request
		// runs cannot change which file name is given to ParseXmlFather and read back.
		final String fileName = name;
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				
				ParseXmlFather parseXmlFather = new ParseXmlFather(url, getStrSoap(
						startIndex, endIndex, orderType, type, termCateId),path, fileName,tag);
				String result = parseXmlFather.parse();
				if("00000000".equals(result)){
					List<Famous_Sort> list =getProductList(fileName);
					listener.onSuccess(list);
					
				}else{
					listener.onErrer();
				}
			

			}
		}).start();

	}

}
