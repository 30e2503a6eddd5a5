/*
 * Shows a web page and reports the results of sharing to social sites. onCreate sets the layout,
 * finds the inherited webView and the progress bar, then calls init. init picks the URL and hands
 * it, with both views, to a QuatetixWebView. onActivityResult reacts to pages this activity
 * started: it refreshes the page, starts a TencentUtil job with the shared handler, or reports a
 * Sina error code. handleMessage hides the progress bar and either shows a success toast or passes
 * the response code to ResolvingErrCode.
 */
package com.quatetix.view.weiba.bs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.platformslogin.tencent.utils.TencentUtil;
import com.quatetix.quatetixWeb.QuatetixWebView;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.URLUtil;

public class BrowserActivity extends MyActivity {
	private static final String TAG = BrowserActivity.class.getName();
	private static final Uri PROFILE_URI = Uri.parse("devdiv://sina_profile1");
	private ProgressBar prg;

	/* 表示页面修改完成 */
	public static final int FINISH_MODIFY = 1;

	/* 页面跳转参数: */
	public static final String INTENT_PARAM_URL = "url";
	public static final int REQUESTCODE_TENCENT = 2;
	public static final int REQUESTCODE_SINA = 3;
	public static final int REQUESTCODE_RENREN = 4;

	private LOG logger = LOG.getLogger(TAG);
	private final int Tencent_OK = 102;
	private final int Tencent_Fail = 103;
	private final int BSBindFail = 18;
	private final int BSBindOK = 22;
	private final int Renren_OK = 202;
	private final int Renren_Fail = 203;
	private final int Auth_OK = 23;
	private final int Auth_Fail = 24;
	private final int Auth_Cancel = 25;

	private void init() {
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
			// Any other launch reads the "url" extra, which is null when the caller did not set
			// it.
			url = getIntent().getStringExtra(INTENT_PARAM_URL);
		}
		logger.info("init url is :" + url);
		QuatetixWebView webViewQuatetix = new QuatetixWebView(BrowserActivity.this,
				webView, prg, url, true);
		if (!webViewQuatetix.isNavigateSuccess()) {
			Log.e(TAG, "load Url failed.");
		}
	}

	public Handler getHandler() {
		return handler;
	} 
	/** 在Handler中创建ProgressDialog. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			new ProgressDialog(BrowserActivity.this).requestWindowFeature(
					Window.FEATURE_NO_TITLE);
			BrowserActivity.this.prg.setVisibility(View.GONE);
			String rspCode = (String) msg.obj;
			switch (msg.what) {
			case BSBindOK:
				Toast.makeText(BrowserActivity.this, "推荐到新浪微博成功",
						Toast.LENGTH_SHORT).show();
				return;
			// Auth_Fail shares the Sina failure text with BSBindFail.
			case BSBindFail:
			case Auth_Fail:
				new ResolvingErrCode(BrowserActivity.this).dealRspCode(rspCode,
						true, "推荐到新浪微博失败:");
				return;
			case Tencent_OK:
				Toast.makeText(BrowserActivity.this, "推荐到腾讯微博成功",
						Toast.LENGTH_SHORT).show();
				return;
			case Tencent_Fail:
				new ResolvingErrCode(BrowserActivity.this).dealRspCode(rspCode,
						true, "推荐到腾讯微博失败:");
				break;
			case Renren_OK:
				Toast.makeText(BrowserActivity.this, "推荐到人人网成功",
						Toast.LENGTH_SHORT).show();
				break;
			case Renren_Fail:
				new ResolvingErrCode(BrowserActivity.this).dealRspCode(rspCode,
						true, "推荐到人人网失败:");
				return;
			}
		}
	};
	public ProgressBar getPro() {
		return prg;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		Log.d(TAG, "requestCode = " + requestCode + " resultCode = "
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// The FINISH_MODIFY and Tencent branches run only on RESULT_OK. The Sina branch instead
		// checks for a cancel carrying data.
		if (BrowserActivity.FINISH_MODIFY == requestCode
				&& Activity.RESULT_OK == resultCode) {
			/* 如果返回码为完成修改，则刷新页面 */
			
			WebViewUtil.refresh(this, webView);
		} else if (requestCode == REQUESTCODE_TENCENT
				&& resultCode == Activity.RESULT_OK) {
			/* 分享到腾讯微博的页面返回 */
			prg.setVisibility(View.VISIBLE);
			// The handler is passed in so the job has a way to post messages that reach
			// handleMessage above.
			TencentUtil tencent = new TencentUtil(this, handler);
			tencent.work(4);
		} else if (requestCode == REQUESTCODE_SINA) {
			/* 新浪微博数据返回 */
			if (resultCode == Activity.RESULT_CANCELED && data != null) {
				String rspcode = data.getStringExtra("rspcode");
				new ResolvingErrCode(this).dealRspCode(rspcode, true,
						"推荐到新浪微博失败:");
			}
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 11) {
			logger.info("fa bu cheng gong");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.top_browser_bottom);

		webView = (WebView) findViewById(R.id.webview_content);
		prg = (ProgressBar) findViewById(R.id.prg_content);
		// init must run after both views are found, because it passes them to QuatetixWebView.
		init();
	}

	@Override
	protected void onDestroy() {
		System.out.println("[webbrowser: ]------>on destroy");
		this.webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed, so it goes back through web history instead of
			// closing the activity directly.
			WebViewUtil.goBack(this, webView);
			break;
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

}
