/*
 * Publishes a talkContent feed entry, optionally with a list of bound other-platform accounts. The
 * constructors set the feed type, the body and the account list, plus an optional product id that
 * otherwise stays an empty string. getRspCode builds one parameter block per AccountBindInfo and
 * passes them as otherplatList when the list has entries. It posts the request to the
 * saveFeedAction action and returns the parsed response code.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.AccountBindInfo;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

import java.util.ArrayList;

public class WB_FabiaoDongtaiUtil {
	private static final String LOGTAG = "WB_FabiaoDongtaiUtil";
	private String postUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!saveFeedAction.action";
	private static final String ReqCode = "xhrd04000019";

	private String Tag = "talkContent";
	private String m_sUserFeedTypeId;
	private String m_sContentBody;
	private String productId = "";
	private ArrayList<AccountBindInfo> infos;

	public WB_FabiaoDongtaiUtil(String userFeedTypeId, String contentBody, ArrayList<AccountBindInfo> infos) {
		m_sUserFeedTypeId = userFeedTypeId;
		m_sContentBody = contentBody;
		this.infos = infos;
	}

	public WB_FabiaoDongtaiUtil(String userFeedTypeId, String contentBody, ArrayList<AccountBindInfo> infos, String id) {
		m_sUserFeedTypeId = userFeedTypeId;
		m_sContentBody = contentBody;
		this.infos = infos;
		productId = id;
	}

	public String getRspCode() {
		String otherplatList = null;
		// A null or empty list leaves otherplatList null, which selects the three-field request in
		// the else branch below.
		if (infos != null && infos.size() > 0) {
			String[] paramOtherNames = { "otherPlatformId", "otherplatformUid", "accessToken", "effectiveTime" };
			String[] paramOtherValue = new String[infos.size()];
			String[] tags = new String[infos.size()];
			// Each account's four values line up by position with paramOtherNames.
			for (int i = 0; i < infos.size(); i++) {
				AccountBindInfo info = infos.get(i);
				String[] values = { 
						info.getOtherplatformId(), 
						info.getOtherplatformUid(), 
						info.getAccessToken(),
						info.getEffectiveTime() 
						};
				String content1 = PostXML.getReqContent(null, paramOtherNames, values);
				paramOtherValue[i] = content1;
				// Every block is paired with the same name, otherPlatInfo, so the outer call
				// receives that name once per account, in list order.
				tags[i] = "otherPlatInfo";
			}
			otherplatList = PostXML.getReqContent(null, tags, paramOtherValue);

		}
		String postxml;
		if (otherplatList != null) {
			// The otherplatList string built above goes in as an ordinary value under the
			// otherplatList name, after productId.
			String[] values = { m_sUserFeedTypeId, m_sContentBody, productId, otherplatList };
			String[] paramNames = { "userFeedTypeId", "contentBody", "productId", "otherplatList" };
			String content = PostXML.getReqContent(Tag, paramNames, values);
			postxml = PostXML.getReqPost(content, ReqCode);
		} else {
			String[] values = { m_sUserFeedTypeId, m_sContentBody, productId };
			String[] paramNames = { "userFeedTypeId", "contentBody", "productId" };
			String content = PostXML.getReqContent(Tag, paramNames, values);
			postxml = PostXML.getReqPost(content, ReqCode);
		}
		LOG.LOG(4, LOGTAG, "url:" + postUrl + "\n" + "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + postUrl + "\n" + "the postxml is " + postxml);
		ParseXmlFatherNoFile parse = new ParseXmlFatherNoFile(postUrl, postxml, LOGTAG);
		return parse.parse();
	}

}
