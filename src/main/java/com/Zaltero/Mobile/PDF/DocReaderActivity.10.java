package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Rectangle;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.HistoryManager;
import com.Zaltero.manager.OpManager;
import com.Zaltero.manager.OutLineListener;
import com.Zaltero.manager.OutLineManager;
import com.dorlador.edu.R;
import java.util.ArrayList;

public class DocReaderActivity extends Activity{
	private DocReaderSurfaceView mainView;

	private int canvasMinX;
    private int canvasMinY;
	private int canvasMaxX;
	private int canvasMaxY;
	protected static int mScreenWidth;
	protected static int mScreenHeight;
	/**
	 * Static and shared by all instances of this activity.
	 */
	protected static String mFileName = null;
	private AlertDialog exitDialog;
	private EditText exitEdit;
	private boolean mNeedSaveDocument;
	
	/**
	 * Back leaves any other annotation state for this one before exiting is offered.
	 */
	private static final int ANNOT_STATE_NORMAL = 0x00; 
	
	private boolean isJarAccess;

	private int mAnnotState;
	private EMBRelaseCallBack mDefaultReleaseCallBack;
	private OutLineListener mOutLineListener;

	private boolean openingTempFile;
	private String mCacheFileOughtSaveName;
	
	private boolean mStopUpdateCheck;
	
	private ArrayList <ArrayList<Point>> mAnnotLines;

	private boolean mLcokOrientation;
	private PowerManager.WakeLock mWakeLock;

	private DocReaderActivity mContext;

	/**
	 * Writes the new canvas start back to the application and redraws with any neighbour page;
	 * always returns false.
	 */
	private boolean trackMotionScroll(int dx,int dy,int dz) {
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		int currentPageSizeX = application.getCurrentPageSizeX();
		int currentPageSizeY = application.getCurrentPageSizeY();
		int currentPageIndex = application.getCurrentPageIndex();

		int screenWidth = mScreenWidth;
		int screenHeight = mScreenHeight;
		int otherPageIndex = -1;
		
		BaseDocument currentZalteroDocument = application.getZalteroDocument();
		if(currentZalteroDocument!=null)
		{
			int totalPageCount = currentZalteroDocument.GetPageCount();
			int dragLimitedMinX = canvasMinX;
			int dragLimitedMaxX = canvasMaxX;
			int dragLimitedMinY = canvasMinY;
			int dragLimitedMaxY = canvasMaxY;
			int canvasStartX = application.getCanvasStartX();
			int canvasStartY = application.getCanvasStartY();
			if(currentPageSizeY<screenHeight)
			{
				// A page shorter than the screen switches to a neighbour as soon as the start
				// crosses a drag limit: above the max picks the next page, below the min the
				// previous one, and never past the first or last page.
				if(canvasStartY>dragLimitedMaxY && currentPageIndex < totalPageCount - 1)
				{
					otherPageIndex = currentPageIndex + 1;
				}
				else if(canvasStartY<dragLimitedMinY && currentPageIndex > 0)
				{
					otherPageIndex = currentPageIndex - 1;
				}
			}
			else
			{
				// A page taller than the screen also needs _OverPointCount to reach 1 (next) or -1
				// (previous) before a neighbour is chosen.
				if(canvasStartY>dragLimitedMaxY)
				{
					if (_OverPointCount >= 1) 
					{
						if (currentPageIndex < totalPageCount - 1) {
							otherPageIndex = currentPageIndex + 1;
						}
					}
					
				}
				else if(canvasStartY<dragLimitedMinY)
				{
					if (_OverPointCount <= -1) {
						if (currentPageIndex > 0) {
							otherPageIndex = currentPageIndex - 1;
						}
					}
			
				}
			}

			int tmpCanvasStartX = canvasStartX;
			int tmpCanvasStartY = canvasStartY;
			
			// Finger movement is negated to give canvas movement; dz drives the vertical offset,
			// and only the horizontal end value is clamped here.
			int canvasMoveDistanceX = -dx;
			int canvasMoveDistanceY = -dz;

			int endCanvasStartX = tmpCanvasStartX + canvasMoveDistanceX;
			// keep the horizontal start inside the drag limits unless the page exceeds the screen both ways
            if(currentPageSizeX<=screenWidth||currentPageSizeY<=screenHeight )
            {
               if(endCanvasStartX<=dragLimitedMaxX)
			   {
               	   if(endCanvasStartX>=dragLimitedMinX)
               	   	endCanvasStartX = endCanvasStartX;
               	   else
               	   	endCanvasStartX = dragLimitedMinX;
			   }
               else
               {
                 // When the limits are inverted (max below min), the start is pinned to the min.
                 endCanvasStartX = dragLimitedMaxX >= dragLimitedMinX ? dragLimitedMaxX : dragLimitedMinX;
               }
            }
			int endCanvasStartY = tmpCanvasStartY + canvasMoveDistanceY;
			application.setCurrentPageStartX(endCanvasStartX);
			application.setCurrentPageStartY(endCanvasStartY);
			
			_CallDrawCurrentState(0,otherPageIndex,-1,-1);
		}
		return false;
	}

	boolean mExternalStorageAvailable;
	boolean mExternalStorageWriteable;

	private void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} 
		else 
		{
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}
		handleExternalStorageState(mExternalStorageAvailable, mExternalStorageWriteable);
	}


	private void updatePencilPaintWidth()
	{
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		
		BasePage pageBase = application.getAndCacheZalteroPage(application.getCurrentPageIndex());
		// Without the page the unscaled configured width is used.
		if(pageBase == null)
		{
			ZalteroApplication.ef("DocReaderActivity : updatePencilPaintWidth getAndCacheZalteroPage return null");
			ZalteroApplication.ef("DocReaderActivity:justdebug;updatePencilPaintWidth StrokeWidth="+application.g_AnnotPencilWidth);
			mainView.mPencilPaint.setStrokeWidth(application.g_AnnotPencilWidth);
			return ;
		}
		Point point = new Point();
		pageBase.GetPageSize(point);
		
		int pencilWidth = application.g_AnnotPencilWidth;
		int showW = application.getCurrentPageSizeX();
		// Scales the configured width by displayed page width over screen width, halved. Example:
		// page shown 1440 px wide on a 720 px screen with width 4 gives 1440 * 4 * 0.5 / 720 = 4;
		// at screen width it is 2. A zero mScreenWidth yields an infinite or NaN width.
		float sW  = showW * pencilWidth*0.5f/mScreenWidth;
		ZalteroApplication.ef("DocReaderActivity:justdebug;updatePencilPaintWidth StrokeWidth..."+"="+sW);
		mainView.mPencilPaint.setStrokeWidth(sW);
	}
	
	protected Rectangle GetDirtyRectWithFBitmapHelperWithActivityState(FEMBBitmapHelper thisFBitmapHelper)
	{
		ZalteroApplication.track("SurfaceView _GetDirtyRectWithFBitmapHelperWithActivityState");
		// Null when pageIndex is neither the current page nor next to it, or the neighbour size
		// lookup fails.
		Rectangle dRect = GetPageBackGroundRect(thisFBitmapHelper.getPageIndex());
		if (dRect == null)	
			dRect = null;
		else
		{
			dRect.top += thisFBitmapHelper.getStartY();
			dRect.left += thisFBitmapHelper.getStartX();
			
			dRect.bottom = dRect.top + thisFBitmapHelper.mBaseBitmap.GetDIBHeight();
			dRect.right = dRect.left + thisFBitmapHelper.mBaseBitmap.GetDIBWidth();
        }
    	return dRect;			
	}
	
	// Adjacent pages are laid out with an 80 px gap above or below the current page.
	protected Rectangle GetPageBackGroundRect(int pageIndex)
    {
    	Rectangle dRect = new Rectangle();
    	
    	ZalteroApplication application = (ZalteroApplication) this.getApplication();
		int currentPageSizeX = application.getCurrentPageSizeX();
        int currentPageSizeY = application.getCurrentPageSizeY();
		int currentPageIndex = application.getCurrentPageIndex();
		
		if(pageIndex == currentPageIndex)
		{
			// Narrower pages are centred. Example: 600 px page on a 720 px screen gives left = 60.
			if(currentPageSizeX < mScreenWidth) 
				dRect.left = (mScreenWidth - currentPageSizeX)>>1;
			else
				dRect.left = 0;
            
			// Example: 1000 px page on a 1280 px screen gives top = 140, bottom = 1140.
			if(currentPageSizeY > mScreenHeight) 
				dRect.top = 0;
            else
            	dRect.top = (mScreenHeight - currentPageSizeY)>>1;
				
			dRect.bottom = dRect.top + currentPageSizeY;
			dRect.right = dRect.left + currentPageSizeX;
		}
		else if(pageIndex == (currentPageIndex-1))
		{
			dRect = new Rectangle();
			Point ppoint = new Point();
			int result = application.getAppointPageOughtSizeAccordiingToCurrentPageSize(pageIndex, ppoint);
			if(result != 0)
			{
				ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:getAppointPageOughtSizeAccordiingToCurrentPageSize return "+result);
				dRect = null;
			}
			else
			{
				if(ppoint.x < mScreenWidth) 
					dRect.left = (mScreenWidth - ppoint.x)>>1;
				else
					dRect.left = 0;
				
				// Neighbour pages are placed from the current page's height, not their own.
				// Example, same sizes: previous page bottom = 140 - 80 = 60, top = 60 minus its
				// height.
				if(currentPageSizeY > mScreenHeight) 
					dRect.bottom = -80;
	            else
	            	dRect.bottom = ((mScreenHeight - currentPageSizeY)>>1) - 80;
				
				dRect.top = dRect.bottom - ppoint.y;
	            dRect.right = dRect.left + ppoint.x;
			}
		}
		else if(pageIndex == (currentPageIndex+1))
		{
			dRect = new Rectangle();
			Point ppoint = new Point();
			int result = application.getAppointPageOughtSizeAccordiingToCurrentPageSize(pageIndex, ppoint);
			if(result != 0)
			{
				ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:getAppointPageOughtSizeAccordiingToCurrentPageSize return "+result);
				dRect = null;
			}
			else
			{
				if(ppoint.x < mScreenWidth) 
					dRect.left = (mScreenWidth - ppoint.x)>>1;
				else
					dRect.left = 0;
				
				// Example, same sizes: next page top = 140 + 1000 + 80 = 1220.
				if(currentPageSizeY > mScreenHeight) 
					dRect.top = currentPageSizeY + 80;
	            else
	            	dRect.top = ((mScreenHeight - currentPageSizeY)>>1) + currentPageSizeY + 80;
				
				dRect.bottom = dRect.top + ppoint.y;
	            dRect.right = dRect.left + ppoint.x;
			}
		}else
		{
			ZalteroApplication.ef("DocReaderActivity:GetPageBackGroundRect:pageindex["+pageIndex+"] is not correct");
			dRect = null;
		}
		return dRect;
    }
    
	private int __CallDrawCurrentState_Drawing_otherPageIndex;
	protected void _CallDrawCurrentState(float rotate,int otherPageIndex,int dropSizeX,int dropSizeY)
	{
		ZalteroApplication.track("DocReaderActivity:_CallDrawCurrentState");
		
		// Records which neighbour page this draw includes.
		__CallDrawCurrentState_Drawing_otherPageIndex = otherPageIndex;
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		int currentIndex = application.getCurrentPageIndex();
		int canvasStartX = application.getCanvasStartX();
		int canvasStartY = application.getCanvasStartY();
		int currentPageSizeX = application.getCurrentPageSizeX();
        int currentPageSizeY = application.getCurrentPageSizeY();
		boolean isttttFitScreen=true;
		
		// True only when the page covers the screen in both directions.
		if( mScreenWidth <= currentPageSizeX && mScreenHeight <= currentPageSizeY)
		{
			isttttFitScreen = true;
		}
		else
		{
			isttttFitScreen = false;
		}
		
		// Both cache lookups use the raw start before it is clamped below, while the draw call
		// gets the clamped values, so this order decides which bitmaps are reused.
		FEMBBitmapHelper cacheBitmapHelper = application.getCacheBitmapHelper(currentIndex,canvasStartX,canvasStartY);
		FEMBBitmapHelper nextCacheBitmapHelper = null;
		if(otherPageIndex>=0)
			nextCacheBitmapHelper = application.getCacheBitmapHelper(otherPageIndex,canvasStartX,canvasStartY);
		
		if(canvasStartX < canvasMinX-100)
			canvasStartX = canvasMinX - 100;
		else if(canvasStartX > canvasMaxX+100)
			canvasStartX = canvasMaxX + 100;
		
       // Vertical start is clamped only when no neighbour page is drawn, so a scroll can carry
       // into the previous or next page; either axis may overshoot its limits by up to 100 px.
       if(otherPageIndex<0)
       {
    	   if(canvasStartY < canvasMinY-100)
    			canvasStartY = canvasMinY - 100;
    	   else if(canvasStartY > canvasMaxY+100)
    			canvasStartY = canvasMaxY + 100;
	   }

		// retry drawing up to 10 times until it succeeds
		int retValue = -1;
		int count=0;
		while(count<10)
		{
    		retValue = mainView.OptimizedDrawPageDataToCanvas(cacheBitmapHelper, currentIndex, currentPageSizeY, nextCacheBitmapHelper, otherPageIndex, isttttFitScreen, canvasStartX, canvasStartY,rotate,dropSizeX,dropSizeY);
    		count++;
    		ZalteroApplication.ef("_CallDrawCurrentState adfafafaf........ "+count+"|"+retValue);
    		// A negative result is failure; after ten failures the draw is dropped without notice.
    		if(retValue>=0)
    			break;
		}
	}
	
	protected FEMBBitmapHelper getCurrentPageThumbnailHelper()
	{
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		FEMBBitmapHelper helper = application.mThumbnailHelper;
		ZalteroApplication.ef("DocReaderSurfaceView: actually thumbnail="+helper);
		// A thumbnail kept for another page is never returned.
		if(helper!=null&&helper.getPageIndex()==application.getCurrentPageIndex())
			return helper;
		else
			return null;
	}
	
	protected boolean getReflowState()
	{
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		return application.getReflowState();
	}
	
	protected boolean needDrawLink(){
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		// Links are drawn only when both link handling and their visual style are on.
		return application.g_HandleLink ? application.g_LinkDrawUserFace : false;
	}
	
   private boolean mEnableAnnotation;
   private AlertDialog mEditDialog;
   private AlertDialog mFileExistDialog;
   
   private LinearLayout mSearchLayout;
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) 
	{
		ZalteroApplication.mf("notice .....onConfigurationChanged");
		// Pending ink strokes are dropped before the layout is rebuilt; annotation is turned off
		// only if strokes existed.
		if (mAnnotLines != null && mAnnotLines.size() > 0){
			mAnnotLines.clear();
			mEnableAnnotation = false;
		}

		__reConfigurationActivity();
		ZalteroApplication.mf("onConfigurationChanged mLcokOrientation=" + mLcokOrientation 
			+",mCurrentOrientation="+this.getResources().getConfiguration().orientation);
		if(mLcokOrientation){
		}
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		int japkmenusel = item.getItemId();
		if(isJarAccess)
		{
			isJarAccessMenuSelected(japkmenusel);
		}
		else
		{
			isApkAccessMenuSelected(japkmenusel);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case R.id.doc_menu_save_samefile:
			if(mNeedSaveDocument)
			{
				ZalteroApplication application = (ZalteroApplication) this.getApplication();
    			BaseDocument inZalteroDoc = application.getZalteroDocument();
    			// A temp file has no path to save over, so it goes to Save As.
    			if(openingTempFile)
    			{
    				showSaveAsDocument();
    			}
    			else
    			{
    				SaveDocument(inZalteroDoc,mFileName,3,false,false);
    			}
			}
			else
			{
				ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_no_save));
			}
			break;
		case R.id.doc_menu_save_as:
			showSaveAsDocument();
			break;

		}
		return super.onContextItemSelected(item);
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(mWakeLock!=null)
			mWakeLock.release();	
	}
	

	@Override
	protected void onNewIntent(Intent newViewIntent)
	{
		
		String action = newViewIntent.getAction();
		ZalteroApplication.ef("DocReaderActivity : onNewIntent invoke in,action="+action);
		
		Bundle extrasViewBundle = newViewIntent.getExtras();
		// Any intent carrying extras reopens, not just ACTION_VIEW.
		if(
				(Intent.ACTION_VIEW.equals(action))
                ||(extrasViewBundle!=null)
				)
		{
			ZalteroApplication.ef("DocReaderActivity : onNewIntent invoke onOpenInit");
			onOpenInit(true,newViewIntent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ZalteroApplication.ef("DocReaderActivity onCreate,savedInstanceState=" +savedInstanceState);
		super.onCreate(savedInstanceState);
		mContext = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before any content view is set, so it stays ahead of
		// component setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.CheckStorageStateUsable();
		this.ConfigApplication();
		this.InitAllCompents();
				
		this.initMenuItemId();

		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		// The listener is registered before the document is opened.
		OutLineManager.setOutLineListener(mOutLineListener);
		
		// On recreation from saved state the document is not reopened; only a toast is shown.
		if (savedInstanceState == null) {
			onOpenInit(false, this.getIntent());
		}else{
			ZalteroApplication.ToastShow(mContext, "no handle this in DocReaderAcitivity onCreate");
		}
		OpManager manager= OpManager.getOptionManager(this);
		manager.setActionBrightness(this);
		
		checkForUpdate();
	}

	@Override
	protected void onDestroy() {
		HistoryManager manager = HistoryManager.getHistoryManager(this);
		mStopUpdateCheck = true;
		// mFileName is static, so it is cleared here to keep the next instance from seeing this
		// file name.
		mFileName = null;
		ReleaseAllResources(mDefaultReleaseCallBack,true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		
		boolean recycleStatus = false;
		{
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
			{
				ZalteroApplication application = (ZalteroApplication) this.getApplication();
				HistoryManager manager = HistoryManager.getHistoryManager(mContext);
				// History is written on every back press, even when the press only closes search,
				// reflow or annotation mode.
				manager.updateHistory(mFileName,CommonStatic.getCurrentTimeString(),application.getCurrentPageIndex(),application.getCurrentPageSizeX(),application.getCanvasStartX(),application.getCanvasStartY());
				// Back first leaves search, then reflow, then annotation mode; only a press in
				// none of these offers save or exits.
				if(mSearchLayout.getVisibility() == View.VISIBLE)
				{
					hideSearchLayout();
					recycleStatus = true;
				}else if(application.getReflowState()){
					TurnOffReflowAll();
					recycleStatus = true;
				}else if(mAnnotState != ANNOT_STATE_NORMAL){ 
					OnChangeAnnotState(ANNOT_STATE_NORMAL);
					recycleStatus = true;
				}
				else
				{
					//check need save;
					if(mNeedSaveDocument)
					{
						// The dialog and its EditText are created once and reused on later back
						// presses.
						if (exitDialog == null)
							exitDialog = new AlertDialog.Builder(mContext).create();
						if (exitEdit == null)
							exitEdit = new EditText(mContext);
						
						// A temp file has no user path, so its suggested save name is offered
						// instead.
						if(!openingTempFile)
							exitEdit.setText(mFileName);
						else
							exitEdit.setText(mCacheFileOughtSaveName);
						
						exitDialog.setTitle(R.string.reader_dialog_save_title);
						exitDialog.setMessage(getString(R.string.reader_dialog_save_tip));
						exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.reader_dialog_exit_bt), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								if(DocReaderActivity.this.exitEdit != null){
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(exitEdit.getWindowToken(), 0);
									exitEdit.clearFocus();
								}
								ReleaseAllResources(mDefaultReleaseCallBack,false);
								return;
							}
						});
						
						exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.reader_dialog_save_bt), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ZalteroApplication application = (ZalteroApplication) DocReaderActivity.this.getApplication();
								BaseDocument doc = application.getZalteroDocument();
								String saveFile = null;
								if(exitEdit != null)
									saveFile = exitEdit.getText().toString();
								
								if(exitEdit != null){
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(exitEdit.getWindowToken(), 0);
									exitEdit.clearFocus();
								}
								// Negative means an illegal name, 0 means the file already exists
								// and needs overwrite confirmation, positive saves at once.
								int isCorrect = SaveAsPathIsCorrect(saveFile);
								if(isCorrect < 0)
								{
									ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docment_save_file_name_illegal));
								}
								else if(isCorrect == 0)
								{
									if(mFileExistDialog==null)
									{
										mFileExistDialog = new AlertDialog.Builder(DocReaderActivity.this).create();
									}
									if(mFileExistDialog.isShowing())
									{
										mFileExistDialog.dismiss();
									}
									if(exitDialog!=null&&exitDialog.isShowing())
									{
										exitDialog.dismiss();
									}
									
									if(mEditDialog!=null&&mEditDialog.isShowing())
									{
										mEditDialog.dismiss();
									}
									mFileExistDialog.setMessage(getString(R.string.com_file_existence));
									mFileExistDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancle), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
								
									// saveFile is assigned twice and so cannot be captured by the
									// listener; this final copy can.
									final String finalSaveFile = saveFile;
									mFileExistDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.com_cover), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
											// Overwriting the open file saves in place with 3, as
											// the direct save path does; any other target first
											// goes through checkSameNameDiffPath and is saved with
											// 1.
											if(mFileName!=null&&mFileName.equals(finalSaveFile))
											{
												SaveDocument(doc,finalSaveFile,3,false,false);
											}
											else
											{
												checkSameNameDiffPath(mFileName,finalSaveFile);
												SaveDocument(doc,finalSaveFile,1,false,true);
											}
											ReleaseAllResources(mDefaultReleaseCallBack,false);
										}
									});
									mFileExistDialog.show();
								}
								else
								{
									if(mFileName != null&&mFileName.equals(saveFile)){
										SaveDocument(doc,saveFile,3,false,false);
									}else{
										SaveDocument(doc,saveFile,1,false,true);
									}
									ReleaseAllResources(mDefaultReleaseCallBack,false); 
								}
							}
						});
						exitEdit.requestFocus();
						// Posted from this handler, so the keyboard request always runs after
						// exitDialog.show() below.
						exitEdit.postDelayed(new Runnable() {
						       @Override
						       public void run() {
						    	   	 InputMethodManager imm = 
								    	    		 (InputMethodManager) exitEdit.getContext().
								    	    		 getSystemService(Context.INPUT_METHOD_SERVICE);
						    	    	 imm.showSoftInput(exitEdit, InputMethodManager.SHOW_FORCED);
						       }
						}, 300);
							
						  
						exitDialog.setView(exitEdit);
						exitDialog.show();
						
						recycleStatus = true;
					}
					else
					{
						ReleaseAllResources(mDefaultReleaseCallBack,false);
						recycleStatus = true;
					}
				
				}
		    }
			}
		}
		// Returning true consumes the key so the system does not also finish the activity.
		if (!recycleStatus)
			return super.onKeyDown(keyCode, msg);
		else 
			return true;
	}
	
	/**
	 * Returns -1, 0 or 1; NaN gives 0.
	 */
	static int valueSign(double num)
	{
		return num > 0 ? 1 : (num < 0 ? -1 : 0);
	}
	
	/**
	 * Threshold trackMotionScroll checks before moving from a page taller than the screen to a
	 * neighbour.
	 */
	private int _OverPointCount;
	
}
