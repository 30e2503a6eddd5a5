/*
 * Fetches a list of courseware products from the server and turns the saved reply into
 * CoursewareInfo objects. sentProductDetailSoap builds the request body with getStrSoap and, on a
 * new thread, hands it to ParseXmlFather along with the request URL and the courseware directory
 * and file name. When parse returns "00000000", the same file is read back through getProductList
 * and passed to the listener; any other result calls onErrer. Both callbacks therefore run on that
 * worker thread, and getInstance hands out a single shared instance.
 */
package com.quatetix.manager;

import android.util.Xml;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CoursewareManager {

	//子线程回调接口
	public interface CoursewareListener {
		public void onSuccess(List<CoursewareInfo> list);

		public void onErrer();

	}

	private static CoursewareManager manager = null;
	private static final String path = ConfigInfo.getAppFilePath()
			+ "courseware/";
	private static final String name = "courseware.xml";
	private String ReqCode = "xhrd08000031";
	private String url = XHRD_CONSTANT.XHRD_BOSSURL
			+ "product/mecProductSvr!queryProductList.action";
	private String tag = "courseware";
	private CoursewareManager() {

	}

	//单例
	public static CoursewareManager getInstance() {
		if (manager == null)
			manager = new CoursewareManager();
		return manager;
	}

	/*
	 * 功能说明 将本地XML数据转换为对象
	 */
	public List<CoursewareInfo> getProductList() {
		List<CoursewareInfo> list = new ArrayList<CoursewareInfo>();
		File f = new File(path + name);
		// A missing file yields an empty list rather than null.
		if (f.exists()) {
			XmlPullParser parser = Xml.newPullParser();

			try {
				parser.setInput(new FileInputStream(f), "UTF-8");
				int eventType = parser.getEventType();
				CoursewareInfo productsBean = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Each productInfo start tag begins a new bean and its end tag appends it.
						// Child tags in between fill fields through nextText, which moves the
						// parser to the child's end tag, so that tag never matches productInfo. A
						// field tag seen before any productInfo meets a null bean, and the
						// resulting exception stops parsing and keeps the items gathered so far.
						if ("productInfo".equals(nodeName)) {
							productsBean = new CoursewareInfo();
						} else if ("productId".equals(nodeName)) {
							productsBean.setProductId(parser.nextText());
						} else if ("productName".equals(nodeName)) {
							productsBean.setProductName(parser.nextText());
						} else if ("productTypeId".equals(nodeName)) {
							productsBean.setProductTypeId(parser.nextText());
						} else if ("onshervesDate".equals(nodeName)) {
							productsBean.setOnshervesDate(parser.nextText());
						} else if ("price".equals(nodeName)) {
							productsBean.setPrice(parser.nextText());
						} else if ("v8Name".equals(nodeName)) {
							productsBean.setV8Name(parser.nextText());
						} else if ("downLoadNumber".equals(nodeName)) {
							productsBean.setDownLoadNumber(parser.nextText());
						} else if ("termSmallIco".equals(nodeName)) {
							productsBean.setTermSmallIco(parser.nextText());
						} else if ("fileSize".equals(nodeName)) {
							productsBean.setFileSize(parser.nextText());
						} else if ("customFlag".equals(nodeName)) {
							productsBean.setCustomFlag(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("productInfo".equals(nodeName)) {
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

	//获取提交服务器的XML字符串
	public String getStrSoap(int startIndex, int endIndex, String orderType,
			String v8Id) {

		String ordertypeStr = PostXML.getReqContent(null,
				new String[] { "orderType" }, new String[] { orderType });

		String pageinfoStr = PostXML.getReqContent("pageInfo", new String[] {
				"startIndex", "endIndex" },
				new String[] { startIndex + "", endIndex + "" });

		// Fragments are joined in the order v8Id, orderType, pageInfo, with the page bounds sent
		// as decimal text, so 0 and 9 become "0" and "9". getReqPost then wraps the result with
		// ReqCode.
		String str = PostXML.getReqContentComplex(null, null, null,
				new String[] {
						PostXML.getReqContent(null, new String[] { "v8Id" },
								new String[] { v8Id }), ordertypeStr,
						pageinfoStr });

		String data = PostXML.getReqPost(str, ReqCode);
		return data;

	}

	public void sentProductDetailSoap(final int startIndex, final int endIndex,
			final String orderType, final String v8Id,
			final CoursewareListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ParseXmlFather parseXmlFather = new ParseXmlFather(url,
						getStrSoap(startIndex, endIndex, orderType, v8Id),
						path, name, tag);

				String result = parseXmlFather.parse();
				
				// A null result also counts as failure, since equals on the constant then returns
				// false.
				if ("00000000".equals(result)) {
					List<CoursewareInfo> list = getProductList();
					listener.onSuccess(list);
				} else {
					listener.onErrer();
				}
			}
		}).start();

	}

}
