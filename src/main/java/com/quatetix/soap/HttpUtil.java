/*
 * Shared HTTP helpers for the request classes and image loading. getInputStreamFromHttpPost sends
 * XML and returns the reply stream, which getRspCode then scans for the rspCode element. The
 * downPic overloads rewrite an image URL through pinTu into a size-specific directory, then write
 * it to external storage. downloadFile saves a posted reply to a temp file and renames it only
 * when the reply code equals OK_RSPCODE. getBitmapFromNet runs a load-or-download on a fixed pool
 * of 10 threads and delivers the bitmap through a Handler bound to the calling thread.
 */
package com.quatetix.soap;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.log.LOG;
import com.quatetix.utils.GetBitMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpUtil {
	private static final String LOGTAG = "HttpUtil";
	/**
	 * One pool shared by every getBitmapFromNet call, so at most 10 image loads run at once and
	 * the rest queue.
	 */
	private static ExecutorService tasks = Executors.newFixedThreadPool(10);
		
	//interface
	public interface OnFinishLoadImageListener{
		/**
		 * Invoked through the caller's Handler; bitmap may be null when both the cache read and
		 * the download produced nothing.
		 */
		public void onFinish(Bitmap bitmap,String urlStr);
	}
	/**
	 * The HTTP status is not checked: the returned stream is the body of whatever the server sent,
	 * with 60 s connect and socket timeouts. The caller must close it.
	 */
	public static InputStream getInputStreamFromHttpPost(String url,
			String postXml) throws ClientProtocolException, IOException {
		LOG.LOG(4, LOGTAG, "the url  is " + url);
		InputStream inputstream = null;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		StringEntity reqEntity = null;
		HttpResponse rsp = null;
		reqEntity = new StringEntity(postXml, "UTF-8");
		httppost.addHeader("Content-Type", "text/xml; charset=UTF-8");
		httppost.setEntity(reqEntity);
		client.getParams().setParameter("http.connection.timeout", 60000);
		client.getParams().setParameter("http.socket.timeout", 60000);
		rsp = client.execute(httppost);
		inputstream = rsp.getEntity().getContent();
		return inputstream;
	}

	/**
	 * These overloads all delegate with 30000 ms defaults: no argument uses both defaults, and one
	 * argument overrides only the connect timeout.
	 */
	public static InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException, SocketTimeoutException {
		return HttpUtil
				.getInputStreamFromUrl2(urlStr, 30000, 30000);
	}
	
	public static InputStream getInputStreamFromUrl(String urlStr,int timeout)
			throws MalformedURLException, IOException, SocketTimeoutException {
		return HttpUtil.getInputStreamFromUrl2(urlStr,timeout,30000);
	}
	
	public static InputStream getInputStreamFromUrl(String urlStr,int timeout,int readTimeout)
			throws MalformedURLException, IOException, SocketTimeoutException {
		return HttpUtil.getInputStreamFromUrl2(urlStr,timeout,readTimeout);
	}
	/**
	 * 
	 * @param urlStr
	 *            图片url地址
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws SocketTimeoutException
	 */
	
	private static InputStream getInputStreamFromUrl2(String urlStr,int timeout,int readTimeout)
			throws MalformedURLException, IOException, SocketTimeoutException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		urlConn.setConnectTimeout(timeout); //连接超时时间
		urlConn.setReadTimeout(readTimeout);   //读数据超时时间
		// Non-200 throws an unchecked RuntimeException, not an IOException, so only callers
		// catching Exception turn it into a failure code.
		int responseCode = urlConn.getResponseCode();
		if (responseCode != HttpURLConnection.HTTP_OK) {
			throw new RuntimeException("URL ERRor");
		}
		InputStream inputStream = urlConn.getInputStream();

		return inputStream;
	}


	/**
	 * The only code downloadFile treats as success before moving its temp file into place.
	 */
	public static final String OK_RSPCODE = "00000000";
	/** 用户在其他地方登录或者tokenID失效或过期 */
	public static final String UN_LOGIN_ERROR = "10100005";
	/** 已登录，token失效过期 */
	public static final String TokenId_Invalid = "10100003";
	/**登录名 错误的错误码 */
	public static final String LOGINNAME_ERROR = "10700115";
	/**登录密码 错误的错误码 */
	public static final String PASSWORD_ERROR = "10700103";
	/**旧密码 错误的错误码 */
	public static final String OLD_MIMA_ERROR = "10700120";
	/**
	 * Walks the whole document and keeps the text of each rspCode start tag, so with several
	 * rspCode elements the last one wins. Returns null when none is found or parsing throws.
	 */
	public static String getRspCode(InputStream in) {
		String repCode = null;
		XmlPullParserFactory pullParserFactory = null;
		try {
			pullParserFactory = pullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(in, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				nodeName = xmlPullParser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("rspHeader".equals(nodeName)) {

					} else if ("rspCode".equals(nodeName)) {
						// nextText consumes the element's text and moves to its end tag; the
						// following next() then continues after it.
						repCode = xmlPullParser.nextText();
						LOG.LOG(4, LOGTAG, "the repcode is " + repCode);
						LOG.DEBUG(LOGTAG, "the repcode is " + repCode);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return repCode;
	}

	/**
	 * 
	 * @param urlStr
	 *            图片url地址
	 * @param folderpath
	 *            存储的文件夹路径
	 * @param filename
	 *            存储的文件名
	 * @return 0:加载正确 ，1:文件已存在，无需加载 ，-1：加载失败
	 */
	public static int downPic(String urlStr, String folderpath, String filename) {
		// Defaults to PIC_SMALL, so the URL is rewritten into its "/small" directory before
		// fetching.
		return downPic(urlStr, folderpath, filename, HttpUtil.PIC_SMALL);
	}

	/**
	 * These values select the directory pinTu inserts before the file name; any other value leaves
	 * the URL unchanged.
	 */
	public static final int PIC_SMALL = 0;// 图片的大小，与图片存放的目录有关
	public static final int PIC_MID = 1;
	public static final int PIC_SRC = 2;

	/**
	 * 
	 * @param urlStr
	 *            图片url地址
	 * @param folderpath
	 *            存储的文件夹路径
	 * @param filename
	 *            存储的文件名
	 * @param picSize
	 *            参见本类中的常量
	 * @return 0:加载正确 ，1:文件已存在，无需加载 ，-1：加载失败
	 */
	public static int downPic(String urlStr, String folderPath,
			String fileName, int picSize) {

		InputStream inputStream = null;
		int rel = -1;
		int load_ok = 0;
		int load_fail = -1;
		int was_loaded = 1;
		File file;
		urlStr = pinTu(urlStr, picSize);
		// Without mounted external storage the method returns -1 before touching the network or
		// the file system.
		if (!HttpUtil.avaiableMedia()) {
			return load_fail;
		}
		if (urlStr == null)
			return load_fail;
		if (fileName == null)
			return load_fail;
		try {
			/* 如果文件已存在 */
			file = new File(folderPath + fileName);
		
			// An existing file counts as done (1) without comparing its contents with the server
			// copy.
			if (file.exists()) {
				rel = was_loaded;
			} else {
				inputStream = getInputStreamFromUrl(urlStr);
				file = FileDirectory.write2SDFromInput(folderPath,
						fileName, inputStream);
				if (file == null) {
					rel = load_fail;
				} else if (file.exists()) {
					rel = load_ok;
				}
			}
		} catch (Exception e) {
			rel = load_fail;
			e.printStackTrace();
		} finally {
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
	 * Writes the posted reply to fileName + "_tmp" and parses its response code from that file.
	 * The temp file is renamed onto fileName only when the code is OK_RSPCODE, so on any other
	 * code the temp file stays and the destination is untouched. Returns the code, or null on
	 * failure.
	 */
	public static String downloadFile(String url, String postContent,
			String folderPath, String fileName) {
		InputStream in = null;
		String repcode = null;
		File file = null;
		String rspcontent = null;
		try {
			in = HttpUtil.getInputStreamFromHttpPost(url, postContent);
			file = FileDirectory.write2SDFromInput(folderPath, fileName
					+ "_tmp", in);
			// The raw reply text is read here only so it can be logged after the try block.
			rspcontent = read(file.getPath());
			if (file != null && file.exists()) {
				repcode = HttpUtil.getRspCode(new FileInputStream(file));
				if (HttpUtil.OK_RSPCODE.equals(repcode)) {
					// An existing destination is deleted first so the rename has a free target.
					File fileDst = new File(folderPath + fileName);
					if (fileDst != null && fileDst.exists()) {
						fileDst.delete();
					}

					file.renameTo(fileDst);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LOG.LOG(4, LOGTAG, fileName + " : the download repcode is " + repcode);
		LOG.DEBUG(LOGTAG, "url:" + url + "\n" + fileName
				+ " : the download repcode is " + repcode);
		LOG.LOG(4, LOGTAG, fileName + " : the rspStr is " + rspcontent);
		return repcode;
	}

	/**
	 * 
	 * @param url
	 * @param folderPath
	 * @param fileName
	 * @return 0 表示成功 -1表示失败
	 */
	public static int downloadFileByUrl(String url, String folderPath,
			String fileName) {
		// Returns 0 only when a file was written and exists, else -1. Unlike downPic, it does not
		// check storage state or skip an existing file.
		File file = null;
		InputStream in = null;
		int isSucc = -1;
		try {
			in = HttpUtil.getInputStreamFromUrl(url);
			file = FileDirectory.write2SDFromInput(folderPath,
					fileName, in);
			if (file != null && file.exists()) {
				isSucc = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSucc;
	}

	public static String pinTu(String url, int picSize) {
		int temp = -1;
		String dir = "";
		temp = url.lastIndexOf("/");
		if (temp == -1) {
			return null;
		} else {
			switch (picSize) {
			case PIC_SMALL:
				dir = "/small";
				break;
			case PIC_MID:
				dir = "/middle";
				break;
			case PIC_SRC:
				return url;
			}
			// For an unknown picSize, dir stays "", so the URL is rebuilt identical to the input.
			url = url.substring(0, temp) + dir + url.substring(temp);
		}
		return url;
	}

	/**
	 * The synchronized lock covers only scheduling; the load itself runs on the pool. The Handler
	 * is created on the calling thread, which must therefore have a Looper, and the listener runs
	 * there.
	 */
	public static synchronized void getBitmapFromNet(final String urlStr,
			final String folderPath, final String fileName,
			final int width, final int height,
			final OnFinishLoadImageListener listener) {
		final Handler mHandler = new Handler();
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// 1.如果文件存在，直接读取
				Bitmap bmp = GetBitMap.getBitmapByByte(
						ConfigInfo.getIconPath(), urlStr);

				// 2.如果不存在，下载图片
				if (bmp == null) {
					// PIC_SRC keeps the URL as given; the image is saved under fileName, while the
					// cache lookup above and the decode below are keyed by urlStr.
					HttpUtil.downPic(urlStr, ConfigInfo.getIconPath(), 
							fileName, HttpUtil.PIC_SRC);
					bmp = GetBitMap
							.getSquareBitmap(ConfigInfo.getIconPath(), urlStr, width, height);

				}
				final Bitmap temp = bmp;
				// 3，执行回调接口
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (listener != null) {
							listener.onFinish(temp, urlStr);
						}

					}
				});
			}
		};
		tasks.execute(task);
	}

	/**
	 * Lines are joined with no separator between them, using the platform default charset, and the
	 * stream is closed in every case.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * True only when external storage is in MEDIA_MOUNTED state; read-only or absent storage gives
	 * false.
	 */
	public static boolean avaiableMedia() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Decodes as UTF-8 and appends "\n" after every line, including the last; a missing file
	 * yields an empty string.
	 */
	public static String read(String filename) {

		BufferedReader reader = null;
		StringBuffer sbf = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(filename), "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sbf.append(line + "\n");
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sbf.toString();
	}
	/**
	 * HTTPPOST参数列表，之前要注意包头的拼装
	 * */
	public static ArrayList<BasicNameValuePair> getBasicNameValuePair(String [] names,String [] values){
		// Pairs names[i] with values[i]; values must be at least as long as names or indexing
		// throws, and extra values are ignored.
		ArrayList<BasicNameValuePair> bnvp=new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < names.length; i++) {
			BasicNameValuePair bv=new BasicNameValuePair(names[i], values[i]);
			bnvp.add(bv);
		}
		return bnvp;
	}

}
