/*
 * Parses a search result for request code xhrd0500012 from tmpDir/Search_InfoUtils.xml under the
 * app file path into SearchInfo objects. getSoapContent builds the body from the search text and
 * type. getUrl, getFileDir and getfileName tell the caller where to post and where the reply
 * belongs. Nothing in this class fetches the reply, so the file must exist before getSearchResult
 * runs.
 */
package com.quatetix.FileUtils.more;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.SearchInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Search_InfoUtils {
	private final String LOGTAG = "Search_InfoUtils";
	private final String url = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8InfoSvr!search.action";
	private final String reqCode = "xhrd0500012";
	private final String fileName = "Search_InfoUtils.xml";

	public final String TMPDIR = "tmpDir/";


	public String getFileDir() {
		return ConfigInfo.getAppFilePath() + TMPDIR;
	}

	public String getFilePath() {
		return getFileDir() + fileName;
	}

	public String getLogTag() {
		return LOGTAG;
	}

	/**
	 * Returns null on any exception, including a missing file. It returns the items so far when
	 * rspCode is not 00000000, and otherwise every searchInfo item found before searchList closes.
	 */
	public ArrayList<SearchInfo> getSearchResult() {

		ArrayList<SearchInfo> searchResultList = new ArrayList<SearchInfo>();
		SearchInfo searchInfo = null;
		File file = new File(getFilePath());
		try {

			FileInputStream inStream = new FileInputStream(file);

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
						// A separate if, not part of the chain below, so after a passing code the
						// chain still runs and matches nothing for rspCode.
						if (xmlName.equals("rspCode")) {
							String rspCode = xr.nextText();
							LOG.LOG(4, LOGTAG, "the rspCode is " + rspCode);
							LOG.DEBUG(LOGTAG, "url:"+url+"\nthe rspCode is " + rspCode);
							if (!rspCode.equals("00000000")) {
								return searchResultList;
							}
						}
						if ((xmlName.equals("searchList"))) {

						} else if (xmlName.equals("searchInfo")) {
							searchInfo = new SearchInfo();

						} else if (xmlName.equals("infoId")) {
							searchInfo.setInfoId(xr.nextText());

						} else if (xmlName.equals("infoType")) {
							searchInfo.setInfoType(xr.nextText());
						}

						else if (xmlName.equals("name")) {
							searchInfo.setName(xr.nextText());
						} else if (xmlName.equals("desc")) {
							searchInfo.setDesc(xr.nextText());
						} else if (xmlName.equals("v8UserType")) {
							searchInfo.setV8UserType(xr.nextText());
						} else if (xmlName.equals("userTypeIco")) {
							searchInfo.setUserTypeIco(xr.nextText());
						} else if (xmlName.equals("consistType")) {
							searchInfo.setConsisType(xr.nextText());
						}
						break;
					// 读取到结束标签
					case XmlPullParser.END_TAG:
						if (xmlName.equals("searchInfo")) {
							searchResultList.add(searchInfo);
						} else if (xmlName.equals("searchList")) {
							// Returns as soon as searchList closes, so anything later in the file
							// is ignored and the delete below is skipped.
							return searchResultList;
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

		// Reached only when the document ends without a closing searchList tag.
		if (file.exists()) {
			file.delete();
		}

		return searchResultList;
	}

	/**
	 * Fields go without a wrapping element; content and searchType pair with their names by
	 * position.
	 */
	public String getSoapContent(String content,String searchType) {
		String Posr_content = "";
		String[] fieldNames = { "content","searchType" };
		String[] filedValues = { content, searchType };
		String metadata = PostXML.getReqContent(null, fieldNames, filedValues);
		Posr_content = PostXML.getReqPost(metadata, reqCode);
		LOG.LOG(4, LOGTAG, "\n"+Posr_content);
		LOG.DEBUG(LOGTAG, "url:"+url+"\n"+Posr_content);
		return Posr_content;
	}


	public String getUrl() {

		return url;
	}

	/**
	 * Returns a literal equal to the fileName field.
	 */
	public String getfileName() {
		return "Search_InfoUtils.xml";
	}

}
