/*
 * Uploads saved report files from the app's files directory. getCrashReportFiles lists the names
 * with the report extension. sendCrashReportsToServer reads each one as UTF-8 text, sends it
 * through WB_ErrorUpUtil, and deletes the file only when the reply code is "00000000". A single
 * lazily created instance is shared, and a file that fails to upload stays for the next call.
 */
package com.quatetix.crash;

import android.content.Context;

import com.quatetix.log.LOG;
import com.quatetix.soap.WB_ErrorUpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;

/**
 * 错误报告：列出保存在应用文件目录下的错误报告文件（扩展名 .cr），
 * 逐个上传到服务器（WB_ErrorUpUtil，错误类型 "E"），上传成功的文件删除。
 */
public class CrashHandler {
	private static final String LOGTAG = "CrashHandler";
	/** 错误报告文件扩展名 */
	private static final String CRASH_REPORTER_EXTENSION = ".cr";
	/** 上传时的错误类型 */
	private static final String ERROR_TYPE = "E";

	private static CrashHandler instance;

	private CrashHandler() {
	}

	/**
	 * The method is synchronized, so two threads calling it at once still get the same instance.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 错误报告文件名（在 context.getFilesDir() 下），没有时为空数组
	 */
	public String[] getCrashReportFiles(Context context) {
		File filesDir = context.getFilesDir();
		String[] names = null;
		if (filesDir != null) {
			names = filesDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(CRASH_REPORTER_EXTENSION);
				}
			});
		}
		// File.list returns null when the directory cannot be read; that becomes an empty array,
		// so callers can loop without checking.
		return names == null ? new String[0] : names;
	}

	/**
	 * 上传全部错误报告，成功（"00000000"）的删除
	 */
	public void sendCrashReportsToServer(Context context) {
		for (String name : getCrashReportFiles(context)) {
			File file = new File(context.getFilesDir(), name);
			String content = readFile(file);
			// A file that cannot be read is skipped and left in place.
			if (content == null) {
				continue;
			}
			String rspCode = new WB_ErrorUpUtil(ERROR_TYPE, content).getRspCode();
			LOG.LOG(4, LOGTAG, name + " upload rspCode is " + rspCode);
			if ("00000000".equals(rspCode)) {
				file.delete();
			}
		}
	}

	private String readFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The whole file is buffered before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads is still decoded correctly.
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
