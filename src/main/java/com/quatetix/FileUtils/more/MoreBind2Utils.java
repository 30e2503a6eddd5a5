/*
 * Binds the user to a third-party platform account. The constructor stores the binding fields, and
 * getSoapContent turns them into the request body under code xhrd05000029. bind2Platform posts
 * that body through ParseXmlFatherNoFile and returns the rspCode it yields.
 */
package com.quatetix.FileUtils.more;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFatherNoFile;

public class MoreBind2Utils {
	private static final String reqCode = "xhrd05000029";
	private static final String TAG = "MoreBind2Utils";
	private static final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL+"product/ThirdPartySVR!weiboBound.action";
	private String platformId;
	private String platformUId;
	private String accessToken;
	private String effectiveTime;
    private String type;
    private String isSendOutLink;
    private String openId;
    private String otherplatformAccount;
    
	public MoreBind2Utils(String platformId, String platformUId, String accessToken, String effectiveTime, String type,
			String isSendOutLink, String openId, String otherplatformAccount) {
		super();
		this.platformId = platformId;
		this.platformUId = platformUId;
		this.accessToken = accessToken;
		this.effectiveTime = effectiveTime;
		this.type = type;
		// Only isSendOutLink and openId default to empty strings; the other fields stay as passed,
		// including null.
		this.isSendOutLink = isSendOutLink==null?"":isSendOutLink;
		this.openId = openId==null?"":openId;
		this.otherplatformAccount = otherplatformAccount;
	}
	
	private String getSoapContent(){
		String posr_content = null;
		// type must not be null, since the branch below calls type.equals on it.
		String[] fieldNames;
		String[] fieldValues;
		
		// type 为 "4" 时只提交平台id和类型
		if(type.equals("4")){
			fieldNames = new String[] { "otherplatformId", "type" };
			fieldValues = new String[] { platformId, type };
		}else{
			// Names and values pair by position; keep both arrays in the same order when adding a
			// field.
			fieldNames = new String[] { "otherplatformId", "otherplatformUid", "accessToken", "effectiveTime","type", "isSendOutLink", "openId", "otherplatformAccount"};
			fieldValues = new String[] { platformId, platformUId, accessToken, effectiveTime, type, isSendOutLink, openId, otherplatformAccount };
		}
		
		// No wrapping element name is passed, unlike the jsbUserQueryBean used by
		// SubmitUserInfoUtil.
		String metadata = PostXML.getReqContent(null, fieldNames, fieldValues);
		posr_content = PostXML.getReqPost(metadata, reqCode);
		
		LOG.LOG(4, TAG, "Bind2 url \n"+posr_content);
		return posr_content;
	}
	
	public String bind2Platform(){
		ParseXmlFatherNoFile xmlFather = new ParseXmlFatherNoFile(httpUrl, getSoapContent(),TAG);
		// Returns whatever parse yields, possibly null; callers compare it with the success code
		// themselves.
		String rspCode = xmlFather.parse();
		return rspCode;
	}
	

}
