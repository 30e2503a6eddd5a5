/*
 * Loads URLs into a WebView on behalf of a MyActivity: overrideUrlLoading picks the cache mode
 * from current connectivity, then loads any URL whose host is not URLUtil.FORMAT_URL_HOST as-is,
 * while portal-host URLs can be run through URLFilter and pushed onto the activity's history.
 * goBack and refresh both call overrideUrlLoading with filtering on and history recording off, so
 * moving back or reloading never adds a history entry. The static current_bs_url keeps the last
 * filtered portal URL.
 */
package com.quatetix.quatetixWeb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.URLFilter;

public class WebViewUtil {
	public static String current_bs_url;
	private static final String LOG_TAG = WebViewUtil.class.getName();
	private static LOG logger = LOG.getLogger(LOG_TAG);

	public static String getJSRedirectStr(String url) {
		String js_redirect_format = "javascript:window.location.href='%s';";
		return String.format(js_redirect_format, url);
	}

	/**
	 * WebView后退功能
	 * 
	 * @param activity
	 * @param webView
	 */
	public static void goBack(MyActivity activity, WebView webView) {
		// Passing null makes the overload below fall back to activity.getPreviousUrl().
		goBack(activity, webView, null);
	}

	/**
	 * WebView后退功能
	 * 
	 * @param activity
	 * @param webView
	 */
	public static void goBack(MyActivity activity, WebView webView,
			String previousUrl) {
		if (activity != null) {
			// 如果webview存在
			if (webView != null) {
				logger.info("webview is not null");
				try {
					// An explicit previousUrl wins over the activity's own history.
					String previous_url = previousUrl;
					if (previous_url == null) {
						previous_url = activity.getPreviousUrl();
					}
					if (previous_url != null) {
						logger.info("上一个url:" + previous_url);
						overrideUrlLoading(activity, webView, previous_url,
								true, false);
					} else {
						logger.info("previousUrl is null");
						// With no earlier page to return to, going back means closing the
						// activity.
						activity.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				logger.info("webview is null");
				activity.finish();
			}
		} else {
			logger.warn("activity is null");
		}
	}

	/**
	 * WebView重载函数，URL地址会过滤，并且会记录浏览记录，以便于可以进行后退操作
	 * 
	 * @param activity
	 * @param webView
	 * @param url
	 * @param isUseFilter
	 */
	public static void overrideUrlLoading(MyActivity activity,
			WebView webView, String url, boolean isUseFilter) {
		overrideUrlLoading(activity, webView, url, isUseFilter, true);
	}

	/**
	 * WebView重载函数，仅对门户主机的URL进行过滤和记录浏览记录
	 * 
	 * @param activity
	 * @param webView
	 * @param url
	 */
	public static void overrideUrlLoading(MyActivity activity,
			WebView webView, String url, boolean isUseFilter,
			boolean isRecordHistory) {
		logger.info("begin->isUseFilter:" + isUseFilter + ",isRecordHistory:"
				+ isRecordHistory + ",url:" + url);
		// activity and webView must be non-null here; this method does not check them.
		WebSettings settings = webView.getSettings();
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			logger.info("Network Type  = " + info.getTypeName());
			logger.info("Network State = " + info.getState());
			if (settings != null) {
				settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			}
		} else {
			if (settings != null) {
				// Offline, pages are served from cache where possible instead of failing outright.
				settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		}
		String host = Uri.parse(url).getHost();
		// 非门户主机的URL,直接使用webview加载
		if (!URLUtil.FORMAT_URL_HOST.equals(host)) {
			logger.info("[overrideUrlLoading]nomarl url：不需要改写url");
			webView.loadUrl(url);
		} else {
			String newUrl = url;
			// 是否过滤url
			if (isUseFilter) {
				logger.info("USE browser filter.");
				newUrl = URLFilter.parseUrl(activity, newUrl);
				if (newUrl != null) {
					logger.info("new_url_parse:" + newUrl);
				}
				// Updated even when the filter returns null.
				current_bs_url = newUrl;
			} else {
				logger.info("new_url:" + newUrl);
			}
			// 增加到浏览栈中
			if (newUrl != null) {
				logger.info("要加载的url是：" + newUrl);
				if (isRecordHistory) {
					try {
						// History keeps the unfiltered url while the filtered one is loaded; a
						// failure to record is logged and loading still goes ahead.
						activity.addHistory(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					webView.loadUrl(newUrl);
				} else {
					webView.loadUrl(newUrl);
				}
			}
		}
	}

	/**
	 * WebView页面刷新函数
	 * 
	 * @param activity
	 * @param webView
	 */
	public static void refresh(MyActivity activity, WebView webView) {
		logger.info("begin#refresh->");
		if (activity != null) {
			if (webView != null) {
				try {
					// The latest URL is reloaded through the filter but not recorded, so a refresh
					// leaves history unchanged.
					String lastestUrl = activity.getLastestUrl();
					if (lastestUrl != null) {
						overrideUrlLoading(activity, webView, lastestUrl, true,
								false);
					} else {
						logger.warn("获取当前url失败");
					}
				} catch (Exception e) {
					logger.warn("转化MyActivity类时出错", e);
				}
			} else {
				logger.warn("webview is null");
			}
		} else {
			logger.warn("activity is null");
		}
	}
}
