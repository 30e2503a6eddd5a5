/*
 * Fetches a list of v8 entries for a category from the server and turns the saved reply into
 * Famous_v8 objects, one per v8Info element. It posts to the same URL with the same ReqCode as
 * Famous_SortManager, but orders the request fragments differently and reads other tags.
 * getInstance stores the file name in a static field. sentProductDetailSoap builds the body with
 * getStrSoap and runs ParseXmlFather on a new thread with that name. On result "00000000" it
 * rereads the file with getProductList for the listener, otherwise it calls onErrer, both on that
 * worker thread.
 */
package com.quatetix.manager;

import android.util.Xml;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Famous_V8Manager {

	public interface Famous_V8Listener {
		public void onSuccess(List<Famous_v8> famous_v8s);

		public void onErrer();
	}

	private static Famous_V8Manager manager = null;
	private static final String path = ConfigInfo.getAppFilePath()
			+ "famous_v8/";
	private String ReqCode = "xhrd08000031";
	private String url = XHRD_CONSTANT.XHRD_BOSSURL
			+ "square/CategoryContentSvr!queryCategoryContent.action";

	/**
	 * Shared by every caller. Each getInstance call replaces the file name used by getProductList
	 * and by requests sent after it.
	 */
	private static String name;

	private Famous_V8Manager() {

	}

	public static Famous_V8Manager getInstance(String name) {
		// The name is stored before the instance check, so every call, the first included,
		// switches it: getInstance("a.xml") followed by getInstance("b.xml") makes getProductList
		// read famous_v8/b.xml.
		Famous_V8Manager.name = name;
		if (manager == null)
			manager = new Famous_V8Manager();
		return manager;
	}

	private String tag = "famous_v8";

	public List<Famous_v8> getProductList() {
		return getProductList(Famous_V8Manager.name);
	}

	private List<Famous_v8> getProductList(String fileName) {
		List<Famous_v8> list = new ArrayList<Famous_v8>();
		File f = new File(path + fileName);
		// A missing file yields an empty list.
		if (f.exists()) {
			XmlPullParser parser = Xml.newPullParser();

			try {
				parser.setInput(new FileInputStream(f), "UTF-8");
				int eventType = parser.getEventType();
				Famous_v8 productsBean = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// A v8Info start tag opens a bean that each field tag fills through
						// nextText. Since nextText leaves the parser on the field's end tag, only
						// the v8Info end tag appends the bean. A field tag outside any v8Info
						// meets a null bean, and the caught exception returns the entries gathered
						// so far.
						if ("v8Info".equals(nodeName)) {
							productsBean = new Famous_v8();
						} else if ("v8Id".equals(nodeName)) {
							productsBean.setV8Id(parser.nextText());
						} else if ("v8Name".equals(nodeName)) {
							productsBean.setV8Name(parser.nextText());
						} else if ("v8UserType".equals(nodeName)) {
							productsBean.setV8UserType(parser.nextText());
						} else if ("v8Ico".equals(nodeName)) {
							productsBean.setV8Ico(parser.nextText());
						} else if ("v8Sign".equals(nodeName)) {
							productsBean.setV8Sign(parser.nextText());
						} else if ("fansCount".equals(nodeName)) {
							productsBean.setFansCount(parser.nextText());
						} else if ("productCount".equals(nodeName)) {
							productsBean.setProductCount(parser.nextText());
						} else if ("v8Relationship".equals(nodeName)) {
							productsBean.setV8Relationship(parser.nextText());
						}

						break;
					case XmlPullParser.END_TAG:
						if ("v8Info".equals(nodeName)) {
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

		String typeStr = PostXML.getReqContent(null, new String[] { "type" },
				new String[] { type });

		String ordertypeStr = PostXML.getReqContent(null,
				new String[] { "orderType" }, new String[] { orderType });

		String pageinfoStr = PostXML.getReqContent("pageInfo", new String[] {
				"startIndex", "endIndex" },
				new String[] { startIndex + "", endIndex + "" });

		// Fragments go under categoryContentQB in the order termCateId, orderType, type, pageInfo,
		// with the page bounds as decimal text, so startIndex 10 becomes "10".
		String str = PostXML.getReqContentComplex("categoryContentQB", null,
				null, new String[] {
						PostXML.getReqContent(null,
								new String[] { "termCateId" },
								new String[] { termCateId }), ordertypeStr,
						typeStr, pageinfoStr });
		String data = PostXML.getReqPost(str, ReqCode);

		return data;

	}

	public void sentProductDetailSoap(final int startIndex,
			final int endIndex, final String orderType, final String type,
			final String termCateId, final Famous_V8Listener listener) {
		final String fileName = name;
		new Thread(new Runnable() {

			@Override
			public void run() {

				// name is read when the request is sent, so a getInstance call made meanwhile does
				// not change which file is written and reread.
				ParseXmlFather parseXmlFather = new ParseXmlFather(url,
						getStrSoap(startIndex, endIndex, orderType, type,
								termCateId), path, fileName, tag);
				String result = parseXmlFather.parse();
				// Any other code, or a null result, calls onErrer without reading the file.
				if ("00000000".equals(result)) {
					List<Famous_v8> list = getProductList(fileName);
					listener.onSuccess(list);

				} else {
					listener.onErrer();
				}

			}
		}).start();

	}

}
