/*
 * Loads a web page the same way as BrowserActivity, but keeps the QuatetixWebView in a field so
 * that later intents can reach it. When the activity receives a new intent, the "xml" byte array
 * in its extras is turned into a string and passed on with setUnionReturn. The back key goes back
 * using getPreviousUrl.
 */
package com.quatetix.view.weiba.bs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorlador.edu.R;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.quatetixWeb.QuatetixWebView;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.utils.URLUtil;

public class BrowserChongZhiActivity extends MyActivity{
	private final String LOG_TAG = getClass().toString();
	/* 表示页面修改完成 */
	public static final int FINISH_MODIFY = 1;

	/* 页面跳转参数: */
	public static final String INTENT_PARAM_URL = "url";
	private static final Uri PROFILE_URI = Uri.parse("devdiv://sina_profile1");

	private final String TAG = getClass().toString();
	private LOG logger = LOG.getLogger(TAG);
	private ProgressBar prg;
    protected QuatetixWebView webViewQuatetix;
    /**
     * Being static, this is shared by every instance and overwritten by each new intent.
     */
    static Bundle bundle = null;
	private void init(){
		Uri uri = getIntent().getData();
		String url = "";
		if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme())) {
			LOG.LOG(Log.INFO, TAG, "URI = " + uri);
			String params = uri.toString();
			String[] array = params.split(",");
			// Only the app's own formatted links are taken from the scheme.
			if (array.length > 1 && URLUtil.FORMAT_URL_HOST.equals(Uri.parse(array[1]).getHost())) {
				url = array[1];
			}
		} else {
			url = getIntent().getStringExtra(INTENT_PARAM_URL);
		}
		logger.info("init url is :" + url);
		// This is kept in a field because onNewIntent needs it after onCreate has finished.
		webViewQuatetix = new QuatetixWebView(BrowserChongZhiActivity.this, webView, prg, url, true);
		if (!webViewQuatetix.isNavigateSuccess()) {
			Log.e(TAG, "load Url failed.");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.top_browser_bottom);

		webView = (WebView) findViewById(R.id.webview_content);
		prg = (ProgressBar) findViewById(R.id.prg_content);
		init();
	}

	@Override
	protected void onDestroy() {
		logger.info("onDestroy()....");
		this.webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Unlike BrowserActivity, this passes the previous URL to goBack.
			WebViewUtil.goBack(this, webView, getPreviousUrl());
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logger.info("onNewIntent()...");
		//intent中包含 从支付服务器返回的完整报文串.
		bundle = intent.getExtras();	//get bundle of package
		LOG.LOG(Log.INFO, LOG_TAG, "bundle"+(bundle==null)+"");
		if (bundle != null){
			byte[] temp = bundle.getByteArray("xml");
			if(temp != null){
				// Decodes with the platform default charset. Intents without an "xml" array change
				// nothing.
				String xml = new String(temp);
				LOG.LOG(Log.INFO, LOG_TAG,"这是支付成功后，回调返回的报文，需自行解析"+xml);
				webViewQuatetix.setUnionReturn(xml);
			}
		}
	}
}
