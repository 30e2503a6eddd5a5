/*
 * Keeps the search-set configuration in SearchSet/SearchSetInfo.xml under the app file path.
 * updateSearchSetInfos has ParseXmlFather fetch the reply for request code xhrd05000026 into that
 * file. On code 00000000 it reads the file back through getSearchSetInfos. getSearchSetInfos can
 * also be called alone to load the last saved copy. Parsed SearchSetInfo items are appended to the
 * caller's list.
 */
package com.quatetix.FileUtils.more;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.SearchSetInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchSetInfoUtils {
	
	private final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL+"searchset/searchSetSvr!getSearchSets.action";
	private final  String reqCode = "xhrd05000026";
	private final String LogTag = "SearchSetInfo";
	private String fileDir = "SearchSet";
	private String fileName = "SearchSetInfo.xml";
	
	private String getFileDir(){
		return ConfigInfo.getAppFilePath()+fileDir+"/";
	}

	
	private String getSoapContent() {
		String Posr_content = "";
		
		// No fields are sent; an empty body goes to getReqPost with the request code.
		Posr_content = PostXML.getReqPost(Posr_content, reqCode);

		return Posr_content;
	}
	
	
	public String getFilePath(){
		return getFileDir()+fileName;
	}
	
	/**
	 * 解析本地文件中的搜索配置信息到 list，返回 null 说明异常，否则返回 00000000
	 * @return
	 */
	public String getSearchSetInfos(ArrayList<SearchSetInfo> list){
		SearchSetInfo searchSetInfo = null;
		File xmlFile = new File(getFilePath());
		if(xmlFile.exists()){
			try {
				
				// 获取一个pull解析器工厂
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// 通过factory得到一个pull解析器
				XmlPullParser xr = factory.newPullParser();
				// 设置解析的xml的文件输入和编码
				xr.setInput(new FileInputStream(xmlFile), "UTF-8");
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
						if(xmlName.equals("searchSetList")){
							
						}										
						else if("searchSetInfo".equals(xmlName)){
							searchSetInfo = new SearchSetInfo(); 
						}
						
						else if("commSearchSetId".equals(xmlName)){
							// Fields go into the item opened by the latest searchSetInfo tag.
							searchSetInfo.setM_sCommSearchSetId(xr.nextText());
						}
						else if("searchContent".equals(xmlName)){
							searchSetInfo.setM_sSearchContent(xr.nextText());
						}
						else if("searchLink".equals(xmlName)){
							searchSetInfo.setM_sSearchLink(xr.nextText());
						}
						
						else if("searchSetType".equals(xmlName)){
							searchSetInfo.setM_sSearchSetType(xr.nextText());
						}
						break;
					// 读取到结束标签
					case XmlPullParser.END_TAG:
						if("searchSetInfo".equals(xmlName)){
							list.add(searchSetInfo);
						}
						break;

					}
					// 读取下一个标签的事件
					eventType = xr.next();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Null tells the caller that parsing failed; items added before the error stay in
				// the list.
				return null;
			}
		}
		

		return "00000000";
	}
	
	
	
	public String updateSearchSetInfos(ArrayList<SearchSetInfo> searchSetlist){
		
		ParseXmlFather parser = new ParseXmlFather(httpUrl, getSoapContent(), getFileDir(), fileName, LogTag);
		String rspCode = parser.parse();
		
		if(rspCode!=null&&rspCode.equals("00000000")){
			// A null list is replaced by a local one, so the caller does not see the parsed items;
			// pass a list to receive them.
			if(searchSetlist==null){
				searchSetlist = new ArrayList<SearchSetInfo>();
			}
			// rspCode becomes the result of reading the file, either 00000000 or null.
			rspCode = getSearchSetInfos(searchSetlist);
		}
		return rspCode;
	}
	
	

}
