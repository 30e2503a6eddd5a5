/*
 * Serves two settings with one dialog preference, chosen by its key. The brightness key gets one
 * seek bar; the openness key gets three, for pencil, highlight and note. The constructor loads the
 * values from the option manager, onBindDialogView sets up the bars and their labels, and
 * onProgressChanged tracks the bars as they move. Brightness is stored and applied to the activity
 * while dragging, so a cancel writes the old value back. The openness values stay in fields until
 * OK stores them, and every close refreshes the summary through updateView.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Zaltero.manager.IOptionManager;
import com.Zaltero.manager.OpManager;
import com.dorlador.edu.R;

public class OpSeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener {
	private Context mContext;
	private String mKey;

	private IOptionManager mOption;

	/**
	 * Brightness as it was when the dialog last closed; it is used to restore the setting on
	 * cancel.
	 */
	private int mBGNum;
	/**
	 * Openness values held while the dialog is open and stored only on OK.
	 */
	private int mOpPencilNum;
	private int mOpHighNum;
	private int mOpNoteNum;

	private SeekBar mSeekBarBright;

	private SeekBar mSeekBarPencil;
	private SeekBar mSeekBarHighlight;
	private SeekBar mSeekBarNote;

	// for open brightness
	private TextView mTextView;

	// for open pencil highlight and note
	private TextView mTVPencil;
	private TextView mTVHigh;
	private TextView mTvNote;

	public OpSeekBarPreference(Context context) {
		this(context, null);
	}

	public OpSeekBarPreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public OpSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mKey = super.getKey();
		if (mContext.getString(R.string.key_brightness).equals(mKey)) {
			setDialogLayoutResource(R.layout.brightness_dialog);
		} else if (mContext.getString(R.string.key_openness).equals(mKey)) {
			setDialogLayoutResource(R.layout.openness_dialog);
		}
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);

		mOption = OpManager.getOptionManager(mContext);
		// open brightness
		mBGNum = OpManager.getOptionManager(context).getBrightness();
		// A negative stored brightness is shown as 50.
		mBGNum = mBGNum < 0 ? 50 : mBGNum;

		// open pencil highlight and note
		mOpPencilNum = OpManager.getOptionManager(context).getPencilOpenness();
		mOpHighNum = OpManager.getOptionManager(context).getHighlightOpenness();
		mOpNoteNum = OpManager.getOptionManager(context).getNoteOpenness();

		updateView();
	}


	/**
	 * Builds the label as prefix plus progress plus suffix from string resources; returns null
	 * when there is no context.
	 */
	private String getOpHighByFormat(int progress) {
		return mContext != null ? mContext.getString(R.string.openness_highlight_prev) + progress
				+ mContext.getString(R.string.openness_rear) : null;
	}

	private String getOpNoteByFormat(int progress) {
		return mContext != null ? mContext.getString(R.string.openness_note_prev) + progress
				+ mContext.getString(R.string.openness_rear) : null;
	}

	private String getOpPencilByFormat(int progress) {
		return mContext != null ? mContext.getString(R.string.openness_pencil_prev) + progress
				+ mContext.getString(R.string.openness_rear) : null;
	}

	private String getProgressByFormat(int progress) {
		return mContext != null ? mContext.getString(R.string.brightness_prev) + progress
				+ mContext.getString(R.string.brightness_rear) : null;
	}

	/**
	 * The summary shows the brightness for the brightness key, or all three openness values for
	 * the openness key; any other key leaves it unchanged.
	 */
	private void updateView() {

		if (mContext == null) {
			return;
		}
		if (mContext.getString(R.string.key_brightness).equals(mKey)) {
			setSummary(mContext.getString(R.string.brightness_summery) + mBGNum);
		} else if (mContext.getString(R.string.key_openness).equals(mKey)) {
			setSummary(mContext.getString(R.string.openness_pencil_sam) + mOpPencilNum
							+ mContext.getString(R.string.openness_highlight_sam) + mOpHighNum
							+ mContext.getString(R.string.openness_note_sam) + mOpNoteNum);
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		mSeekBarBright = (SeekBar) view.findViewById(R.id.brightness_seekbar);
		// Only the brightness layout has a brightness bar, so when it is missing the openness
		// layout is the one inflated.
		if (mSeekBarBright != null) {
			mSeekBarBright.setOnSeekBarChangeListener(this);
			mSeekBarBright.setProgress(mBGNum);
			mTextView = (TextView) view.findViewById(R.id.brightness_progress);
			mTextView.setText(getProgressByFormat(mBGNum));
		} else {
			mSeekBarPencil = (SeekBar) view.findViewById(R.id.openness_pencil_seekbar);
			if (mSeekBarPencil != null) {
				mSeekBarPencil.setProgress(mOpPencilNum);
				mTVPencil = (TextView) view.findViewById(R.id.openness_pencil_progress);
				mTVPencil.setText(getOpPencilByFormat(mOpPencilNum));
			}
			mSeekBarPencil.setOnSeekBarChangeListener(this);

			mSeekBarHighlight = (SeekBar) view.findViewById(R.id.openness_highlight_seekbar);
			if (mSeekBarHighlight != null) {
				mSeekBarHighlight.setProgress(mOpHighNum);
				mTVHigh = (TextView) view.findViewById(R.id.openness_highlight_progress);
				mTVHigh.setText(getOpHighByFormat(mOpHighNum));
			}
			mSeekBarHighlight.setOnSeekBarChangeListener(this);

			mSeekBarNote = (SeekBar) view.findViewById(R.id.openness_note_seekbar);
			if (mSeekBarNote != null) {
				mSeekBarNote.setProgress(mOpNoteNum);
				mTvNote = (TextView) view.findViewById(R.id.openness_note_progress);
				mTvNote.setText(getOpNoteByFormat(mOpNoteNum));
			}
			mSeekBarNote.setOnSeekBarChangeListener(this);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Brightness was applied while dragging, so OK keeps what is stored, and cancel restores
		// the old value and applies it again.
		if (mSeekBarBright != null) {
			if (positiveResult) {
				mBGNum = OpManager.getOptionManager(mContext).getBrightness();
			} else {
				OpManager.getOptionManager(mContext).setBrightness(mBGNum);
				// The cast requires the preference's context to be an Activity.
				mOption.setActionBrightness((Activity) mContext);
			}
		}
		if (mSeekBarPencil != null) {
			// Openness is stored only here, on OK; cancel reloads the stored value, which drops
			// the edit.
			if (positiveResult) {
				OpManager.getOptionManager(mContext).setPencilOpenness(mOpPencilNum);
			} else {
				mOpPencilNum = OpManager.getOptionManager(mContext).getPencilOpenness();
			}
		}
		if (mSeekBarHighlight != null) {
			if (positiveResult) {
				OpManager.getOptionManager(mContext).setHighlightOpenness(mOpHighNum);
			} else {
				mOpHighNum = OpManager.getOptionManager(mContext).getHighlightOpenness();
			}
		}
		if (mSeekBarNote != null) {
			if (positiveResult) {
				OpManager.getOptionManager(mContext).setNoteOpenness(mOpNoteNum);
			} else {
				mOpNoteNum = OpManager.getOptionManager(mContext).getNoteOpenness();
			}
		}
		updateView();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		String str = "";
		switch (seekBar.getId()) {
		case R.id.brightness_seekbar:
			if (mTextView != null) {
				OpManager.getOptionManager(mContext).setBrightness(progress);
				mOption.setActionBrightness((Activity) mContext);
				str = getProgressByFormat(progress);
				mTextView.setText(str);
			}
			break;
		case R.id.openness_pencil_seekbar:
			if (mTVPencil != null) {
				mOpPencilNum = progress;
				mTVPencil.setText(str = getOpPencilByFormat(mOpPencilNum));
			}
			break;
		case R.id.openness_highlight_seekbar:
			if (mTVHigh != null) {
				mOpHighNum = progress;
				mTVHigh.setText(str = getOpHighByFormat(mOpHighNum));
			}
			break;
		case R.id.openness_note_seekbar:
			if (mTvNote != null) {
				mOpNoteNum = progress;
				mTvNote.setText(str = getOpNoteByFormat(mOpNoteNum));
			}
			break;
		}

	}

	/**
	 * Nothing happens when a drag starts or stops; all updates are made in onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
