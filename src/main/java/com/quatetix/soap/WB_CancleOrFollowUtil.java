/*
 * Sends a follow or cancel-follow request for one v8 id. The constructor stores the target id and
 * the type, and getRspCode wraps them as followV8Id and followType under a v8Info tag. It then
 * posts them to the v8Follow action and returns the parsed response code.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

public class WB_CancleOrFollowUtil {
	private static final String LOGTAG = "WB_CancleOrFollowUtil";
	private String postUrl = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8InfoSvr!v8Follow.action";
	private static final String ReqCode = "xhrd04000003";
	private final String[] paramNames = { "followV8Id", "followType" };

	private String Tag = "v8Info";
	private String m_sV8Id;
	private String m_sType;

	public WB_CancleOrFollowUtil(String v8id, String type) {
		m_sV8Id = v8id;
		m_sType = type;
	}

	public String getRspCode() {
		// Order must match paramNames: the id first, then the type.
		String[] values = { m_sV8Id, m_sType };
		String content = PostXML.getReqContent(Tag, paramNames, values);
		String postxml = PostXML.getReqPost(content, ReqCode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + postUrl + "\n" + "the postxml is " + postxml);
		ParseXmlFatherNoFile parse = new ParseXmlFatherNoFile(postUrl, postxml, LOGTAG);
		return parse.parse();
	}

}
