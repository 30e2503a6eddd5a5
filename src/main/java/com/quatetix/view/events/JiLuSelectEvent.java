/*
 * Loads a record page into the activity's web view when a spinner item is picked, mapping the
 * item's text to URL template 23, 24, 25 or 51. The web view is read once from the activity in the
 * constructor, and a null activity leaves it null, so later selections only log.
 */
package com.quatetix.view.events;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;

import java.io.UnsupportedEncodingException;

public class JiLuSelectEvent implements AdapterView.OnItemSelectedListener, IURL {
	private WebView webView;
	/**
	 * The flag belongs to the instance: if one instance is attached to a second spinner, that
	 * spinner's first callback is not skipped.
	 */
	private boolean isFirst = true;
	private MyActivity activity;
	
	public JiLuSelectEvent(MyActivity activity) {
		this.activity = activity;
		if(activity != null) {
			this.webView = activity.webView;
		}
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// 忽略初始化时的第一次选中回调
		if (isFirst) {
			isFirst = false;
			return;
		}
		// The item view must be a TextView whose text is a String. The text, not position, picks
		// the template, so reordering adapter items keeps behaviour but renaming a label breaks
		// its match.
		String selectedString = (String) ((TextView)view).getText();
		String url = "";
		if(webView != null) {
			if ("消费记录-单本".equals(selectedString)) {
				try {
					url = URLUtil.getFomartURL(23, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if ("消费记录-多本".equals(selectedString)) {
				try {
					url = URLUtil.getFomartURL(24, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if ("消费记录-总表".equals(selectedString)) {
				try {
					url = URLUtil.getFomartURL(25, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if ("充值记录".equals(selectedString)) {
				try {
					url = URLUtil.getFomartURL(51, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} 
			LOG.LOG(4, "--------", "URl   "+url);
			// An unmatched label or an encoding failure leaves url as "", which is still passed to
			// overrideUrlLoading.
			WebViewUtil.overrideUrlLoading(activity, webView, url, true);
		}else{
			LOG.LOG(4, "---------", "webview is null");
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

}
