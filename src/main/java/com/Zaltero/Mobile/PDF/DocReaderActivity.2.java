package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.BookMarkManager;
import com.Zaltero.manager.OutLineListener;
import com.dorlador.edu.R;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DocReaderActivity extends Activity {
	
	private DocReaderActivity mContext;
	private AlertDialog mDialog;
	private EditText mDialogEdit;
	private AlertDialog mEditDialog;
	
	/*MainView*/
	private DocReaderSurfaceView mainView;
	private Button mPageDisplayButton;
	
	private ProgressBar mProgressBar;
	
	/*SREACH AREA*/
	private ImageButton mSearchButton;
	private ImageButton mSearchButtonUp;
	private ImageButton mSearchButtonDown;	
	
	/*TOOL AREA*/
	private ImageButton mLockTool;
	private boolean mLcokOrientation = false;
	private FrameLayout mToolbarLayout = null;	
	private LinearLayout mSearchLayout = null;	
	
	// Direction Value for Search
	private int direction = 0;
	
	// Annotation ViewFlipper for Pencil
	private ViewFlipper mPencilSettingFlipper = null;
	private ImageButton mPencilSizeMin = null;
	private ImageButton mPencilSizeMiddle = null;
	private ImageButton mPencilSizeMax = null;
	
	private ImageButton mPencilColorFirst = null;
	private ImageButton mPencilColorSecond = null;
	private ImageButton mPencilColorThird = null;
	
	private LinearLayout mGotoPageLayout = null;	
	private SeekBar mGotoSeekBar;	
	
	// ****************************Variables For Gesture****************************//
	private int mTouchMode = 0;	
	
	// calculate scale at any time,is just for judge scale in or scale out in view
	private float _MultiFingerScale = 1.0f;
	
	// scale at the time of ACTION_DOWN
	private float ActionDown_Scale = 1.0f;
	
	private int _OverPointCount = 0;	
	
	/******************** Effect Const ********************/
	private final int Over_Effect_Distance = 400;
	private final int Fing_Vectory_Y_Jump_Page  = 100;
	private final int Over_Point_Count_To_Turn_Page = 2;
	
	private final int _Fling_Page_Turn_Velocity_Const = 8000;
	
	public boolean g_pageUpDownFlip = false;
	
	// *************************Variables For Annotations*************************//
	
	private boolean mEnableAnnotation = true;
	
	private int mAnnotState = 0;
	private boolean mNeedSaveDocument = false;
	
	private int mAnnotUndoStep = 0;
	
	//*******************************For Zaltero SDK**********************************//	
	private boolean needToShadeWhileLoadingDate = true;
	
	boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    
    private boolean mJustComeBackFromOtherActivity = false;
    private boolean mDocumentAddAnnotationPermiss = true;
    private boolean mHaveRegisterExternalStorageReceiver = false;
    private boolean openingTempFile = false;
    
	protected static FileDescriptor mFileDes = null;
	protected static String mFileName = null;
	private ArrayList<BookMarkNode> mBookmarkFathers;
	private OutLineListener mOutLineListener = new OutLineListener(){

		@Override
		public ArrayList<BookMarkNode> updateOutLineAdapter(BookMarkNode node) {
			return DocReaderActivity.this.getNodeAllChild(node);
		}

		@Override
		public ArrayList<BookMarkNode> updateOutLineByParents(int index) {
			
			// The index is one-based into mBookmarkFathers: index 1 reads element 0, and index 0
			// throws. The returned list is that stored node followed by every sibling after it, in
			// document order.
			BookMarkNode  	parents = mBookmarkFathers.get(index-1);
			
			if (parents==null) return null;
			
			ArrayList<BookMarkNode> maf = new ArrayList<BookMarkNode>();
						
			ZalteroApplication fapp = (ZalteroApplication)DocReaderActivity.this.getApplication();
			BaseDocument document = fapp.getZalteroDocument();
			
			BookMarkNode current = parents;
			
			maf.add(current);
			
			// collect the node and all its following siblings
			while (true) {
				current = BookMarkNode.CreateFromSiblingBookMark(document,current);
				if (current!=null){
					maf.add(current);
				}else break;				
			}			
			// This removes the entry at index, not at index-1 where the node was read. The index
			// must be below the list size, or this throws after the sibling list is built.
			mBookmarkFathers.remove(index);
			
			return maf;
		}};		
		
	/**************************EMBListener***************************************/
	
	private PDFNativeClass.FEMBListener mEmbListener = new PDFNativeClass.FEMBListener(){

		@Override
		public int Pause(boolean flag) {
			ZalteroApplication.ef("DocReaderActivity mEmbListener Pause call ");
			// This always reports 1 to the native caller, whatever the flag is.
			return 1;
		}

		@Override
		public String SetFontFile(int charset) {
			
			ZalteroApplication.track("DocReaderActivity : mEmbListener SetFontFile charset="+charset);
			String sReturn = null;
			// Return the file's location
			// android located at "/system/fonts/DroidSansFallback.ttf"
			switch (charset) {
			case 936:
			case 949:
			case 950: {
				sReturn = "/system/fonts/DroidSansFallback.ttf";
				File file = new File(sReturn);

				if (file != null && file.canRead()) {
					break;
				}
				ZalteroApplication.ef("DocReaderActivity mEmbListener font file ==null or can not read");
			}
			case 932: {
				sReturn = "/system/fonts/DroidSansJapanese.ttf";
				File file = new File(sReturn);

				if (file != null && file.canRead()) {
					break;
				}
				sReturn = "/system/fonts/DroidSansFallback.ttf";

				file = new File(sReturn);

				if (file != null && file.canRead()) {
					break;
				}
				ZalteroApplication.ef("DocReaderActivity mEmbListener font file ==null or can not read");
			}
			// Any charset not listed above, or one whose font files cannot be read, gets null.
			default:
				sReturn = null;
				break;
			}

			return sReturn;
		}

		@Override
		public int ErrorHandle(int errorcode, String description) {
			EmbErrorResponse(errorcode, description);
			
			// The error is handed to EmbErrorResponse, and the native side always receives 0.
			return 0;
		}
		
	};

	private Handler OOMCompleteRefreshUI = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// The dialog is created on demand so the isShowing check cannot hit null.
				if (mDialog==null) {
					mDialog=(new AlertDialog.Builder(mContext)).create();
				}
				if (mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			case 1:
				if (msg.arg1 == 0) // success
				{
					ZalteroApplication app = (ZalteroApplication) getApplication();
					BaseDocument document = app.getZalteroDocument();
					if (document != null) {
						// Page indexes are zero-based and the display is one-based: index 4 is
						// shown as page 5 of the count.
						_notifyJumpPage(app.getCurrentPageIndex()+1,document.GetPageCount());
					}

					app.setCurrentPageSizeX(app.getCurrentPageSizeX(),false);
					__DataRefresh(app);
					_CallDrawCurrentState(0,-1,-1,-1);
					if (mDialog!=null){
						// The listener is cleared before dismissing so a successful recovery does
						// not run a listener that finishes the activity.
						mDialog.setOnDismissListener(null);
						mDialog.dismiss();
					}
				}
				break;
			case 2:
				ShowScreenLoading(msg.arg1,msg.arg2);
				// After this, closing the loading dialog ends the activity.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialog) {
						DocReaderActivity.this.finish();
					}});
				break;
			case -1:
				String ErrorInfo = (String)msg.obj;
				ZalteroApplication.ToastToUser(DocReaderActivity.this.mContext, ErrorInfo);				
				break;
			}
		}		
	};
	
	private boolean EnableSimpleOOMRecovery  = true;
		
	private Runnable mNewOOMRunnable = new Runnable(){
		public void run(){
			ZalteroApplication fApp = (ZalteroApplication)getApplication();
			// Recovery waits in 200 ms steps while any thread is still inside the native library.
			// With no view to post the retry on, it gives up, releases everything and finishes.
			if (fApp.ThreadUsingEMBCount>0)
			{
				if (mainView!=null) mainView.postDelayed(mNewOOMRunnable, 200);
				else{
					PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;
					ReleaseAllResources(mDefaultReleaseCallBack,false);
				}
			}
			else
			{
				// The shared error flag is cleared before the rebuild so new native calls are not
				// treated as failed.
				PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;
								
				fApp.DestoryAllCacheObjects();
				
				if (fApp.getZalteroDocument()!=null){
					// The document and library are torn down and EMBInit reopens them, in that
					// order. Then the seek bar (one-based) and the surface layout are restored.
					fApp.DestoryDocumentAndLib();
					EMBInit();
					
					int orientation = getResources().getConfiguration().orientation;
					
					if (orientation == Configuration.ORIENTATION_PORTRAIT){
						if (mGotoSeekBar != null)
							mGotoSeekBar.setProgress(fApp.getCurrentPageIndex()+1);
					}
					else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
						if (mGotoSeekBar != null)
							mGotoSeekBar.setProgress(fApp.getCurrentPageIndex()+1);//update goto Page seekbar
					}
					
					surfaceChangedAction(); 
				}
			}
		}
	};
	
	private Handler mNewOOMCommer=new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (mDialog==null){
				mDialog=(new AlertDialog.Builder(mContext)).create();
			}
			mDialog.setMessage(getString(R.string.reader_dialog_handlering_recovery));			
			mDialog.show();
			
			int orientation = getResources().getConfiguration().orientation;
			
			// The screen is pinned to its current orientation so it cannot rotate while recovery
			// runs. Other orientation values leave the request unchanged.
			switch(orientation){
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
			
			// Closing the recovery dialog by hand abandons recovery, releases the native resources
			// and finishes.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;					
					ReleaseAllResources(mDefaultReleaseCallBack, false);					
				}});
			if (mainView!=null)
				mainView.postDelayed(mNewOOMRunnable, 500);
			else{				
				ReleaseAllResources(mDefaultReleaseCallBack,false);
			}
		}
	};
	
	private final boolean mUse20110422oomStage = true;
	private boolean mUndoRedoWhileJumpPage = false;
	// Button Clicked Listener
	private View.OnClickListener mToolButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_send:						//Send the file
				sendFile();
				break;
			case R.id.toolbar_lock:						//Lock the Orientation
				{
					if (!mLcokOrientation) {
						// Locking pins the current orientation, and unlocking returns rotation to
						// the system. The flag flips even when the orientation is neither portrait
						// nor landscape.
						switch(getResources().getConfiguration().orientation){
						case Configuration.ORIENTATION_PORTRAIT:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							break;
						case Configuration.ORIENTATION_LANDSCAPE:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
						}
						mLcokOrientation = true;
					}					
					else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						mLcokOrientation = false;
					}
					
					// The icon shows the action the next tap performs: the unlock image while
					// locked.
					if (mLcokOrientation){
						mLockTool.setImageResource(R.drawable.toolbar_unlock);
					}					
					else{
						mLockTool.setImageResource(R.drawable.toolbar_lock);
					}
					
				}
				break;
			}
		}
	};
	  
	private Handler mGotoPageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			// Message 1 re-enables the seek bar that onStopTrackingTouch disabled during a jump.
			case 1:{
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT){
					mGotoSeekBar.setEnabled(true);
				}
				else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
					mGotoSeekBar.setEnabled(true);
				}
				break;
			}
			}
		}
	};
	private Runnable mGotoPageRunnable = new Runnable(){
		@Override
		public void run(){
			try {
				// This waits another 500 ms on the thread that runs it before asking the handler
				// to re-enable the seek bar.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mGotoPageHandler.sendEmptyMessage(1);
		}
	};	
	private int mLastSeekBarChangeNumber = -1;
	private SeekBar.OnSeekBarChangeListener mGotoPageListener = new SeekBar.OnSeekBarChangeListener() {
		// progress是该滑动条的进度值或是当前的页码

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			ZalteroApplication app = (ZalteroApplication) getApplication();
			BaseDocument document = app.getZalteroDocument();
			if (document != null) {
				// Progress is a one-based page number. Zero is clamped to 1 for the page label
				// only.
				if (progress <= 0)
					progress = 1;
				DocReaderActivity.this._notifyJumpPage(progress,document.GetPageCount());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar){
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Drag seekbarStopping
			ZalteroApplication.mf("-----------------------------------------");
			ZalteroApplication fapp = (ZalteroApplication) getApplication();
			BaseDocument document = fapp.getZalteroDocument();
			int JumpPageTo = seekBar.getProgress();
			// The one-based progress becomes a zero-based index. Progress 7 gives index 6, and
			// both 0 and 1 give index 0.
			if (JumpPageTo==0){
				JumpPageTo = 0;
			}
			else{
				JumpPageTo--;
			}
			// The bar is disabled only when the page actually changes. informComplete re-enables
			// it after the new page loads.
			if (JumpPageTo != fapp.getCurrentPageIndex()){
				seekBar.setEnabled(false);				
			}
			im_JumpPage(JumpPageTo,0,0);
		}
	};
	
	private VerticalSeekBar.OnSeekBarChangeListener mVerticalGotoPageListener = new VerticalSeekBar.OnSeekBarChangeListener(){
		public void onProgressChanged(VerticalSeekBar seekBar, int progress,boolean fromUser){ZalteroApplication app = (ZalteroApplication) getApplication();BaseDocument document = app.getZalteroDocument();if (document != null){if (progress <= 0)	progress = 1;DocReaderActivity.this._notifyJumpPage(progress,document.GetPageCount());}}
		public void onStartTrackingTouch(VerticalSeekBar seekBar){}
		// Unlike the horizontal bar, this bar is always disabled on release, even if the page does
		// not change.
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {ZalteroApplication.mf("-----------------------------------------");ZalteroApplication fapp = (ZalteroApplication) getApplication();BaseDocument document = fapp.getZalteroDocument();seekBar.setEnabled(false);int JumpPageTo = seekBar.getProgress();if (JumpPageTo==0){JumpPageTo = 0;}else{JumpPageTo--;}im_JumpPage(JumpPageTo,0,0);}
	};

	private View.OnClickListener mPencilSettingListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ZalteroApplication app = (ZalteroApplication) DocReaderActivity.this.getApplication();
			
			switch (v.getId()){
				case R.id.pencil_size_min:{
					// Widths are 5, 10 and 20 for small, middle and large. updatePencilPaintWidth
					// applies the new width to the paints.
					app.g_AnnotPencilWidth = 5;
					updatePencilPaintWidth();
					
					mPencilSizeMax.setSelected(false);
					mPencilSizeMiddle.setSelected(false);
					mPencilSizeMin.setSelected(true);
					break;
				}
				case R.id.pencil_size_middle:{
					app.g_AnnotPencilWidth = 10;
					updatePencilPaintWidth();
					
					mPencilSizeMax.setSelected(false);
					mPencilSizeMiddle.setSelected(true);
					mPencilSizeMin.setSelected(false);
					break;
				}
				case R.id.pencil_size_max:{
					app.g_AnnotPencilWidth = 20;
					updatePencilPaintWidth();
					
					mPencilSizeMax.setSelected(true);
					mPencilSizeMiddle.setSelected(false);
					mPencilSizeMin.setSelected(false);
					break;
				}
				case R.id.pencil_color_first:{	
					// The color index is 1, 2 or 3 for the three preset slots.
					app.g_AnnotPencilColorIndex = 1;
					mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorFirst);
					// setColor also overwrites alpha from the color value, so the opacity must be
					// set after it. The highlight paint uses the same color with its own opacity.
					mainView.mPencilPaint.setAlpha(app.g_AnnotPencil_Opacity);
					mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorFirst);
					mainView.mHighlightPaint.setAlpha(app.g_AnnotHighlight_Opacity);
					
					// Only the chosen slot gets the selected image. The other two are redrawn
					// unselected.
					mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorFirst, true));
					mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorSecond, false));
					mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorThird, false));
					break;
				}
				case R.id.pencil_color_second:{
					app.g_AnnotPencilColorIndex = 2;
					mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorSecond);
					mainView.mPencilPaint.setAlpha(app.g_AnnotPencil_Opacity);
					mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorSecond);
					mainView.mHighlightPaint.setAlpha(app.g_AnnotHighlight_Opacity);
					
					mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorFirst, false));
					mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorSecond, true));
					mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorThird, false));
					break;
				}
				case R.id.pencil_color_third:{
					app.g_AnnotPencilColorIndex = 3;
					mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorThird);
					mainView.mPencilPaint.setAlpha(app.g_AnnotPencil_Opacity);
					mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorThird);
					mainView.mHighlightPaint.setAlpha(app.g_AnnotHighlight_Opacity);
					
					mPencilColorFirst.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorFirst, false));
					mPencilColorSecond.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorSecond, false));
					mPencilColorThird.setImageResource(CommonStatic.getDrawableIdByColorNum(app.g_AnnotPencil_ColorThird, true));
					break;
				}
			}
			
			v.setSelected(true);
		}
	}; 
	
	private Runnable mSearchRunnable = new Runnable(){
		@Override
		public void run(){
			searchInThread();
		}
	};
	
	private View.OnClickListener mSearchListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Direction 0 starts a search, -1 searches upward and 1 downward. The start button is
			// swapped for the up and down buttons after the first search.
			direction = 0;
			mDoSearch();
			
			mSearchButton.setVisibility(View.GONE);			
			mSearchButtonDown.setVisibility(View.VISIBLE);
			mSearchButtonUp.setVisibility(View.VISIBLE);
				
		}
	};
	private View.OnClickListener mSearchUpListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			direction = -1;
			mDoSearch();
			
		}
	};
	private View.OnClickListener mSearchDownListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			direction = 1;
			mDoSearch();
		}
	};
	private boolean mNeedStartNewSearch = true;
	private TextWatcher mSearchTextWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
			// Any edit to the query makes the next search start over instead of continuing.
			mNeedStartNewSearch = true;
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
	};
	
	private boolean mStopSearch = false;
	
	private boolean mOnSearchMode = false;
	
	private int mSearchStartPageIndex = -1;
	
	private boolean mSearchInPage = false;
	private int mSearchFlags = 0;
	protected int mSearchTargetPageIndex = -1; 
	
	protected boolean mSearchHaveJumpPage = false;
	
	private Handler mSearchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			String szStringToastForFrontRunner = null;
			switch (msg.what){
			case 0:
				// Message 0 updates the dialog with current/total progress and leaves it open.
				if (mDialog!=null&&mDialog.isShowing()) mDialog.setMessage(msg.arg1+"/"+msg.arg2+getString(R.string.reader_dialog_tip_searching));
				break;
			case 1:
				szStringToastForFrontRunner = (String)msg.obj;					
				ZalteroApplication.ToastToUser(DocReaderActivity.this.mContext,szStringToastForFrontRunner);							
				break;
			case 2:
				ZalteroApplication.ef((String)msg.obj);
				ZalteroApplication.ToastToUser(DocReaderActivity.this.mContext, getString(R.string.act_docreader_application_nofound));
				break;
			case -1:
				
				RefreshSearchRect();
				break;
			}
			// Every message except progress ends the search, so the dialog is closed.
			if (msg.what!=0&&mDialog!=null){
				mDialog.dismiss();
			}
		}
	};
	
	private final boolean soFuckZalteroLibChangeSearchAgainAgainAgainAndSoOnLetUsFuckAgainAgainAgainNoStop = false;

	private int mPasswordWrongCount = 0;
	private DialogInterface.OnClickListener mPassWordListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ZalteroApplication app = (ZalteroApplication)getApplication();
			BaseDocument document = app.getZalteroDocument();
			
			int errorCode;
			
			// A file descriptor takes priority over the file name. The password is the second
			// argument in the descriptor call and the third in the name call.
			if (mFileDes!=null){
				errorCode = document.StartLoadDocumentWithFd(mFileDes, GetEditDialogText(), null);				
			}
			else{
				errorCode = document.StartLoadDocument(mFileName, null,GetEditDialogText());				
			}
			// 3: wrong password, the user gets a limited number of retries
			if (errorCode == 3 && mPasswordWrongCount <2){
				mPasswordWrongCount++;
				mDialogEdit.setText("");
				ZalteroApplication.ToastToUser(mContext,getString(R.string.reader_password_wrong_times_before)+mPasswordWrongCount+getString(R.string.reader_password_wrong_times_after));
				// keep the dialog open by faking its showing state
				try{
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
					dialog.dismiss();					
				}catch(Exception e){
				}
				
			}
			else{
				if (mDialogEdit!=null){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mDialogEdit.getWindowToken(), 0);
					mDialogEdit.clearFocus();
				}
				
				if (errorCode!=0){
					ZalteroApplication.ToastToUser(mContext,getString(R.string.act_docreader_passwd_error));						
					ReleaseAllResources(mDefaultReleaseCallBack,false);
					
				}
				else{
					// Restoring the showing flag to true lets this dismiss actually close the
					// dialog. If the reflection fails, the exception is ignored.
					try{
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
						dialog.dismiss();					
					}catch(Exception e){
					}
					// The password dialog may be cancelled from now on.
					mEditDialog.setCancelable(true);

					// The page width must be computed before the current page width is applied and
					// the data refreshed.
					DocumentLoadSuccess(document);
					countPageMinWidth();
					app.setCurrentPageSizeX(app.getCurrentPageSizeX(),false);
					__DataRefresh(app);
				}				
			}
		}
	};
	
	private int mReleaseThreadCount = 0;
	private Runnable mReleaseEMBRunnable = new Runnable(){
		@Override
		public void run() {
			// This waits in 500 ms steps until no thread uses the native library. The callback
			// then gets 0 whether or not a document existed.
			mReleaseThreadCount ++;
			ZalteroApplication app = (ZalteroApplication)getApplication();
			while (true){
				if (app.ThreadUsingEMBCount<=0) break;
				else{
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (app.getZalteroDocument()==null){
				if (mEMBRelaseCallBack!=null) mEMBRelaseCallBack.EMBReleaseComplete(0);				
			}
			else{
				app.DestoryAllCacheObjects();
				app.DestoryDocumentAndLib();
				if (mEMBRelaseCallBack!=null) mEMBRelaseCallBack.EMBReleaseComplete(0);
			}
		}
	};
	private EMBRelaseCallBack mDefaultReleaseCallBack = new EMBRelaseCallBack(){

		@Override
		public void EMBReleaseComplete(int flag) {
			ZalteroApplication mApp = (ZalteroApplication)getApplication();
			// Setting forceStopThreads before waiting lets worker threads leave the native
			// library. The wait then polls every 150 ms before the bookmark handle is released and
			// the activity finishes.
			ZalteroApplication.forceStopThreads = true;			
			while (true){
				if (mApp.ThreadUsingEMBCount<=0) break;
				else{
					ZalteroApplication.ef("justdebug Thread is more than 0;ThreadUsingEMBCount="+mApp.ThreadUsingEMBCount);
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			BookMarkManager.ReleaseBookMarkHandle();
			DocReaderActivity.this.finish();
		}};
	private EMBRelaseCallBack mEMBRelaseCallBack = null;
	
	private String mCacheFileOughtSaveName = null;	
	private final boolean Use_Cache_File =true;

	// *******************************FOR UPDATE************************************
	private final int UpdateMsg_MustUpdate = 0x0001;
	private final int UpdateMsg_CanUpdate = 0x0002;
	private final int UpdateMsg_ShowPushInfo = 0x0003;
	private final String saveLastShowedPushListId = "lastShowedPushListId";
	
	private Handler mUpdateHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			final UpdateInfoBean uib = (UpdateInfoBean)msg.obj;
			// A message without an update bean is ignored.
			if (uib==null){
				return;
			}
			switch(msg.what){
			case UpdateMsg_MustUpdate:
			{
				final UpdateVersionBean mustUpdateInfo = uib.getTheNewestMustUpdateVersionInfo();
				if (mustUpdateInfo!=null){
					AlertDialog.Builder builder = new AlertDialog.Builder(DocReaderActivity.this);
					builder.setTitle(R.string.update_must_dialog_title);
					builder.setMessage(mustUpdateInfo.updateDescripte);
					builder.setPositiveButton(R.string.update_dialog_more_bt,new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mustUpdateInfo!=null){
								NetLoaderHelper.GotoShowHtml(DocReaderActivity.this, mustUpdateInfo.moreDetail);
							}
						}
					});
					builder.setNeutralButton(R.string.update_dialog_update_bt, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mustUpdateInfo!=null){
								String url = "http://cdn01.reader-updates.example/pub/reader/android/update/"+mustUpdateInfo.path;
								NetLoaderHelper.GotoShowHtml(DocReaderActivity.this,url);
							}
						}
					});
					// Closing the must-update dialog in any way finishes the activity, so reading
					// cannot continue without updating.
					showUpdatesDialog(builder,new DialogInterface.OnDismissListener() {	
						@Override
						public void onDismiss(DialogInterface dialog) {
							DocReaderActivity.this.finish();
						}
					});
				}				
			}
				break;
			case UpdateMsg_CanUpdate:
			{
				final UpdateVersionBean canUpdateInfo = uib.getNewestVersionInfo();
				if (canUpdateInfo!=null){
					AlertDialog.Builder builder = new AlertDialog.Builder(DocReaderActivity.this);
					builder.setTitle(R.string.update_can_dialog_title);		
					builder.setMessage(canUpdateInfo.updateDescripte);
					builder.setNeutralButton(R.string.update_dialog_more_bt,new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (canUpdateInfo!=null){
								NetLoaderHelper.GotoShowHtml(DocReaderActivity.this, canUpdateInfo.moreDetail);
							}
						}
					});
					builder.setNegativeButton(R.string.com_cancel,new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton(R.string.update_dialog_update_bt, new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (canUpdateInfo!=null){
								String url = "http://cdn01.reader-updates.example/pub/reader/android/update/"+canUpdateInfo.path;
								NetLoaderHelper.GotoShowHtml(DocReaderActivity.this,url);
							}
						}
					});						
					// Dismissing the optional update dialog does nothing else.
					showUpdatesDialog(builder,new DialogInterface.OnDismissListener() {	
						@Override
						public void onDismiss(DialogInterface dialog) {											
						}
					});
				}
			}
				break;
			case UpdateMsg_ShowPushInfo:
				// The push list is shown only when it has items and
				// judgePushListShowAndCleanNoNeedShowItems returns false.
				if (uib.pushInfoList!=null
					&&uib.pushInfoList.pushInfoList!=null
					&&uib.pushInfoList.pushInfoList.size()>0
					&&!judgePushListShowAndCleanNoNeedShowItems(uib.pushInfoList)){
					
					//show push list
					final List<PushInfoBean> list = uib.pushInfoList.pushInfoList;
					
					if (list!=null&&list.size()>0){
						final AlertDialog.Builder builder = new AlertDialog.Builder(DocReaderActivity.this);
						ListView listView = new ListView(DocReaderActivity.this);
						listView.setAdapter(new BaseAdapter() {
							
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								
								// Rows are inflated once and reused. Title and description are
								// rebound for each position.
								if (convertView==null){
									LinearLayout tmpView =(LinearLayout)LayoutInflater.from(DocReaderActivity.this).
											inflate(R.layout.update_push_list_item_layout, null);
									final TextView title = (TextView)tmpView.findViewById(R.id.title);
									final TextView desc = (TextView)tmpView.findViewById(R.id.desc);
									
									title.setText(list.get(position).title);
									desc.setText(list.get(position).describe);					
									
									convertView = tmpView;
								}
								else{
									View tem = convertView;									
									LinearLayout tmpView = (LinearLayout)tem;
									if (tmpView!=null){
										final TextView title = (TextView)tmpView.findViewById(R.id.title);
										final TextView desc = (TextView)tmpView.findViewById(R.id.desc);
										title.setText(list.get(position).title);
										desc.setText(list.get(position).describe);
									}
								}
								return convertView;
							}
							
							@Override
							public long getItemId(int position) {return position;}
							
							// getItem always returns null, so the click listener reads the list
							// directly.
							@Override
							public Object getItem(int position) {return null;}
							
							@Override
							public int getCount() {return list.size();}
						});
						
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								PushInfoBean clickTarget = list.get(position);
								if (clickTarget!=null){
									// url is a flag. Only items with it set open their detail, and
									// other items ignore clicks.
									if(clickTarget.url){
										NetLoaderHelper.GotoShowHtml(DocReaderActivity.this, clickTarget.detail);	
									}									
								}								
							}
						});
						
						builder.setTitle(uib.pushInfoList.title);
						builder.setView(listView);
						builder.setNegativeButton(R.string.com_cancel,new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						
						showUpdatesDialog(builder,new DialogInterface.OnDismissListener() {	
							@Override
							public void onDismiss(DialogInterface dialog) {	
								// The list id is recorded only when the dialog is dismissed.
								saveShowedPushInfoListId(uib.pushInfoList.lid);
							}
						});
					}					
				}
				break;
			}
		}
	};
	
	private boolean mStopUpdateCheck = false;
	
	private boolean mHasDoDownloadInThisActivity = false;

	private boolean mJustNotAllowFingerAlwayInScreenWhileScreenTurnSoWeSetToStopItWhileNeedTouchDownAgainEnableAnnot = false;
	
	private View.OnClickListener mZoomInClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The factors are not inverses: one zoom in followed by one zoom out leaves 1.4 × 0.6
			// = 0.84 of the start scale.
			_ScaleEffect(1.4f);
			_scalePage(1.4f);
		}
	};
	private View.OnClickListener mZoomOutClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			_ScaleEffect(0.6f);
			_scalePage(0.6f);
		}
	};
	private View.OnClickListener mSoftMenuClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			DocReaderActivity.this.openOptionsMenu();
		}
	};
	
	private final int JumpPage_MinScrollDistance = 60;
	private final int JumpPage_MinVelocity = 800;
	final float mPencilAdding = 0.5f;	
	private final int mErrorPencilColor = Color.GRAY;
	
	private Runnable mAnnotSettingDelayRunnable = new Runnable(){
		
		@Override
		public void run(){
			// The pencil settings slide in only in annotation states 1 or 3, while not writing,
			// and only when hidden, so the animation is not replayed.
			if ((mAnnotState==1||mAnnotState==3)){
				if (mPencilSettingFlipper.getVisibility()==View.GONE&&!mWritting){
					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_left_in));
				}
			}
		}
		
	};
	private final boolean HandlerAnnotUseDoubleBuffering = true;
	private boolean OpenAnnotMagic = false;// 目标先关闭魔法
	
	/**
	 * This fills fields and callbacks that are declared elsewhere in the class.
	 */
	public DocReaderActivity() {
		AnnotMagicNumber = 1;
		AnnotOptimizePoint = 8;
		mWritting = false;
		mHightToastErrorToManyTimes = false;
		pageDisplayRunnable = new Runnable(){

			@Override
			public void run() {
				mPageDisplayButton.setVisibility(View.INVISIBLE);
			}
			
		};
		mMaxReflowScale = 5;
		mMinReflowScale = 1;
		mMaxArea = 13500000;
		mMinOutBoundLength = 1000;
		__CallDrawCurrentState_Drawing_otherPageIndex = -1;
		max_Refresh_Canvas_Count = 10;
		stopfuckWhyPadSoUgly = false;
		fuckWhyPadSoUgly = new Runnable(){
			@Override
			public void run() {
				// The redraw is skipped once it has been stopped or threads are being forced to
				// stop.
				if (!stopfuckWhyPadSoUgly && !ZalteroApplication.forceStopThreads){
					ZalteroApplication.vf("fuckWhyPadSoUgly .........again and again but we goto _CallDrawCurrentState");
					_CallDrawCurrentState(0,__CallDrawCurrentState_Drawing_otherPageIndex,-1,-1);
				}
			}
		};
		mAysncLoadCallBack = new BitmapLoadCallBack(){
			@Override
			public void BitmapDataLoaded(FEMBBitmapHelper helper) {
				_CallDrawCurrentState(0,__CallDrawCurrentState_Drawing_otherPageIndex,-1,-1);
				ZalteroApplication.vf("-----------------------");
			}

			@Override
			public boolean CanDrawBitmapNow(FEMBBitmapHelper helper) {
				// Bitmaps are drawn only once the view exists and its surface is ready.
				return mainView==null?false:mainView.mSurfaceInited;
			}

			@Override
			public void LoadBitmapOccurError(String error) {
				ZalteroApplication.ef(error);
				ZalteroApplication.ToastShow(mContext, error);
			}

			@Override
			public void informComplete() {
				ZalteroApplication.track("DocReaderActivity BitmapLoadCallBack.informComplete");
				if (needToShadeWhileLoadingDate){
					if (mDialog!=null&&mDialog.isShowing()){
						// The dismiss listener set in startLoadInform destroys the document and
						// finishes the activity. It must be cleared before this normal dismiss, or
						// a finished load would tear everything down.
						mDialog.setOnDismissListener(null);
						mDialog.dismiss();
					}
					needToShadeWhileLoadingDate = false;
				}
				mProgressBar.setVisibility(View.INVISIBLE);
				if (mGotoSeekBar!=null&&!mGotoSeekBar.isEnabled()){
					// Removing pending copies first keeps repeated completions from stacking
					// delayed runnables. Message 1 re-enables the bar right away.
					mGotoSeekBar.removeCallbacks(mGotoPageRunnable);
					mGotoSeekBar.postDelayed(mGotoPageRunnable, 300);
					mGotoPageHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void startLoadInform() {
				final ZalteroApplication fapp = (ZalteroApplication)getApplication();
				BaseDocument document = fapp.getZalteroDocument();
				// With no document the page count is 0.
				int pageCount = document==null?0:document.GetPageCount();
				// The blocking loading dialog appears only until the first load completes. Later
				// loads show just the progress bar.
				if (needToShadeWhileLoadingDate){
					ShowScreenLoading(fapp.getCurrentPageIndex()+1,pageCount);
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
							fapp.DestoryAllCacheObjects();
							fapp.DestoryDocumentAndLib();
							ReleaseAllResources(mDefaultReleaseCallBack,false);
						}});
				}
				ZalteroApplication.track("DocReaderActivity BitmapLoadCallBack.startLoadInform");
				mProgressBar.setVisibility(View.VISIBLE);
			}
		};
		__Fling__Jump__Page__Frame__Count__Max = 3;
		__Fling__Jump__Page__Frame__Count__ = 0;
		max_same_fling_start_position = 3;
		__Fling_Start_Position_Same_Count = 0;
	}

}
