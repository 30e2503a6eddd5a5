/*
 * Uploads a picture for a user feed entry and records the URL the backend returns. getSoapContent
 * nests the image data, with the format fixed to png, inside a v8Info block that carries the v8Id.
 * getRspCode posts this to the saveFeedPic action through ParseXmlFather, which leaves the reply
 * in a temporary file. Only when the first code is 00000000 does it read that file with an
 * XmlPullParser, store the url element through ConfigInfo.setTmpUrl and delete the file.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WB_DongTaiPicUpUtil {

	private final static String LOGTAG = "WB_DongTaiPicUpUtil";

	private static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!saveFeedPic.action";
	private static final String Reqcode = "xhrd04000018";

	/**
	 * 保存动态图片
	 * 
	 * @param uploadImg
	 * @param v8Id
	 * @return
	 */
	public static String getRspCode(String uploadImg, String v8Id) {
		ParseXmlFather parse = new ParseXmlFather(httpUrl, getSoapContent(uploadImg, v8Id), null,
				"saveFeedPic.xml", LOGTAG);
		String rspCode = parse.parse();
		// A null code, or any code other than 00000000, is returned unchanged without opening the
		// reply file.
		if (rspCode == null) {
		} else if (rspCode.equals("00000000")) {

			File tmpFile = null;

			tmpFile = new File(parse.getTmpFilePath());

			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new FileInputStream(tmpFile), "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("rspHeader".equals(nodeName)) {
						} else if ("rspCode".equals(nodeName)) {
							// The rspCode read from the saved file replaces the one returned by
							// parse(), so the method returns the file's value.
							rspCode = parser.nextText();
							LOG.LOG(4, LOGTAG, "the repcode is " + rspCode);
							LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the repcode is " + rspCode);
						} else if (nodeName.equals("url")) {
							String sImgUrl = parser.nextText();
							ConfigInfo.setTmpUrl(sImgUrl);
							LOG.LOG(4, LOGTAG, "the sImgUrl is " + sImgUrl);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					// nextText above leaves the parser on the element's end tag, so this next()
					// moves past it.
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Deletion runs even when parsing threw, because the catch above swallows the
			// exception.
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		}
		return rspCode;
	}

	/**
	 * 保存动态图片的SOAP报文的内容
	 * 
	 * @param uploadImg
	 * @param v8Id
	 * @return
	 */
	private static String getSoapContent(String uploadImg, String v8Id) {
		String tag = "v8Info";
		String[] names = { "v8Id" };
		String[] values = { v8Id };
		String[] names1 = { "uploadImg", "uploadImgFormat" };
		String[] values1 = { uploadImg, "png" };

		String content2 = PostXML.getReqContent("uploadImgInfo", names1, values1);
		String content = PostXML.getReqContentComplex(tag, names, values, new String[] { content2 });
		String postxml = PostXML.getReqPost(content, Reqcode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the postxml is " + postxml);
		return postxml;
	}

}
