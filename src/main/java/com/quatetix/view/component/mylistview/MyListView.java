/*
 * ListView with pull-down refresh and pull-up or tap-to-load-more. Touch moves are turned into a
 * damped header height at the top of the list, or a footer bottom margin at the bottom. On release
 * it checks the thresholds, fires IXListViewListener, and animates both back with a Scroller that
 * computeScroll steps each frame. mPullRefreshing and mPullLoading block duplicate callbacks until
 * the caller reports completion. The view keeps the scroll listener slot for itself and forwards
 * scroll events to any listener the caller sets.
 */
package com.quatetix.view.component.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dorlador.edu.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部ListViewHeader始终是第0行；底部ListViewFooter在setAdapter时加入。
 * 刷新和加载通过IXListViewListener回调，调用者取完数据后调用stopRefresh/stopLoadMore。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 marks that no touch Y is being tracked; it is reset on release so the next gesture starts
	 * fresh.
	 */
	private float mLastY = -1;
	// 用于头部、底部回弹
	private Scroller mScroller;
	private OnScrollListener mScrollListener;

	private IXListViewListener mListViewListener;

	private ListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	/**
	 * Full height of the header content, used as the pull distance that arms a refresh; it stays 0
	 * until the first layout measures it.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private ListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Latest total item count from onScroll, counting the header and footer rows, so the footer is
	 * visible when the last visible position equals this value minus 1.
	 */
	private int mTotalItemCount;

	// 回弹的是头部还是底部
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	private final static int SCROLL_DURATION = 400;
	// 上拉超过这个距离松开即加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 拉动的阻尼
	private final static float OFFSET_RADIO = 1.8f;

	public MyListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The super call registers this view as the real scroll listener; the overridden
		// setOnScrollListener only stores the caller's listener for forwarding.
		super.setOnScrollListener(this);

		mHeaderView = new ListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		// The header is added as a non-selectable row, so it is always position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new ListViewFooter(context);

		// 头部内容的高度在第一次布局后取得
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener stays attached until a positive height is read, because an
						// early layout pass can still report 0.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						if (mHeaderViewHeight > 0) {
							getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					}
				});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the header content is hidden; the header row itself stays in the list, but the
		// touch code stops growing it.
		if (!mEnablePullRefresh) {
			mHeaderViewContent.setVisibility(View.INVISIBLE);
		} else {
			mHeaderViewContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否可以加载更多；不可以时底部收起
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears any pending load flag, so the footer starts in its normal state
			// and can be tapped again.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(ListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// Collapsing only happens if a refresh was actually running, so extra calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(ListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 没有更多数据时底部的提示
	 */
	public void completeFooter() {
		mFooterView.completeFooter();
	}

	/**
	 * 头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	private void updateHeaderHeight(float delta) {
		// The delta is added to the current height, so upward moves shrink the header.
		// setVisiableHeight clamps the result at 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// While a refresh runs, the header state is frozen at REFRESHING, whatever the height.
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mHeaderView.setState(ListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(ListViewHeader.STATE_NORMAL);
			}
		}
		// Keeps the list pinned to the top row so the growing header pushes the content instead of
		// scrolling away.
		setSelection(0);
	}

	/**
	 * 头部回弹：刷新中回到完整高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// A hidden header needs no animation.
		if (height == 0) {
			return;
		}
		// 刷新中且只露出一部分时不动
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// Example: header content 100px and pulled to 150px while refreshing: it scrolls from 150
		// to 100 and stays open. When not refreshing, finalHeight stays 0 and it collapses fully.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Only starts the scroller; computeScroll applies each intermediate height on later
		// frames.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The footer grows by raising its bottom margin. The delta is already sign-flipped by the
		// caller, so pulling up gives a positive value.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// Example: margin 40 plus a 15px pull gives 55, which is over the 50px threshold, so
			// the footer shows READY.
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(ListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(ListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Blocks a second load, from a tap or a pull, until stopLoadMore clears the flag.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(ListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose down event was consumed elsewhere, so the first move has a
		// baseline instead of using -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used so the delta is not disturbed by the list moving under the
			// finger. A positive delta means the finger moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header only grows at the top of the list, and only when pulling down or when it
			// is already partly open; that second case lets an upward move shrink it again.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在最顶端下拉，拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mIsFooterReady && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在最底端上拉，拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Header release: pulling past the full content height starts a refresh.
			// resetHeaderHeight then either snaps to full height while refreshing or collapses.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight
						&& !mPullRefreshing) {
					mPullRefreshing = true;
					mHeaderView.setState(ListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// Footer release: a margin over 50px starts loading, then the margin always animates
			// back to 0.
			if (mIsFooterReady && getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Events are always passed on to ListView, so normal scrolling and clicks keep working
		// during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's current Y to whichever part mScrollBack names, then
		// asks for another frame until the scroll finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The count is cached before forwarding, so the touch code can tell when the footer row is
		// on screen.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 下拉刷新和加载更多的监听
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
