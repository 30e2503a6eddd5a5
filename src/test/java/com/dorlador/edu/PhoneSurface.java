/*
 * A Robolectric shadow of SurfaceView whose holder gives out canvases over an in-memory bitmap in
 * place of a surface. The static show and hide create, resize or drop that bitmap. They tell the
 * registered callbacks in order: surfaceCreated, then surfaceChanged, and later surfaceDestroyed.
 * describe samples the bitmap to report how much was drawn, and drawAll copies every visible
 * surface into a screenshot canvas. The bitmap, the callbacks and the frame count are per-view
 * state shared by the holder and these helpers.
 */
package com.dorlador.edu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's screen behind a SurfaceView: a bitmap the size of the view that lockCanvas draws
 * into, created and sized by the Phone once the view is laid out and destroyed once it is no
 * longer seen, as the window manager does.
 */
@Implements(SurfaceView.class)
public class PhoneSurface extends ShadowView {
	@RealObject SurfaceView view;
	/**
	 * Filled through the holder's addCallback and notified by show and hide.
	 */
	final List<SurfaceHolder.Callback> callbacks = new ArrayList<>();
	/**
	 * Null while not shown, and lockCanvas then returns null, so drawing code must check.
	 */
	Bitmap bitmap;
	/**
	 * Counts unlockCanvasAndPost calls and is never reset, even by hide.
	 */
	int posted;

	final SurfaceHolder holder = new SurfaceHolder() {
		public void addCallback(Callback c) { callbacks.add(c); }
		public void removeCallback(Callback c) { callbacks.remove(c); }
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int w, int h) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean on) {}
		// Every lock wraps the same bitmap, so the previous frame's pixels remain unless the app
		// clears them.
		public Canvas lockCanvas() { return bitmap == null ? null : new Canvas(bitmap); }
		// The dirty rectangle is ignored and the whole bitmap is given.
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) { posted++; }
		// The frame follows the view's current size, not the bitmap's.
		public Rect getSurfaceFrame() { return new Rect(0, 0, view.getWidth(), view.getHeight()); }
		public Surface getSurface() { return null; }
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** Creates or resizes the surface of a laid-out view; true if it changed. */
	static boolean show(SurfaceView v) {
		PhoneSurface s = Shadow.extract(v);
		// An unchanged size sends no callbacks, so they fire only on first creation or a real
		// resize.
		if (s.bitmap != null && s.bitmap.getWidth() == v.getWidth() && s.bitmap.getHeight() == v.getHeight()) return false;
		// created is true when a bitmap already existed, so surfaceCreated goes out only when
		// there was none.
		boolean created = s.bitmap != null;
		// The old bitmap and its pixels are replaced. createBitmap throws for a zero width or
		// height, so this must run only after layout.
		s.bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// Iterating over a copy lets a callback remove itself without a
		// ConcurrentModificationException.
		for (SurfaceHolder.Callback c : new ArrayList<>(s.callbacks)) {
			if (!created) c.surfaceCreated(s.holder);
			c.surfaceChanged(s.holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
		}
		return true;
	}

	/** Destroys the surface of a view no longer seen; true if it had one. */
	static boolean hide(SurfaceView v) {
		PhoneSurface s = Shadow.extract(v);
		if (s.bitmap == null) return false;
		// Callbacks run while the bitmap is still set, so a lock inside surfaceDestroyed still
		// gets a canvas.
		for (SurfaceHolder.Callback c : new ArrayList<>(s.callbacks)) c.surfaceDestroyed(s.holder);
		s.bitmap = null;
		return true;
	}

	static String describe(SurfaceView v) {
		PhoneSurface s = Shadow.extract(v);
		if (s.bitmap == null) return "not shown";
		int painted = 0, w = s.bitmap.getWidth(), h = s.bitmap.getHeight();
		// Only every fourth pixel in each direction is sampled; a zero pixel, fully transparent,
		// counts as unpainted.
		for (int y = 0; y < h; y += 4) for (int x = 0; x < w; x += 4) if (s.bitmap.getPixel(x, y) != 0) painted++;
		// The percentage divides the painted sample count by (w/4+1)*(h/4+1) with integer
		// division, so it is rounded down.
		return w + "x" + h + ", " + s.posted + " frames, " + (100 * painted / Math.max(1, (w / 4 + 1) * (h / 4 + 1))) + "% painted";
	}

	/** Draws each surface's last frame where its view stands. */
	static void drawAll(View root, Canvas canvas) {
		if (root instanceof SurfaceView && root.getVisibility() == View.VISIBLE) {
			PhoneSurface s = Shadow.extract(root);
			if (s.bitmap != null) {
				int[] at = new int[2];
				// Window coordinates are used, so the canvas is taken to cover the whole window.
				root.getLocationInWindow(at);
				canvas.drawBitmap(s.bitmap, at[0], at[1], null);
			}
		}
		if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
			// Children are drawn depth-first in index order, so later children land over earlier
			// ones.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) drawAll(((ViewGroup) root).getChildAt(i), canvas);
		}
	}
}
