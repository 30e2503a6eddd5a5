/*
 * Posts an XML request through HttpUtil and reads only the rspCode from the reply stream, which is
 * closed in every case. Any exception leaves the result null.
 */
package com.quatetix.utils;

import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;

import java.io.InputStream;

/**
 * 向服务器POST请求报文，只从应答中取rspCode，不保存应答文件。
 */
public class ParseXmlFatherNoFile {
	private String url;
	private String postXml;
	private String logTag;

	public ParseXmlFatherNoFile(String url, String postXml, String logTag) {
		this.url = url;
		this.postXml = postXml;
		this.logTag = logTag;
	}

	/**
	 * @return 应答中的rspCode，网络或解析失败时为null
	 */
	public String parse() {
		String rspCode = null;
		InputStream in = null;
		try {
			in = HttpUtil.getInputStreamFromHttpPost(url, postXml);
			rspCode = HttpUtil.getRspCode(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					// A failure while closing is only printed, so it never replaces an rspCode
					// that was already read.
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		LOG.LOG(4, logTag, "url:" + url + " the rspCode is " + rspCode);
		return rspCode;
	}
}
