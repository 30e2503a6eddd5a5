/*
 * Entry screen that starts a background fetch of the update file. Unless the launching intent sets
 * the "mustshow" extra to true, it then opens ActHomepage at once and finishes itself. The fetch
 * thread reports through the static NetLoaderHelper.mUpdatetFileState: 0 before the thread starts,
 * 1 after a successful load, and -1 after an IOException or ErrorException. While the screen stays
 * open, the welcome gallery is rebuilt on configuration changes and keeps its selected page.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorlador.edu.R;

import java.io.IOException;

public class WelcomeActivity extends Activity{
	private OnePerFlingGalley  mWelcomeView;
	private WelcomeAdapter	  mWelcomeAdapter = null;
	private boolean assignshow = false;
	
	private void downloadUpdateInformation(){
		// Set on the UI thread before the worker starts, so the value reads 0 from here until the
		// fetch ends.
		NetLoaderHelper.mUpdatetFileState = 0;
		new Thread(new Runnable(){
			@Override
			public void run() {
				NetLoaderHelper netLoaderHelper = NetLoaderHelper.CreateHelperHandler(getApplication());
				String updateFileRelativePath = NetLoaderHelper.getUpdateUrl();
				try{
					netLoaderHelper.LoadFileByRelativePath(updateFileRelativePath, false);
					NetLoaderHelper.mUpdatetFileState = 1;
				}catch(IOException e){
					NetLoaderHelper.mUpdatetFileState = -1;
				}catch(ErrorException e){
					NetLoaderHelper.mUpdatetFileState = -1;
				}
			}
		}).start();
	}

	/**
	 * Both flags are ignored, and every call goes straight to the homepage.
	 */
	private void  fuckWelcome(boolean showWelcome, boolean showAD){
		gotoReader();
	}
	
	private void gotoReader(){
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, ActHomepage.class);
		startActivity(intent);
		// finish() removes this screen from the back stack, so Back from the homepage does not
		// return here.
		finish();
	}
	
	private  void haveSeenWelcome(){
		SharedPreferences sharedPreferences = this.getSharedPreferences("fuckWelcome", Context.MODE_PRIVATE);
		SharedPreferences.Editor  editor = sharedPreferences.edit();
		editor.putBoolean("fuckWelcomeShowed", true).commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SharedPreferences sharedPreferences = this.getSharedPreferences("fuckWelcome", Context.MODE_PRIVATE);
		boolean  isShowed = sharedPreferences.getBoolean("fuckWelcomeShowed", false);
		// Rebuilds only when the gallery can be showing: either the extra forced it, or the
		// preferences have not yet marked the welcome screen as seen.
		if (assignshow || !isShowed){
			// The selection is taken before the adapter is replaced and restored on the new one
			// below.
			int curSelected = mWelcomeView.getSelectedItemPosition();
			mWelcomeView = (OnePerFlingGalley)findViewById(R.id.welcome_galley);
			if (mWelcomeAdapter != null){
				// The old adapter's cached bitmaps are recycled before the new adapter replaces
				// it.
				mWelcomeAdapter.ReleaseCache();
			}

			mWelcomeAdapter = new WelcomeAdapter(this);
			mWelcomeView.setAdapter(mWelcomeAdapter);
			mWelcomeView.setSelection(curSelected);
		}
		super.onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.welcomelayout);
		mWelcomeView = (OnePerFlingGalley)findViewById(R.id.welcome_galley);
		downloadUpdateInformation();
		
		Bundle bunbel = this.getIntent().getExtras();
		if (bunbel != null){
			// A missing extra leaves assignshow false, which sends the user on to the homepage.
			assignshow = bunbel.getBoolean("mustshow");
		}
		if (!assignshow){
			SharedPreferences sharedPreferences = this.getSharedPreferences("fuckWelcome", Context.MODE_PRIVATE);
			boolean  isShowed = sharedPreferences.getBoolean("fuckWelcomeShowed", false);
			fuckWelcome(!isShowed, !isShowed);
		}
	}
	

	protected void onDestroy() {
		super.onDestroy();
	}		
}
