/*
 * Sends one request that adds a user to the black list and returns the server's response code. The
 * constructor fixes the endpoint and the user id. getRspCode sends that id as the single blackV8Id
 * parameter with request code xhrd05000022, posts it, and reads the code from the reply stream.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

/**
 * 将用户移至黑名单
 *
 */
public class WB_MoveBlackListUtil{
	private static final String LOGTAG="WB_MoveBlackListUtil";
	
	private String Tag="v8Info";
	
	private String postUrl;

	private final String[] paramNames = {"blackV8Id"};
	
	private String m_sV8Id;
	
	private static final String ReqCode="xhrd05000022";

	public WB_MoveBlackListUtil(String sV8Id){
		postUrl=XHRD_CONSTANT.XHRD_BOSSURL+"uc/userBehavioralControlServiceSvr!addToBlack.action";
		m_sV8Id=sV8Id;
	}
	
	
	public String getRspCode(){
		String rspCode=null;

		String[] paramsValues = {m_sV8Id};
		try {
			String reqPost=PostXML.getReqPost(PostXML.getReqContent(null, paramNames, paramsValues), ReqCode);
			LOG.LOG(4, LOGTAG, 
					"the postxml is "+reqPost);
			LOG.DEBUG(LOGTAG, "url:"+postUrl+"\nthe postxml is "+reqPost);
			InputStream MoveBlackListInput=HttpUtil.getInputStreamFromHttpPost(postUrl, reqPost);
			rspCode=HttpUtil.getRspCode(MoveBlackListInput);
			System.out.println("the black sRspCode="+rspCode);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stays null when building, posting or reading fails, because both exception types are
		// only printed; callers must check for null before comparing.
		return rspCode;
		
	}

}
