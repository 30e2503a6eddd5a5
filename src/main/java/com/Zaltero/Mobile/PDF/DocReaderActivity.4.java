package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ViewFlipper;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Rectangle;
import com.dorlador.edu.R;
import java.util.ArrayList;

public class DocReaderActivity extends Activity
{	
    private	DocReaderSurfaceView mainView;
	
	protected static int mScreenWidth;
	protected static int mScreenHeight;

	// 0 down, 1 two fingers down, 2 one of two fingers up, 3 scroll, 4 fling, -1 idle
	private int mTouchMode;

	private int mMotionX;
	private int mMotionY;
	private int mLastX;
	private int mLastY;

	private int mMinimumVelocity;
	private int mMinimumVelocitx;
	private int mMaximumVelocity;
	
	private int canvasMinY,canvasMaxY;

	private FlingRunnable mFlingRunnable;
	private VelocityTracker		mVelocityTracker;

	private int mMotionCorrectionx;
	private int mMotionCorrectiony;

	private float _MultiFingerScale;
	
	/**
	 * 	consecutive scrolls past the bottom (positive) or the top (negative) of the page;
	 * 	two in a row change the page
	 */
	private int _OverPointCount;
	
	
	
	private float ActionDown_Scale;
	
	private Point	mFingerScaleMidePoint;


	/****************begin annotation**************************/	
	private boolean mEnableAnnotation;
	
	// 0 none, 1 ink, 2 eraser, 3 highlight
	private int mAnnotState;

	private ViewFlipper mPencilSettingFlipper;
	private Runnable mAnnotSettingDelayRunnable;
	private boolean mWritting;
	
	private boolean OpenAnnotMagic;
	private int AnnotOptimizePoint;
	
	private ArrayList<ArrayList<Point>> mAnnotLines;
	private ArrayList<Point> mAnnotCurrentLine;
	private ArrayList<Point> mAnnotDeleteLine;
	
	private boolean mNeedSaveDocument;

	private boolean mHightToastErrorToManyTimes;

	/*
	 * 	main steps of drawing annotation
	 * MotionEvent.ACTION_DOWN					->	draw done
	 * MotionEvent.ACTION_MOVE					->	move because finger can not be accurately
	 * MotionEvent.ACTION_UP					->	draw it on view and add to doc
	 * */
	private boolean FingerActionHandleAnnotation(MotionEvent event)
	{
		int actionCode = event.getAction();
		
		if(!mEnableAnnotation || (mAnnotState == 0))
			return false;

		//get action type
		final int actionType = actionCode & MotionEvent.ACTION_MASK;
		//get corresponding hand
		final int id = (actionCode & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;// >>8
				
		ZalteroApplication.logVerbose("DocReaderActivity FingerActionHandleAnnotation actionType="+actionType);
		
		// Editing state 4 reacts only to a second finger; every other event returns false and is
		// left for other handling.
		if (mAnnotState == 4)
		{
			if (actionType == MotionEvent.ACTION_POINTER_DOWN)
			{
				// Two fingers cancel annotation editing
				OnChangeAnnotState(0);
				return true;
			}
			return false;
		}

		ZalteroApplication app = (ZalteroApplication) getApplication();

		// Bounds of the current page on screen
		int pl, pt, pr, pb;
		int left = mainView.getLeft();
		int top =  mainView.getTop();
		int right = mainView.getRight();
		int bottom = mainView.getBottom();
		
		int px = (int) (event.getX());
		int py = (int) (event.getY());

		// Screen bounds of the current page. A page narrower than the screen is centred, so with a
		// 1080 px screen and an 800 px page, pl = left + 140 and pr = pl + 800. A wider page spans
		// the whole screen width.
		pl = mainView.getLeft() + ((app.getCurrentPageSizeX()> mScreenWidth)?0:((mScreenWidth - app.getCurrentPageSizeX()) >>1));
		pt = mainView.getTop() + ((app.getCurrentPageSizeY()> mScreenHeight)?0:((mScreenHeight - app.getCurrentPageSizeY()) >>1));

		pr = (app.getCurrentPageSizeX() < mScreenWidth) ? (pl + app.getCurrentPageSizeX()): (pl+mScreenWidth);
		pb = (app.getCurrentPageSizeY() < mScreenHeight) ? (pt + app.getCurrentPageSizeY()): (pt + mScreenHeight);
		ZalteroApplication.logMessage("0000sx"+app.getCanvasStartX()+",sy="+app.getCanvasStartY());
		ZalteroApplication.logMessage("0000pl"+pl+",pt="+pt+",pr="+pr+",pb="+pb);
		
		// This runs before the bounds check, so a touch that starts outside the page still redraws
		// and re-arms the one-time highlight error toast.
		if(actionType==MotionEvent.ACTION_DOWN)
		{
			mHightToastErrorToManyTimes = false;
			_CallDrawCurrentState(0, -1, -1, -1);
		}

		// If outside of current page
		if (px < pl || px > pr || py < pt || py > pb)
		{
			// Finish editing
			if(actionType == MotionEvent.ACTION_UP)
			{
				if(mAnnotState!=0)
					FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
			}

			return true;
		}

		BasePage pagecallback = null;


		pagecallback = app.getAndCacheZalteroPage(app.getCurrentPageIndex());
		if(pagecallback == null)
			return false;
		{
			// The same centring offset, taken from the view size. The touch point becomes canvas
			// coordinates (view-relative position plus canvas start) minus this offset. For
			// example, view x 300, canvas start 0 and offset 140 give page-device x 160.
			int offsetX = (right - left > app.getCurrentPageSizeX()) ? ((right - left - app.getCurrentPageSizeX()) >> 1) : 0;
			int offsetY = (bottom - top > app.getCurrentPageSizeY()) ? ((bottom - top - app.getCurrentPageSizeY()) >> 1) : 0;

			px = px - left + app.getCanvasStartX();
			py = py - top + app.getCanvasStartY();

			Point point = new Point(px - offsetX, py - offsetY);

			Rectangle pageRect;

			// The stroke and eraser lists are created lazily, on the first event of their state.
			// The stroke list lives across strokes until something else clears it.
			switch (mAnnotState)
			{
			case 1:
				if (mAnnotLines == null)
				{
					mAnnotLines = new ArrayList<ArrayList<Point>>();
					
					updatePencilPaintWidth();
				}
				
				break;
			case 2:
				if (mAnnotDeleteLine == null)
					mAnnotDeleteLine = new ArrayList<Point>();
				break;
			case 3:
				
				break;
			default:
				break;
			}
			
			switch (actionType)
			{
			case MotionEvent.ACTION_DOWN:
			{
				switch (mAnnotState)
				{
				case 1:
				{
					_CallDrawCurrentState(0, -1, -1, -1);
					mWritting = true;
					mPencilSettingFlipper.setVisibility(View.GONE);

					mAnnotCurrentLine = new ArrayList<Point>();
					
					// The point handed to DeviceToPagePoint is the instance stored in the stroke.
					pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
					
					mAnnotCurrentLine.add(point);
					mAnnotLines.add(mAnnotCurrentLine);
					
					ZalteroApplication.logMessage("FingerActionHandleAnnotation down mAnnotLines.count="+mAnnotLines.size());
					
					// Removing the canvas start brings px/py back to view-relative coordinates,
					// which is the space the on-screen pencil path uses.
					px -= app.getCanvasStartX();
					py -= app.getCanvasStartY();
					
					if(OpenAnnotMagic)
						AnnotOptimizePoint = 0;
					
					mainView.mPencilPath.moveTo(px, py);
				}
				break;
				case 2:
				{
					pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
					mAnnotDeleteLine.add(point);
				}
				break;
				case 3:
				{
					FPDFPage page = (FPDFPage) pagecallback;
					if (page != null)
					{
						_CallDrawCurrentState(0, -1, -1, -1);
						mWritting = true;
						mPencilSettingFlipper.setVisibility(View.GONE);

						page.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
						
						// A non-zero result from SelectStart aborts highlighting and drops back to
						// state 0, so later moves and the up event are not handled as a highlight.
						int ret = page.SelectStart(point.x, point.y);
						if(ret != 0)
						{
							ZalteroApplication.ToastToUser(this, getString(R.string.annot_highlight_touch_down_err)+",err="+ret);
							mWritting = false;
							OnChangeAnnotState(0);
							return true;
						}
						
						if(OpenAnnotMagic)
							AnnotOptimizePoint = 0;
					}

				}
				break;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				switch (mAnnotState)
				{
				case 1:
				{
					mWritting = false;
					
					// Cancelling first keeps a single pending reshow. The settings flipper comes
					// back 1000 ms after the last lift, not once per lift.
					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
					mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);

					if (mAnnotCurrentLine != null )
					{
						ZalteroApplication.logMessage("FingebActionHandleAnnotation up mAnnotCurrentLine!=null");
						
						pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
						mAnnotCurrentLine.add(point);
						mAnnotCurrentLine = null;
						
						mainView.mPencilPath.lineTo(px, py);
					}
					FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
				}
				break;
				case 2:
				{
					pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
					mAnnotDeleteLine.add(point);
					
					ArrayList<Point> list = mAnnotDeleteLine;
					FEMBBitmapHelper auxiliaryHelper = app.getCacheBitmapHelper(app.getCurrentPageIndex(), -1, -1);
					FPDFPage page = (FPDFPage) pagecallback;
					
					int annotCount = 0;
					for (Point p : list)
					{
						// Each erased point is tried with types 1, 2 and 4 in turn. Every success
						// counts, and one success is enough to mark the document for saving.
						int ret = DeleteAnnotInPoint(p, page, auxiliaryHelper, 1);
						if (ret == 0)
							annotCount++;
						ret = DeleteAnnotInPoint(p, page, auxiliaryHelper, 2);
						if (ret == 0)
							annotCount++;
						ret = DeleteAnnotInPoint(p, page, auxiliaryHelper, 4);
						if (ret == 0)
							annotCount++;
					}
					// Clearing the list keeps the eraser path of one gesture from being re-applied
					// on the next.
					mAnnotDeleteLine.clear();

					if(annotCount >0 )
						this.mNeedSaveDocument = true;
					_CallDrawCurrentState(0, -1, -1, -1);
				}
				break;
				case 3:
				{
					mWritting = false;
					
					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
					mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);

					FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
				}
				
				break;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				switch (mAnnotState)
				{
				case 1:
				{
					if(OpenAnnotMagic)
						AnnotOptimizePoint++;
					
					// A move with no open stroke (for example, after the previous one was closed)
					// starts a new stroke and a new path instead of extending the old one.
					if(mAnnotCurrentLine == null)
					{
						ZalteroApplication.logMessage("FingerActionHandleAnnotation move mAnnotCurrentLine=null");
						
						mAnnotCurrentLine = new ArrayList<Point>();
						pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
						
						mAnnotCurrentLine.add(point);
						mAnnotLines.add(mAnnotCurrentLine);
						
						mainView.mPencilPath.reset();
						
						px -= app.getCanvasStartX();
						py -= app.getCanvasStartY();
						
						mainView.mPencilPath.moveTo(px, py);
						
					}
					else
					{
						ZalteroApplication.logMessage("FingerActionHandleAnnotation move mAnnotCurrentLine!=null");
						
						ArrayList<Point> lst = mAnnotCurrentLine;
						
						pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
						
						lst.add(point);
						
						px -= app.getCanvasStartX();
						py -= app.getCanvasStartY();
						
						mainView.mPencilPath.lineTo(px, py);
						
					}
					
					// With OpenAnnotMagic on, only every second move redraws, and it draws twice
					// then. With it off, every move redraws once.
					if(OpenAnnotMagic == true)
					{
						if((AnnotOptimizePoint &1)==0)
						{
							mainView.DrawJustAnnotPencilPrayDoubleBuffering();
							mainView.DrawJustAnnotPencilPrayDoubleBuffering();
						}
					}
					else
					{
						mainView.DrawJustAnnotPencilPrayDoubleBuffering();
					}
					return true;
				}
				case 2:
				{
					pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
					mAnnotDeleteLine.add(point);
				}
				break;
				case 3:
				{
					if(OpenAnnotMagic)
						AnnotOptimizePoint++;
					
					FPDFPage pdfPage = (FPDFPage) pagecallback;

					
					pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
					
					int ret = pdfPage.SelectMove(point.x, point.y);
					if(ret != 0)
					{
						// The error toast appears at most once per gesture. The flag is reset only
						// on ACTION_DOWN.
						if(!mHightToastErrorToManyTimes)
						{
							ZalteroApplication.ToastToUser(this, getString(R.string.annot_highlight_touch_down_err));
							mHightToastErrorToManyTimes = true;
						}
						
						mWritting = false;
						return true;
					}
					
					// Selection rectangles come back in page space. They are mapped to device
					// space, then shifted by the centring offset minus the canvas start to land in
					// view coordinates.
					int pageRectCount = pdfPage.SelectCountRect();
					Rectangle[] rectArray = new Rectangle[pageRectCount];
					for (int i = 0; i < pageRectCount; i++)
					{
						pageRect = pdfPage.SelectGetRect(i);
						
						pdfPage.PageToDeviceRect(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, pageRect);
						pageRect.move(offsetX - app.getCanvasStartX(), offsetY - app.getCanvasStartY());
						
						rectArray[i] = pageRect;
					}
					
					if(OpenAnnotMagic == true)
					{
						if((AnnotOptimizePoint &1)==0)
							mainView.DrawJustAnnotHighlightPrayDoubleBuffering(this,rectArray,true);
						
					}
					else
					{
						mainView.DrawJustAnnotHighlightPrayDoubleBuffering(this,rectArray,false);
					}
					
					return true;
				}
				
				
				}
				break;
			}
			// A second finger during annotation saves what was drawn and leaves annotation mode.
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
				OnChangeAnnotState(0);
				break;
			}
			}
		}
		return true;
		
	}
	
	/**
	 * Handles scrolling, two-finger zoom, fling, and page changes at the end of a drag. The
	 * velocity tracker lives from the first event until ACTION_UP recycles it.
	 */
	private void FingerActionHandlerCanvasChange(MotionEvent event)
	{
		int actionCode = event.getAction();
		
		//get action type
		final int actionType = actionCode & MotionEvent.ACTION_MASK;
		//get corresponding hand
		final int id = (actionCode & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;// >>8
		
		int x,y;
		
		if(mVelocityTracker==null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		
		ZalteroApplication app = (ZalteroApplication) this.getApplication();
		
		switch (actionType)
		{
		case MotionEvent.ACTION_DOWN:
		{
			if(app.getZalteroDocument() !=null )
				_notifyJumpPage(app.getCurrentPageIndex()+1, app.getZalteroDocument().GetPageCount());
			
			ZalteroApplication.logVerbose("MotionEvent.ACTION_DOWN");
			
			x = (int) event.getX();
			y = (int) event.getY();

			// Touching down during a fling goes straight to scroll mode, so the next move
			// continues scrolling without the down-to-scroll step.
			if(mTouchMode == 4)
			{
				ZalteroApplication.logVerbose("MotionEvent.ACTION_MOVE mTouchMode == TOUCH_MODE_FLING");
				this.mTouchMode = 3;
			}
			else
				mTouchMode = 0;

			
			mMotionCorrectionx = 0;
			mMotionCorrectiony = 0;
			
			// Remember where the motion event started
			mMotionX = x;
			mMotionY = y;
			
			// MIN_VALUE marks "no previous move". The first scroll step then uses the offset from
			// the down point instead of from the last move.
			mLastX = Integer.MIN_VALUE;
			mLastY = Integer.MIN_VALUE;
			
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{
			
			ZalteroApplication.logVerbose("MotionEvent.ACTION_MOVE");
			int deltaX=0;
			int deltaY=0;
			
			x = (int) event.getX();
			y = (int) event.getY();
			
			deltaX = x - mMotionX;
			deltaY = y - mMotionY;
			switch (mTouchMode)
			{
			case 0:
			{
				ZalteroApplication.logVerbose("MotionEvent.ACTION_MOVE mTouchMode==TOUCH_MODE_DOWN");
				mTouchMode = 3;	
				startScrollIfNeeded(deltaX, deltaY);
			}
			break;
			case 1:
			{
				float fingerScaleSpacing = spacing(event);
				// Zoom ratio of the current finger spacing to the spacing at the second finger's
				// down. For example, 300 px now over 200 px then gives 1.5.
				_MultiFingerScale = fingerScaleSpacing / ActionDown_Scale;
				
				ZalteroApplication.track("DocReaderActivity MotionEvent.ACTION_MOVE : TOUCH_MODE_TWO_POINT_DOWN _MultiFingerScale="+_MultiFingerScale);
				
				if(mFingerScaleMidePoint == null)
				{
					ZalteroApplication.logError("DocReaderActivity : MotionEvent.ACTION_MOVE : mFingerScaleMidePoint==null");
				}
					
				
				_ScaleEffect(_MultiFingerScale);
			}
			break;
			case 3:
			{
				ZalteroApplication.logVerbose("MotionEvent.ACTION_MOVE mTouchMode==TOUCH_MODE_SCROLL");
				
				if((x == mLastX)|| (y == mLastY))
					break;
				int incrementalDeltaX = deltaX - mMotionCorrectionx;
				int correctedDeltaY = deltaY - mMotionCorrectiony;
				int incrementalDeltaY = correctedDeltaY;
				
				if(mLastX!=Integer.MIN_VALUE)
					incrementalDeltaX = x - mLastX;
				
				if(mLastY!=Integer.MIN_VALUE)
					incrementalDeltaY = y - mLastY;
					
				// Scroll to follow the motion event
				ZalteroApplication.logVerbose("MotionEvent.ACTION_MOVE incrementalDeltaX="+incrementalDeltaX+",deltay="+correctedDeltaY+"incrementalDeltaY="+incrementalDeltaY);

				trackMotionScroll(incrementalDeltaX, correctedDeltaY, incrementalDeltaY);
				
				mLastX = x;
				mLastY = y;

			}
			break;
			}
		}
		break;
		// two fingers zoom
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			mTouchMode = 1;
			
			ActionDown_Scale = spacing(event);
			
			if(mFingerScaleMidePoint==null)
				mFingerScaleMidePoint = new Point();
			
			mFingerScaleMidePoint.x +=app.getCanvasStartX() + (mScreenWidth>>1);
			mFingerScaleMidePoint.y +=app.getCanvasStartY() + (mScreenHeight>>1);

		}
		break;
		case MotionEvent.ACTION_POINTER_UP:
		{
			// Mode 2 makes the final ACTION_UP apply the last ratio through _scalePage.
			mTouchMode = 2;
		}
		
		break;
		case MotionEvent.ACTION_UP:
		{
			// Annotation handling is re-enabled on every lift, whatever the touch mode was.
			mEnableAnnotation = true;
			
			switch(mTouchMode)
			{
			case 2:
				ZalteroApplication.logVerbose("DocReaderActivity MotionEvent.ACTION_UP: TOUCH_MODE_MIDDLE_POINT_UP then _scalePage");
				_scalePage(_MultiFingerScale);
				break;
			case 3:
				ZalteroApplication.logVerbose("MotionEvent.ACTION_UP mTouchMode==TOUCH_MODE_SCROLL");

				int canvasStartY = app.getCanvasStartY();

				// The counter grows in one sign while lifts keep ending past the same edge. Ending
				// past the other edge restarts it at plus or minus 1, and ending inside the range
				// resets it to 0.
				if(canvasStartY > canvasMaxY)
				{
					if(_OverPointCount <=0)
						_OverPointCount = 1;
					else
						_OverPointCount++;
				}
				else if(canvasStartY < canvasMinY)
				{
					if(_OverPointCount >=0)
						_OverPointCount = -1;
					else
						_OverPointCount--;
				}
				else
				{
					_OverPointCount = 0;
				}
				
				ZalteroApplication.logVerbose("DocReaderActivity MotionEvent.ACTION_UP canvasstarty="+canvasStartY+",minY="+canvasMinY+",maxY="+canvasMaxY+",_OverPointCount="+_OverPointCount);

				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

				final int initialVelocityX = (int) velocityTracker.getXVelocity();
				final int initialVelocityY = (int) velocityTracker.getYVelocity();

				final int absVelocityX = Math.abs(initialVelocityX);
				final int absVelocityY = Math.abs(initialVelocityY);
				// A fling starts if either axis passes its own minimum. Otherwise the drag
				// distance decides whether the page changes.
				if ((absVelocityX > mMinimumVelocitx) || (absVelocityY > mMinimumVelocity))
				{
					if (mFlingRunnable == null)
						mFlingRunnable = new FlingRunnable();
					mFlingRunnable.start(initialVelocityX, initialVelocityY);
				}
				else
				{
					mTouchMode = -1;
					if (mFlingRunnable == null)
						mFlingRunnable = new FlingRunnable();
					
					ZalteroApplication.logVerbose("DocReaderActivity MotionEvent.ACTION_UP: no fling and endFling()");
					
					// a page that fits the screen changes after a 60px drag
				      if(app.getCurrentPageSizeY()<=mScreenHeight)
				      {
				    	  int yDistanceFromDown = (int)event.getY() - mMotionY;
				    	   if(yDistanceFromDown>60)
				              {
				            	  int currentPageIndex = app.getCurrentPageIndex();
				            	   if (currentPageIndex > 0)// not the first page
				                   {
				            		   mFlingRunnable.setEndPage(currentPageIndex-1);
				                   }
				              }
				              else if( yDistanceFromDown < -60)
				              {
				            	  int currentPageIndex = app.getCurrentPageIndex();
				                  if (currentPageIndex < app.getZalteroDocument().GetPageCount() - 1)// not the last page
				                  {
				                      mFlingRunnable.setEndPage(currentPageIndex+1);
				                  }
				              }
				      }
				      else
				      {
				    	  int yDistanceFromDown = (int)event.getY() - mMotionY;
				    	  // A page taller than the screen changes only after two consecutive lifts
				    	  // past the same edge, and only when the drag direction matches that
				    	  // edge. A downward drag past the top goes back; an upward drag past the
				    	  // bottom goes forward.
				    	  if(yDistanceFromDown>0 && _OverPointCount<=-2)
				    	  {
				    		    int currentPageIndex = app.getCurrentPageIndex();
				    		    if (currentPageIndex > 0)// not the first page
				                {
				    		    	mFlingRunnable.setEndPage(currentPageIndex - 1);
				                }
				    	  }
				    	  if (yDistanceFromDown < 0 && _OverPointCount >= 2)
	                      {
	                          int currentPageIndex = app.getCurrentPageIndex();
	                          if (currentPageIndex < app.getZalteroDocument().GetPageCount() - 1)// not the last page
	                          {
	                          	mFlingRunnable.setEndPage(currentPageIndex + 1);
	                          }
	                      }
				      }
					// endFling runs even when no end page was set.
					mFlingRunnable.endFling();
					
				}

				break;
			}
			if (mVelocityTracker != null)
	        {
	            mVelocityTracker.recycle();
	            mVelocityTracker = null;
	        }
		}

		break;
		}
	}

}
