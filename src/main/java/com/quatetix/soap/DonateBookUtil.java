/*
 * Posts a request with no body fields to the singleVersionSend endpoint and returns the response
 * code parsed from the reply, or null if the post fails.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

public class DonateBookUtil {
	private static final String LOGTAG = "WB_DonateBookUtil";
	

	private static final String ReqCode = "xhrd08000001";
	private String postUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "product/OrderSVR!singleVersionSend.action";

	public String getRspCode() {

		//无包头参数
		String postxml = null;
		String rspCode = null;
		try {
			// Passing null as content means the request carries only the request code built by
			// getReqPost.
			postxml = PostXML.getReqPost(null, ReqCode);
			LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
			LOG.DEBUG(LOGTAG, "url:" + postUrl + "\n" + "the postxml is "
					+ postxml);
			InputStream in = HttpUtil.getInputStreamFromHttpPost(postUrl,postxml);
			
			// Null here means either no rspCode in the reply or an I/O failure caught below.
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
