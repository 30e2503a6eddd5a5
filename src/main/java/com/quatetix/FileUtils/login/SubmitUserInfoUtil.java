/*
 * Builds the request for saving a teacher's user info: a local XML path under the app file
 * directory, the server URL from the configured base URL, and the posted XML body. getSoapContent
 * wraps six fields in a jsbUserQueryBean element through PostXML.getReqContent. It then passes
 * that content with request code xhrd03000001 to PostXML.getReqPost. Nothing in this class sends
 * the request.
 */
package com.quatetix.FileUtils.login;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;

public class SubmitUserInfoUtil {

	private static final String ReqCode = "xhrd03000001";
	
	private static final String fileDir = "SubmitUserInfoUtil/";
	public static final String fileName = "SubmitUserInfoUtil.xml";
	
	private static final String BaseUrl = "teacher/teacherSvr!saveUserInfo.action";
	private static final String LOGTAG = "SubmitUserInfoUtil";
	
	/**
	 * 获取文件的文件夹
	 * fieDir:SubmitUserInfoUtil/
	 * @return
	 */
	public static String getFieDir(){
		return ConfigInfo.getAppFilePath()+fileDir;
	}
	
	/**
	 * 获取文件的name
         * filename:SubmitUserInfoUtil+rspType+.xml
	 * @param rspType
	 * @return
	 */
	public static String getFileName(String rspType){
		return "SubmitUserInfoUtil"+rspType+".xml";
	}
	
	/**
	 * 获取从网络下载下来的文件的地址
	 * @param rspType
	 * @return
	 */
	public static String getFilePath(String rspType) {
		// Uses the same name pattern as getFileName; for example, rspType "1" gives <app
		// dir>SubmitUserInfoUtil/SubmitUserInfoUtil1.xml.
		return getFieDir()+"SubmitUserInfoUtil"+rspType+".xml";
	}
	
	public static String getHttpUrl() {
		return XHRD_CONSTANT.XHRD_BOSSURL+BaseUrl;
	}
	public static String getSoapContent(String type,String schoolId,String gradeId,String subjectId,String idPicUrl, String teacherPicUrl){
			// gradeId and subjectId become empty strings when null, and the other values go in as
			// given. Names and values pair by position, so both arrays must keep the same order.
			String content = PostXML.getReqContent("jsbUserQueryBean", 
					new String[]{"type","schoolId","gradeId","subjectId","teacherPicUrl","idPicUrl"}, 
					new String[]{type,schoolId,(gradeId==null?"":gradeId),(subjectId==null?"":subjectId),teacherPicUrl,idPicUrl});
			String postxml = PostXML.getReqPost(content, ReqCode);
			
			// Logs the inner content, not the returned postxml.
			LOG.DEBUG(LOGTAG, "url:"+getHttpUrl()+"\nthe postxml is "+content);
			LOG.LOG(4, LOGTAG, "url:"+getHttpUrl()+"\nthe postxml is "+content);
			return postxml;
	}
}
