/*
 * Lets the user pick three colors in a dialog: three top slots show the current choices and nine
 * bottom swatches form a palette. One top slot has focus at a time. Clicking a top slot moves the
 * focus, and clicking a swatch gives that swatch's color to the focused slot. onBindDialogView
 * loads the stored colors and builds the parallel lists that changeFocus works on. onDialogClosed
 * writes the three slot colors back through OpManager only when OK is pressed. Each color number
 * gets its drawable from OpManager, in a selected or an unselected form.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.Zaltero.manager.OpManager;
import com.dorlador.edu.R;

import java.util.ArrayList;

public class OpColorPreference extends DialogPreference implements View.OnClickListener {
	private OpManager mOpManager;
	private Context mContext;
	private String mKey;
	/**
	 * Color numbers of the three top slots, in slot order; they are edited while the dialog is
	 * open and saved only on OK.
	 */
	private ArrayList<Integer> mTopIds;
	private ArrayList<Integer> mBottomIds;
	/**
	 * For each top slot, the index into the palette lists of the swatch holding that slot's color,
	 * or -1 when no swatch matches.
	 */
	private int[] mFocusBottoms;
	/**
	 * Index of the focused top slot; it starts at 0 and is not reset when the dialog is bound
	 * again, so the focus carries over between openings.
	 */
	private int mFocusTop;
	private ArrayList<ImageView> mImgBtnTops;
	private ArrayList<ImageView> mImgBtnBottoms;

	private ImageView mImgBtnFirst;
	private ImageView mImgBtnSecond;
	private ImageView mImgBtnThird;

	private ImageView mImgBtnBlack;
	private ImageView mImgBtnBlue;
	private ImageView mImgBtnBlueness;
	private ImageView mImgBtnGreen;
	private ImageView mImgBtnOrange;
	private ImageView mImgBtnPurple;
	private ImageView mImgBtnPink;
	private ImageView mImgBtnRed;
	private ImageView mImgBtnYellow;

	public OpColorPreference(Context context) {
		this(context, null);
	}

	public OpColorPreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.dialogPreferenceStyle);
	}

	public OpColorPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setTitle(mContext.getString(R.string.title_color));
		mKey = super.getKey();
		// The color layout is used only when the key from XML matches key_color; for any other key
		// no dialog layout is set here.
		if (mContext.getString(R.string.key_color).equals(mKey)) {
			setDialogLayoutResource(R.layout.color);
		}
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		mOpManager = OpManager.getOptionManager(mContext);
	}

	/**
	 * Handles a click by view id. Example: slot 0 has focus and its color sits at swatch 1, and
	 * the user taps swatch 7. Swatch 1 is drawn unselected, mFocusBottoms[0] becomes 7 and
	 * mTopIds[0] takes swatch 7's color number. Then swatch 7 and slot 0 are drawn selected.
	 */
	private void changeFocus(int vid) {
		// find which top has been changed
		int top_change = -1;
		if (mImgBtnFirst.getId() == vid) {
			top_change = 0;
		} else if (mImgBtnSecond.getId() == vid) {
			top_change = 1;
		} else if (mImgBtnThird.getId() == vid) {
			top_change = 2;
		}
		// if the top isn't changed, just return.
		if (top_change == mFocusTop && top_change >= 0) {
			return;
		} else {
			// The swatch highlighted for the current slot is cleared first, both when a swatch is
			// picked and when the focus moves to another slot.
			int color_last_top = mFocusBottoms[mFocusTop];
			ImageView last_top_image;
			if (color_last_top >= 0) {
				last_top_image = mImgBtnBottoms.get(color_last_top);
				last_top_image.setImageDrawable(mContext.getResources().getDrawable(
						mOpManager.getDrawableIdByColorNum(mBottomIds.get(color_last_top), false)));
			}

			// A swatch was clicked, since a click on the already focused top slot returned above.
			if (top_change < 0 || top_change == mFocusTop) {
				int bottom_id = findId(vid);
				if (bottom_id >= 0) {
					mFocusBottoms[mFocusTop] = bottom_id;
					mTopIds.set(mFocusTop, mBottomIds.get(bottom_id));

					ImageView bottom_image = mImgBtnBottoms.get(bottom_id);
					bottom_image.setImageDrawable(mContext.getResources().getDrawable(
							mOpManager.getDrawableIdByColorNum(mBottomIds.get(bottom_id), true)));
				}
				// The focused slot is redrawn as selected with its current color, even when the id
				// matched no swatch.
				ImageView top_image = mImgBtnTops.get(mFocusTop);
				top_image.setImageDrawable(mContext.getResources().getDrawable(
						mOpManager.getDrawableIdByColorNum(mTopIds.get(mFocusTop), true)));

			} else {
				// The focus moves: the old slot is drawn unselected and the new one selected, then
				// the new slot's swatch is highlighted if it has one.
				last_top_image = mImgBtnTops.get(mFocusTop);
				last_top_image.setImageDrawable(mContext.getResources().getDrawable(
						mOpManager.getDrawableIdByColorNum(mTopIds.get(mFocusTop), false)));

				last_top_image = mImgBtnTops.get(top_change);
				last_top_image.setImageDrawable(mContext.getResources().getDrawable(
						mOpManager.getDrawableIdByColorNum(mTopIds.get(top_change), true)));

				mFocusTop = top_change;
				if (mFocusBottoms[mFocusTop] >= 0) {
					last_top_image = mImgBtnBottoms.get(mFocusBottoms[mFocusTop]);
					last_top_image.setImageDrawable(mContext.getResources().getDrawable(
							mOpManager.getDrawableIdByColorNum(mBottomIds.get(mFocusBottoms[mFocusTop]), true)));
				}
			}
		}

	}

	/**
	 * Linear search of the palette views by view id; returns the first matching index, or -1 when
	 * none matches.
	 */
	private int findId(int id) {
		int bottom = -1;
		for (int i = 0; i < mImgBtnBottoms.size(); i++) {
			if (mImgBtnBottoms.get(i).getId() == id) {
				bottom = i;
				break;
			}
		}
		return bottom;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mImgBtnFirst = (ImageView) view.findViewById(R.id.op_main_color_first);
		mImgBtnSecond = (ImageView) view.findViewById(R.id.op_main_color_second);
		mImgBtnThird = (ImageView) view.findViewById(R.id.op_main_color_third);
		mImgBtnBlack = (ImageView) view.findViewById(R.id.op_main_color_default_black);
		mImgBtnBlue = (ImageView) view.findViewById(R.id.op_main_color_default_blue);
		mImgBtnBlueness = (ImageView) view.findViewById(R.id.op_main_color_default_blueness);
		mImgBtnGreen = (ImageView) view.findViewById(R.id.op_main_color_default_green);
		mImgBtnOrange = (ImageView) view.findViewById(R.id.op_main_color_default_orange);
		mImgBtnPurple = (ImageView) view.findViewById(R.id.op_main_color_default_purple);
		mImgBtnPink = (ImageView) view.findViewById(R.id.op_main_color_default_pink);
		mImgBtnRed = (ImageView) view.findViewById(R.id.op_main_color_default_red);
		mImgBtnYellow = (ImageView) view.findViewById(R.id.op_main_color_default_yellow);

		// Reloaded from OpManager on every bind, so edits from a cancelled dialog are dropped.
		mTopIds = new ArrayList<Integer>();
		mTopIds.add(mOpManager.getImageFirst());
		mTopIds.add(mOpManager.getImageSecond());
		mTopIds.add(mOpManager.getImageThird());
		mTopIds.trimToSize();

		// Palette color numbers, in the same order as the swatch views in mImgBtnBottoms, so index
		// i in one list matches index i in the other.
		mBottomIds = new ArrayList<Integer>();
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_black));
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_blue));
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_blueness));
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_green));
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_orange));
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_purple));
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_pink));
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_red));
		mBottomIds.add(mOpManager.getColorNumByRID(R.id.op_main_color_default_yellow));
		mBottomIds.trimToSize();

		mImgBtnTops = new ArrayList<ImageView>();
		mImgBtnTops.add(mImgBtnFirst);
		mImgBtnTops.add(mImgBtnSecond);
		mImgBtnTops.add(mImgBtnThird);
		mImgBtnTops.trimToSize();

		mImgBtnBottoms = new ArrayList<ImageView>();
		mImgBtnBottoms.add(mImgBtnBlack);
		mImgBtnBottoms.add(mImgBtnBlue);
		mImgBtnBottoms.add(mImgBtnBlueness);
		mImgBtnBottoms.add(mImgBtnGreen);
		mImgBtnBottoms.add(mImgBtnOrange);
		mImgBtnBottoms.add(mImgBtnPurple);
		mImgBtnBottoms.add(mImgBtnPink);
		mImgBtnBottoms.add(mImgBtnRed);
		mImgBtnBottoms.add(mImgBtnYellow);
		mImgBtnBottoms.trimToSize();

		// Must run after both lists are built: each slot's color number is mapped to a view id,
		// and findId turns that id into a swatch index.
		mFocusBottoms = new int[mTopIds.size()];
		for (int i = 0; i < mTopIds.size(); i++) {
			int id = mOpManager.getRIdByColorNum(mTopIds.get(i));
			mFocusBottoms[i] = findId(id);
		}

		for (int i = 0; i < mTopIds.size(); i++) {
			int top_draw_id = mOpManager.getDrawableIdByColorNum(mTopIds.get(i), i==mFocusTop);
			mImgBtnTops.get(i).setImageDrawable(mContext.getResources().getDrawable(top_draw_id));
			mImgBtnTops.get(i).setOnClickListener(this);
		}

		for (int i = 0; i < mBottomIds.size(); i++) {
			// Only the swatch of the focused slot is drawn selected; when that index is -1, no
			// swatch is.
			int bottom_draw_id = mOpManager.getDrawableIdByColorNum(mBottomIds.get(i), i==mFocusBottoms[mFocusTop]);
			mImgBtnBottoms.get(i).setImageDrawable(mContext.getResources().getDrawable(bottom_draw_id));
			mImgBtnBottoms.get(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		changeFocus(view.getId());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Indices 0 to 2 match the three entries added to mTopIds in onBindDialogView.
		if (positiveResult) {
			mOpManager.setImageFirst(mTopIds.get(0));
			mOpManager.setImageSecond(mTopIds.get(1));
			mOpManager.setImageThird(mTopIds.get(2));
		}
	}
}
