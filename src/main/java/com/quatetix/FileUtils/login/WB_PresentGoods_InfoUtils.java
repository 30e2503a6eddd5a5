/*
 * Fetches the list of present products (request code xhrd04000044) and parses the XML reply into
 * WB_PresentGoods_Info objects. getSoapContent builds the posted body. getPresentGoodsList2 parses
 * straight from the HTTP stream. getPresentGoodsList lets ParseXmlFather fetch the reply first,
 * then parses the file at getTmpFilePath and deletes it. Both use the same pull loop: a
 * presentProdItem start tag opens an item, productId, productName and productDesc fill it, and its
 * end tag adds it to the list.
 */
package com.quatetix.FileUtils.login;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.WB_PresentGoods_Info;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WB_PresentGoods_InfoUtils {

	private static final String url = XHRD_CONSTANT.XHRD_BOSSURL+"product/OrderSVR!getPresentProdList.action";
	private static final String reqCode = "xhrd04000044";
	private static final String fileName = "WB_PresentGoods_InfoUtils.xml";
	private static final String LogTag = "WB_PresentGoods_InfoUtils";

	/**
	 * Fixed page bounds sent in pageInfo; callers cannot ask for any other range.
	 */
	private static final String startIndex = "1";
	private static final String endIndex = "5";

	private static String getSoapContent() {
		String metadata = PostXML.getReqContent("pageInfo",
				new String[] { "startIndex", "endIndex" }, new String[] { startIndex, endIndex });
		String posr_content = PostXML.getReqPost(metadata, reqCode);


		System.out.println(LogTag+" req header"+posr_content);
		LOG.DEBUG(LogTag, "url:"+url+"\n"+LogTag+" req header "+posr_content);
		return posr_content;

	}

	/**
	 * Returns an empty list if the stream is null, and the items gathered so far if a code other
	 * than 00000000 appears. It returns null on any exception.
	 */
	public static ArrayList<WB_PresentGoods_Info> getPresentGoodsList2() {

		ArrayList<WB_PresentGoods_Info> presentGoodsList = new ArrayList<WB_PresentGoods_Info>();
		WB_PresentGoods_Info presentGoods_Info = null;

		try {

			InputStream inStream = HttpUtil.getInputStreamFromHttpPost(url, getSoapContent());

			if (inStream != null) {
				// 获取一个pull解析器工厂
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// 通过factory得到一个pull解析器
				XmlPullParser xr = factory.newPullParser();
				// 设置解析的xml的文件输入和编码
				xr.setInput(inStream, "UTF-8");
				// 获得元素类型发生改变的事件
				int eventType = xr.getEventType();
				// 定义一个变量表示节点的名称
				String xmlName = null;
				// 读取xml文件，当到达文档末尾时退出
				while (eventType != XmlPullParser.END_DOCUMENT) {
					xmlName = xr.getName();
					switch (eventType) {
					// 读取到文档的开始标签
					case XmlPullParser.START_DOCUMENT:
						break;
					// 读取到开始标签，需要进一步取得所有属性
					case XmlPullParser.START_TAG:
						// rspCode is checked where it appears in the document; items parsed before
						// it are kept, and nothing after a failing code is read.
						if (xmlName.equals("rspCode")) {
							String rspCode = xr.nextText();
							LOG.LOG(4, LogTag, "get present list rspCode is " + rspCode);
							LOG.DEBUG(LogTag, "url:"+url+"\nget present list rspCode is " + rspCode);
							if (!rspCode.equals("00000000")) {
								return presentGoodsList;
							}
						} else if (xmlName.equals("presentProdList")) {
						} else if (xmlName.equals("presentProdItem")) {
							presentGoods_Info = new WB_PresentGoods_Info();

						} else if (xmlName.equals("productId")) {
							// Writes into the item opened by the latest presentProdItem tag;
							// nextText leaves the parser on this tag's end tag.
							presentGoods_Info.setProductId(xr.nextText());
						} else if (xmlName.equals("productName")) {
							presentGoods_Info.setProductName(xr.nextText());
						} else if (xmlName.equals("productDesc")) {
							presentGoods_Info.setProductDesc(xr.nextText());
						}
						break;
					// 读取到结束标签
					case XmlPullParser.END_TAG:
						if (xmlName.equals("presentProdItem")) {
							// Each item is added once, at its closing tag, so an item with missing
							// fields still goes in with those fields unset.
							presentGoodsList.add(presentGoods_Info);
						}
						break;

					}
					// 读取下一个标签的事件
					eventType = xr.next();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return presentGoodsList;
	}
	
	
	/**
	 * 获取赠送商品列表，请求失败时返回 null
	 * 
	 * @return
	 */
	
	
	public static ArrayList<WB_PresentGoods_Info> getPresentGoodsList() {
		ArrayList<WB_PresentGoods_Info> presentGoodsList = new ArrayList<WB_PresentGoods_Info>();
		WB_PresentGoods_Info presentGoods_Info = null;
		
		String soapConten = getSoapContent();
		// Passes null as the directory. The code then trusts the returned rspCode and reads the
		// file at getTmpFilePath.
		ParseXmlFather xmlFather = new ParseXmlFather(url, soapConten, null, fileName, LogTag);
		String rspCode = xmlFather.parse();
		
		// A null code or any code other than 00000000 returns null without parsing.
		if(rspCode!=null&&rspCode.equals("00000000")){
			File file = new File(xmlFather.getTmpFilePath());
			
			try {

				FileInputStream fInStream = new FileInputStream(file);
				if (fInStream != null) {
					// 获取一个pull解析器工厂
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					// 通过factory得到一个pull解析器
					XmlPullParser xr = factory.newPullParser();
					// 设置解析的xml的文件输入和编码
					xr.setInput(fInStream, "UTF-8");
					// 获得元素类型发生改变的事件
					int eventType = xr.getEventType();
					// 定义一个变量表示节点的名称
					String xmlName = null;
					// 读取xml文件，当到达文档末尾时退出
					while (eventType != XmlPullParser.END_DOCUMENT) {
						xmlName = xr.getName();
						switch (eventType) {
						// 读取到文档的开始标签
						case XmlPullParser.START_DOCUMENT:
							break;
						// 读取到开始标签，需要进一步取得所有属性
						case XmlPullParser.START_TAG:
							if (xmlName.equals("rspCode")) {
								 // Reuses rspCode; the code inside the file is checked again, and
								 // a failing one returns the list built so far.
								 rspCode = xr.nextText();
								LOG.LOG(4, LogTag, "get present list rspCode is " + rspCode);
								LOG.DEBUG(LogTag, "url:"+url+"\nget present list rspCode is " + rspCode);
								if (!rspCode.equals("00000000")) {
									return presentGoodsList;
								}
							} else if (xmlName.equals("presentProdList")) {
							} else if (xmlName.equals("presentProdItem")) {
								presentGoods_Info = new WB_PresentGoods_Info();

							} else if (xmlName.equals("productId")) {
								presentGoods_Info.setProductId(xr.nextText());
							} else if (xmlName.equals("productName")) {
								presentGoods_Info.setProductName(xr.nextText());
							} else if (xmlName.equals("productDesc")) {
								presentGoods_Info.setProductDesc(xr.nextText());
							}
							break;
						// 读取到结束标签
						case XmlPullParser.END_TAG:
							if (xmlName.equals("presentProdItem")) {
								presentGoodsList.add(presentGoods_Info);
							}
							break;

						}
						// 读取下一个标签的事件
						eventType = xr.next();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			// Reached only after a full parse; the early returns above leave the temp file in
			// place.
			if(file.exists()){
				file.delete();
			}
		}
		else {
			return null;
		}

		return presentGoodsList;
	}
}
