/*
 * Handles the launch picture through one cached reply at getFilePath(). getHttpUrl and
 * getSoapContent give the request a caller sends and stores there. downloadThumb then fetches
 * every picURL in that file into the icon directory. getPicUrl and getPicPath later find the first
 * picURL and its downloaded copy. Each method reopens and reparses the file, so all of them see
 * whichever reply was stored last.
 */
package com.quatetix.FileUtils.login;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.util.Log;

/**
 * 启动页图片：查询启动页图片地址（应答缓存为 Splash/Splash.xml），把图片下载到图标目录，
 * 下次启动时显示。
 */
public class SplashUtil {
	private final static String LOGTAG = "SplashUtil";
	private static final String ReqCode = "xhrd01000002";

	public final static String fileName = "Splash.xml";
	private static final String fileDir = "Splash/";

	private static final String BaseUrl = "terminal/TerminalSVR!getSplashPic.action";

	public static String getHttpUrl() {
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}

	public static String getFieDir() {
		return ConfigInfo.getAppFilePath() + fileDir;
	}

	public static String getFilePath() {
		return getFieDir() + fileName;
	}

	/**
	 * 请求报文：空报文体
	 */
	public static String getSoapContent() {
		String reqXml = PostXML.getReqPost("", ReqCode);
		LOG.DEBUG(LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + reqXml);
		LOG.LOG(Log.INFO, LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + reqXml);
		return reqXml;
	}

	/**
	 * 缓存的应答中第一个 picURL，没有时为null
	 */
	public static String getPicUrl() {
		String picUrl = null;
		File infoFile = new File(getFilePath());
		if (!infoFile.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(infoFile);
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlPullParser.setInput(in, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			// The loop stops as soon as one picURL is read, so any later picURL elements are never
			// looked at here.
			while (eventType != XmlPullParser.END_DOCUMENT && picUrl == null) {
				if (eventType == XmlPullParser.START_TAG && "picURL".equals(xmlPullParser.getName())) {
					picUrl = xmlPullParser.nextText();
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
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
		return picUrl;
	}

	/**
	 * 已下载的启动页图片的本地路径，图片还没有下载时为null
	 */
	public static String getPicPath() {
		String picName = FileDirectory.getFileNameByURL(getPicUrl());
		if (picName == null) {
			return null;
		}
		// The local name is derived from the URL in the same way downloadThumb names its file, so
		// this path exists only after that download has succeeded.
		String path = ConfigInfo.getIconPath() + picName;
		return new File(path).exists() ? path : null;
	}

	/**
	 * 下载应答中所有 picURL 图片（原图）到图标目录，文件名取自URL
	 */
	public static boolean downloadThumb(int operate) {
		// There is no existence check here: a missing file makes the FileInputStream constructor
		// throw, and the method returns false.
		File infoFile = new File(getFilePath());
		FileInputStream in = null;
		try {
			in = new FileInputStream(infoFile);
			XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlPullParser.setInput(in, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "picURL".equals(xmlPullParser.getName())) {
					String picurl = xmlPullParser.nextText();
					String picname = FileDirectory.getFileNameByURL(picurl);
					// Each picture is saved under the name derived from its own URL, so two URLs
					// that yield the same name write to the same file.
					HttpUtil.downPic(picurl, ConfigInfo.getIconPath(), picname, HttpUtil.PIC_SRC);
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			// Any exception that reaches here, even midway through the list, returns false,
			// although pictures handled before it may already be saved.
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
