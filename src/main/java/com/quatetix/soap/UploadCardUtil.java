/*
 * Uploads an image string of a given type and records the returned URL. getSoapContent nests the
 * image and its "png" format inside uploadImgInfo, puts a type element before it with no outer
 * root, and wraps the result with PostXML.getReqPost. getRspCode posts this through
 * ParseXmlFather. When parse() returns "00000000", it reads the url element from the saved file
 * into the static imgTUrl or imgIUrl, then deletes the file.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UploadCardUtil {

	private static final String LOGTAG = "UploadCardUtil";
	private static final String Reqcode = "xhrd08000026";
	private static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+"upload/uploadSvr!uploadPic.action";

	/**
	 * Static and public, so the last URL for each type stays readable by other classes until the
	 * next successful upload of that type.
	 */
	public static String imgTUrl = "";
	public static String imgIUrl = "";

	public static String getRspCode(String imgStr, String type) {
		String sRspCode = null;
		String sMsgResp = "saveCard.xml";

		ParseXmlFather parseXmlFather = new ParseXmlFather(httpUrl,
				getSoapContent(imgStr, type), null, sMsgResp, LOGTAG);

		sRspCode = parseXmlFather.parse();

		if (sRspCode != null && sRspCode.equals("00000000")) {

			File xmlFile = new File(parseXmlFather.getTmpFilePath());
			try {
				XmlPullParser pullParser = XmlPullParserFactory.newInstance()
						.newPullParser();

				InputStream inStream = new FileInputStream(xmlFile);

				pullParser.setInput(inStream, "UTF-8");
				int iEvetType = pullParser.getEventType();

				String sNodeName;

				while (iEvetType != XmlPullParser.END_DOCUMENT) {
					sNodeName = pullParser.getName();

					switch (iEvetType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("rspHeader".equals(sNodeName)) {
						} else if ("rspCode".equals(sNodeName)) {
							sRspCode = pullParser.nextText();
							LOG.LOG(4, LOGTAG, "the repcode is "
									+ sRspCode);
							LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n"
									+ "the repcode is " + sRspCode);
						} else if (sNodeName.equals("url")) {
							String sImgUrl = pullParser.nextText();
							// 根据类型存url
							if (type.equals("T")) {
								imgTUrl = sImgUrl;
							} else if (type.equals("I")) {
								imgIUrl = sImgUrl;
							}
							LOG.LOG(4, LOGTAG, "the sImgUrl is "
									+ sImgUrl);
						}

						break;
					}
					iEvetType = pullParser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(xmlFile.exists())
            {
                xmlFile.delete();
            }
		}
		return sRspCode;
	}

	private static String getSoapContent(String imgStr, String type) {
		String infoString = "";
		String infoContent = "uploadImgInfo";

		String[]  mrru = {"uploadImg", "uploadImgFormat"};
		String[]  rru = {imgStr, "png"}; 
		
		infoString = PostXML.getReqContent(infoContent, mrru, rru);
		
		String[] mtypeas={"type"};
		String[] atypes={type};
		String [] sComplexBody={infoString};
		// With a null tag the body is unwrapped: type "T" and imgStr "abc" give
		// "<type>T</type>\r\n<uploadImgInfo>\r\n<uploadImg>abc</uploadImg>\r\n<uploadImgFormat>png</uploadImgFormat>\r\n</uploadImgInfo>\r\n".
		String content = PostXML.getReqContentComplex(null, mtypeas, atypes, sComplexBody);

		String strPost = PostXML.getReqPost(content, Reqcode);
		LOG.LOG(4, LOGTAG, "the postxml is " + strPost);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n"
				+ "the postxml is " + strPost);
		return strPost;
	}
}
