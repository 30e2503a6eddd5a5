/*
 * A ListView with a pull-down refresh header and a tap-to-load footer. Touch moves resize a
 * container in the header row, and updateHeaderState switches between the pull and release states
 * as the shown height crosses the measured header height. Releasing in the release state shows the
 * spinner and calls the refresh listener, which must later call onRefreshComplete to collapse the
 * header. A footer tap puts the footer into its loading state once and calls the footer listener;
 * onFooterComplete, setNoInfosFoot or removeFooter end that state. The view registers itself as
 * its own scroll listener and forwards events to the listener callers set.
 */
package com.quatetix.myview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlador.edu.R;

/**
 * 下拉刷新、点击底部加载更多的ListView。
 * 头部（wb_mylistview_header）始终是列表的第0行，平时高度为0，下拉时露出；
 * 底部（wb_mylistview_footer）点击后回调OnFooterListener，没有更多数据时由removeFooter(false)收起。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	private static final String TAG = "PullToRefreshListView";

	// 头部状态
	private static final int TAP_TO_REFRESH = 1;
	/**
	 * mRefreshState holds one of these four values. REFRESHING blocks both dragging and tapping
	 * the header until resetHeader runs.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	// 底部状态
	private static final int FOOT_REFRESHIING = 11;
	/**
	 * Only FOOT_NORMAL accepts a tap. FOOT_REFRESHIING and FOOT_NOINFOS ignore taps until
	 * onFooterComplete restores the normal state.
	 */
	private static final int FOOT_NORMAL = 12;
	private static final int FOOT_NOINFOS = 13;

	// 下拉的阻尼：手指移动的距离除以这个值才是头部露出的高度
	private static final float RATIO = 2.0f;

	private LayoutInflater mInflater;

	// 头部容器的高度即头部露出的高度，内容固定高度并贴底显示
	private LinearLayout mRefreshContainer;
	private View mRefreshView;
	private TextView mRefreshViewText;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewLastUpdated;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private int mRefreshState = TAP_TO_REFRESH;
	private int mFootState = FOOT_NORMAL;

	private View mFootView;
	private TextView footerText;
	private ProgressBar footerPrg;

	/**
	 * Measured once in init, and used both as the release threshold and as the open height while
	 * refreshing.
	 */
	private int mRefreshViewHeight;
	/**
	 * A value of -1 means no touch is being tracked; onTouchEvent then seeds it from the next
	 * event it receives.
	 */
	private float mLastMotionY = -1;
	private int mCurrentScrollState;

	private OnRefreshListener mOnRefreshListener;
	private OnFooterListener mOnFooterListener;
	private OnScrollListener mOnScrollListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化：加入头部和底部，头部先收起
	 * 
	 * @param context
	 */
	private void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Turns the arrow half a turn about its center when the pull passes the threshold.
		// fillAfter keeps it turned until the reverse animation or clearAnimation runs.
		mFlipAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		// 头部：列表行 -> 高度可变的容器 -> 固定高度的内容
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.VERTICAL);
		mRefreshContainer = new LinearLayout(context);
		mRefreshContainer.setOrientation(LinearLayout.VERTICAL);
		mRefreshContainer.setGravity(Gravity.BOTTOM);
		// The container starts at height 0 with bottom gravity, so as it grows the lower edge of
		// the content is revealed first, while the content keeps its full height.
		headerRow.addView(mRefreshContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The view is inflated with the container as parent but not attached, so its XML layout
		// params apply and measureView can read them.
		mRefreshView = mInflater.inflate(R.layout.wb_mylistview_header,
				mRefreshContainer, false);
		mRefreshContainer.addView(mRefreshView);

		mRefreshViewText = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_text);
		mRefreshViewImage = (ImageView) mRefreshView
				.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView
				.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewLastUpdated = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshViewImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mRefreshView.setOnClickListener(new OnClickRefreshListener());

		// Measured by hand because nothing has been laid out yet, and getHeight would still be 0
		// at this point.
		measureView(mRefreshView);
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();
		// Added as a non-selectable header while still in the constructor, so it is always row 0,
		// before any adapter is set.
		addHeaderView(headerRow, null, false);

		// 底部：外层行在内容隐藏时高度为0
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.setOrientation(LinearLayout.VERTICAL);
		mFootView = mInflater.inflate(R.layout.wb_mylistview_footer,
				footerRow, false);
		footerRow.addView(mFootView);
		mFootView.setOnClickListener(new OnClickFooterListener());
		footerPrg = (ProgressBar) mFootView.findViewById(R.id.footer_progress);
		footerText = (TextView) mFootView.findViewById(R.id.footer_text);
		addFooterView(footerRow, null, false);

		resetHeader();
		resetFoot();
		// Registered on super, so the setOnScrollListener override below cannot replace it;
		// listeners from callers go to mOnScrollListener instead.
		super.setOnScrollListener(this);
	}

	/**
	 * 没有布局参数时按宽度填满、高度自适应测量；高度不是正数时不限制高度
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With a parent spec of 0, which is unspecified with size 0, the width is not bounded;
		// only the measured height is used afterwards.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		if (p.height > 0) {
			height = View.MeasureSpec.makeMeasureSpec(p.height,
					View.MeasureSpec.EXACTLY);
		} else {
			height = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	private int getVisibleHeight() {
		return mRefreshContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		// Clamps drags past the top. For example, a height of 20 pushed up by 30 gives 0 rather
		// than -10.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshContainer
				.getLayoutParams();
		// setLayoutParams is skipped when the height is unchanged, so a move event that changes
		// nothing does not request a relayout.
		if (lp.height != height) {
			lp.height = height;
			mRefreshContainer.setLayoutParams(lp);
		}
	}

	/**
	 * 头部恢复为收起状态
	 */
	private void resetHeader() {
		mRefreshState = TAP_TO_REFRESH;
		setVisibleHeight(0);
		mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
		mRefreshViewImage.clearAnimation();
		mRefreshViewImage.setVisibility(View.VISIBLE);
		mRefreshViewProgress.setVisibility(View.GONE);
	}

	/**
	 * 头部显示为正在刷新
	 */
	private void prepareForRefresh() {
		mRefreshState = REFRESHING;
		setVisibleHeight(mRefreshViewHeight);
		mRefreshViewImage.clearAnimation();
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.VISIBLE);
		mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
	}

	/**
	 * 根据露出的高度切换“下拉刷新”/“松开刷新”
	 */
	private void updateHeaderState() {
		// The threshold is the full header height. With 120 px content, 119 stays in the pull
		// state, and 120 or more flips to release.
		if (getVisibleHeight() >= mRefreshViewHeight) {
			// These state checks make the flip animation run once per crossing rather than on
			// every move event.
			if (mRefreshState != RELEASE_TO_REFRESH) {
				mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
				mRefreshViewImage.clearAnimation();
				mRefreshViewImage.startAnimation(mFlipAnimation);
				mRefreshState = RELEASE_TO_REFRESH;
			}
		} else if (mRefreshState != PULL_TO_REFRESH) {
			mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
			// The reverse flip runs only when coming back from release; on the first pull after a
			// reset, the arrow is already upright.
			if (mRefreshState == RELEASE_TO_REFRESH) {
				mRefreshViewImage.clearAnimation();
				mRefreshViewImage.startAnimation(mReverseFlipAnimation);
			}
			mRefreshState = PULL_TO_REFRESH;
		}
	}

	private void resetFoot() {
		// Redraws the footer from mFootState, which also replaces any text set by setTextNoData.
		if (mFootState == FOOT_REFRESHIING) {
			footerPrg.setVisibility(View.VISIBLE);
			footerText.setText("更新中...");
		} else if (mFootState == FOOT_NOINFOS) {
			footerPrg.setVisibility(View.GONE);
			footerText.setText("没有更多信息了");
		} else {
			footerPrg.setVisibility(View.GONE);
			footerText.setText("点击可以查看更多...");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A MOVE can arrive without a DOWN, for example when a child took the DOWN. Seeding from
		// the first event keeps the first delta near 0 instead of jumping.
		if (mLastMotionY == -1) {
			mLastMotionY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta steady while the growing header shifts the
			// list's own coordinates under the finger.
			float deltaY = ev.getRawY() - mLastMotionY;
			mLastMotionY = ev.getRawY();
			// 只有列表在最顶端时才拉出头部
			if (mRefreshState != REFRESHING && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// The height grows by half the finger distance: a 100 px drag from 0 shows 50 px.
				// Because of the condition above, an upward move shrinks a header that is already
				// open but never opens one.
				setVisibleHeight((int) (getVisibleHeight() + deltaY / RATIO));
				updateHeaderState();
				// Keeps row 0 pinned, so the list does not scroll away while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the last Y makes the next gesture seed a fresh starting point.
			mLastMotionY = -1;
			if (mRefreshState != REFRESHING && getVisibleHeight() > 0) {
				// A release past the threshold starts a refresh. A release short of it collapses
				// the header at once, without animation.
				if (mRefreshState == RELEASE_TO_REFRESH) {
					prepareForRefresh();
					onRefresh();
				} else {
					resetHeader();
				}
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling and clicks keep working while the
		// header is resized.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Replaces only the forwarded listener; this view stays registered with itself.
		mOnScrollListener = l;
	}

	/**
	 * 刷新接口
	 * 
	 * @param onRefreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setOnFooterListener(OnFooterListener onFooterListener) {
		mOnFooterListener = onFooterListener;
	}

	/**
	 * Calls the listener without changing the header; callers who want the spinner shown call
	 * loading() first.
	 */
	public void onRefresh() {
		Log.d(TAG, "onRefresh");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void onFoot() {
		if (mOnFooterListener != null) {
			mOnFooterListener.onFoot();
		}
	}

	/**
	 * 刷新结束：收起头部并记下更新时间
	 */
	public void onRefreshComplete() {
		Log.d(TAG, "onRefreshComplete");
		// kk prints the hour counted from 1 to 24.
		mRefreshViewLastUpdated.setText("最近更新："
				+ DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
		mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
		// Returns the state to TAP_TO_REFRESH, which allows dragging and tapping again.
		resetHeader();
	}

	/**
	 * 正在从网络加载：头部以刷新状态显示，直到onRefreshComplete
	 */
	public void loading() {
		prepareForRefresh();
	}

	/**
	 * 底部加载结束，恢复为可点击
	 */
	public void onFooterComplete() {
		// This also leaves FOOT_NOINFOS, so a footer marked as finished becomes tappable again.
		mFootState = FOOT_NORMAL;
		resetFoot();
	}

	/**
	 * @param hasMore true 还有更多数据，显示底部；false 没有更多数据，收起底部
	 */
	public void removeFooter(boolean hasMore) {
		// Only visibility changes here. mFootState is kept, so a footer hidden while loading still
		// ignores taps when shown again unless onFooterComplete has run.
		mFootView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * 没有更多信息：底部显示提示且不再响应点击
	 */
	public void setNoInfosFoot() {
		mFootView.setVisibility(View.VISIBLE);
		mFootState = FOOT_NOINFOS;
		resetFoot();
	}

	/**
	 * 只改底部的文字，下次onFooterComplete时恢复
	 */
	public void setTextNoData() {
		// The state is untouched, so a tap still starts loading, and resetFoot then replaces this
		// text.
		footerText.setText("暂无更多数据");
	}

	private class OnClickFooterListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 加载中或没有更多信息时不再触发
			if (mFootState == FOOT_NORMAL) {
				// The state changes before the callback, so a second tap is already blocked even
				// while the listener is still running.
				mFootState = FOOT_REFRESHIING;
				resetFoot();
				onFoot();
			}
		}
	}

	private class OnClickRefreshListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// A tap on the header starts the same refresh as a full pull, and is ignored while a
			// refresh is running.
			if (mRefreshState != REFRESHING) {
				prepareForRefresh();
				onRefresh();
			}
		}
	}

	/**
	 * Called from the footer's click handler. The footer stays in its loading state until
	 * onFooterComplete, setNoInfosFoot or removeFooter is called.
	 */
	public interface OnFooterListener {
		public void onFoot();
	}

	/**
	 * 刷新接口
	 * 
	 * @ClassName: OnRefreshListener
	 * 
	 */
	public interface OnRefreshListener {
		/**
		 * Called from touch or click handling. The header keeps showing the spinner until
		 * onRefreshComplete is called.
		 */
		public void onRefresh();
	}

}
