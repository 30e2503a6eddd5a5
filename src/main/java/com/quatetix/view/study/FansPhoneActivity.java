/*
 * Loads the page for IURL.FansPhoneIntroduce into a WebView through QuatetixWebView. getUrl looks
 * the path up in IURL.URL_MAP, swaps a leading BASE_URL_TAG for the configured base URL and adds
 * the dpi and tokenId query parameters. If the navigation does not succeed, an alert is shown,
 * attached to the parent Activity when there is one.
 */
package com.quatetix.view.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.quatetixWeb.QuatetixWebView;
import com.quatetix.view.component.browser.IURL;

/**
 * 粉丝电话：在学习页的内容区内显示粉丝电话介绍页（IURL.FansPhoneIntroduce）。
 * Embedded by StudyActivity / Study_2Activity. The map entry starts with the placeholder
 * "baseUrl/", which stands for the configured base URL (XHRD_CONSTANT.XHRD_BOSSURL); dpi and
 * tokenId are appended as for the other server pages.
 */
public class FansPhoneActivity extends MyActivity {
	private static final String LOGTAG = "FansPhoneActivity";
	/**
	 * Prefix in a URL_MAP entry that getUrl swaps for XHRD_CONSTANT.XHRD_BOSSURL.
	 */
	private static final String BASE_URL_TAG = "baseUrl/";

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nofansphoneactivity);

		webView = (WebView) findViewById(R.id.webview);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.prg);
		String httpUrl = getUrl();
		LOG.LOG(4, LOGTAG, "the load url is " + httpUrl);
		QuatetixWebView quatetixWebView = new QuatetixWebView(this, webView,
				progressBar, httpUrl);
		// The failure alert only informs; it neither retries nor closes the screen.
		if (!quatetixWebView.isNavigateSuccess()) {
			// 嵌在 ActivityGroup 中时对话框须挂在父 Activity 上
			Activity owner = getParent() != null ? getParent() : this;
			new AlertDialog.Builder(owner)
			.setTitle("提醒")
			.setMessage("加载失败，请检查网络后重试...")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}
	}

	/**
	 * Example: "baseUrl/a/b.html" becomes XHRD_BOSSURL + "a/b.html", then "?dpi=" with the dpi
	 * width and "&tokenId=" with the token are appended; a path without the prefix is used
	 * unchanged.
	 */
	private String getUrl() {
		String path = IURL.URL_MAP.get(IURL.FansPhoneIntroduce);
		if (path.startsWith(BASE_URL_TAG)) {
			path = XHRD_CONSTANT.XHRD_BOSSURL + path.substring(BASE_URL_TAG.length());
		}
		return path + "?dpi=" + ConfigInfo.getDpiWidth() + "&tokenId="
				+ ConfigInfo.getTokenId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed last, once the Activity's own teardown has run.
		webView.destroy();
	}
}
