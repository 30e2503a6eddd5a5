/*
 * Shows the about screen: a header view goes into the head container, then two text views are
 * filled with the description version and APK code read from ConfigInfo.
 */
package com.quatetix.view.more;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;

public class AboutActivity extends MyActivity {

	private TextView versionText, apkCodeText, version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_about);
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		HeadView hd = new HeadView(this,
				"关于", 10, null);
		head.addView(hd.getView());
		versionText = (TextView) findViewById(R.id.versiontext);
		versionText.setText(ConfigInfo.getDesVersion());
		apkCodeText = (TextView) findViewById(R.id.apkcodetext);
		apkCodeText.setText(ConfigInfo.getApkCode());


	}

}
