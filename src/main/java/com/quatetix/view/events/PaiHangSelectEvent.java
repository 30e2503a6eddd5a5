/*
 * Loads a page into the activity's web view when a spinner item is picked. The item's text chooses
 * URL template 20, 21 or 22, and the activity's productCategory.categoryID extra fills both the
 * template map and the parameter map. The web view is read once in the constructor, and a null web
 * view makes later selections do nothing, without a log.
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
import java.util.HashMap;

public class PaiHangSelectEvent implements AdapterView.OnItemSelectedListener, IURL {
	private WebView webView;
	/**
	 * Per instance: only the first callback this object receives is skipped, even if the object
	 * serves several spinners.
	 */
	private boolean isFirst = true;
	private MyActivity activity;
	private LOG logger = LOG.getLogger(PaiHangSelectEvent.class);
	public PaiHangSelectEvent(MyActivity activity) {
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
		// Requires a non-null activity: the constructor accepts null, but this line dereferences
		// the activity on every selection after the first.
		String category = activity.getExtraData("productCategory.categoryID");
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("productCategory.categoryID", category);
		logger.info("[onItemSelected]category:"+category);
		HashMap<String,String> parmMap = new HashMap<String,String>();
		// The same category value goes into both maps under different keys: the full extra name in
		// the template map and categoryId in the parameter map.
		parmMap.put("categoryId", category);
		// The label text, not the position, picks the template, so the adapter's strings must
		// match these literals exactly.
		String selectedString = (String) ((TextView)view).getText();
		String url = "";
		if(webView != null) {
			if ("免费".equals(selectedString)) {
				try {
					url = URLUtil.getFomartURL(20,map,parmMap);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if ("收费".equals(selectedString)) {
				try {
					url = URLUtil.getFomartURL(21,map,parmMap);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if ("热卖".equals(selectedString)) {
				try {
					url = URLUtil.getFomartURL(22,map,parmMap);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} 
			// An unmatched label or an encoding failure leaves url as "", and it is still loaded.
			WebViewUtil.overrideUrlLoading(activity, webView, url, true);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

}
