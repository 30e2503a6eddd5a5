/*
 * A list footer view that inflates its own layout, then lets its owner collapse or restore the
 * content, adjust the bottom margin, and switch between a hint text and a progress indicator. Both
 * constructors run initView, so the three child references exist before any other method uses
 * them.
 */
package com.quatetix.view.component.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlador.edu.R;

public class ListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context mContext;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	
	public ListViewFooter(Context context) {
		super(context);
		initView(context);
	}
	
	public ListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		// Inflating with a null root drops the layout's own root params, and addView then gives
		// default ones. That is why the next steps replace them with full width and wrapped
		// height.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
	
	/**
	 * setState later overwrites this text with a resource string for READY or NORMAL, so it only
	 * lasts until the next setState call.
	 */
	public void completeFooter(){
		mHintView.setText("暂无更多数据");
	}
	
	public int getBottomMargin() {
		// The cast requires the content view's parent in listview_footer to be a LinearLayout, or
		// it throws ClassCastException.
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	/**
	 * hide footer
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	
	/**
	 * loading status 
	 */
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * normal status
	 */
	public void normal() {
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void setBottomMargin(int height) {
		// Negative values are ignored: setBottomMargin(-5) leaves the current margin as it was.
		if (height < 0) return ;
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public void setState(int state) {
		// Both views are reset to INVISIBLE, which keeps their space, unlike the GONE that loading
		// and normal use. Any state other than READY or LOADING, including unknown ints, falls to
		// the else branch.
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.listview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.listview_footer_hint_normal);
		}
	}
	
	/**
	 * show footer
	 */
	public void show() {
		LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
