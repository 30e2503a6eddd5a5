/*
 * Vertical layout that adds pull-to-refresh to one scrollable child. At construction it measures a
 * refresh header and puts it first with a negative top margin equal to its height, which hides it.
 * Touch interception takes over a downward drag once the child can no longer scroll up.
 * onTouchEvent then moves the header's top margin at half the finger speed. Releasing at margin 0
 * or more switches to REFRESHING and calls the listener, which must later call
 * onHeaderRefreshComplete to hide the header again.
 */
package com.quatetix.view.component.myscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlador.edu.R;

/**
 * 下拉刷新的竖直布局：在布局里放一个可滚动的子View（ScrollView、ListView等），
 * 它滚到顶端后继续下拉会拉出头部（refresh_header），松开后回调OnHeaderRefreshListener，
 * 数据取完后调用onHeaderRefreshComplete收起头部。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Header states; only their equality is used, so the values themselves carry no meaning.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	// 头部跟随手指的比例
	private static final float RATIO = 0.5f;

	/**
	 * Raw screen Y of the last touch. Interception compares it with the down point; onTouchEvent
	 * updates it on every move.
	 */
	private int mLastMotionY;
	private int mTouchSlop;

	private View mHeaderView;
	private int mHeaderViewHeight;
	private ImageView mHeaderImageView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private int mHeaderState = PULL_TO_REFRESH;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Platform minimum drag distance; smaller downward moves stay with the child, so taps and
		// small jitters are not taken.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		mFlipAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		// 头部在布局里其他子View之前，用负的上边距藏起来
		mHeaderView = LayoutInflater.from(getContext()).inflate(
				R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView
				.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView
				.findViewById(R.id.pull_to_refresh_progress);
		mHeaderImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		// The header is measured by hand before any layout, so its height is known up front for
		// the hiding margin and the thresholds.
		measureView(mHeaderView);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		// Index 0 puts the header above any children from XML, which is why the scrollable content
		// is looked up at index 1.
		addView(mHeaderView, 0, params);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Only the height matters here, so the width is measured against a zero, unspecified
		// parent size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed positive layout height is honoured exactly; match_parent or wrap_content is
		// measured without limit, so it reports its natural height.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw coordinates are used because the layout's own content shifts as the header margin
		// changes.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down events are never intercepted, so the child always sees the start of the gesture
			// and can still scroll or click.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// Returning true sends the rest of the gesture to onTouchEvent. Because mLastMotionY
			// is only set on down here, the delta measures total travel since the finger went
			// down.
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 向下拉、内容已在顶端且不在刷新中时由本布局接管
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No takeover during a refresh or for moves no larger than the touch slop; upward moves
		// are never taken.
		if (mHeaderState == REFRESHING || deltaY <= mTouchSlop) {
			return false;
		}
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		// canScrollVertically(-1) is false when the child is already at its top. With no content
		// child at all, every downward pull is taken.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, moves are ignored but the last Y is still updated, so a later
			// delta does not jump.
			if (mHeaderState != REFRESHING) {
				headerPrepareToRefresh(y - mLastMotionY);
			}
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderState != REFRESHING) {
				// A top margin of 0 or more means the whole header has been revealed, so release
				// starts a refresh; otherwise the header snaps hidden with no animation.
				if (getHeaderTopMargin() >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		// Always consumes the event, so this layout receives the rest of the gesture once it has
		// taken it.
		return true;
	}

	private void headerPrepareToRefresh(int deltaY) {
		// Example: header 100px at margin -100 and a 30px move: -100 + 15 = -85. Math.max then
		// stops an upward move from pushing below -100, while pulling past 0 is allowed.
		int newTopMargin = (int) (getHeaderTopMargin() + deltaY * RATIO);
		newTopMargin = Math.max(-mHeaderViewHeight, newTopMargin);
		setHeaderTopMargin(newTopMargin);
		// The text and arrow only change when crossing 0, in either direction, so each flip plays
		// once per crossing.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mFlipAnimation);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState == RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.clearAnimation();
			mHeaderImageView.startAnimation(mReverseFlipAnimation);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/**
	 * 头部完全露出，显示正在刷新并回调监听
	 */
	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Snaps the header to fully visible, even if it was pulled further, and holds it there
		// until onHeaderRefreshComplete.
		setHeaderTopMargin(0);
		mHeaderImageView.clearAnimation();
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 刷新结束，收起头部
	 * 
	 * @param lastUpdated 上次更新的时间，null时不显示
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// A null time hides the timestamp line completely instead of showing an empty label.
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText("最近更新：" + lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
		// Resets the header to hidden and to the pull state, so the next pull behaves like the
		// first.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	/**
	 * 下拉刷新的监听
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}
}
