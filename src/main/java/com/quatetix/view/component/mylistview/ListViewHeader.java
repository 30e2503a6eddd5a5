/*
 * Header row for MyListView's pull-down. The outer layout holds one inflated container whose
 * layout height is the amount revealed; it starts at 0, so the header is hidden. Because of bottom
 * gravity, the arrow, hint and time stay pinned to the bottom edge while the height grows.
 * MyListView drives it in two ways: it calls setVisiableHeight while the finger moves, and it
 * calls setState when the height crosses its threshold or a refresh starts and ends. setState
 * swaps the arrow/progress views, the hint text and the flip animations for each transition.
 */
package com.quatetix.view.component.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlador.edu.R;

/**
 * MyListView的下拉头部：容器的高度即露出的高度，内容（listview_header）贴底显示箭头、提示和上次刷新时间。
 */
public class ListViewHeader extends LinearLayout {
	/**
	 * The three state values are compared directly by MyListView, so they must stay distinct.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	/**
	 * Duration in milliseconds of each arrow flip.
	 */
	private final int ROTATE_ANIM_DURATION = 180;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeView;
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public ListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public ListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 初始高度为0，头部不显示
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.listview_header, null);
		// The container is added with a fixed height of 0; this height, not wrap_content, is what
		// setVisiableHeight later changes.
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		// These lookups search the whole subtree, so they find views inside the inflated
		// container.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mTimeView = (TextView) findViewById(R.id.xlistview_header_time);
		mArrowImageView.setImageResource(R.drawable.listview_arrow);
		mHintTextView.setText(R.string.listview_header_hint_normal);

		// The up flip turns the arrow from 0 to -180 degrees around its center. setFillAfter keeps
		// it flipped after the animation ends, and the down flip starts from -180 so it turns it
		// back.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// Repeated calls with the same state are ignored, so an arrow flip is not restarted on
		// every move event.
		if (state == mState) {
			return;
		}
		// During refresh the arrow is hidden and the progress bar shown; every other state shows
		// the arrow and hides the progress bar.
		if (state == STATE_REFRESHING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// The arrow only animates back down when leaving READY. Coming from REFRESHING, it
			// just drops any leftover rotation, because it was hidden during the refresh.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			} else if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.listview_header_hint_normal);
			break;
		case STATE_READY:
			// Clearing first makes the up flip start cleanly from 0 degrees, even if a down flip
			// was still running.
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mRotateUpAnim);
			mHintTextView.setText(R.string.listview_header_hint_ready);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.listview_header_hint_loading);
			break;
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights, such as a scroller overshooting or an upward drag, are clamped to 0,
		// which means fully hidden.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Returns the stored layout height, not the measured one, so it reflects a new value at once,
	 * before the next layout pass.
	 */
	public int getVisiableHeight() {
		return mContainer.getLayoutParams().height;
	}

	/**
	 * 显示上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mTimeView.setText(time);
	}
}
