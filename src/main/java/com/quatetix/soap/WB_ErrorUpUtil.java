/*
 * Reports an application error to the backend. The constructor keeps the error type and text, and
 * getRspCode combines them with device and app details from ConfigInfo under a commTermError tag.
 * It posts the result to the uploadError action and returns the parsed response code.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

/**
 * 当软件出错的时候，向后台的soap报文错误
 */
public class WB_ErrorUpUtil {
	private static final String LOGTAG = "WB_ErrorUpUtil";
	private String postUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/operateCenterAction!uploadError.action";
	private static final String ReqCode = "xhrd01000003";
	private final String[] paramNames = { "factoryId", "apkType", "apkCode", "softVersion", "model", "certificateId",
			"errorType", "errorContent" };

	private String Tag = "commTermError";
	private String errorType;
	private String errorContent;

	public WB_ErrorUpUtil(String errortype, String errorcontent) {
		this.errorType = errortype;
		this.errorContent = errorcontent;
	}

	public String getRspCode() {
		// Eight values match the eight paramNames by position; errorType and errorContent must
		// stay last to line up with their names.
		String[] values = { "SanWei", ConfigInfo.getApkType(), ConfigInfo.getApkCode(), ConfigInfo.getDesVersion(),
				ConfigInfo.getTerminalSpecID(), ConfigInfo.getCertificateId(), errorType, errorContent, };
		String content = PostXML.getReqContent(Tag, paramNames, values);
		String postxml = PostXML.getReqPost(content, ReqCode);
		LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
		LOG.DEBUG(LOGTAG, "url:" + postUrl + "\n" + "the postxml is " + postxml);
		ParseXmlFatherNoFile parse = new ParseXmlFatherNoFile(postUrl, postxml, LOGTAG);
		return parse.parse();
	}

}
