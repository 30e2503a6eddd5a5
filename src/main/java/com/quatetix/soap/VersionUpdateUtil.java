/*
 * Asks the backend for version information on two components in one request: the app itself and a
 * separate founder package. getInput builds one parameter block per component, nests both under
 * versionQryInfoList together with the terminal ID, and posts the result to the qryVersionInfo
 * action. It returns the raw response stream for the caller to parse. getComponentVersion supplies
 * the founder package's installed versionCode from the PackageManager.
 */
package com.quatetix.soap;

import android.content.pm.PackageManager;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyApplication;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class VersionUpdateUtil {
	private static final String LOGTAG = "VersionUpdateUtil";
	private static final String postUrl = XHRD_CONSTANT.XHRD_BOSSURL + "terminal/TerminalSVR!qryVersionInfo.action";
	private static final String ReqCode = "xhrd02000002";
	private static final String Tag = "versionQryInfo";

	public static InputStream getInput() {
		InputStream is = null;
		// Values line up by position with paramNames below: vendor code, apk type, apk code and
		// version.
		String[] wb = { "SanWei", ConfigInfo.getApkType(), ConfigInfo.getApkCode(), ConfigInfo.getVersionCode() + "" };
		// This block sends the installed version of the founder package rather than a configured
		// one; if that package is not installed, its version goes out as "0".
		String[] founder = {
				"xhrd",
				ConfigInfo.getFounderApkType(),
				ConfigInfo.getFounderApkCode(),
				getComponentVersion(ConfigInfo.getFounderPackage()) };
		try {
			String[] paramNames = { "softFacCode", "apkType", "apkCode", "apkVersion" };
			ArrayList<String> arrayList = new ArrayList<String>();
			String content = PostXML.getReqContent(Tag, paramNames, wb);
			arrayList.add(content);
			content = PostXML.getReqContent(Tag, paramNames, founder);
			arrayList.add(content);
			String[] contents = new String[arrayList.size()];
			contents = arrayList.toArray(contents);
			// Both blocks are passed as children of one complex content that has no tag and no
			// plain parameters of its own.
			content = PostXML.getReqContentComplex(null, null, null, contents);

			String[] names = { "versionQryInfoList", "terminalID" };
			String[] values = { content, ConfigInfo.getTerminalID() };
			
			String postxml = PostXML.getReqPost(PostXML.getReqContent(null, names, values), ReqCode);
			LOG.LOG(4, LOGTAG, "the postxml is " + postxml);
			
			is = HttpUtil.getInputStreamFromHttpPost(postUrl, postxml);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when any exception is caught above, so callers must check for null before
		// reading.
		return is;
	}
	private static String getComponentVersion(String packageName) {
		int version = 0;
		try {
			// Flag 0 requests no extra package details; only versionCode is read.
			version = MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("[update:]the package is " + packageName + " & the version is " + version);
		return version + "";
	}
}
