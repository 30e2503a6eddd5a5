/*
 * Posts a message request. getRspCode pairs m_sUserObjectId and m_sMsgContent with paramNames
 * under a messageInfo root and wraps the body with PostXML.getReqPost. It returns whatever
 * ParseXmlFatherNoFile.parse() yields and reads nothing else from the response.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

public class TianjiaLiuyanUtil {
	private static final String LOGTAG = "TianjiaLiuyanUtil";
	private static final String ReqCode = "xhrd04000008";

	private String Tag = "messageInfo";
	private String postUrl;
	private final String[] paramNames = { "userObjectId", "msgContent" };
	private String m_sUserObjectId,m_sMsgContent;

	public TianjiaLiuyanUtil(String sUserObjectId,String sMsgContent) {
		postUrl = XHRD_CONSTANT.XHRD_BOSSURL
				+ "uc/userMessageSvr!addMessage.action";
		m_sUserObjectId=sUserObjectId;
		m_sMsgContent=sMsgContent;
	}

	public String getRspCode()
	{
		String sRspCode = null;

		// The order must follow paramNames; PostXML escapes &, < and > in the message text.
		String[] paramValues = new String[] { m_sUserObjectId, m_sMsgContent
		 };
		
		String postXml = PostXML.getReqPost(PostXML.getReqContent(
				Tag, paramNames, paramValues), ReqCode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postXml);
		LOG.DEBUG(LOGTAG, "url:" + postUrl + "\n" + "the postxml is " + postXml);
		
		ParseXmlFatherNoFile parseFather=new ParseXmlFatherNoFile(postUrl,postXml,LOGTAG);
		sRspCode=parseFather.parse();
		
		return sRspCode;
	}
}
