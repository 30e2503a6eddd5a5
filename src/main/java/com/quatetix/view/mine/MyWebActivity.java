/*
 * Shows a web page whose URL arrives in the "httpUrl" extra. It also adds a progress bar, a header
 * chosen by the "titleId" extra, and the same four-item bottom bar. onCreate passes the inherited
 * webView field, the progress bar and the URL to QuatetixWebView, and records formatUrl with
 * addHistory. The back key and onDestroy both act on that same webView.
 */
package com.quatetix.view.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorlador.edu.R;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.quatetixWeb.QuatetixWebView;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.view.component.top.AbstractHeadView;
import com.quatetix.view.component.top.BackTitleRefreshTop;
import com.quatetix.view.component.top.BackTitleSearchTop;

import java.util.ArrayList;

public class MyWebActivity extends MyActivity  {
	private MyActivity activity;
	private String httpUrl;
	private String strTitle;
	private int intTitle;
	private int titleId;
	private String formatUrl;
	private ProgressBar prg;
	private AbstractHeadView headView;
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_selector, R.drawable.menu_mine_xz,
			R.drawable.menu_stillmore_selector };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = MyWebActivity.this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mywebactivity);
		Intent intent = getIntent();
		httpUrl = intent.getStringExtra("httpUrl");
		strTitle = intent.getStringExtra("title");
		// intTitle is read but not used in the code shown here.
		intTitle = intent.getIntExtra("intTitle", 0);
		titleId = intent.getIntExtra("titleId", 0);
		formatUrl = intent.getStringExtra("formatUrl");
		prg = (ProgressBar) findViewById(R.id.prg_content);
		webView = (WebView) findViewById(R.id.mine_webview);
		// Built only for its constructor's side effects; the reference is not kept.
		QuatetixWebView quatetixWebView = new QuatetixWebView(MyWebActivity.this,
				webView, prg, httpUrl, true);

		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		addHistory(formatUrl);
		// Ids 6, 23 and 51 get a search header and ids 11 and 81 get a refresh header. Ids 23 and
		// 51 use fixed titles instead of the "title" extra. Any other id, including the default 0,
		// leaves headView unset, so callers must send one of these five.
		switch (titleId) {
		case 6:
			headView = new BackTitleSearchTop(activity, strTitle);
			break;
		case 11:
			headView = new BackTitleRefreshTop(activity, strTitle);
			break;
		case 23:
			headView = new BackTitleSearchTop(MyWebActivity.this, "消费记录");
			break;
		case 51:
			headView = new BackTitleSearchTop(MyWebActivity.this,"充值记录");
			break;
		case 81:
			headView = new BackTitleRefreshTop(activity, strTitle);
			break;
		}
		head.addView(headView.getView());

		for (int i = 0; i < 4; i++) {
			BottomViewInfo item = new BottomViewInfo();
			item.setIcoSelector(selector[i]);
			item.setId(id[i]);
			infos.add(item);
		}

		BottomView bottomView = new BottomView(activity, infos);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(bottomView.getView());
   
	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before super.onDestroy, while the activity is still valid.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (true), so navigation is left to WebViewUtil.goBack
		// rather than the default finish.
		boolean b=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WebViewUtil.goBack(MyWebActivity.this,webView);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

}
