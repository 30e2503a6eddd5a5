/*
 * Horizontal pager whose pages are its children, laid side by side one parent-width apart and
 * shown by scrolling the content. Dragging moves the content in onTouchEvent. On release,
 * snapToScreen either flings to the neighbouring page or snaps to the nearest one, animating
 * through mScroller and computeScroll. mCurScreen is the page last snapped to; onTouchEvent reads
 * it to choose the fling target, and getCurScreen exposes it to listeners of the page-change
 * broadcast.
 */
package com.quatetix.myview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的布局：每个子View占一整页，左右滑动翻页。
 * 换页后发出广播 包名+".onChangePageReceiver"，界面收到后用getCurScreen()更新页码；
 * 自己注册的actionUpReceiver（广播 包名+".actionUpReceiver"，由MyScrollView在手指抬起时发出）
 * 把停在两页之间的布局滚到最近的一页，界面在onDestroy时注销它。
 */
public class ScrollLayout extends ViewGroup {

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	// 手指抬起时超过这个速度就翻到相邻页
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private int mCurScreen;
	/**
	 * REST means the parent hands events on to the children. SCROLLING makes onInterceptTouchEvent
	 * take the gesture for onTouchEvent.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;

	/**
	 * 手指在外层ScrollView上抬起时停到最近的一页
	 */
	public BroadcastReceiver actionUpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when no snap animation is running and the content sits between pages, so
			// it never interrupts a scroll already under way.
			if (mScroller.isFinished() && getWidth() > 0
					&& getScrollX() != mCurScreen * getWidth()) {
				snapToDestination();
			}
		}
	};

	public ScrollLayout(Context context) {
		this(context, null, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mCurScreen = 0;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		IntentFilter filter = new IntentFilter();
		filter.addAction(context.getPackageName() + ".actionUpReceiver");
		// The receiver is registered with the constructor's context as soon as the view is built.
		context.registerReceiver(actionUpReceiver, filter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Every page is forced to the full parent width.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// 放在ScrollView里时高度不受限，子View（GridView）按AT_MOST测量才会量出全部行
		int childHeightSpec = heightMeasureSpec;
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		int maxHeight = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height;
		// EXACTLY uses the given height, AT_MOST uses the tallest page capped at the limit, and
		// UNSPECIFIED uses the tallest page.
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(maxHeight, heightSize);
		} else {
			height = maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int width = r - l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// GONE children take no slot, so the pages that follow shift one width to the left.
			if (child.getVisibility() != View.GONE) {
				child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
				childLeft += width;
			}
		}
		// 页被换掉后当前页可能已不存在
		if (mCurScreen > count - 1) {
			// With no children, this falls back to page 0.
			mCurScreen = Math.max(count - 1, 0);
		}
		// Re-aligns to the current page only when no animation or drag is in progress, so a
		// relayout never cancels a moving gesture.
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * 按当前滚动位置停到最近的一页
	 */
	public void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		// Adding half a width rounds to the nearest page. With width 480, scrollX 719 gives 959 /
		// 480 = 1, and scrollX 720 gives 960 / 480 = 2.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/**
	 * 滚到指定页，页变了就发广播
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps to a valid page. With no children the bound becomes -1 and the result is 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is twice the distance in ms, so a full 480 px page takes 960 ms. The
			// invalidate starts the computeScroll loop.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// The broadcast depends only on the page index changing, even when the content is already
		// in place and nothing animates.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			Context context = getContext();
			context.sendBroadcast(new Intent(context.getPackageName()
					+ ".onChangePageReceiver"));
		}
	}

	/**
	 * 当前页，从0开始
	 */
	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current position and requests another frame until
		// computeScrollOffset reports the scroll finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has started, every later move goes straight to onTouchEvent.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// Touching down during a snap animation takes the gesture at once, so onTouchEvent can
			// stop the page where it is.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			// The drag starts only when sideways travel passes the system touch slop and beats
			// vertical travel, so taps and vertical swipes still reach the children.
			if (xDiff > mTouchSlop && xDiff > yDiff) {
				mTouchState = TOUCH_STATE_SCROLLING;
				// Resetting the anchor here keeps the page from jumping by the slop distance on
				// the first onTouchEvent move.
				mLastMotionX = x;
				// 横向拖动开始后不让外层ScrollView抢走事件
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaX is positive when the finger moves left, which scrolls toward later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// 不拖出第一页和最后一页
			int maxScroll = (getChildCount() - 1) * getWidth();
			// With 3 pages 480 px wide, scrolling is held within 0..960.
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means a rightward fling, which goes to the previous page. For
			// example, 800 px/s on page 2 goes to page 1. Flings past the first or last page, and
			// slower releases, snap to the nearest page instead.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is recycled after each gesture, and the next event creates a new one.
			releaseTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void releaseTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
