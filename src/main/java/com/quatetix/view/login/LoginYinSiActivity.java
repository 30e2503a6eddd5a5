/*
 * Shows a server-hosted page in a WebView. onCreate builds the URL from the server base,
 * ConfigInfo's dpi width and the current tokenId. QuatetixWebView loads it, using the WebView and
 * the progress bar. A default zoom is then picked from the screen density, and an alert appears if
 * navigation did not succeed; onDestroy releases the WebView.
 */
package com.quatetix.view.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.quatetixWeb.QuatetixWebView;

public class LoginYinSiActivity extends MyActivity{

	private static final String LOGTAG = "SC_AcSquareActivity";
	private String httpUrl = "";


	private WebView webView;


	private View.OnClickListener refreshListener = new View.OnClickListener() {
		
		public void onClick(View paramView) {
			webView.reload();
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_yinsi);
		
		webView = (WebView)findViewById(R.id.webview);
		// The values are read from ConfigInfo each time the screen is created, so the page always
		// gets the current tokenId.
		httpUrl = getUrl();
		ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.prg);
		QuatetixWebView quatetixWebView = new QuatetixWebView(this,webView,
				progressBar,  httpUrl);
		LOG.LOG(4, LOGTAG, "the load url is " + httpUrl );
		DisplayMetrics dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density 240 maps to FAR and 160 to MEDIUM; any other density, such as 320, falls back to
		// CLOSE.
		if( dm.densityDpi == 240){    
			quatetixWebView.getBrowser().getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}else if( dm.densityDpi == 160){
			quatetixWebView.getBrowser().getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		}else{
			quatetixWebView.getBrowser().getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		// Checked right after construction; the alert only informs the user and offers no retry.
		if(!quatetixWebView.isNavigateSuccess()){
			new AlertDialog.Builder(LoginYinSiActivity.this)
			.setTitle("提醒")
			.setMessage("加载失败，请检查网络后重试...")
			.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}
	}
	
	private String getUrl(){
		String url = XHRD_CONSTANT.XHRD_BOSSURL + "authentication/privacyPolicyAction!execute.action?dpi=" + ConfigInfo.getDpiWidth() + 
				"&tokenId=" + ConfigInfo.getTokenId();
		return url;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView once the activity is going away, releasing the resources it holds.
		webView.destroy();
	}
}
