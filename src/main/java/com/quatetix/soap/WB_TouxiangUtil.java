/*
 * Uploads a new avatar image and stores the image URL the server sends back. getSoapContent places
 * the image data, with its format fixed to png, inside a v8Info element and wraps it with request
 * code xhrd04000023. getRspCode posts that through ParseXmlFather, which saves the reply to a
 * temporary file. Only on code 00000000 is that file read: a url element updates MyWbInfo's
 * avatar, and the file is then deleted.
 */
package com.quatetix.soap;

import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 微淳  更换头像  
 *
 */
public class WB_TouxiangUtil {

	private static final String LOGTAG="WB_TouxiangUtil";
	
	private static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8InfoSvr!saveV8Ico.action";
	/**请求信息码*/
	private static final String Reqcode = "xhrd04000023";

	
	public static String getRspCode(String personSign){
				
		ParseXmlFather pxf = new ParseXmlFather(httpUrl, getSoapContent(personSign),
				null, "saveV8Ico.xml",LOGTAG);

		String repcode = pxf.parse();

		// 判读接口调用
		if ((repcode != null) && repcode.equals("00000000")) {

			File TmpFile = new File(pxf.getTmpFilePath());

			try {
				XmlPullParser pullParser = XmlPullParserFactory.newInstance()
						.newPullParser();
				pullParser.setInput(new FileInputStream(TmpFile), "UTF-8");
				int type = pullParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {

					String nodeName = pullParser.getName();

					switch (type) {

					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG: {
						if ("rspHeader".equals(nodeName)) {

						} else if ("rspCode".equals(nodeName)) {
							// A rspCode element in the saved reply overwrites the code that parse
							// returned, so the method returns the body's code when one is present.
							repcode = pullParser.nextText();
							LOG.LOG(4, LOGTAG, "the repcode is "
									+ repcode);
							LOG.DEBUG(LOGTAG, "url:" + httpUrl
									+ "\nthe repcode is " + repcode);
						} else if (nodeName.equals("url")) {
							String sImgUrl = pullParser.nextText();
							// Shared app state changes here, before the method returns, so later
							// reads of MyWbInfo see the new avatar URL.
							MyWbInfo.setV8Ico(sImgUrl);
							LOG.LOG(4, LOGTAG, "the sImgUrl is "
									+ sImgUrl);
						}
						break;
					}
					}
					type = pullParser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 删除临时文件
			if (TmpFile.exists()) {
				// Reached even after an exception in the parsing block, because the catch only
				// prints, so the temporary reply file is still removed.
				TmpFile.delete();
			}
		}
		
		
		// Null when parse gives null. Otherwise it is the parse code, or the rspCode text from the
		// file if one was read.
		return repcode;

	}
	
	/**
	 * @Description 得到发送的Soap数据
	 */
	private static String getSoapContent(String personSign) {
		String Tag="v8Info";
		String Tag1="uploadImgInfo";
		String[] names = { "uploadImg", "uploadImgFormat" };
		String[] values = {personSign,"png"};
		// The uploadImgInfo element is built first from the two name/value pairs, here the
		// caller's image string and png. It is then passed as nested content to a v8Info wrapper.
		String postxml = PostXML.getReqContentComplex(Tag, null, null,new String[]{PostXML.getReqContent(Tag1, names, values)});

		postxml = PostXML.getReqPost(postxml, Reqcode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl
				+ "\nthe postxml is " + postxml);
		return postxml;
	}

}
