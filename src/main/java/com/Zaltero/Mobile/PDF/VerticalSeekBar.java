/*
 * A SeekBar subclass that adds no drawing or touch behaviour; both constructors pass straight
 * through to SeekBar.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A page seek bar with its own listener type, which the reader keeps for a vertical layout.
 */
public class VerticalSeekBar extends SeekBar {
	/**
	 * This is separate from SeekBar.OnSeekBarChangeListener: each callback receives the
	 * VerticalSeekBar itself, so implementers need no cast.
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
		void onStartTrackingTouch(VerticalSeekBar seekBar);
		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
