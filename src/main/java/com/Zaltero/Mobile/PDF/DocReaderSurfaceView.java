/*
 * Draws document pages onto an Android SurfaceView and overlays link boxes, search hits, highlight
 * rectangles and a pencil path. When the surface is sized, it stores the view size in
 * DocReaderActivity's static screen fields, paints a checkerboard placeholder and calls the
 * activity back. After that, the activity drives each frame through OptimizedDrawPageDataToCanvas,
 * which copies only the visible part of each page bitmap, or falls back to DrawDataToCanvas, which
 * draws whole bitmaps under a translate and optional scale. Both paths draw the neighbouring page
 * first, then the current page, then the overlays on top. Every paint locks the holder's canvas
 * while synchronized on the holder, and posts it in a finally block.
 */
package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.Rectangle;

import java.util.ArrayList;

public class DocReaderSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	protected static final int Highlight_Opacity_Max = 80;
	protected static final int Highlight_Opacity_Min = 10;

	/************************* for background *************************/
	private Paint mBackGroudPaint = null;// draw bg
	private Paint mLinkPaint = null;// draw links
	private Paint mSearchPaint = null;// draw search result
	private Paint mEMBDataPaint = null;// draw embedded data
	
	/**
	 * Opaque grey used to clear the whole surface at the start of every full frame, so areas
	 * outside any page show this colour.
	 */
	private int mSurfaceBgColor = 0xffaaaaaa;
	/**
	 * Side of one checker square in pixels; the repeating tile is twice this on each side, so
	 * 30x30.
	 */
	private final int mBoard_width = 15;
	
	/**
	 * Set only at the end of SurfacePrepared, so it stays false until the surface has been sized
	 * and announced to the activity at least once.
	 */
	protected boolean mSurfaceInited = false;
	/**
	 * Every draw path casts this to DocReaderActivity, so the view must be inflated inside that
	 * activity or the first draw throws ClassCastException.
	 */
	private Context mContext = null;
	SurfaceHolder mSurfaceHolder = null;
	
	/**
	 * Tiled checkerboard shader shared by every placeholder fill through mBackGroudPaint.
	 */
	private Shader mShader1;
	
	public DocReaderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		// The view registers itself as its own holder callback, so surface lifecycle events reach
		// the methods below without further wiring.
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		
		// The tile repeats in both directions, so any rectangle filled with mBackGroudPaint shows
		// 15-pixel checker squares aligned to the canvas coordinate system rather than to the
		// rectangle.
		mShader1 = new BitmapShader(makeBitmap1(0xffcccccc, 0xffffffff,
				mBoard_width), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		mBackGroudPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mBackGroudPaint.setShader(mShader1);
		mLinkPaint = new Paint();
		mLinkPaint.setColor(0xff0000ff);
		// setAlpha replaces only the alpha of the colour just set, leaving blue at an opacity of
		// 50 out of 255.
		mLinkPaint.setAlpha(50);
		mSearchPaint = new Paint();
		mSearchPaint.setColor(0x00ffbd00);
		// The colour above has a zero alpha byte, and this call then raises it to 100 out of 255,
		// so the search paint ends up translucent rather than invisible.
		mSearchPaint.setAlpha(100);
		// Created once and final; ReleaseResource only clears it, so _drawSearch can read its size
		// without a null check.
		mSearchRect = new ArrayList<Rectangle>();
	}

	/**
	 * Runs after creation and again on every size or format change, so the stored screen size and
	 * the placeholder are refreshed on each resize.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	
		ZalteroApplication.vf("DocReaderSurfaceView MotionEvent caused : surfaceChanged ");
		ZalteroApplication.track("DocReaderSurfaceView:SurfaceView surfaceChanged");
		SurfacePrepared();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// No painting happens here; the first paint waits for surfaceChanged, when the view's
		// width and height are used.
		ZalteroApplication.track("DocReaderSurfaceView:SurfaceView surfaceCreated");
	}

	/**
	 * Nothing is released here; the draw methods cope with a lost surface because lockCanvas then
	 * returns null and they return early.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Full-bitmap path. Each page bitmap is placed at its page rectangle plus the helper's start
	 * offset and drawn whole, with the canvas translated by the scroll position and optionally
	 * scaled about (centerX, centerY). Returns 0 once posted, -1 when the surface gives no canvas,
	 * and -2 when a requested page index has no background rectangle.
	 */
	private int DrawDataToCanvas(FEMBBitmapHelper currentPageHelper,
			FEMBBitmapHelper otherPageHelper,
			int curPageIndex, int otherPageIndex, int canvasX, int canvasY,
			float scaleFactor, int centerX, int centerY) {
		ZalteroApplication.track("DocReaderSurfaceView _DrawDataToCanvas Start,"+System.currentTimeMillis());
		Rectangle curPageRect = null,otherPageRect = null;
		Rectangle currentHelperRect = null;
		Rectangle otherPageHelperRect = null;
		// A negative index means there is no page for that role, so its background rectangle stays
		// null.
		if(curPageIndex >= 0){
			curPageRect = ((DocReaderActivity)mContext).GetPageBackGroundRect(curPageIndex);
		}
		
		if(otherPageIndex >= 0){
			otherPageRect = ((DocReaderActivity)mContext).GetPageBackGroundRect(otherPageIndex);
		}
		
		if(curPageRect != null){
			// Example: page rectangle left 0 top 1000, helper start (0,200) and a bitmap of
			// 800x600 give a helper rectangle of (0,1200)-(800,1800).
			currentHelperRect = currentPageHelper == null ? null
					: new Rectangle(
							curPageRect.left + currentPageHelper.getStartX(),
							curPageRect.top + currentPageHelper.getStartY(),
							curPageRect.left + currentPageHelper.getStartX()
									+ currentPageHelper.mBaseBitmap.GetDIBWidth(),
							curPageRect.top + currentPageHelper.getStartY()
									+ currentPageHelper.mBaseBitmap.GetDIBHeight());
		}else{
			// Without a page rectangle, the activity computes the helper's rectangle from its
			// current state instead.
			currentHelperRect = currentPageHelper == null ? null : ((DocReaderActivity)mContext)
					.GetDirtyRectWithFBitmapHelperWithActivityState(currentPageHelper);
		}
		
		if(otherPageRect != null){
			otherPageHelperRect = otherPageHelper == null ? null
					: new Rectangle(
							otherPageRect.left + otherPageHelper.getStartX(),
							otherPageRect.top + otherPageHelper.getStartY(),
							otherPageRect.left + otherPageHelper.getStartX()
									+ otherPageHelper.mBaseBitmap.GetDIBWidth(),
							otherPageRect.top + otherPageHelper.getStartY()
									+ otherPageHelper.mBaseBitmap.GetDIBHeight());
		}else{
			otherPageHelperRect = otherPageHelper == null ? null : ((DocReaderActivity)mContext).GetDirtyRectWithFBitmapHelperWithActivityState(otherPageHelper);
		}   
				
		// These checks run before the canvas is locked, so a -2 result posts nothing and leaves
		// the previous frame on screen.
		if(curPageIndex >= 0 && curPageRect == null){
			ZalteroApplication.ef("DocReaderSurfaceView:DrawDataToCanvas:currentHelperRect==null:"+curPageIndex);
			return -2;
		}else if(otherPageIndex >= 0 && otherPageRect == null){
			ZalteroApplication.ef("DocReaderSurfaceView:DrawDataToCanvas:otherPageRect==null:"+otherPageIndex);
			return -2;
		}
		ZalteroApplication.vf("$$$$$$$$$$$$$$");
		ZalteroApplication.vf("$$$$otherPageRect="+otherPageRect);
		ZalteroApplication.vf("$$$$otherHelperRect="+otherPageHelperRect);
		ZalteroApplication.vf("$$$$otherPageHelper="+otherPageHelper);
		Canvas canvas = null;
		synchronized (mSurfaceHolder) {
			try {
				canvas = mSurfaceHolder.lockCanvas(null);
				if (canvas == null) {
					ZalteroApplication.vf("DocReaderSurfaceView:DrawDataToCanvas:canvas==null;surface not ready");
					return -1;
				}
				// Clearing first keeps gaps between and around pages a single colour instead of
				// whatever the locked buffer held.
				canvas.drawColor(mSurfaceBgColor);
				// Translating by the negative scroll position maps document coordinates to the
				// surface. For example, a page top at 1200 with canvasY 1000 lands at surface y
				// 200.
				canvas.translate(-canvasX, -canvasY);
				// A zero or negative factor means no zoom is in progress, so no scale is applied.
				if (scaleFactor > 0) {
					canvas.scale(scaleFactor, scaleFactor, centerX, centerY);
				}
				
				// The neighbouring page is drawn before the current page, so where the two overlap
				// the current page ends up on top.
				if (otherPageHelper != null && otherPageHelperRect != null
						&& otherPageHelper.getSizeX() > 0
						&& otherPageHelper.getSizeY() > 0
						&& otherPageHelper.mBaseBitmap != null
				 && otherPageHelper.mBaseBitmap.BitmapHasCreate()) {
					ZalteroApplication
							.mf("DocReaderSurfaceView:DrawDataToCanvas:otherHelperRect="
									+ otherPageHelperRect);
					// The checkerboard goes under the bitmap only when the bitmap does not cover
					// exactly the page rectangle, so a partly rendered page shows the placeholder
					// around it.
					if (otherPageRect != null && !otherPageRect.ValuesEqual(otherPageHelperRect)) {
						canvas.drawRect(otherPageRect.toAndroidRect(),
								mBackGroudPaint);
					}
					otherPageHelper.mBaseBitmap.DrawToCanvas(
							otherPageHelperRect.left, otherPageHelperRect.top,
							0, 0,
							otherPageHelper.mBaseBitmap.GetDIBWidth(),
							otherPageHelper.mBaseBitmap.GetDIBHeight(), canvas);
				} else if(otherPageRect != null) {
					// The page is known but has no usable bitmap yet, so only its placeholder is
					// shown.
					canvas.drawRect(otherPageRect.toAndroidRect(),
							mBackGroudPaint);
				}
				if (currentPageHelper != null
						&& currentHelperRect != null
						&& currentPageHelper.getSizeX() > 0
						&& currentPageHelper.getSizeY() > 0
						&& currentPageHelper.mBaseBitmap != null
						&& currentPageHelper.mBaseBitmap.BitmapHasCreate()) {
					ZalteroApplication
							.mf("###DocReaderSurfaceView:DrawDataToCanvas:currentHelperRect="
									+ currentHelperRect);
					ZalteroApplication
							.vf("&&&DocReaderSurfaceView currentdibw="
									+ currentPageHelper.mBaseBitmap
											.GetDIBWidth() + ",currentdibh="
									+ currentPageHelper.mBaseBitmap
											.GetDIBHeight());
					if (curPageRect != null && !curPageRect.ValuesEqual(currentHelperRect)) {
						ZalteroApplication
								.mf("DocReaderSurfaceView:DrawDataToCanvas:currentPageRect="
										+ curPageRect);
						canvas.drawRect(curPageRect.toAndroidRect(), mBackGroudPaint);
					}else{
						ZalteroApplication
						.mf("DocReaderSurfaceView:DrawDataToCanvas:currentPageRect=null");
					}
					currentPageHelper.mBaseBitmap.DrawToCanvas(
							currentHelperRect.left, currentHelperRect.top, 0, 0,
							currentPageHelper.mBaseBitmap.GetDIBWidth(),
							currentPageHelper.mBaseBitmap.GetDIBHeight(), canvas);
					
					// Links and search hits are painted after the bitmap so they sit on top of the
					// page content.
					_drawLink(currentPageHelper, canvas);
					_drawSearch(currentPageHelper,canvas);
					
					// The highlight overlay is drawn on one frame only: the flag is cleared even
					// when no rectangles were stored, and it is raised again only by
					// DrawJustAnnotHighlightPrayDoubleBuffering.
					if (mNeedDrawHighlightRects) {
						if (mLastPaintrects != null) {
							canvas.save();
							// Translating back by the scroll position makes the highlight
							// rectangles relative to the surface instead of the document when no
							// scale is applied; save and restore keep the page transform intact.
							canvas.translate(canvasX, canvasY);
							__DrawAnnotHighlightsRect(canvas, mLastPaintrects);
							canvas.restore();
						}
						
						mNeedDrawHighlightRects = false;
					}
				} else {
					// The current page has no drawable bitmap, so its placeholder is painted if
					// its position is known.
					if (curPageRect != null) {
						ZalteroApplication
								.mf("DocReaderSurfaceView:DrawDataToCanvas:currentPageRect="
										+ curPageRect);
						canvas.drawRect(curPageRect.toAndroidRect(), mBackGroudPaint);
					}else{
						ZalteroApplication
						.mf("DocReaderSurfaceView:DrawDataToCanvas:currentPageRect=null");
					}
					ZalteroApplication
							.mf("###DocReaderSurfaceView:DrawDataToCanvas:currentPageHelper not drawed!!!");
				}
			} finally {
				// unlockCanvasAndPost is called only after a successful lock, including when an
				// exception leaves the try block early.
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		ZalteroApplication.track("DocReaderSurfaceView _DrawDataToCanvas END,"+System.currentTimeMillis());
		
		return 0;
	}

	/**
	 * The order matters: the static size is written before the full-surface placeholder and the
	 * activity callback, so both already see the new size, and mSurfaceInited is set last.
	 */
	private void SurfacePrepared() {
		
		// These static fields are also read when centring links and search hits, and when
		// computing the visible window in OptimizedDrawPageDataToCanvas.
		DocReaderActivity.mScreenWidth= getWidth();
		DocReaderActivity.mScreenHeight = getHeight();

		_DrawDirtyAreaLoading(new Rectangle(0, 0, DocReaderActivity.mScreenWidth,
				DocReaderActivity.mScreenHeight));
		((DocReaderActivity) mContext).surfaceChangedAction();
		mSurfaceInited = true;
	}

	/**
	 * Fills only the given rectangle with the checkerboard and does not clear the rest; if the
	 * surface gives no canvas, nothing happens.
	 */
	private void _DrawDirtyAreaLoading(Rectangle rect) {
		Canvas canvas = null;
		ZalteroApplication.track("DocReaderSurfaceView:SurfaceView _DrawDirtyAreaLoading");
		synchronized (mSurfaceHolder) {
			try {
				canvas = mSurfaceHolder.lockCanvas(null);

				if (canvas != null) {
					canvas.drawRect(rect.toAndroidRect(), mBackGroudPaint);
				}
			} finally {
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/************************* for ink *************************/
	protected Paint mHighlightPaint = null;
	protected Path mPencilPath = null;// 铅笔路径,当需要重新绘制铅笔路径时,记录在这个变量里
	/**
	 * Paired with mPencilPath; both must be set for __DrawAnnotPencil to draw anything.
	 */
	protected Paint mPencilPaint = null;

	/**
	 * Uses mHighlightPaint as is, so that paint must be assigned before a highlight frame is
	 * drawn; a null array or null entry would throw.
	 */
	private void __DrawAnnotHighlightsRect(Canvas canvas, Rectangle[] rects) {
		for (Rectangle r : rects) {
			canvas.drawRect(r.toAndroidRect(), mHighlightPaint);
		}
	}
	
	private void __DrawAnnotPencil(Canvas canvas) {
		// In reflow mode the pencil path is never drawn.
		if (((DocReaderActivity) mContext).getReflowState())
			return;
		if (mPencilPath != null) {
			canvas.drawPath(mPencilPath, mPencilPaint);
		}
	}

	/**
	 * Shifts each link box by half the space the page leaves free on screen, so the boxes stay
	 * centred with the page. Example: a 1080-wide screen and an 800-wide page give offsetX
	 * (1080-800)>>1 = 140.
	 */
	private void _drawLink(FEMBBitmapHelper helper,Canvas currentCanvas) {
		DocReaderActivity mainActivity = (DocReaderActivity) mContext;
		if (!(mainActivity.needDrawLink())) {
			return;
		}

		if (mainActivity.getReflowState()) {
			return;
		}
		ArrayList<Rectangle> rects = helper.linkAreas;
		if (rects == null || rects.size() <= 0) {
			return;
		}
		Paint tmpPaint = mLinkPaint;

		int offsetX = 0;
		int offsetY = 0;
		if (helper.getSizeX() < DocReaderActivity.mScreenWidth) {
			// The difference is positive inside this branch, so the shift by one halves it exactly
			// like dividing by 2 with truncation.
			offsetX = (DocReaderActivity.mScreenWidth - helper.getSizeX()) >> 1;
		}

		if (helper.getSizeY() < DocReaderActivity.mScreenHeight) {
			offsetY = (DocReaderActivity.mScreenHeight - helper.getSizeY()) >> 1;
		}

		// With no offset, the stored rectangles are drawn directly and nothing is copied.
		if (offsetX == 0 && offsetY == 0) {
			for (int i = 0; i < rects.size(); i++) {
				currentCanvas.drawRect(rects.get(i).toAndroidRect(), tmpPaint);
			}
		} else {
			// One scratch rectangle is reused for every link, copied fresh each time, so
			// helper.linkAreas is never shifted.
			Rectangle r = new Rectangle();
			for (int i = 0; i < rects.size(); i++) {
				r.copy(rects.get(i));
				r.left += offsetX;
				r.right += offsetX;
				r.top += offsetY;
				r.bottom += offsetY;
				currentCanvas.drawRect(r.toAndroidRect(), tmpPaint);
			}
		}
	}
	
	/**
	 * Search hits in page space; each draw converts a copy to device space, so the entries here
	 * are never changed by drawing.
	 */
	final ArrayList<Rectangle> mSearchRect;
	private void _drawSearch(FEMBBitmapHelper helper,Canvas currentCanvas) {

		DocReaderActivity mainActivity = (DocReaderActivity) mContext;

		if (mainActivity.getReflowState()) {
			return;
		}
		
		int size = mSearchRect.size();
		// Hits are drawn only on the bitmap of the page that holds the current search target.
		if(size <=0 || mainActivity.mSearchTargetPageIndex != helper.getPageIndex()){
			return;
		}
		
		BasePage fbage = ((ZalteroApplication)mainActivity.getApplication()).getAndCacheZalteroPage(helper.getPageIndex());
		ArrayList<Rectangle>rects = new ArrayList<Rectangle>();
		// The area of the logical page that this helper's bitmap covers: its start offset plus the
		// bitmap size.
		Rectangle hr = new Rectangle();
		hr.left = helper.getStartX();
		hr.top = helper.getStartY();
		hr.right = hr.left+helper.mBaseBitmap.GetDIBWidth();
		hr.bottom = hr.top+helper.mBaseBitmap.GetDIBHeight();
		
		for(int i = 0;i < size;i++){
			// A copy is handed to PageToDeviceRect, which writes its result into the rectangle it
			// is given, so mSearchRect keeps its page-space values.
			Rectangle sRect = new Rectangle(mSearchRect.get(i));
			// Maps the hit onto a device area of the helper's full logical size starting at (0,0),
			// the same space as hr.
			fbage.PageToDeviceRect(0, 0, helper.getSizeX(), helper.getSizeY(), 0, sRect);
			// Hits that fall entirely outside the rendered part of the page are dropped here.
			if(Rectangle.IntersectionRect(sRect, hr) != null)rects.add(sRect);
				
		}
		
		int offsetX = 0;
		int offsetY = 0;
		if (helper.getSizeX() < DocReaderActivity.mScreenWidth) {
			offsetX = (DocReaderActivity.mScreenWidth - helper.getSizeX()) >> 1;
		}

		if (helper.getSizeY() < DocReaderActivity.mScreenHeight) {
			offsetY = (DocReaderActivity.mScreenHeight - helper.getSizeY()) >> 1;
		}
		
		size = rects.size();
		Paint tmpPaint = mSearchPaint;
		if (offsetX == 0 && offsetY == 0) {
			for (int i = 0; i < size; i++) {
				currentCanvas.drawRect(rects.get(i).toAndroidRect(), tmpPaint);
			}
		} else {
			Rectangle r;
			for (int i = 0; i < size; i++) {
				// A new rectangle per hit keeps the converted list unchanged while the offset is
				// added.
				r = new Rectangle(rects.get(i));
				r.left += offsetX;
				r.right += offsetX;
				r.top += offsetY;
				r.bottom += offsetY;
				currentCanvas.drawRect(r.toAndroidRect(), tmpPaint);
			}
		}
	}

	/**
	 * Fills the whole tile with fillColor, then paints checkerColor into the top-left and
	 * bottom-right quarters. With bwidth 15 this gives a 30x30 RGB_565 tile holding two 15x15
	 * squares; RGB_565 has no alpha, which suits these opaque colours.
	 */
	private static Bitmap makeBitmap1(int fillColor, int checkerColor, int bwidth) {
		Bitmap bitmap = Bitmap.createBitmap(2 * bwidth, 2 * bwidth,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(fillColor);
		Paint paint = new Paint();
		paint.setColor(checkerColor);
		canvas.drawRect(0, 0, bwidth, bwidth, paint);
		canvas.drawRect(bwidth, bwidth, 2 * bwidth, 2 * bwidth, paint);
		return bitmap;
	}

	/**
	 * Rectangles from the last highlight request; they are drawn by the next frame that reaches
	 * the current-page step.
	 */
	private Rectangle[] mLastPaintrects = null;
	/**
	 * Starts true so the first current-page frame also draws any stored rectangles, then is
	 * cleared after that frame.
	 */
	private boolean mNeedDrawHighlightRects = true;
	
	private final boolean sofuckTodoHighlight = true;

	/************************************************
	 * For annot => end with "Pray"
	 *************************************************/

	protected void DrawJustAnnotHighlightPrayDoubleBuffering(DocReaderActivity atv, Rectangle[] rects, boolean lastDraw) {
		// Only stores the rectangles and raises the flag; the actual drawing happens when the
		// activity's redraw reaches the current-page step of a draw path.
		mLastPaintrects = rects;
		mNeedDrawHighlightRects = true;
		atv._CallDrawCurrentState(0, -1, -1, -1);
	}

	/**
	 * Posts a frame that contains only the pencil path, with no page content; returns quietly when
	 * the surface gives no canvas.
	 */
	protected void DrawJustAnnotPencilPrayDoubleBuffering() {
		Canvas canvas = null;
		synchronized (mSurfaceHolder) {
			try {
				canvas = mSurfaceHolder.lockCanvas(null);
				if (canvas == null) {
					ZalteroApplication
							.vf("DocReaderSurfaceView:DrawDataToCanvas:canvas==null;surface not ready");
					return;
				}
				__DrawAnnotPencil(canvas);
			} finally {
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	// /////////////////////////optimized
	// /the following method will check scale is 0 ,because scale is not equal
	// to zero means page scale is in operation...
	protected int OptimizedDrawPageDataToCanvas(FEMBBitmapHelper currentPageHelper,
			int curPageIndex,int pageRefVer,
			FEMBBitmapHelper otherPageHelper,
			int otherPageIndex,//not equal -1 means other page need draw bg base on this param
			boolean drawPageBgFlag,
			int canvasX, int canvasY,
			float scaleFactor,
			int centerX,
			int centerY) {
		ZalteroApplication.track("DocReaderSurfaceView OptimizedDrawPageDataToCanvas Start,"+System.currentTimeMillis());
		int result;
		// The clipped path runs only when a page background is requested and no zoom is active;
		// any positive scale goes to DrawDataToCanvas, which draws whole bitmaps under the scale
		// transform.
		if (drawPageBgFlag && scaleFactor <= 0) {
			// The visible window in document coordinates. For example, canvasY 2000 on a 1080x1920
			// screen gives (0,2000)-(1080,3920).
			Rectangle visibleRect = new Rectangle(canvasX, canvasY,
					canvasX + DocReaderActivity.mScreenWidth, canvasY + DocReaderActivity.mScreenHeight);
			Rectangle curPageRect = null,otherPageRect = null;
			Rectangle currentHelperRect = null;
			Rectangle otherPageHelperRect = null;
			if(curPageIndex >= 0){
				curPageRect = ((DocReaderActivity)mContext).GetPageBackGroundRect(curPageIndex);
			}
			
			if(currentPageHelper == null){
				currentHelperRect = null;
			}else if(curPageRect == null){
			   currentHelperRect = ((DocReaderActivity)mContext).GetDirtyRectWithFBitmapHelperWithActivityState(currentPageHelper);
			}else{
				currentHelperRect = new Rectangle(
						curPageRect.left + currentPageHelper.getStartX(),
						curPageRect.top + currentPageHelper.getStartY(),
						curPageRect.left + currentPageHelper.getStartX()
								+ currentPageHelper.mBaseBitmap.GetDIBWidth(),
						curPageRect.top + currentPageHelper.getStartY()
								+ currentPageHelper.mBaseBitmap.GetDIBHeight());
			}
            
			// False only when the current bitmap rectangle fully contains the visible window; then
			// every visible pixel comes from the bitmap, so the thumbnail and placeholder can be
			// skipped.
			boolean currentPageBackgroundIntersect = true;
			if(currentHelperRect == null || !currentHelperRect.Contains(visibleRect)){
				//绘制当前页的背景
				currentPageBackgroundIntersect = true;
			}else{
				currentPageBackgroundIntersect = false;
			}
			
			if(otherPageIndex >= 0){
				otherPageRect = ((DocReaderActivity)mContext).GetPageBackGroundRect(otherPageIndex);
			}
			
			if(otherPageHelper == null){
				otherPageHelperRect = null;
			}else if(otherPageRect == null){
				otherPageHelperRect = ((DocReaderActivity)mContext).GetDirtyRectWithFBitmapHelperWithActivityState(otherPageHelper);
			}else{
				otherPageHelperRect = new Rectangle(
						otherPageRect.left + otherPageHelper.getStartX(),
						otherPageRect.top + otherPageHelper.getStartY(),
						otherPageRect.left + otherPageHelper.getStartX()
								+ otherPageHelper.mBaseBitmap.GetDIBWidth(),
						otherPageRect.top + otherPageHelper.getStartY()
								+ otherPageHelper.mBaseBitmap.GetDIBHeight());
			}
			
			// The neighbour's checkerboard is needed only when its page rectangle is known and
			// differs from its bitmap rectangle.
			boolean otherPageBackgroundIntersect = otherPageRect == null ? false : !otherPageRect.ValuesEqual(otherPageHelperRect);
			Canvas canvas = null;
			synchronized (mSurfaceHolder) {
				try {
					canvas = mSurfaceHolder.lockCanvas(null);
					if (canvas == null) {
						ZalteroApplication
								.vf("DocReaderSurfaceView:OptimizedDrawPageDataToCanvas:canvas==null;surface not ready");
						// Returning here still runs the finally block, but there is no canvas to
						// post.
						return -1;
					}
					ZalteroApplication
                    .ef("DocReaderSurfaceView:OptimizedDrawPageDataToCanvas start draw =======================" +
                    		"needDrawCurrentBackGround="+currentPageBackgroundIntersect);
					canvas.drawColor(mSurfaceBgColor);
					canvas.translate(-canvasX, -canvasY);
					if (scaleFactor > 0) {
						canvas.scale(scaleFactor, scaleFactor, centerX, centerY);
					}
					//绘制另一个页的逻辑
					if (otherPageBackgroundIntersect) {
						// The placeholder is clipped to the visible window, so nothing is painted
						// outside the screen.
						Rectangle drawRect = Rectangle.IntersectionRect(
								visibleRect, otherPageRect);
						if (drawRect != null) {
							canvas.drawRect(drawRect.toAndroidRect(),
									mBackGroudPaint);
						}
					}
					// A non-null helper rectangle implies a non-null helper, as set above. From
					// here on drawRect starts in document coordinates and is rewritten into source
					// coordinates inside the bitmap.
					if (otherPageHelperRect != null && otherPageHelper.mBaseBitmap != null && otherPageHelper.mBaseBitmap.BitmapHasCreate()) {
						Rectangle drawRect = Rectangle.IntersectionRect(
								visibleRect, otherPageHelperRect);
						if (drawRect != null) {
							// The destination is saved before drawRect is rewritten into source
							// coordinates.
							int dx = drawRect.left;
							int dy = drawRect.top;
							// For the previous page, the source shifts down by the bitmap height
							// plus 80. For the next page, it shifts up by pageRefVer plus 80 plus
							// startY; for example, top 3000, pageRefVer 2500 and startY 0 give a
							// source top of 420.
							if(otherPageHelper.getPageIndex() == curPageIndex-1){
								drawRect.left -= otherPageHelper.getStartX();
								drawRect.right -= otherPageHelper.getStartX();
								drawRect.top += otherPageHelper.mBaseBitmap.GetDIBHeight()+80;
								drawRect.bottom += otherPageHelper.mBaseBitmap.GetDIBHeight()+80;
							}else if(otherPageHelper.getPageIndex() == curPageIndex+1){
								drawRect.left -= otherPageHelper.getStartX();
								drawRect.right -= otherPageHelper.getStartX();
								drawRect.top -= pageRefVer+80+otherPageHelper.getStartY();
								drawRect.bottom -= pageRefVer+80+otherPageHelper.getStartY();
							}
							Rectangle validateRect = new Rectangle(0,0,otherPageHelper.mBaseBitmap.GetDIBWidth(),otherPageHelper.mBaseBitmap.GetDIBHeight()); 
							// A source outside the bitmap throws. The catch below turns that into
							// -1, and the frame drawn so far is still posted.
							if (!validateRect.Contains(drawRect)) {
								throw new Exception(
										"DocSurfaceView:OptimizedDrawPageDataToCanvas:you get a embDataValidateRect not in dibRect");
							}
							otherPageHelper.mBaseBitmap.DrawToCanvas(dx, dy,
									drawRect.left, drawRect.top, drawRect.right
											- drawRect.left, drawRect.bottom
											- drawRect.top, canvas);
						}
					}
					// Part of the visible page is not covered by the current bitmap, so that part
					// gets the thumbnail or the checkerboard.
					if (currentPageBackgroundIntersect) {
						FEMBBitmapHelper curPageThumb = ((DocReaderActivity)mContext).getCurrentPageThumbnailHelper();
						if(curPageThumb != null){
							ZalteroApplication.ef("DocReaderSurfaceView:curPageThumb.getPageIndex()"+curPageThumb.getPageIndex()+",currentPageHelper.getPageIndex()="+(currentPageHelper == null ? -1: currentPageHelper.getPageIndex()));
						}
						
						else{
							ZalteroApplication.ef("DocReaderSurfaceView:curPageThumb just null");
						}
						//绘制当前页的背景
						boolean drawResult = true;
						// Null when the current page is off screen or has no known rectangle,
						// which skips the thumbnail.
						Rectangle pagePart = Rectangle.IntersectionRect(visibleRect, curPageRect);
						if (curPageThumb != null && curPageThumb.mBaseBitmap != null && pagePart != null) {
							 Rectangle pageThumbnailValidateRect = new Rectangle(0, 0,
								   curPageThumb.mBaseBitmap.GetDIBWidth(), 
								   curPageThumb.mBaseBitmap.GetDIBHeight());
							 
							// This scales the visible part of the page into thumbnail pixels in proportion to
							// the page. For example, page width 1000, thumbnail width 200 and a
							// visible part from 500 to 1000 of the page give a source from 100 to
							// 200. It relies on curPageRect being non-null with nonzero width and height.
							int pageWid = curPageRect.right - curPageRect.left;
							int pageHei = curPageRect.bottom - curPageRect.top;
							
							int pageDibWid = pageThumbnailValidateRect.right-pageThumbnailValidateRect.left;
							int pageDibHei = pageThumbnailValidateRect.bottom-pageThumbnailValidateRect.top;
							// Multiplying before dividing keeps precision in integer maths:
							// 500*200/1000 gives 100, while dividing first would give
							// 500*(200/1000) = 0.
							pageThumbnailValidateRect.left = (pagePart.left - curPageRect.left)*pageDibWid/pageWid;
							pageThumbnailValidateRect.top = (pagePart.top - curPageRect.top) * pageDibHei / pageHei;
							pageThumbnailValidateRect.right = (pagePart.right - curPageRect.left) * pageDibWid/pageWid;
							pageThumbnailValidateRect.bottom = (pagePart.bottom - curPageRect.top)*pageDibHei/pageHei;
							
							// An empty source leaves drawResult true, so the checkerboard is used
							// for this part instead.
							if(!pageThumbnailValidateRect.isEmpty()){
								ZalteroApplication.ef("DocReaderSurfaceView OptimizedDrawPageDataToCanvas thumbnailRect start draw");
								
								// the plain background is drawn only when the thumbnail could not be drawn
								if (curPageThumb.mBaseBitmap
										.DrawToCanvas(pageThumbnailValidateRect
												.toAndroidRect(), pagePart
												.toAndroidRect(),
												canvas) != 0){
									
									drawResult = true;
									
								}else{
									
									drawResult = false;
									
								}
								
							}//pageThumbnailValidateRect not empty
					
						}//curPageThumb != null &&  != null
						if(drawResult){
							canvas.drawRect(Rectangle.IntersectionRect(
									visibleRect, curPageRect).toAndroidRect(), mBackGroudPaint);
						}
					}
					// Checks only the rectangle, because the helper rectangle is non-null only
					// when the helper is non-null.
					if (currentHelperRect != null && currentPageHelper.mBaseBitmap != null
							&& currentPageHelper.mBaseBitmap.BitmapHasCreate()) {
						Rectangle drawRect = Rectangle.IntersectionRect(
								visibleRect, currentHelperRect);
						if (drawRect != null) {

							int dx = drawRect.left;
							int dy = drawRect.top;
							// The destination stays at (dx, dy), while the source is moved into
							// bitmap space by the helper's start offset and then checked against
							// the bitmap bounds.
							drawRect.left -= currentPageHelper.getStartX();
							drawRect.right -= currentPageHelper.getStartX();
							drawRect.top -= currentPageHelper.getStartY();
							drawRect.bottom -= currentPageHelper.getStartY();

							Rectangle validateRect = new Rectangle(0, 0,
									currentPageHelper.mBaseBitmap.GetDIBWidth(),
									currentPageHelper.mBaseBitmap.GetDIBHeight());
							if (!validateRect.Contains(drawRect)) {
								ZalteroApplication.ef("DocReaderSurfaceView:OptimizedDrawPageDataToCanvas:you get a embDataValidateRect not in dibRect");
								throw new Exception(
										"DocReaderSurfaceView:OptimizedDrawPageDataToCanvas:you get a embDataValidateRect not in dibRect");
							}

							ZalteroApplication.ef("DocReaderSurfaceView:OptimizedDrawPageDataToCanvas:start draw currentPageHelper");
							currentPageHelper.mBaseBitmap.DrawToCanvas(dx,
									dy, drawRect.left, drawRect.top, drawRect.right
											- drawRect.left, drawRect.bottom
											- drawRect.top, canvas);

							// Overlays are drawn only when some part of the current bitmap was
							// actually drawn this frame.
							_drawLink(currentPageHelper,canvas);
							_drawSearch(currentPageHelper,canvas);
							
							if (mNeedDrawHighlightRects) {
								if (mLastPaintrects != null) {
									canvas.save();
									canvas.translate(canvasX, canvasY);
									__DrawAnnotHighlightsRect(canvas, mLastPaintrects);
									canvas.restore();
								}
								mNeedDrawHighlightRects = false;
							}
						}
					}
					// Reached only when nothing in the block threw, including both bounds checks.
					result = 0;
				}catch(Exception e){
					// Any failure while drawing becomes -1, and the finally block still posts
					// whatever was drawn before it.
					e.printStackTrace();
					result = -1;
				} finally {
					if (canvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
				}

			}
		} else {
			// DrawDataToCanvas takes neither pageRefVer nor drawPageBgFlag; it chooses the
			// placeholder fills itself from the page and bitmap rectangles.
			result = DrawDataToCanvas(currentPageHelper, otherPageHelper, curPageIndex,otherPageIndex,
					canvasX, canvasY, scaleFactor, centerX, centerY);
		}
		ZalteroApplication.track("DocReaderSurfaceView _DrawDataToCanvas END,"+System.currentTimeMillis());
		return result;
	}
	

	// /////////////////////////optimized

	protected void ReleaseResource() {

		// The path is reset and dropped, so later pencil frames draw nothing until a new path is
		// set. The final search list is only emptied in place, so it can be filled again
		// afterwards.
		if (mPencilPath != null) {
			mPencilPath.reset();
		}
		mPencilPath = null;
		if(mSearchRect != null){
			mSearchRect.clear();
		}
	}
}
