/*
 * Downloads files from a fixed web root into the app's cache directory and maps between web file
 * names and cache file names. A relative URL such as a/b.xml becomes the cache name a~b.xml, and
 * then the path <cacheDir>/a~b.zaltero, because any extension is replaced. A per-instance map
 * remembers URLs already fetched so repeat calls skip the network, and CreateHelperHandler keeps
 * one shared instance, so that map lasts across callers. The class also opens http(s) links in an
 * external viewer, checks connectivity and picks the update file name by locale.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NetLoaderHelper {
	private static final boolean Debug_Application_By_Local = false;
	public static final String WebRootPath = "http://cdn.updates.example/pub/reader/android/update/";
	public static final String SelfDataCachePath = "/";
	public static final String SdcardCacheRelativePath = "/.zalteroReader/cache/";
	public static final String FileCommonSuffix = "zaltero";
	public static final boolean mDisableUseSdcard = true;
	public static final boolean Use_System_Browser_Open_Url = true;

	public static final int UpdatetFileState_Started = 0;
	public static final int UpdatetFileState_Successed = 1;
	public static final int UpdatetFileState_Failed = -1;
	public static int		mUpdatetFileState = UpdatetFileState_Successed;

	private final Context mContext;
	private static NetLoaderHelper mHandler;
	/**
	 * Only ever holds true, written after a download finishes; a failed download leaves no entry,
	 * so it is retried on the next call.
	 */
	private Map <String,Boolean>	cacheFileMap = new HashMap<String, Boolean>();
	private static final String updateRelativeUrl_zh = "fa_money_update_zh.xml";
	private static final String updateRelativeUrl_en = "fa_money_update.xml";

	private NetLoaderHelper(Context context){
		mContext = context;
	}
	
	/**
	 * Keeps only the part after the last '/', then turns '~' back into '/': "/cache/a~b.zaltero"
	 * gives "a/b.zaltero", and the original extension is not restored.
	 */
	public static String CacheFileName2WebFileName(String cacheName)
	{
		if( null == cacheName )
			return null;
		String result = new String(cacheName);
		if( result.contains("/") ){
			result = result.substring(result.lastIndexOf("/")+1);
		}
		result = result.replaceAll("~", "/");
		
		return result;
	}

	/**
	 * The first context wins; later calls ignore their argument.
	 */
	public static NetLoaderHelper CreateHelperHandler(Context context)
	{
		if( null == mHandler )
			mHandler = new NetLoaderHelper(context);
		return mHandler;
	}

	public static void GotoShowHtml(Context context, String url)
	{
		// Other schemes, and null, are ignored without notice.
		if (null != url && (url.startsWith("http://") || url.startsWith("https://"))){
			Intent in  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(in);
		}
	}
	
	/**
	 * Flattens path separators so a relative URL fits into one file name in the cache directory;
	 * CacheFileName2WebFileName reverses this step.
	 */
	public static String WebFileName2CacheFileName(String webName)
	{
		if( null == webName )
			return null;
		String result = new String(webName);
		if( result.contains("~") ){
		}
		result = result.replaceAll("/", "~");
		return result;
	}
	
	private void downloadRawFile( String url , String path ) throws IOException, ErrorException
	{
		if (null == url || null == path) {
			throw new ErrorException("url path or local path is null");
		}
		// Skips the network when this instance has already completed this URL.
		Boolean res = cacheFileMap.get(url);
		if( null != res && res.booleanValue() )
			return;
		URL oUrl = new URL(url);
		HttpURLConnection coon = (HttpURLConnection) oUrl.openConnection();
		coon.setDoInput(true);
		coon.setConnectTimeout(5000);
		coon.connect();
		InputStream is = coon.getInputStream();
		File f = new File(path);
		FileOutputStream fOs = new FileOutputStream(f);
		byte[] buffer = new byte[8192];
		int readLen = 0;
		// Copies in 8 KB chunks until read returns -1 (or 0).
		while( (readLen = is.read(buffer)) > 0 ){
			fOs.write(buffer, 0, readLen);
		}
		fOs.flush();
		fOs.close();
		is.close();
		coon.getResponseCode();
		if( null != coon )
			coon.disconnect();
		// Reached only if nothing above threw, so the URL is recorded only after a complete write.
		cacheFileMap.put(url, true);
	}

	/**
	 * Same flow as downloadRawFile, but the body is decoded as UTF-8 and written through
	 * FileWriter, which encodes with the platform default charset.
	 */
	private void downloadUTF8File( String url , String path ) throws IOException, ErrorException
	{
		if( null == url || null == path )
			throw new ErrorException("url path or local path is null");
		Boolean res = cacheFileMap.get(url);
		if( null != res && res.booleanValue() )
			return;
		URL oUrl = new URL(url);
		HttpURLConnection coon = (HttpURLConnection) oUrl.openConnection();
		coon.setDoInput(true);
		coon.setConnectTimeout(5000);
		coon.setRequestProperty("Charsert", "UTF-8");
		coon.connect();
		InputStream is = coon.getInputStream();
		File f = new File(path);
		FileWriter fOs = new FileWriter(f);
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		char[] buffer = new char[8192];
		int readLen = 0;
		while( (readLen = isr.read(buffer)) > 0 ){
			fOs.write(buffer, 0, readLen);
		}
		fOs.flush();
		fOs.close();
		coon.getResponseCode();
		is.close();
		if( null != coon )
			coon.disconnect();
		cacheFileMap.put(url, true);
	}

	/**
	 * Any language code containing "zh" selects the Chinese file; every other language selects the
	 * English one.
	 */
	public static String getUpdateUrl(){
		String local = Locale.getDefault().getLanguage();
		if( null == local )
			return updateRelativeUrl_en;
		if( local.contains("zh") || local.contains("ZH") )
			return updateRelativeUrl_zh;
		return updateRelativeUrl_en;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED.
	 */
	public static boolean isNetworkAvailable(Activity activity)
	{
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}else{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo networkInfo : info) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void LoadFileByRelativePath(String relativeUrl,boolean isRaw) throws IOException, ErrorException
	{
		// Raw and text downloads share one local path, and the dedupe map is keyed by the full
		// URL, so isRaw does not cause a second fetch.
		String wholeUrl = NetLoaderHelper.WebRootPath + relativeUrl;
		String localPath = getCacheFileFullPathByRelativePath(NetLoaderHelper.WebFileName2CacheFileName(relativeUrl));
		if( isRaw )
			downloadRawFile(wholeUrl, localPath);
		else
			downloadUTF8File(wholeUrl, localPath);
	}
	
	/**
	 * Returns null if the path or context is null; otherwise the path is resolved under the app's
	 * internal cache directory.
	 */
	public String getCacheFileFullPathByRelativePath(String relativePath)
	{
		if( null == relativePath || null == mContext )
			return null;
		File cacheDir = mContext.getCacheDir();
		return getCacheFileFullPathByRelativePath(relativePath,cacheDir.getAbsolutePath(),false);
	}
	
	/**
	 * Builds parentPath, then "/" or the sdcard subpath, then the name up to its last dot, then
	 * ".zaltero": "a~b.xml" under "/data/c" gives "/data/c/a~b.zaltero", and "x.tar.gz" becomes
	 * "x.tar.zaltero".
	 */
	public String getCacheFileFullPathByRelativePath(String relativePath,String parentPath,boolean isForSdcard)
	{
		String result = null;
		if( null == relativePath )
			return null;
		StringBuilder strBuild = new StringBuilder(parentPath);
		if( isForSdcard )
			strBuild.append(NetLoaderHelper.SdcardCacheRelativePath);
		else
			strBuild.append(NetLoaderHelper.SelfDataCachePath);
		int dotIndex = relativePath.lastIndexOf('.');
		if( dotIndex < 0 ){
			strBuild.append(relativePath);
		}else{
			strBuild.append(relativePath.substring(0,dotIndex));
		}
		strBuild.append('.');
		strBuild.append(NetLoaderHelper.FileCommonSuffix);
		result = strBuild.toString();
		return result;
	}
}
