/*
 * Sends a reply to a feed entry through ParseXmlFatherNoFile, using the caller's values under the
 * talkContent tag, and returns whatever parse() yields.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

public class HuifuDongtaiUtil {
	private static final String LOGTAG = "HuifuDongtaiUtil";
	private String Tag = "talkContent";
	private static final String ReqCode = "xhrd04000020";
	private String postUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "uc/userFeedSvr!replyFeedInfo.action";
	private String[] paramValues ;
	private final String[] paramNames={
			"userId","contentBody","upUserFeedId"
		};
	/**
	 * Values are matched to paramNames by position, so the array must list userId, contentBody and
	 * upUserFeedId in that order; the array is stored as given.
	 */
	public HuifuDongtaiUtil(String[] values) {
		paramValues = values;
	}

	public String getRspCode() {
		String postxml = PostXML.getReqPost(PostXML.getReqContent(Tag,
				paramNames, paramValues), ReqCode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + postUrl + "\n" + "the postxml is "
				+ postxml);
		ParseXmlFatherNoFile pxFatherNoFile = new ParseXmlFatherNoFile(postUrl, postxml,
				"HuifuDongtaiUtil");
		return pxFatherNoFile.parse();
	}

}
