/*
 * Apart from setActionBrightness, which takes an Activity, every member is a getter with no
 * parameters that returns an int or a boolean.
 */
package com.Zaltero.manager;

import android.app.Activity;

/**
 * The reader's options as the option screens read them; OpManager keeps them in preferences.
 */
public interface IOptionManager {
	int getImageFirst();
	int getImageSecond();
	int getImageThird();
	int getBrightness();
	int getPencilOpenness();
	int getHighlightOpenness();
	int getNoteOpenness();
	int getLinkedModel();
	boolean isReflowModel();
	boolean isBezierCurve();
	boolean isPowerSavingModel();
	void setActionBrightness(Activity activity);
}
