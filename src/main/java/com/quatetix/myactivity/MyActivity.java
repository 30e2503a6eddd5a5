/*
 * Base activity that finishes itself when "<package>.ExitListenerReceiver" is broadcast, keeps a
 * stack-like list of visited URLs and a string map of extra data for subclasses, and hooks
 * lifecycle events. onCreate registers the exit receiver and onDestroy unregisters it, onResume
 * and onPause report to TCAgent, and onStop starts a background upload of stored crash reports.
 * The MyApplication "had send" flag is shared by all these activities, so a new upload is not
 * started while one is pending.
 */
package com.quatetix.myactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.quatetix.config.MyApplication;
import com.quatetix.contentView.ButtonWork;
import com.quatetix.crash.CrashHandler;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MyActivity extends Activity implements ButtonWork {
	public WebView webView;
	/**
	 * The same receiver instance is registered in onCreate and unregistered in onDestroy, so it
	 * must not be replaced in between.
	 */
	ExitListenerReceiver exitre = new ExitListenerReceiver();
	private HashMap<String, String> extraData = new HashMap<String, String>();
	protected ArrayList<String> browserHistory = new ArrayList<String>();

	public void RegListener() {
		IntentFilter intent = new IntentFilter();
		// The action is prefixed with the package name, so only broadcasts that use exactly this
		// string reach the receiver.
		intent.addAction(this.getPackageName() + ".ExitListenerReceiver");
		this.registerReceiver(exitre, intent);
	}

	public void buttonWork() {

	}

	public HashMap<String, String> getAllExtraData() {
		return this.extraData;
	}

	public void setExtraData(String key, String data) {
		this.extraData.put(key, data);
	}

	public String getExtraData(String key) {
		return this.extraData.get(key);
	}

	public void addHistory(String url) {
		this.browserHistory.add(url);
	}

	/**
	 * Returns the newest entry without removing it, or null when the history is empty.
	 */
	public String getLastestUrl() {
		String currUrl = null;
		int nLen = this.browserHistory.size();
		if (nLen > 0) {
			currUrl = this.browserHistory.get(nLen - 1);
		}
		return currUrl;
	}
	
	/**
	 * 获得期望返回的页面，当有多个页面时返回此方法，用于当在两个页面间切换时
	 * 通过按后退按钮切换的作用
	 */
	public String getPreviousUrl(){
		// Pops the current URL and returns the one beneath it: with [a, b, c] it removes c and
		// returns b, leaving [a, b]. With one entry it clears the list and returns null; with none
		// it returns null.
		String currUrl = null;
		int nLen = this.browserHistory.size();
		if (nLen > 1) {
			this.browserHistory.remove(nLen-1);
			currUrl = this.browserHistory.get(nLen - 2);
		}else if(nLen == 1){
			this.browserHistory.remove(0);
		}
		return currUrl;
	}
	
	public int historyCount() {
		return this.browserHistory.size();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RegListener();
	}

	class ExitListenerReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			MyActivity.this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(exitre);
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CrashHandler mHandler = CrashHandler.getInstance();
		String strList[] = mHandler.getCrashReportFiles(this);
		// The flag is set before the thread starts and cleared by the thread after sending, so a
		// second onStop during an upload does not start another thread.
		if(!MyApplication.getInstance().getHadSend()) {
			if (strList != null && strList.length > 0) {
				MyApplication.getInstance().setHadSend(true);
				new UploadErrorThread(mHandler).start();
			}
		}
	}
	
	private class UploadErrorThread extends Thread{
		private CrashHandler crashHandler;
		public UploadErrorThread(CrashHandler crashHandler) {
			this.crashHandler = crashHandler;
		}
		
		@Override
		public void run() {
			crashHandler.sendCrashReportsToServer(MyActivity.this);
			MyApplication.getInstance().setHadSend(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}
