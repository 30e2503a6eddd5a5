/*
 * A list preference for the link mode whose index is read from and written to the option manager.
 * Picking an item confirms the dialog at once, because the OK button is removed.
 */
package com.Zaltero.Mobile.PDF;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.Zaltero.manager.IOptionManager;
import com.Zaltero.manager.OpManager;
import com.dorlador.edu.R;

public class OpListPreference extends ListPreference {

	public final static int LINKSTATIC_NO_RESPOND = 0;
	public final static int LINKSTATIC_RESPOND_BUT_MARK = 1;
	public final static int LINKSTATIC_RESPOND_MARK = 2;

	private IOptionManager mOption;
	private int mClickedDialogEntryIndex;

	public OpListPreference(Context context) {
		this(context, null);
	}

	public OpListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// R.array.op_link_value is used as the entries and R.array.op_link_title as the entry
		// values; the dialog list and the summary both show the entry values.
		super.setEntries(R.array.op_link_value);			
		super.setEntryValues(R.array.op_link_title);			
		mOption = OpManager.getOptionManager(context);
		int index = mOption.getLinkedModel();
		super.setValueIndex(index);
		super.setSummary(getEntryValues()[index].toString());
	}

	private int getValueIndex() {
		return super.findIndexOfValue(getValue());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && mClickedDialogEntryIndex >= 0 && getEntries() != null) {
			String value = getEntryValues()[mClickedDialogEntryIndex].toString();
			if (callChangeListener(value)) {
				super.setValue(value);
				super.setSummary(value);
			}
		}
		// Runs on OK and on cancel alike; after a cancel the index is the one set in
		// onPrepareDialogBuilder.
		OpManager mOptionManager = OpManager.getOptionManager(super.getContext());
		mOptionManager.setLinkState(mClickedDialogEntryIndex);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] mEntries = getEntries();
		CharSequence[] mEntryValues = getEntryValues();
		if (mEntries == null || mEntryValues == null) {
			throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
		}
		mClickedDialogEntryIndex = getValueIndex();
		// Falls back to the stored link mode when the current value is not among the entry values.
		if (mClickedDialogEntryIndex < 0) {
			mClickedDialogEntryIndex = mOption.getLinkedModel();
		}
		builder.setSingleChoiceItems(mEntryValues, mClickedDialogEntryIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mClickedDialogEntryIndex = which;
				// Reporting BUTTON_POSITIVE before dismissing makes onDialogClosed receive a
				// positive result, so a single tap commits the choice.
				OpListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(null, null);
	}
}
