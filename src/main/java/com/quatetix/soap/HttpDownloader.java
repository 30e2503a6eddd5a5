/*
 * Downloads a URL into folderPath + fileName and reports the outcome as an int. The codes are 0
 * when written, 1 when the file already existed and nothing was fetched, and -1 on failure. Both
 * download methods share getInputStreamFromUrl and hand its stream to
 * FileDirectory.write2SDFromInput. Each closes that stream in a finally block.
 */
package com.quatetix.soap;

import com.quatetix.FileUtils.FileDirectory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpDownloader {
	private static final String LOGTAG = "HttpDownloader";

	/**
	 * The path is a plain concatenation, so folderPath needs its own trailing separator: "dir/" +
	 * "a.jpg" works, "dir" + "a.jpg" gives "dira.jpg".
	 */
	public static int downFile(String urlStr,
			String folderPath, String fileName, boolean overDownload) {

		InputStream inputStream = null;
		int rel=-1;
		int load_ok=0;
		int load_fail=-1;
		int was_loaded=1;

		// 下载函数
		try{
			if (urlStr != null) {
				/*不覆盖下载且文件已存在时不再下载*/
				File file = new File(folderPath + fileName);   
				// Only a false overDownload together with an existing file skips the fetch; with
				// overDownload true the file is fetched and written again.
				if (overDownload == false && file.exists()){
					rel=was_loaded;
				}else{
					inputStream = getInputStreamFromUrl(urlStr);
					file=FileDirectory.write2SDFromInput(folderPath, fileName, inputStream);
					// If write2SDFromInput returns a file that does not exist, neither branch sets
					// rel, so it keeps its initial -1.
					if (file == null) {  
						rel=load_fail;
					}else if (file.exists()){
						rel=load_ok;
					}
				}
			}else {
				rel=load_fail;
			}
		} catch (Exception e) {
			rel=load_fail;
			e.printStackTrace();  
			}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


		return rel;
	}
	/**
	 * Same flow as downFile with overwriting always off: an existing file returns 1 without any
	 * network access.
	 */
	public static int downPic(String urlStr,
			String folderPath, String fileName) {

		InputStream inputStream = null;
		int rel=-1;
		int load_ok=0;
		int load_fail=-1;
		int was_loaded=1;

		// 下载函数
		try{
			if (urlStr != null) {
				/*如果文件已存在*/
				File file = new File(folderPath + fileName);   
				if (file.exists()){
					rel=was_loaded;
				}else{
					inputStream = getInputStreamFromUrl(urlStr);
					file=FileDirectory.write2SDFromInput(folderPath, fileName, inputStream);
					if (file == null) {  
						rel=load_fail;
					}else if (file.exists()){
						rel=load_ok;
					}
				}
			}else {
				rel=load_fail;
			}
		} catch (Exception e) {
			rel=load_fail;
			e.printStackTrace();  
			}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


		return rel;
	}

	/**
	 * Both timeouts are 30 s; any status other than 200 throws an unchecked RuntimeException,
	 * which the two download methods catch as a failure.
	 */
	public static InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException, SocketTimeoutException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setConnectTimeout(30000);
		urlConn.setReadTimeout(30000);
		int responseCode = urlConn.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new RuntimeException("URL ERRor");
		}
		InputStream inputStream = urlConn.getInputStream();

		return inputStream;
	}

}
