package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Reciever;
import com.dorlador.edu.R;

public class DocReaderActivity extends Activity {

	private DocReaderActivity mContext;
	protected static int mScreenHeight;
	protected static int mScreenWidth;
	private DocReaderSurfaceView mainView;
	private PowerManager.WakeLock mWakeLock;
	private GestureDetector mGestureDetector;

	private SeekBar mGotoSeekBar;
	private ViewFlipper mToolBarFlipper;
	private ImageButton mReflowZoomIn;
	private ImageButton mReflowZoomOut;
	private ImageButton mReflowBack;

	private int g_minFitPage;

	private int canvasMinX;
	private int canvasMaxX;
	private int canvasMinY;
	private int canvasMaxY;

	private AlertDialog mDialog;
	private AlertDialog exitDialog;
	private AlertDialog mFileExistDialog;

	private AlertDialog mAnnotNoteDisplayDlg;
	private AlertDialog mAnnotNoteInputDlg;
	private AlertDialog mPushInfoListDlg;
	private AlertDialog mEditDialog;

	private int mAnnotState;

	private int _OverPointCount;
	private boolean needToShadeWhileLoadingDate;
	private boolean mJustComeBackFromOtherActivity;

	private EMBRelaseCallBack mDefaultReleaseCallBack;

	private boolean stopfuckWhyPadSoUgly;
	private int mTouchMode;

	private int __Fling__Jump__Page__Frame__Count__;
	private int __Fling_Start_Position_Same_Count;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared every time; in reflow state no items are shown, otherwise annotation state is
		// reset to 0 first.
		menu.clear();
		if (!((ZalteroApplication) getApplication()).getReflowState()) {
			OnChangeAnnotState(0);
			getMenuInflater().inflate(R.menu.doc_menu, menu);
		}

		return true;
	}
	protected void onRestart() {

		startWatchingExternalStorage();
		CheckStorageStateUsable();

		ZalteroApplication zalteroApplication = (ZalteroApplication) getApplication();
		// With no document left there is nothing to show, so the activity closes.
		if (zalteroApplication.getZalteroDocument() == null) {
			finish();
		} else {
			ApplyCOnfigure(zalteroApplication);
		}
		super.onRestart();
	}

	protected void onResume() {

		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new screen-bright wake lock is made and acquired on every resume, keeping the screen
		// on while reading.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ZalteroReader");
		mWakeLock.acquire();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		ZalteroApplication.ef("DocReaderActivity onStop");

		// Open dialogs are dismissed so none stays attached to the window after the activity
		// stops.
		if (mEditDialog != null && mEditDialog.isShowing()) {
			mEditDialog.dismiss();
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		if (mPushInfoListDlg != null && mPushInfoListDlg.isShowing()) {
			mPushInfoListDlg.dismiss();
		}
		if (mFileExistDialog != null && mFileExistDialog.isShowing()) {
			mFileExistDialog.dismiss();
		}
		if (mAnnotNoteDisplayDlg != null && mAnnotNoteDisplayDlg.isShowing()) {
			mAnnotNoteDisplayDlg.dismiss();
		}

		if (mAnnotNoteInputDlg != null && mAnnotNoteInputDlg.isShowing()) {
			mAnnotNoteInputDlg.dismiss();
		}

		ZalteroApplication app = (ZalteroApplication) getApplication();
		
		// Resources are released only when there is no document or it has no pages.
		if (app.getZalteroDocument() == null || app.getZalteroDocument().GetPageCount() <= 0) {
			ReleaseAllResources(mDefaultReleaseCallBack, false);
		}		
		stopfuckWhyPadSoUgly = true;
		stopWatchingExternalStorage();

		// remove all pending messages
		app.AsnycHandler.removeMessages(0);
		// Drop pending messages with these codes so queued work does not run while stopped.
		app.AsnycHandler.removeMessages(-1);
		app.AsnycHandler.removeMessages(1);
		app.AsnycHandler.removeMessages(2);
		super.onStop();
	}

	public boolean onTouchEvent(MotionEvent event) {

		// Annotation handling gets the event first and may consume it; otherwise both the canvas
		// handler and the gesture detector see it.
		if (FingerActionHandleAnnotation(event)) {
			return true;
		}
		FingerActionHandlerCanvasChange(event);
		return mGestureDetector.onTouchEvent(event);
	}

	protected void surfaceChangedAction() {
		ZalteroApplication.vf("surfaceChangedAction ////////////////////////////");
		LoadAnnotPaintInfo();
		ZalteroApplication app = (ZalteroApplication) getApplication();
		int pageSize = app.getCurrentPageSizeX();
		boolean isMinFit = false;
		if (pageSize == g_minFitPage) {
			isMinFit = true;
		}

		countPageMinWidth();
		// isMinFit was taken against the old g_minFitPage before countPageMinWidth recomputed it.
		// A page shown at min fit therefore follows the new min fit, and anything narrower is
		// raised to it.
		if (pageSize < g_minFitPage || isMinFit) {
			pageSize = g_minFitPage;
		}
		// After returning from another activity the clamped size is kept; the flag is cleared
		// below so this happens once.
		if (mJustComeBackFromOtherActivity) {
			app.setCurrentPageSizeX(pageSize, false);
		} else {
			if(app.getReflowState()){
				app.setCurrentPageSizeX(1.0f, false);
			}else if (pageSize <= 0) {
				app.setCurrentPageSizeX(mScreenWidth, false);
			} else {
				app.setCurrentPageSizeX(pageSize, false);
			}
		}

		mJustComeBackFromOtherActivity = false;
		// Bounds are recomputed after the size is set and before the start point is clamped to
		// them; refresh and draw come last.
		_setCanvasMinMaxXY();
		_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
		needToShadeWhileLoadingDate = true;
		__DataRefresh(app);
		_CallDrawCurrentState(0, -1, -1, -1);
		int ori = getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			if (mGotoSeekBar != null)
				mGotoSeekBar.setProgress(app.getCurrentPageIndex() + 1);
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			if (mGotoSeekBar != null)
				mGotoSeekBar.setProgress(app.getCurrentPageIndex() + 1);
		}
	}

	private class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		// quick tap
		public boolean onDoubleTap(MotionEvent e) {
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onDoubleTap");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onDoubleTap");
			mTouchMode = -1;
			int currentSize = ((ZalteroApplication) getApplication()).getCurrentPageSizeX();
			float radio;
			if (currentSize == g_minFitPage) {
				radio = 2.0f;
				_ScaleEffect(radio);
				_scalePage(radio);
			} else if (currentSize != g_minFitPage) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// This ratio brings the page back to screen width; width 480 and page 960 give
					// 0.5. Landscape uses the height, and at min fit the page doubles instead.
					radio = (float) mScreenWidth / currentSize;
				} else {
					radio = (float) mScreenHeight / currentSize;
				}
				_ScaleEffect(radio);
				_scalePage(radio);
			}
			return super.onDoubleTap(e);
		}

		public void onLongPress(MotionEvent e) {
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onLongPress");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onLongPress");
			super.onLongPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onSingleTapConfirmed");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onSingleTapConfirmed");

			ZalteroApplication app = (ZalteroApplication) getApplication();
			// In reflow state a tap toggles the three reflow buttons together.
			if (app.getReflowState()) {
				if (mReflowBack.getVisibility() == View.VISIBLE) {
					mReflowBack.setVisibility(View.GONE);
					mReflowZoomIn.setVisibility(View.GONE);
					mReflowZoomOut.setVisibility(View.GONE);
				} else {
					mReflowBack.setVisibility(View.VISIBLE);
					mReflowZoomIn.setVisibility(View.VISIBLE);
					mReflowZoomOut.setVisibility(View.VISIBLE);
				}
			} else {
				// In annotation state 4 a tap goes only to showNoteDlg.
				if(mAnnotState == 4){
					showNoteDlg(e);
					return true;
				}
				
				Point point = getPagePointByMotionEvent(e);
				BasePage basePage = app.getAndCacheZalteroPage(app.getCurrentPageIndex());
				if (basePage instanceof FPDFPage) {
					FPDFPage fpdfPage = (FPDFPage) basePage;
					int index = fpdfPage.AnnotGetIndexAtPoint(point.x, point.y);
					ZalteroApplication.vf("getAnnot index=" + index + ",x=" + point.x + ",y=" + point.y);
					if (index >= 0) {
						
						Reciever reviever = new Reciever();
						// query the annotation type
						int ret = fpdfPage.AnnotGetIntInfo(index, 1, reviever);
						// Only a 0 return with info value 1 opens the note display; its text is
						// string info 4.
						if(ret == 0 && reviever.mRecieveValue == 1){
							String str = fpdfPage.AnnotGetStringInfo(index, 4);
							ZalteroApplication.vf("Note content=" + str +",index=" + index);
							
							// The previous dialog is dismissed before its reference is replaced,
							// so only one is shown.
							if(mAnnotNoteDisplayDlg != null && mAnnotNoteDisplayDlg.isShowing()){
								mAnnotNoteDisplayDlg.dismiss();
							}
							mAnnotNoteDisplayDlg = new AlertDialog.Builder(DocReaderActivity.this).create();
							mAnnotNoteDisplayDlg.setTitle(R.string.annot_dlg_show_note_title);
							mAnnotNoteDisplayDlg.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.common_Ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
							mAnnotNoteDisplayDlg.setMessage(str);
							mAnnotNoteDisplayDlg.show();
							return true;
						}
					}
				}

				// When link handling is on and CheckLink takes the tap, bar toggling and the touch
				// mode reset are skipped.
				if (!(app.g_HandleLink && CheckLink(e))) {
					int ori = getResources().getConfiguration().orientation;
					if ((mTouchMode == -1 || mTouchMode == 0)
							&& ori == Configuration.ORIENTATION_PORTRAIT) {
						if (mToolBarFlipper != null && mAnnotState == 0) {
							View mView = mToolBarFlipper.getCurrentView();
							if (mView != null && mView.getId() == R.id.port_gotopage) {
								
							}
						}
					}
					if (ori == Configuration.ORIENTATION_LANDSCAPE && mAnnotState == 0) {
						if (mGotoSeekBar.getVisibility() == View.VISIBLE) {
							mGotoSeekBar.setVisibility(View.GONE);
						} else {
							mGotoSeekBar.setVisibility(View.VISIBLE);
						}
						if (mGotoSeekBar != null && mGotoSeekBar.getVisibility() == View.GONE) {

						}
					}
					mTouchMode = -1;
				}

			}
			return true;
		}

	}

	private class FlingRunnable implements Runnable {
		Scroller mScroller;
		private int lastX;
		private int lastY;
		private int endPage = -1;

		FlingRunnable() {
			mScroller = new Scroller(mContext);
		}

		public void run() {
			switch (mTouchMode) {
			case 4: {
				ZalteroApplication.vf("3333 FlingRunnable:run() TOUCH_MODE_FLING");
				Scroller scroller = mScroller;
				boolean more = scroller.computeScrollOffset();
				final int x = scroller.getCurrX();
				final int y = scroller.getCurrY();
				int dx = x - lastX;
				int dy = y - lastY;
				boolean stop = trackMotionFling(dx, dy);
				// The runnable reposts itself each frame until the scroller finishes or
				// trackMotionFling reports a stop.
				if (!more || stop) {
					endFling();
				} else {
					lastX = x;
					lastY = y;
					mainView.post(this);
				}
				break;
			}
			// Any mode other than 4 means the fling was replaced, so it ends at once.
			default: {
				endFling();
				break;
			}
			}

		}

		void endFling() {
			mTouchMode = -1;
			// Removing callbacks drops a frame already posted, so run cannot continue after the
			// fling ended.
			mainView.removeCallbacks(this);

			if (endPage >= 0) {
				ZalteroApplication.vf("3333 FlingRunnable: endFling() endPage=" + endPage);
				int ori = getResources().getConfiguration().orientation;
				if (ori == Configuration.ORIENTATION_PORTRAIT) {
					// Seek bar progress is 1-based: page index 3 shows as 4.
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(endPage + 1);
				} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(endPage + 1);
				}
				ZalteroApplication app = ((ZalteroApplication) getApplication());
				_OverPointCount = _turnPageSetStartPoint(endPage);
				im_JumpPage(endPage, app.getCanvasStartX(), app.getCanvasStartY());
				// Reset so a later fling without a target scrolls instead of jumping again.
				endPage = -1;
			} else {
				ZalteroApplication.vf("3333 FlingRunnable: endFling() endPage<0");
				_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
				_CallDrawCurrentState(0, -1, -1, -1);
				__DataRefresh((ZalteroApplication) getApplication());
			}
		}

		void start(int velocityX, int velocityY) {
			ZalteroApplication.vf("3333 FlingRunnable: start()");

			// Fling bounds run from 0 to Integer.MAX_VALUE, so a negative velocity starts at the
			// top of that range to leave room to move down. Only the change from lastX and lastY
			// is used, never the absolute position.
			int initialX = velocityX < 0 ? Integer.MAX_VALUE : 0;
			int initialY = velocityY < 0 ? Integer.MAX_VALUE : 0;
			lastX = initialX;
			lastY = initialY;

			__Fling__Jump__Page__Frame__Count__ = 0;
			__Fling_Start_Position_Same_Count = 0;

			SetEndPage(velocityY);

			// When SetEndPage picked a target page above 0, the vertical speed becomes
			// valueSign(velocityY) times 8000, so the jump no longer follows the finger's speed.
			if (endPage > 0)
				velocityY = valueSign(velocityY) * 8000;
			mScroller.fling(initialX, initialY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

			mTouchMode = 4;
			mainView.post(this);
		}

		void setEndPage(int time) {
			endPage = time;
		}
	}
}
