/*
 * Sends a single-field request that adds the given user as a friend. It posts straight through
 * HttpUtil and extracts the response code from the reply stream.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

public class AddFriendUtil {
	private static final String LOGTAG = "WB_AddFriendUtil";
	private String Tag = "userInfo";
	private static final String ReqCode = "xhrd04000043";
	private String postUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "uc/userFriendsInfoSvr!addFriend.action";
	/**
	 * One name, matched by position with the single value built in getRspCode.
	 */
	private final String[]paramNames={
		"friendUserId"	
	};
	private String m_sUserId;
	public AddFriendUtil(String sUserId){
		m_sUserId=sUserId;
	}
	public String getRspCode() {

		String[] paramValues = new String[]{m_sUserId };
		String postxml = null;
		String rspCode = null;
		try {
			postxml = PostXML.getReqPost(PostXML.getReqContent(Tag,
					paramNames, paramValues), ReqCode);
			LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
			LOG.DEBUG(LOGTAG, "url:" + postUrl + "\n" + "the postxml is "
					+ postxml);
			InputStream in = HttpUtil.getInputStreamFromHttpPost(postUrl,
					postxml);
			// Yields null if the reply has no rspCode element or cannot be parsed, and also stays
			// null when the post throws, since both catches only print the stack trace.
			rspCode = HttpUtil.getRspCode(in);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("");

		return rspCode;
	}

}
