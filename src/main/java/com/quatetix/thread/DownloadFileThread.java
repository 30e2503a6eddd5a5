/*
 * Downloads one HTTP resource to a file on its own thread and reports the outcome to an optional
 * Handler. run calls downloadFileString, which streams the response into sPath+sFileName through
 * FileDirectory and compares the size on disk with the response's Content-Length. sendMsg then
 * posts MESSAGE_DOWNLOAD_FILE_DONE with the full path as obj, or MESSAGE_DOWNLOAD_FILE_FAILED with
 * null. setMessageHandler has to be called before start(), because with no handler sendMsg drops
 * the result.
 */
package com.quatetix.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.log.LOG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * @ClassName: DownloadFileThread
 * @Description: 下载文件（专门用来下载文件）
 * 
 */
public class DownloadFileThread extends Thread {

	private static String LOGTAG = "DownloadFileThread";
	private String m_sURL;
	private String m_sPath;
	private String m_sFileName;
	public static final int MESSAGE_DOWNLOAD_FILE_DONE = 150001;
	public static final int MESSAGE_DOWNLOAD_FILE_FAILED = 150002;
	/**
	 * The only failure code downloadFileString returns; a bad status, any caught exception and a
	 * size mismatch all end here.
	 */
	public static final int SW_DOWNLOAD_FILE_ERROR = -268107775;
	public static final int SW_SUCCESS = 0;

	private Handler m_pHandler;

	public DownloadFileThread(String sURL, String sPath, String sFileName) {
		LOG.LOG(4, LOGTAG, "in DownloadFileThread()");

		LOG.LOG(4, LOGTAG, "sURL:" + sURL);
		LOG.LOG(4, LOGTAG, "sPath:" + sPath);
		LOG.LOG(4, LOGTAG, "sFileName:" + sFileName);
		m_sURL = sURL;
		m_sPath = sPath;
		m_sFileName = sFileName;
	}

	/**
	 * The size check joins sPath and sFileName by plain concatenation, so sPath must carry its own
	 * trailing separator.
	 */
	private int downloadFileString(final String sURL, final String sPath,
			final String sFileName) {
		LOG.LOG(4, LOGTAG,
				"in downloadFile, thread id:"
						+ Thread.currentThread().getId());
		int iRet = SW_DOWNLOAD_FILE_ERROR;
		try {
			InputStream inStream = null;
			LOG.LOG(4, LOGTAG, "get InputStream");
			URL url = new URL(sURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both waits are capped at 30 000 ms, and a timeout surfaces as an IOException that
			// the catch below turns into the error code.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
			} else {
				// Any status other than 200 is thrown here and caught by the generic Exception
				// handler, so it also yields SW_DOWNLOAD_FILE_ERROR.
				throw new RuntimeException("URL ERRor");
			}
			LOG.LOG(4, LOGTAG, "start download File");
			File file = FileDirectory
					.write2SDFromInput(sPath, sFileName, inStream);
			if (file != null && file.exists()) {
				// 创建文件成功
				if (conn.getContentLength() != FileDirectory
						.getFileSize(sPath + sFileName)) {
					// Reached when the sizes differ, e.g. a Content-Length of 5000 with 4096 bytes
					// on disk, and also when the server sends no length, since getContentLength
					// then returns -1.
					iRet = SW_DOWNLOAD_FILE_ERROR;
					LOG.LOG(4, LOGTAG, "下载不完全");
				} else {
					LOG.LOG(4, LOGTAG,
							"url.getContentLength = " + conn.getContentLength());
					LOG.LOG(4, LOGTAG,"file.Length = "+ FileDirectory.getFileSize(sPath + sFileName));
					iRet = SW_SUCCESS;
				}
			} else {
				LOG.LOG(4, LOGTAG, "write2SDFromInput return null");
				iRet = SW_DOWNLOAD_FILE_ERROR;
			}
		} catch (MalformedURLException e) {
			LOG.LOG(4, LOGTAG, "MalformedURLException");
			iRet = SW_DOWNLOAD_FILE_ERROR;

			e.printStackTrace();
		} catch (IOException e) {
			LOG.LOG(4, LOGTAG, "IOException");
			iRet = SW_DOWNLOAD_FILE_ERROR;
			e.printStackTrace();
		} catch (Exception e) {
			LOG.LOG(4, LOGTAG, "Exception");
			iRet = SW_DOWNLOAD_FILE_ERROR;
			e.printStackTrace();
		}
		return iRet;
	}

	private void sendMsg(int msgId, Object oMsgObj) {
		if (m_pHandler == null)// 没有handler消息传递
			return;

		// obtainMessage binds the message to m_pHandler, so it is handled on that handler's thread
		// and not on this download thread.
		Message msg = m_pHandler.obtainMessage();
		msg.what = msgId;
		msg.obj = oMsgObj;
		m_pHandler.sendMessage(msg); // 发送消息
	}

	@Override
	public void run() {
		super.run();
		// The looper is quit before Looper.loop() below, so the loop returns at once and this
		// thread ends after the single result message is sent.
		Looper.prepare();
		int iRet = downloadFileString(m_sURL, m_sPath, m_sFileName);
		if (iRet == SW_SUCCESS)
			sendMsg(MESSAGE_DOWNLOAD_FILE_DONE, m_sPath + m_sFileName);
		else
			sendMsg(MESSAGE_DOWNLOAD_FILE_FAILED, null);
		// 接收消息
		Looper.myLooper().quit();
		Looper.loop();// 进入loop中的消息循环
	}

	public void setMessageHandler(Handler pHandler) {
		m_pHandler = pHandler;
	}
}
