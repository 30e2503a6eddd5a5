/*
 * Wraps a bitmap in rounded corners, either alone or set inside a cover-frame bitmap.
 * toRoundCorner2 builds on toRoundCorner. When a frame is given, it draws the frame first and then
 * paints the rounded copy over it, leaving a strip on the right and bottom free so the frame's
 * edge shows. When no frame is given, it falls back to the plain rounded version.
 */
package com.quatetix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.quatetix.myview.MyCoverImageView;

/**
 * 图片圆角处理。
 * toRoundCorner：圆角（带阴影），由MyCoverImageView.toRoundCorner完成；
 * toRoundCorner2：圆角图片放进封面框图片中。
 */
public class RoundCorner {

	/**
	 * 圆角
	 * @param bitmap 原图（不回收）
	 * @param pixels 圆角半径
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// A null source short-circuits to null, so callers of both methods must handle a null
		// result.
		if (bitmap == null) {
			return null;
		}
		return MyCoverImageView.toRoundCorner(bitmap, pixels);
	}

	/**
	 * 把原图做成圆角后放进封面框：结果与框图同大，先画框，再把圆角图缩放画在框内（右、下各留出框的阴影边）。
	 * @param frame 封面框图片
	 * @param src 原图
	 * @param pixels 圆角半径
	 */
	public Bitmap toRoundCorner2(Bitmap frame, Bitmap src, int pixels, Context context) {
		if (src == null) {
			return null;
		}
		// Without a frame there is nothing to compose into, so the result is just the rounded
		// source and its size follows the source.
		if (frame == null) {
			return toRoundCorner(src, pixels);
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		// 阴影边宽 3dip，不超过框的四分之一
		int edge = Math.min(CommonUtil.dip2px(context, 3), Math.min(width, height) / 4);
		Bitmap round = toRoundCorner(src, pixels);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(frame, 0, 0, null);
		// A null source rect scales the whole rounded bitmap into the destination. For the 120x160
		// frame above that is 0..114 by 0..154, so 6px of frame stays visible right and bottom.
		canvas.drawBitmap(round, null, new Rect(0, 0, width - edge, height - edge), null);
		// The intermediate rounded bitmap is recycled once drawn; only output is returned and src
		// is left untouched.
		round.recycle();
		return output;
	}
}
