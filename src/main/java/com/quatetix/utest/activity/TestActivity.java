/*
 * Builds a page URL at creation and opens it in BrowserActivity when the button is tapped.
 * URLUtil.getFomartURL takes code 26 and a map holding v8Id.
 */
package com.quatetix.utest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dorlador.edu.R;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class TestActivity extends Activity {
	private static final String TAG = TestActivity.class.getName();
	private Button button;
	private String dpi = "480";
	private String tokenId = "12345678sdadsadsadsa";
	private String v8Id = "ddddddd";
	/**
	 * Stays null if URL building throws, which the click handler checks.
	 */
	private String urlTo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		try {
			// The map is an anonymous HashMap subclass filled in its initializer; the
			// serialVersionUID is declared because HashMap is Serializable.
			urlTo = URLUtil.getFomartURL(26, new HashMap<String, String>() {
				private static final long serialVersionUID = -5607304873444121809L;

				{
					put("v8Id", v8Id);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new ClickEvent());
	}

	class ClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == button) {
				// A null URL is only logged, so BrowserActivity never receives an empty "url"
				// extra.
				if (urlTo != null) {
					Log.i(TAG, urlTo);
					Intent i = new Intent(TestActivity.this,
							BrowserActivity.class);
					i.putExtra("url", urlTo);
					startActivity(i);
				} else {
					Log.e(TAG, "can't get url.");
				}
			}
		}
	}
}
