/*
 * A ListView with a tappable "load more" footer row. Touch scrolling is turned off, and it
 * measures at the full height of its rows. init inflates the footer and attaches a click listener.
 * A tap moves mFootState to FOOT_REFRESHIING, shows the progress bar and calls the registered
 * OnFooterListener. The owner then calls onFooterComplete, which returns the footer to FOOT_NORMAL
 * so another tap can start the next load.
 */
package com.quatetix.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlador.edu.R;

public class MyCollectListView extends ListView  {
	private static final String TAG = "PullToRefreshListView";

	private LayoutInflater mInflater;

	private TextView footerText;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private static final int REFRESHING = 4;

	/**
	 * Footer states: FOOT_REFRESHIING while a footer-started load is pending, FOOT_NORMAL
	 * otherwise. resetFoot chooses the footer's text and progress bar from this value.
	 */
	private static final int FOOT_REFRESHIING = 11;
	private static final int FOOT_NORMAL = 12;

	private int mRefreshState;
	private int mFootState = FOOT_NORMAL;

	private View mFootView;

	private int mRefreshOriginalTopPadding;
	private int mLastMotionY;
	private int mCurrentScrollState;
	private int mRefreshViewHeight;

	private boolean isShouhui = true;

	private OnRefreshListener mOnRefreshListener;
	private OnFooterListener mOnFooterListener;
	private OnScrollListener mOnScrollListener;
	private ProgressBar footerPrg;

	public MyCollectListView(Context context) {
		super(context);
		init(context);
	}

	public MyCollectListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public MyCollectListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * Builds a width spec from getChildMeasureSpec with a zero parent spec. The height is EXACTLY
	 * the layout height when it is positive, and EXACTLY zero otherwise. For example, a height of
	 * 60 gives exactly 60, while WRAP_CONTENT (-2) gives exactly 0.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempheight = p.height;
		if (tempheight > 0) {
			height = View.MeasureSpec.makeMeasureSpec(tempheight,
					View.MeasureSpec.EXACTLY);
		} else {
			height = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.EXACTLY);
		}
		view.measure(width, height);
	}

	/**
	 * Always makes the footer visible. While refreshing it shows the progress bar and the updating
	 * text; otherwise it hides the bar and shows the tap-for-more text.
	 */
	private void resetFoot() {
		mFootView.setVisibility(View.VISIBLE);
		if (mFootState == FOOT_REFRESHIING) {
			footerPrg.setVisibility(View.VISIBLE);
			footerText.setText("更新中...");

		} else {
			footerPrg.setVisibility(View.GONE);
			footerText.setText("点击可以查看更多...");
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 // Passing this list as parent with attachToRoot false lets the XML layout params resolve;
		 // the footer is then added as the list's footer row.
		 mFootView = mInflater.inflate(R.layout.wb_mylistview_footer,
		 this, false);
		 addFooterView(mFootView);
	
		mFootView.setOnClickListener(new OnClickFooterListener());

		
		// resetFoot uses these two views, so they must be found here before any footer click or
		// onFooterComplete call.
		footerPrg = (ProgressBar) mFootView
				.findViewById(R.id.footer_progress);
		footerText = (TextView) mFootView.findViewById(R.id.footer_text);

	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void onFoot() {
		if (mOnFooterListener != null) {
			mOnFooterListener.onFoot();
		}
	}

	/**
	 * The owner calls this when a footer load ends. Without it mFootState stays FOOT_REFRESHIING
	 * and further footer taps are ignored.
	 */
	public void onFooterComplete() {
		mFootState = FOOT_NORMAL;
		resetFoot();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds, because its top two bits
		// store the mode. AT_MOST with that size lets the list take the height of all its rows, so
		// it can sit inside a scrolling parent.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void onRefresh() {
		Log.d(TAG, "onRefresh");

		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning true without calling super consumes every touch, so the list does not scroll
		// by dragging. Clickable children such as the footer still get their touches first.
		return true;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setOnFooterListener(OnFooterListener onFooterListener) {
		mOnFooterListener = onFooterListener;
	}

	/**
	 * 刷新接口
	 * 
	 * @param onRefreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The listener is only kept in mOnScrollListener; the superclass setter is not called.
		mOnScrollListener = l;
	}

	/**
	 * Clicks during a pending footer load are ignored, so repeated taps give one onFoot call until
	 * onFooterComplete resets the state.
	 */
	private class OnClickFooterListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (mFootState != FOOT_REFRESHIING) {
				mFootState = FOOT_REFRESHIING;
				resetFoot();
				onFoot();
			}

		}
	}

	/**
	 * Calls onRefresh unless mRefreshState equals REFRESHING.
	 */
	private class OnClickRefreshListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (mRefreshState != REFRESHING) {
				onRefresh();
			}

		}
	}

	/**
	 * The owner implements this to load more rows when the footer is tapped, and then must call
	 * onFooterComplete.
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
		public void onRefresh();
	}

}
