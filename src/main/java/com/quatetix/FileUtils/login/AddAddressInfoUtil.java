/*
 * Supplies the request and the cache reader for one address level at a time. getSoapContent builds
 * a paged categoryContentQB request for a termCateId, and getAddressInfo parses whatever file
 * exists at that id's path. Lookups chain level by level: gettermCateIdByName finds a child id by
 * name in the parent's list, and that id then names the next level's request and file. No network
 * or file writing happens in this class; its methods only agree on the path.
 */
package com.quatetix.FileUtils.login;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.bean.AddressInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 注册完善资料：省→市→区→学校的地址分类树。
 * 与广场分类（ClassificationUtil）同一接口，每个上级分类id一个缓存文件。
 */
public class AddAddressInfoUtil {

	private static final String LOGTAG = "AddAddressInfoUtil";
	private static final String fileDir = "AddAddressInfoUtil/";

	private static final String ReqCode = "xhrd08000003";
	private static final String BaseUrl = "square/CategoryContentSvr!queryCategoryContent.action";

	public static String getFieDir() {
		// Relative to getAppFilePath, which must end with a separator; the directory is not
		// created here.
		return ConfigInfo.getAppFilePath() + fileDir;
	}

	/**
	 * 每个分类id一个缓存文件，例如 494 → "AddAddressInfoUtil494.xml"
	 */
	public static String getFileName(String termCateId) {
		// A null id gives "AddAddressInfoUtilnull.xml" through string concatenation.
		return "AddAddressInfoUtil" + termCateId + ".xml";
	}

	public static String getFilePath(String termCateId) {
		return getFieDir() + getFileName(termCateId);
	}

	public static String getHttpUrl() {
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}

	/**
	 * categoryContentQB：type、termCateId，内含 pageInfo（startIndex、endIndex）
	 */
	public static String getSoapContent(int startIndex, int endIndex, String type, String termCateId) {
		// The pageInfo element is built first and nested as a child; the indices are sent as
		// decimal text, e.g. 0 and 20 become "0" and "20".
		String sReqContent = PostXML.getReqContentComplex("categoryContentQB",
				new String[] { "type", "termCateId" }, new String[] { type, termCateId },
				new String[] { PostXML.getReqContent("pageInfo", new String[] { "startIndex", "endIndex" },
						new String[] { startIndex + "", endIndex + "" }) });
		// Wraps the body with ReqCode; the log shows only the unwrapped body.
		String sPostXML = PostXML.getReqPost(sReqContent, ReqCode);
		LOG.DEBUG(LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + sReqContent);
		LOG.LOG(4, LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + sReqContent);
		return sPostXML;
	}

	/**
	 * 读取某分类id下的地址列表（termCategory：imageAdd、name、termCateId、type），文件不存在时为空列表
	 */
	public static ArrayList<AddressInfo> getAddressInfo(String termCateId) {
		ArrayList<AddressInfo> infos = new ArrayList<AddressInfo>();
		File infoFile = new File(getFilePath(termCateId));
		// A missing cache gives an empty list, the same result as a file with no termCategory, so
		// callers cannot tell the two apart.
		if (!infoFile.exists()) {
			return infos;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(infoFile);
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			AddressInfo info = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null on text events; field tags count only inside a termCategory, and
				// the same names elsewhere are ignored.
				String tag = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("termCategory".equals(tag)) {
						info = new AddressInfo();
					} else if (info != null && "imageAdd".equals(tag)) {
						// nextText moves to the end tag, so the field tags never reach the END_TAG
						// case.
						info.setImageAdd(pullParser.nextText());
					} else if (info != null && "name".equals(tag)) {
						info.setName(pullParser.nextText());
					} else if (info != null && "termCateId".equals(tag)) {
						info.setTermCateId(pullParser.nextText());
					} else if (info != null && "type".equals(tag)) {
						info.setType(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Entries are added at their closing tag, so a cut-off last entry is lost.
					if ("termCategory".equals(tag) && info != null) {
						infos.add(info);
						info = null;
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			// On a parse error, the entries read so far are still returned.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return infos;
	}

	/**
	 * 在上级分类的列表中按名称查找分类id，找不到时为null
	 */
	public static String gettermCateIdByName(String parentId, String name) {
		// Re-reads and re-parses the parent's file on every call; with duplicate names the first
		// match wins, and a null name returns null.
		for (AddressInfo info : getAddressInfo(parentId)) {
			if (name != null && name.equals(info.getName())) {
				return info.getTermCateId();
			}
		}
		return null;
	}
}
