/*
 * Grade lookup in two halves: getSoapContent builds a request with an empty body and ReqCode, and
 * getGradeInfo parses whatever file sits at the tag's cache path into GradeInfo entries.
 * getGradeId maps a displayed title back to its gradeId by re-parsing that file. The tag only
 * picks the file name, so the writer and the readers must use the same tag.
 */
package com.quatetix.FileUtils.login;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.bean.GradeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 注册完善资料：年级列表。请求报文体为空；
 * 应答 gradeList/gradeInfo（gradeId、title）缓存在 AddGradeInfoUtil/AddGradeInfoUtil+tag+.xml。
 */
public class AddGradeInfoUtil {

	private static final String LOGTAG = "AddGradeInfoUtil";
	private static final String fileDir = "AddGradeInfoUtil/";

	private static final String ReqCode = "xhrd03000004";
	private static final String BaseUrl = "teacher/teacherSvr!getGradeList.action";

	public static String getFieDir() {
		// Relative to getAppFilePath, which must end with a separator; the directory is not
		// created here.
		return ConfigInfo.getAppFilePath() + fileDir;
	}

	/**
	 * 缓存文件名，例如 tag "GradeInfo" → "AddGradeInfoUtilGradeInfo.xml"
	 */
	public static String getFileName(String tag) {
		return "AddGradeInfoUtil" + tag + ".xml";
	}

	public static String getFilePath(String tag) {
		return getFieDir() + getFileName(tag);
	}

	public static String getHttpUrl() {
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}

	public static String getSoapContent() {
		// An empty string is the body, and the text logged is the full wrapped request.
		String reqXml = PostXML.getReqPost("", ReqCode);
		LOG.DEBUG(LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + reqXml);
		LOG.LOG(4, LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + reqXml);
		return reqXml;
	}

	/**
	 * 读取缓存的年级列表，文件不存在时为空列表
	 */
	public static ArrayList<GradeInfo> getGradeInfo(String tag) {
		ArrayList<GradeInfo> infos = new ArrayList<GradeInfo>();
		File infoFile = new File(getFilePath(tag));
		// A missing file gives an empty list, which cannot be told apart from an empty gradeList.
		if (!infoFile.exists()) {
			return infos;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(infoFile);
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			GradeInfo info = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// gradeId and title count only inside a gradeInfo, because info is null
					// everywhere else.
					if ("gradeInfo".equals(name)) {
						info = new GradeInfo();
					} else if (info != null && "gradeId".equals(name)) {
						info.setGradeId(pullParser.nextText());
					} else if (info != null && "title".equals(name)) {
						info.setTitle(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// An entry is added only at its closing tag; nextText has already consumed the
					// field end tags.
					if ("gradeInfo".equals(name) && info != null) {
						infos.add(info);
						info = null;
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			// A malformed file returns the entries parsed before the error.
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
	 * 按名称（title）查找gradeId，找不到时为null
	 */
	public static String getGradeId(String name, String tag) {
		// The first title match wins; a null name or no match returns null; the file is re-parsed
		// on every call.
		for (GradeInfo info : getGradeInfo(tag)) {
			if (name != null && name.equals(info.getTitle())) {
				return info.getGradeId();
			}
		}
		return null;
	}
}
