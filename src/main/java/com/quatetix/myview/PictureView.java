/*
 * Full-size image that its owner drags through handleScroll, typically from a GestureDetector, by
 * laying itself out at new coordinates. The screen size used for clamping is read once from the
 * DisplayMetrics passed to the constructor.
 */
package com.quatetix.myview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * 查看大图用的ImageView：图片比屏幕大时可以随手指拖动，拖动不超出图片边缘。
 */
public class PictureView extends ImageView {

	private int screenWidth;
	private int screenHeight;

	public PictureView(Activity activity, Bitmap bitmap, DisplayMetrics dm) {
		super(activity);
		setImageBitmap(bitmap);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 按滚动距离移动图片（GestureDetector.onScroll的distanceX/distanceY，方向与手指相反）
	 * 
	 * @param distanceX
	 * @param distanceY
	 */
	public void handleScroll(float distanceX, float distanceY) {
		int width = getWidth();
		int height = getHeight();
		int left = getLeft();
		int top = getTop();
		// 只有比屏幕宽（高）时才在这个方向上移动，且图片边缘不离开屏幕边缘
		if (width > screenWidth) {
			left = (int) (left - distanceX);
			// Keeps left between screenWidth - width and 0. With a 480 px screen and an 800 px
			// image, left stays in [-320, 0]. From -300, distanceX 50 gives -350, which is clamped
			// to -320.
			left = Math.min(0, Math.max(screenWidth - width, left));
		}
		if (height > screenHeight) {
			top = (int) (top - distanceY);
			top = Math.min(0, Math.max(screenHeight - height, top));
		}
		// Moves the view by laying it out directly, keeping its current size.
		layout(left, top, left + width, top + height);
	}
}
