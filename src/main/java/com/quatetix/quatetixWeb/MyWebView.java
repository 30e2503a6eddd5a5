/*
 * Thin WebView subclass whose constructor and destroy only pass through to WebView.
 */
package com.quatetix.quatetixWeb;

import android.content.Context;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
