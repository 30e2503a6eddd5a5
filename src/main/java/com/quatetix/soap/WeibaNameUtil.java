/*
 * Asks the server whether a proposed weiba name is acceptable and returns the reply code. The name
 * goes out as the single v8Name field with request code xhrd04000018. ParseXmlFatherNoFile takes
 * no directory or file name, unlike the file-based parser used elsewhere.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

/**
 * 创建微吧时，检验微吧名称是否合法
 */
public class WeibaNameUtil {
	private static final String LOGTAG="WeibaNameUtil";
	/**请求的url*/
	private static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/operateCenterAction!checkAccount.action";
	/**请求信息码*/
	private static final String Reqcode = "xhrd04000018";
	

	public static String getRspCode(String weibaName) {
		
		
		ParseXmlFatherNoFile pxf = new ParseXmlFatherNoFile(httpUrl, getSoapContent(weibaName),LOGTAG);
		// Whatever parse returns, including a non-success code, goes straight to the caller with
		// no check here.
		return pxf.parse();

	}
	
	
	
	/**
	 * @Description 得到发送的Soap数据
	 */
	private static String getSoapContent(String weibaName) {
		String[] names={"v8Name"};
		String[] values={weibaName};
		String postxml = PostXML.getReqContent(null, names, values);

		postxml = PostXML.getReqPost(postxml, Reqcode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl
				+ "\nthe postxml is " + postxml);
		return postxml;
	}

}
