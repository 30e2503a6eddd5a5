/*
 * Edits the user's profile by posting field names and values chosen by the caller, and returns the
 * server's response code. getSoapContent wraps the two parallel arrays in a v8Info element with
 * request code xhrd04000022. getRspCode posts that through ParseXmlFather, which saves the reply
 * as WB_WbInfoEditUtil.xml. On code 00000000 the saved file is scanned for rspCode and url and
 * then deleted.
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
 * 微淳  编辑信息接口  
 *   
 */
public class WB_WbInfoEditUtil{

	private static final String LOGTAG="WB_WbInfoEditUtil";
	/**请求的url*/
	private static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8InfoSvr!editV8Info.action";
	/**请求信息码*/
	private static final String Reqcode = "xhrd04000022";
	/**要编辑的参数,必选参数填*/
	private String[] paramValues;
	/**要编辑的参数名,必选参数填*/
	private String[] paramNames;

	/**
	 * paramNames[i] pairs with paramValues[i]. Both arrays are kept by reference, so changes the
	 * caller makes before getRspCode show up in the request.
	 */
	public WB_WbInfoEditUtil(String[] paramNames, String[] paramValues){
		this.paramValues = paramValues;
		this.paramNames = paramNames;
	}
	
	/**
	 * @Description 得到发送的Soap数据
	 * @return
	 */
	private String getSoapContent() {
		String Tag="v8Info";

		String postxml = PostXML.getReqContent(Tag, paramNames, paramValues);
		postxml = PostXML.getReqPost(postxml, Reqcode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl
				+ "\nthe postxml is " + postxml);
		return postxml;
	}

	/**
	 * 
	 * @MethodDesc 编辑微淳信息  
	 */

	public String getRspCode() {
		ParseXmlFather pxf = new ParseXmlFather(httpUrl, getSoapContent(),
				null, "WB_WbInfoEditUtil.xml",LOGTAG);

		String repcode = pxf.parse();

		// 判读接口调用
		if ((repcode != null) && repcode.equals("00000000")) {

			File TmpFile = new File(pxf.getTmpFilePath());

			try {
				XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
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
							// A body rspCode replaces the value parse returned, so a success from
							// parse can become a different code here.
							repcode = pullParser.nextText();
							LOG.LOG(4, LOGTAG, "the repcode is "
									+ repcode);
							LOG.DEBUG(LOGTAG, "url:" + httpUrl
									+ "\nthe repcode is " + repcode);
						} else if (nodeName.equals("url")) {
							String sImgUrl = pullParser.nextText();
							// A url element in the edit reply also replaces the avatar URL held in
							// MyWbInfo.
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
				// Runs whether or not the pull parsing above threw, so the reply file is removed
				// in the success branch either way.
				TmpFile.delete();
			}
		}
		// Null on a failed request. In the success branch it may be the file's rspCode instead of
		// 00000000.
		return repcode;

	}

}
