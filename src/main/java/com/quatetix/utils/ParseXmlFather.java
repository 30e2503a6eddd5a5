/*
 * Sends an XML request through HttpUtil.downloadFile, which writes the reply under dir plus
 * fileName. It logs and returns the reply's rspCode, and getTmpFilePath gives the file location to
 * read afterwards.
 */
package com.quatetix.utils;

import com.quatetix.config.ConfigInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;

/**
 * 向服务器POST请求报文，把应答报文保存成文件，返回应答中的rspCode。
 * 目录为null时应答保存在临时目录下（getTmpFilePath给出文件路径）。
 * 保存与改名由HttpUtil.downloadFile完成：先写 fileName_tmp，rspCode为"00000000"时才改名为fileName。
 */
public class ParseXmlFather {
	/** 未指定目录时应答文件存放的临时目录 */
	private static final String TMP_DIR = "tmp/";

	private String url;
	private String postXml;
	private String dir;
	private String fileName;
	private String logTag;

	/**
	 * @param url 请求地址
	 * @param postXml 请求报文
	 * @param dir 应答文件所在目录（以"/"结尾），可为null
	 * @param fileName 应答文件名
	 * @param logTag 日志标签
	 */
	public ParseXmlFather(String url, String postXml, String dir, String fileName, String logTag) {
		this.url = url;
		this.postXml = postXml;
		// A null dir selects the app file path plus "tmp/". dir is used as a plain prefix, so dir
		// "/a/b" and fileName "r.xml" would give "/a/br.xml".
		this.dir = (dir == null) ? ConfigInfo.getAppFilePath() + TMP_DIR : dir;
		this.fileName = fileName;
		this.logTag = logTag;
	}

	/**
	 * 发送请求并保存应答
	 * @return 应答中的rspCode，网络或解析失败时为null
	 */
	public String parse() {
		String rspCode = HttpUtil.downloadFile(url, postXml, dir, fileName);
		LOG.LOG(4, logTag, fileName + " : the rspCode is " + rspCode);
		return rspCode;
	}

	/**
	 * 应答文件的路径（parse返回"00000000"后才存在）
	 */
	public String getTmpFilePath() {
		return dir + fileName;
	}
}
