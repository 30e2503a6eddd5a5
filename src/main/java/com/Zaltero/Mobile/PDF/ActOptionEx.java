/*
 * Shows the settings screen built from R.xml.option and applies the chosen values to the
 * application object. setOptions reads each value from the option manager and copies it into the
 * application's fields and setters, with booleans stored as 1 or 0 flags. The values are pushed
 * only when Back is pressed, so leaving the screen another way does not apply them. Brightness is
 * set through the option manager in onCreate and again in onRestart.
 */
package com.Zaltero.Mobile.PDF;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.Zaltero.manager.IOptionManager;
import com.Zaltero.manager.OpManager;
import com.dorlador.edu.R;

public class ActOptionEx extends PreferenceActivity{
	private IOptionManager mIOption;

	private void setOptions(){
		ZalteroApplication app = (ZalteroApplication)this.getApplication();
		
		int first = mIOption.getImageFirst();
		int second = mIOption.getImageSecond();
		int third = mIOption.getImageThird();
		int bright = mIOption.getBrightness();
		int pencilOpenness = mIOption.getPencilOpenness();
		int highlightOpenness = mIOption.getHighlightOpenness();
		int noteOpenness = mIOption.getNoteOpenness();
		
		app.g_AnnotPencil_ColorFirst = first;
		app.g_AnnotPencil_ColorSecond = second;
		app.g_AnnotPencil_ColorThird = third;
		app.g_BrightNess = bright;
		app.g_AnnotPencil_Opacity = pencilOpenness;
		app.g_AnnotHighlight_Opacity = highlightOpenness;
		app.g_AnnotNote_Opacity = noteOpenness;
		
		// Boolean choices become the integer flags the application fields hold: true gives 1,
		// false gives 0.
		if(mIOption.isReflowModel()){
			app.g_ReflowFlags = 1;
		}
		else{
			app.g_ReflowFlags = 0;
		}
		
		app.setLinkMode(mIOption.getLinkedModel());
		
		if(mIOption.isBezierCurve()){
			app.g_AnnotPencilUsebezier = 1;
		}
		else{
			app.g_AnnotPencilUsebezier = 0;
		}
		
		app.SetSavingMode(mIOption.isPowerSavingModel());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The manager is fetched once and kept for later calls from onKeyDown and onRestart.
		if (mIOption == null) mIOption = OpManager.getOptionManager(this);
		
		mIOption.setActionBrightness(this);
		
		this.addPreferencesFromResource(R.xml.option);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// set flags
			setOptions();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		preferenceScreen.getKey();
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onRestart() {
		mIOption.setActionBrightness(this);
		
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
