/*
 * Check box preference whose state is loaded from and saved to OpManager for three keys: Bezier
 * curve, reflow image mode and power saving. The constructor reads the manager's value for its
 * key, and each click pushes the new state back. Preferences with any other key act as plain check
 * boxes.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.Zaltero.manager.OpManager;
import com.dorlador.edu.R;

public class OpCheckBoxPreference extends CheckBoxPreference
{
	private Context		mContext;
	private String		mKey;
	private OpManager	mOpManager;

	public OpCheckBoxPreference(Context context)
	{
		this(context, null);
	}

	public OpCheckBoxPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
	}

	public OpCheckBoxPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mContext = context;
		mOpManager = OpManager.getOptionManager(mContext);
		// The key is read only once, at construction, and every comparison below uses this value.
		mKey = getKey();

		if (mContext.getString(R.string.key_beziercurve).equals(mKey)) {
			super.setChecked(mOpManager.getBezierCurve());
		}

		if (mContext.getString(R.string.key_reflow_model).equals(mKey)) {
			super.setChecked(mOpManager.getImageByReflow());
		}

		if (mContext.getString(R.string.key_power_saving).equals(mKey)) {
			super.setChecked(mOpManager.getPowerSavingMode());
		}
	}

	@Override
	protected void onClick()
	{
		// super.onClick toggles the state first, so isChecked below already reports the new value.
		super.onClick();

		if (mContext.getString(R.string.key_beziercurve).equals(mKey)) {
			mOpManager.setBezierCurve(super.isChecked());
		}

		if (mContext.getString(R.string.key_reflow_model).equals(mKey)) {
			boolean bChecked = super.isChecked();
			mOpManager.setImageByReflow(bChecked);
			// sync the check box with the value actually stored by the manager
			super.setChecked(mOpManager.getImageByReflow());
		}

		if (mContext.getString(R.string.key_power_saving).equals(mKey)) {
			mOpManager.setPowerSavingMode(super.isChecked());
		}
	}
}
