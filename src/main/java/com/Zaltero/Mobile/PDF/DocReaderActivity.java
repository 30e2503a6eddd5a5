/*
 * Runs the document reader screen: it takes a file path, a file URI or a content URI from the
 * intent, copying content URIs to a temp file first, and opens the document through EMBInit,
 * asking for a password when loading returns 3. After that it turns touches into scrolling, pinch
 * zoom, page-turning flings and pencil, eraser, highlight and note annotations. The page index,
 * page size and canvas start offset live on the application object. Nearly every action changes
 * them, clamps them with _setCanvasMinMaxXY and _ScrollCheckCanvasStartValuesAndInviladateIt,
 * requests bitmaps with __DataRefresh and draws through _CallDrawCurrentState on the surface view.
 * Search, update checks and out-of-memory recovery work off the main thread and report back
 * through handlers. Leaving goes through ReleaseAllResources, which destroys the document,
 * finishes the activity and lets a background thread wait for native users before its callback
 * runs.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.Native.Point;
import com.Zaltero.component.ToolBarHorizontalScrollView;
import com.Zaltero.component.ToolBarScrollView;
import com.Zaltero.manager.OutLineListener;
import java.io.FileDescriptor;
import java.util.ArrayList;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.Zaltero.Native.BaseDocument;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.BookMarkManager;
import com.dorlador.edu.R;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.manager.HistoryManager;
import com.Zaltero.manager.OpManager;
import java.io.IOException;
import com.Zaltero.Native.Rectangle;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewConfiguration;
import android.widget.Toast;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.provider.Settings;
import com.Zaltero.Native.Line;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import java.io.FileNotFoundException;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import com.Zaltero.manager.OutLineManager;
import android.view.Menu;
import android.widget.Scroller;
import com.Zaltero.Native.Reciever;

/**
 * Activity that keeps the reader's view, touch, annotation, search and update-check state in the
 * fields below.
 *
 * 主显示Activity
 * 该类是另一个自定义View的容器, 在该Activity上放置了自定义View，该View负责渲染和操作PDF的渲染工作
 *
 * Reader screen that opens a document, maps touches to page coordinates, jumps between pages, runs
 * text search and handles the menu and update checks. The screen size and the open file name and
 * descriptor are static, so they outlive a single instance and are cleared only by onOpenInit when
 * resetState is true.
 */
public class DocReaderActivity extends Activity
{
	/**
	 * Menu item ids read from the launching intent by initMenuItemId. Each defaults to 0 when its
	 * extra is missing. They are used only when isJarAccess is true; onOptionsItemSelected then
	 * matches the selected item against these four values instead of the resource ids.
	 */
	private int mPropertyMenuId;
	private int mSearchMenuId;
	private int mOptionMenuId;
	private int mReflowMenuId;
	
	
	private static final boolean mEnableZalteroPushInfomation = true;//是否支持推送服务 
 	
	/**
	 * Performs the UI steps of a reload on the main thread, chosen by msg.what. 0 closes the
	 * shared dialog, creating it first so isShowing can be asked. 1 with arg1 0 shows the page
	 * label, rebuilds the page at the same width, redraws and closes the dialog. 2 shows loading
	 * progress arg1/arg2, and a later dismiss then finishes the activity. -1 toasts msg.obj as an
	 * error text.
	 */
	private Handler OOMCompleteRefreshUI = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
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
						_notifyJumpPage(app.getCurrentPageIndex()+1,document.GetPageCount());
					}

					app.setCurrentPageSizeX(app.getCurrentPageSizeX(),false);
					__DataRefresh(app);
					_CallDrawCurrentState(0,-1,-1,-1);
					// The dismiss listener is removed before dismissing, because the listener
					// ShowScreenLoading or case 2 installed would otherwise release resources or
					// finish the activity.
					if (mDialog!=null){
						mDialog.setOnDismissListener(null);
						mDialog.dismiss();
					}
				}
				break;
			case 2:
				ShowScreenLoading(msg.arg1,msg.arg2);
				// Replaces the listener ShowScreenLoading has just set, so closing this dialog
				// finishes the activity instead of only unlocking the orientation and stopping a
				// search.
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
	private boolean EnableSimpleOOMRecovery  = true;//是否是完全的OOM 恢复
	/**
	 * Second stage of out-of-memory recovery, posted by mNewOOMCommer. While ThreadUsingEMBCount
	 * shows other threads still inside the native library, it re-posts itself every 200 ms; with
	 * no view to post on, it releases everything instead. Once no thread uses the library it
	 * clears the flag OOM_Handle raised and drops all caches. If a document is open, it destroys
	 * it, reloads it through EMBInit, restores the seek bar and rebuilds the page through
	 * surfaceChangedAction.
	 */
	private Runnable mNewOOMRunnable = new Runnable(){
		public void run(){
			ZalteroApplication fApp = (ZalteroApplication)getApplication();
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
				PDFNativeClass.mSomeErrorEffectAllEMBOperator = 0;
								
				fApp.DestoryAllCacheObjects();
				
				if (fApp.getZalteroDocument()!=null){
					fApp.DestoryDocumentAndLib();
					EMBInit();
					
					// Both orientations set the bar to the one-based page number, because the
					// bar's progress runs from 1 to the page count.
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
	/**
	 * First stage of recovery, reached through the empty message OOM_Handle sends. It shows the
	 * recovery dialog and locks the orientation to the current one, which keeps
	 * onConfigurationChanged from rebuilding the views while recovery runs. Dismissing the dialog
	 * releases everything and finishes the activity. When the view exists, it schedules
	 * mNewOOMRunnable 500 ms later; otherwise it releases at once.
	 */
	private Handler mNewOOMCommer=new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (mDialog==null){
				mDialog=(new AlertDialog.Builder(mContext)).create();
			}
			mDialog.setMessage(getString(R.string.reader_dialog_handlering_recovery));			
			mDialog.show();
			
			int orientation = getResources().getConfiguration().orientation;
			
			switch(orientation){
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
			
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
    /** 在其他页执行撤销/重做并跳转时置位 */
	private boolean mUndoRedoWhileJumpPage = false;
 	
	private static final String GGappID = "YOUR_APP_ID";
	private static final String GGappSec = "YOUR_APP_SECRET";
	private static final boolean GGappIstest = false;
	
	/*MainView*/
	/** 主显示View */
	//*************View***************
	private DocReaderSurfaceView mainView;


	/**
	 * Shows "current/total" after each _notifyJumpPage call and is hidden again 800 ms later by
	 * pageDisplayRunnable.
	 */
	private Button mPageDisplayButton;  //文档页码显示
	/**
	 * Save-before-exit dialog, built in onKeyDown when BACK is pressed with unsaved annotations;
	 * exitEdit is its path field.
	 */
	private AlertDialog exitDialog;
	/**
	 * Dialog shared by showUpdatesDialog. It is created from the first builder passed in and
	 * reused for later calls; onStop dismisses it.
	 */
	private AlertDialog mPushInfoListDlg;
	/**
	 * Overwrite confirmation that the save paths show when SaveAsPathIsCorrect reports that the
	 * target file exists (0).
	 */
	private AlertDialog mFileExistDialog;
	/**
	 * Read from the intent's isJarAccess extra. When true, menu selections are matched against the
	 * intent-supplied ids instead of the resource ids.
	 */
	private boolean isJarAccess;
	private EditText exitEdit;
	/**
	 * Portrait-only flipper that switches between the toolbar and the go-to-page panel
	 * (port_gotopage). It is null in landscape, so callers check for null first.
	 */
	private ViewFlipper mToolBarFlipper;
	// Reflow
	private ImageButton mReflowBack;
	/**
	 * Portrait-only button whose click opens the options menu.
	 */
	private ImageButton mSoftMenu;
	/*TOOL AREA*/
	private ImageButton mLockTool;
	private ImageButton mSendTool;	
	/**
	 * Scroll limits for the canvas start offset, recomputed by _setCanvasMinMaxXY. The minimums
	 * are 0, and each maximum is page size minus screen size, or 0 when the page fits. Example: a
	 * 1600 px tall page on an 800 px screen gives canvasMaxY 800.
	 */
	private int canvasMaxX;
	private int canvasMaxY;
	// [left,right] [top,down]
	private int canvasMinX;
	private int canvasMinY;
	private int mPortMaxY;
	
	/**
	 * Pointer position at the previous scroll MOVE. Integer.MIN_VALUE after ACTION_DOWN means no
	 * move has been tracked yet, so the first move falls back to the corrected delta from the down
	 * point.
	 */
	private int mLastX;
	private int mLastY;
	
	
	private static final int SCALE_SIZE = 2; 
	private GestureDetector mGestureDetector;
	/**
	 * Fling thresholds from ViewConfiguration, set in InitAllCompents. ACTION_UP starts a fling
	 * only when either axis exceeds its minimum, and mMaximumVelocity caps the velocity the
	 * tracker computes.
	 */
	private int mMinimumVelocity;
	private int mMinimumVelocitx;
	private int mMaximumVelocity;
	/**
	 * Twenty times the system touch slop; startScrollIfNeeded compares drag distances against it.
	 */
	private int mTouchSlop;

	/**
	 * Where ACTION_DOWN landed. MOVE deltas and the 60 px page-change test at ACTION_UP are
	 * measured from this point.
	 */
	private int mMotionX;
	private int mMotionY;
	/**
	 * Offset subtracted from the scroll deltas. It is zeroed at ACTION_DOWN and set by
	 * startScrollIfNeeded to the delta at which scrolling began.
	 */
	private int mMotionCorrectionx;
	private int mMotionCorrectiony;
	/**
	 * Obtained on the first event of a gesture; recycled and set to null at ACTION_UP.
	 */
	private VelocityTracker mVelocityTracker; //判断拖拽的灵敏度
	// ****************************Variables For Gesture****************************//
	// 0 down, 1 two fingers down, 2 one of two fingers up, 3 scroll, 4 fling, -1 idle
	private int mTouchMode=TOUCH_MODE_DOWN;//记录触屏的模式
	/**
	 * This activity, stored in onCreate; the handlers, dialogs and toasts use it as their context.
	 */
	private DocReaderActivity mContext;

	/**
	 * Values stored in mAnnotState. FingerActionHandleAnnotation treats 1 as pencil strokes, 2 as
	 * erasing annotations under the finger, and 3 as a text selection saved as highlight. In state
	 * 4 a single tap places a note. 0 leaves touches to scrolling and gestures.
	 */
	protected static final int AnnotState_None = 0;
	protected static final int AnnotState_Pencil = 1;
	protected static final int AnnotState_Eraser = 2;
	protected static final int AnnotState_Highlight = 3;
	protected static final int AnnotState_Note = 4;

	// 0 none, 1 ink, 2 eraser, 3 highlight
	// 0: all closed; 1: pencil on; 2: eraser on(pencil off); 3: eraser setting out; 4: pencil setting out
	private int mAnnotState = 0;

	// 获取的屏幕宽度和高度，不带ActionBar
	protected static int mScreenWidth;
	/**
	 * Read by almost every centering and clamping calculation. A page narrower than the screen is
	 * centered with a margin of (mScreenWidth - width) >> 1; for example, 480 and 400 give 40.
	 */
	protected static int mScreenHeight;
	
	/**
	 * Gap between neighbouring pages. GetPageBackGroundRect and trackMotionFling write the same 80
	 * as a literal.
	 */
	protected static final int Page_Margin = 80;
 	 
	/**
	 * The touch code assigns and compares these modes as bare numbers, for example mTouchMode = 3
	 * or case 4, so the values must stay as they are.
	 */
	static final int TOUCH_MODE_REST = -1;
	static final int TOUCH_MODE_DOWN = 0; 
	static final int TOUCH_MODE_TWO_POINT_DOWN = 1; 
	static final int TOUCH_MODE_MIDDLE_POINT_UP = 2; 
	static final int TOUCH_MODE_SCROLL = 3; 
	static final int TOUCH_MODE_FLING = 4; 
	/**
	 * FlingRunnable.start writes the boosted page-turn speed as the literal 8000.
	 */
	private final int _Fling_Page_Turn_Velocity_Const = 8000;
	/**
	 * The page-turn tests compare _OverPointCount with the literals 2 and -2 rather than this
	 * field.
	 */
	private final int Over_Point_Count_To_Turn_Page = 2; //过度滚动超过此值即认为应切换页面
	/******************** Effect Const ********************/
	private final int Over_Effect_Distance = 400;
	public boolean g_pageUpDownFlip=false;
	/**
	 * 	consecutive scrolls past the bottom (positive) or the top (negative) of the page;
	 * 	two in a row change the page
	 */
	//计算滑过的页面数
	private int _OverPointCount = 0;
	// scale at the time of ACTION_DOWN
	private float ActionDown_Scale = 1.0f;


	/*SREACH AREA*/
	private ImageButton mSearchButton;
	/**
	 * Before the first search only mSearchButton shows. mSearchListener then hides it and shows
	 * the up and down buttons, which search backwards and forwards from the last hit.
	 */
	private ImageButton mSearchButtonUp;
	private ImageButton mSearchButtonDown;

	/**
	 * mSearchTextWatcher marks any edit of this field as requiring a fresh search.
	 */
	private EditText mSearchEditText;
	/**
	 * Created lazily at ACTION_UP and reused for every later fling and snap.
	 */
	private FlingRunnable mFlingRunnable;
	/** 若是打开的外部的PDF文件,则mFileName为空，mFileDes则保存有该外部文件的文件描述 */
	protected static FileDescriptor mFileDes = null;

	/** 该文件路径*/
	// member variables
	protected static String mFileName = null;	 //全路径文件串

	/**
	 * Portrait go-to-page panel, toggled against the toolbar by displayPortToolbar and
	 * showPortToolbar.
	 */
	private LinearLayout mGotoPageLayout = null;	
	// ****************************底部GotoPage进度条
	private SeekBar mGotoSeekBar;
	private Button mJumpButton;
	// doc jump page text and button
	private EditText mJumpText;
	/**
	 * Portrait zoom buttons. They share the click listeners of the reflow zoom buttons, which
	 * scale by 1.4 or 0.6.
	 */
	private ImageButton mZoomInButton;
	private ImageButton mZoomOutButton;
	/**
	 * A new lock is acquired in each onResume and released in onPause, keeping the screen bright
	 * while the reader is in front.
	 */
	private PowerManager.WakeLock mWakeLock;

	// Annotation ViewFlipper for Pencil
	private ViewFlipper mPencilSettingFlipper = null;
	// Pencil
	private ImageButton mPencilSizeMin = null;
	/**
	 * Exactly one size button is selected, matching g_AnnotPencilWidth 5, 10 or 20.
	 */
	private ImageButton mPencilSizeMiddle = null;
	private ImageButton mPencilSizeMax = null;
	/** 画笔颜色按钮 */
	private ImageButton mPencilColorFirst = null;
	private ImageButton mPencilColorSecond = null;
	private ImageButton mPencilColorThird = null;



	private Point mFingerScaleMidePoint;
	// calculate scale at any time,is just for judge scale in or scale out in view
	private float _MultiFingerScale = 1.0f;

 

	
 

	/**
	 * Callbacks OutLineManager uses to walk the bookmark tree: going down lists a node's children
	 * through getNodeAllChild, and going up rebuilds a sibling list from a node stored in
	 * mBookmarkFathers.
	 */
	private OutLineListener mOutLineListener = new OutLineListener(){

		@Override
		public ArrayList<BookMarkNode> updateOutLineAdapter(BookMarkNode node) {
			return DocReaderActivity.this.getNodeAllChild(node);
		}

		@Override
		public ArrayList<BookMarkNode> updateOutLineByParents(int index) {
			
			// index counts levels from 1. Entry index-1 is the first node of the level to go back
			// to, and entry index, pushed when the deeper list was built, is removed. Example:
			// with stack [F0, F1], index 1 returns F0 and its siblings and leaves [F0].
			BookMarkNode  	parents = mBookmarkFathers.get(index-1);
			
			if (parents==null) return null;
			
			ArrayList<BookMarkNode> maf = new ArrayList<BookMarkNode>();
						
			ZalteroApplication fapp = (ZalteroApplication)DocReaderActivity.this.getApplication();
			BaseDocument document = fapp.getZalteroDocument();
			
			BookMarkNode current = parents;
			
			maf.add(current);
			
			// collect the node and all its following siblings
			while (true) {
				// Each call returns the next sibling or null, so the loop collects every sibling
				// after the parent node in order.
				current = BookMarkNode.CreateFromSiblingBookMark(document,current);
				if (current!=null){
					maf.add(current);
				}else break;				
			}			
			mBookmarkFathers.remove(index);
			
			return maf;
		}};		
	/**************************EMBListener***************************************/
	
	private PDFNativeClass.FEMBListener mEmbListener = new PDFNativeClass.FEMBListener(){

		// Logs and returns 1 on every call.
		@Override
		public int Pause(boolean flag) {
			ZalteroApplication.ef("DocReaderActivity mEmbListener Pause call ");
			return 1;
		}

		// Returns a system font path for a charset code the native library asks about. For 936,
		// 949 and 950 it returns the fallback font when that file is readable. Otherwise control
		// falls through into case 932, which tries the Japanese font and then the fallback. If
		// neither is readable it falls through again into default and returns null. Any other code
		// returns null at once.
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
			default:
				sReturn = null;
				break;
			}

			return sReturn;
		}

		// Passes native errors to EmbErrorResponse and always returns 0.
		@Override
		public int ErrorHandle(int errorcode, String description) {
			EmbErrorResponse(errorcode, description);
			
			return 0;
		}
		
	};


	/****************begin annotation**************************/	
	// *************************Variables For Annotations*************************//
	
	private boolean mEnableAnnotation = true;
	/** 文档是否需要保存 */
	private boolean mNeedSaveDocument = false;

    /**
     * Read and cleared by surfaceChangedAction. While it is true, the computed page width is
     * applied even in reflow mode.
     */
    private boolean mJustComeBackFromOtherActivity = false;
	//*************Dialog****************
	private AlertDialog mDialog;
	/**
	 * One text-input dialog reused by ShowEditDialog for the password and save-as prompts;
	 * mDialogEdit is its field.
	 */
	private AlertDialog mEditDialog;
	/** 对话框输入框 */
	private EditText mDialogEdit;
	/**
	 * Receiver registered by startWatchingExternalStorage for media mounted and removed
	 * broadcasts. mHaveRegisterExternalStorageReceiver prevents a second registration or
	 * unregistration.
	 */
	BroadcastReceiver mExternalStorageReceiver;
	boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
	
    private boolean mHaveRegisterExternalStorageReceiver = false;//是否注册过sd卡监听器

	/** 是否打开的是临时文件 */
    private boolean openingTempFile = false;

	//*******************************For Zaltero SDK**********************************//	
	private boolean needToShadeWhileLoadingDate = true;  //是否在加载数据的时候需要 freash一下
	
	// Direction Value for Search
	private int direction = 0;//水平还是垂直
	
	/**
	 * Note input dialog, created once by showNoteDlg. Its Add button is set again on each show so
	 * that it captures the latest tap point.
	 */
	private AlertDialog mAnnotNoteInputDlg;
	private EditText mAnnotNoteEdit;


	/**
	 * The stroke being drawn, in page coordinates. It is the same list as the last entry of
	 * mAnnotLines, so points added here go into the stroke that will be saved.
	 */
	private ArrayList<Point> mAnnotCurrentLine;
	/**
	 * Page points the eraser passed over during one gesture. At ACTION_UP each point is tried
	 * against annotation types 1, 2 and 4, and then the list is cleared.
	 */
	private ArrayList<Point> mAnnotDeleteLine;
	/**
	 * Holds one inner list of points for each pencil stroke, waiting for SavePencil.
	 */
	//笔势更新
	private ArrayList<ArrayList<Point>> mAnnotLines;
	/** 注释临时文件路径 */
	private String mAnnotTempFile;
	/** 注释历史临时文件路径 */
	private String mAnnotHistoryTempFile;


	/**
	 * Built again on every tap on a note, after any previous one is dismissed.
	 */
	private AlertDialog mAnnotNoteDisplayDlg;

	/**
	 * First node of each outline level opened so far, in depth order. getNodeAllChild pushes onto
	 * it and clears it when a top-level list (nodeLevel 0) is built; updateOutLineByParents pops
	 * from it.
	 */
	private ArrayList<BookMarkNode> mBookmarkFathers;
	private LinearLayout mSearchLayout = null;	
	/**
	 * Landscape toolbar container. It is null in portrait, which is why the visibility code checks
	 * it.
	 */
	private FrameLayout mToolbarLayout = null;	
	private ToolBarScrollView mLandToolScrollBar;
	private ToolBarHorizontalScrollView mPortToolScrollBar;

	/**
	 * Made visible by startLoadInform and hidden by informComplete of the bitmap callback.
	 */
	private ProgressBar mProgressBar; //加载页面时显示

	/**
	 * Smallest page width that zoom-out may reach, set by countPageMinWidth: the width at which
	 * the whole page height fits the screen, or the screen width when the page is relatively wide.
	 * _scalePage never goes below it, and _ScaleEffect previews no less than 90% of it.
	 */
	private int g_minFitPage;


	/** 文档是否允许添加注释 */
    private boolean mDocumentAddAnnotationPermiss = true;

	/** 注释撤销步数 */
	//*****annotation**********
	private int mAnnotUndoStep = 0;

	private final int Fing_Vectory_Y_Jump_Page  = 100;

	private boolean mJustNotAllowFingerAlwayInScreenWhileScreenTurnSoWeSetToStopItWhileNeedTouchDownAgainEnableAnnot = false;

	private ImageButton mReflowZoomOut;
	private ImageButton mReflowZoomIn;
	
	/**
	 * True while the user has locked rotation from the toolbar. ShowScreenLoading's dismiss
	 * listener unlocks the orientation only when this is false, and every layout rebuild picks the
	 * lock icon from it.
	 */
	private boolean mLcokOrientation = false;
	/**
	 * Limits downloadUpdateInformation to one download per activity instance.
	 */
	private boolean mHasDoDownloadInThisActivity = false;
	
	/**
	 * Suggested save path for a document opened from a temp copy, built from the document title in
	 * DocumentLoadSuccess. The save and exit dialogs prefill it.
	 */
	private String mCacheFileOughtSaveName = null;	
	/**
	 * Main-thread side of the update check. msg.obj must be an UpdateInfoBean, and a null bean is
	 * ignored. The values 1, 2 and 3 that parseUpdateXmlAndHandle sends equal
	 * UpdateMsg_MustUpdate, UpdateMsg_CanUpdate and UpdateMsg_ShowPushInfo. They select a
	 * required-update dialog, an optional-update dialog or the pushed-message list.
	 */
	private Handler mUpdateHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			final UpdateInfoBean uib = (UpdateInfoBean)msg.obj;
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
					// Each button opens a page through NetLoaderHelper.GotoShowHtml: either the
					// bean's detail address, or a fixed download prefix followed by the bean's
					// path.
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
					// Any dismissal of the required-update dialog finishes the reader, so reading
					// cannot continue past it.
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
					showUpdatesDialog(builder,new DialogInterface.OnDismissListener() {	
						@Override
						public void onDismiss(DialogInterface dialog) {											
						}
					});
				}
			}
				break;
			// The list shows only when it has items and judgePushListShowAndCleanNoNeedShowItems,
			// which also removes items that need no showing, reports that something is left.
			case UpdateMsg_ShowPushInfo:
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
								
								// A row is inflated on first use and rebound when recycled. Both
								// paths set the title and description from the item at the row's
								// position.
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
									// url is a flag; only items with it set open their detail text
									// as a page.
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
						
						// The list id is stored when the dialog closes, so items shown under it
						// can be filtered out on the next check.
						showUpdatesDialog(builder,new DialogInterface.OnDismissListener() {	
							@Override
							public void onDismiss(DialogInterface dialog) {	
								saveShowedPushInfoListId(uib.pushInfoList.lid);
							}
						});
					}					
				}
				break;
			}
		}
	};
	/**
	 * Set in onDestroy. The polling thread checks it every 2 seconds and exits once it is set.
	 */
	private boolean mStopUpdateCheck = false;
	/**
	 * Started at most once per instance by checkForUpdate.
	 */
	private Thread mUpdateCheckThread;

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
					// Locks to whichever orientation is current, or hands control back to the
					// sensor when already locked. The toolbar icon is toolbar_unlock while locked
					// and toolbar_lock otherwise.
					if (!mLcokOrientation) {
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
	/**
	 * Re-enables the go-to-page seek bar on the main thread. The bar is disabled while a jump to
	 * another page waits for its bitmaps.
	 */
	private Handler mGotoPageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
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
	/**
	 * Waits 500 ms on the thread that runs it, then sends message 1 to mGotoPageHandler.
	 */
	private Runnable mGotoPageRunnable = new Runnable(){
		@Override
		public void run(){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mGotoPageHandler.sendEmptyMessage(1);
		}
	};	
	private int mLastSeekBarChangeNumber = -1;
	/**
	 * Progress is the one-based page number, from 1 up to the page count that is set as max. While
	 * dragging, only the page label changes; the jump happens when the finger lifts.
	 */
	private SeekBar.OnSeekBarChangeListener mGotoPageListener = new SeekBar.OnSeekBarChangeListener() {
		// progress是该滑动条的进度值或是当前的页码

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			ZalteroApplication app = (ZalteroApplication) getApplication();
			BaseDocument document = app.getZalteroDocument();
			if (document != null) {
				// SeekBar's minimum is 0, so progress 0 can occur; it is shown as page 1.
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
			// Converts progress to a zero-based index: 0 and 1 both map to index 0, and 5 maps to
			// index 4.
			int JumpPageTo = seekBar.getProgress();
			if (JumpPageTo==0){
				JumpPageTo = 0;
			}
			else{
				JumpPageTo--;
			}
			// The bar is disabled only for a real page change. informComplete enables it again
			// once the new page's bitmaps have loaded.
			if (JumpPageTo != fapp.getCurrentPageIndex()){
				seekBar.setEnabled(false);				
			}
			im_JumpPage(JumpPageTo,0,0);
		}
	};
	/**
	 * Same mapping as mGotoPageListener, written on single lines, except that it disables the bar
	 * even when the target is the current page.
	 */
	private VerticalSeekBar.OnSeekBarChangeListener mVerticalGotoPageListener = new VerticalSeekBar.OnSeekBarChangeListener(){
		public void onProgressChanged(VerticalSeekBar seekBar, int progress,boolean fromUser){ZalteroApplication app = (ZalteroApplication) getApplication();BaseDocument document = app.getZalteroDocument();if (document != null){if (progress <= 0)	progress = 1;DocReaderActivity.this._notifyJumpPage(progress,document.GetPageCount());}}
		public void onStartTrackingTouch(VerticalSeekBar seekBar){}
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {ZalteroApplication.mf("-----------------------------------------");ZalteroApplication fapp = (ZalteroApplication) getApplication();BaseDocument document = fapp.getZalteroDocument();seekBar.setEnabled(false);int JumpPageTo = seekBar.getProgress();if (JumpPageTo==0){JumpPageTo = 0;}else{JumpPageTo--;}im_JumpPage(JumpPageTo,0,0);}
	};
	/**
	 * Width buttons store 5, 10 or 20 in g_AnnotPencilWidth and rescale the on-screen stroke.
	 * Color buttons store index 1 to 3, apply that color to both the pencil and highlight paints
	 * with their own opacities, and change the three icons so that only the chosen one looks
	 * selected.
	 */
	private View.OnClickListener mPencilSettingListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ZalteroApplication app = (ZalteroApplication) DocReaderActivity.this.getApplication();
			
			switch (v.getId()){
				case R.id.pencil_size_min:{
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
					app.g_AnnotPencilColorIndex = 1;
					mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorFirst);
					// Paint.setColor also replaces the alpha, so each opacity is set again right
					// after the color.
					mainView.mPencilPaint.setAlpha(app.g_AnnotPencil_Opacity);
					mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorFirst);
					mainView.mHighlightPaint.setAlpha(app.g_AnnotHighlight_Opacity);
					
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
	/**
	 * Body of the search worker thread that mDoSearch starts.
	 */
	private Runnable mSearchRunnable = new Runnable(){
		@Override
		public void run(){
			searchInThread();
		}
	};
	/**
	 * direction 0 starts a forward search from the current page. SearchNextOrPre turns 0 into 1
	 * when it walks into other pages.
	 */
	private View.OnClickListener mSearchListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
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
			// -1 continues the search backwards from the last hit.
			direction = -1;
			mDoSearch();
			
		}
	};
	private View.OnClickListener mSearchDownListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// 1 continues the search forwards from the last hit.
			direction = 1;
			mDoSearch();
		}
	};
	/**
	 * When true, the next search starts with FindFrom on the current page instead of FindNext or
	 * FindPrev. It is set by any text edit, any im_JumpPage call and any search that ends without
	 * a plain hit; a plain hit clears it.
	 */
	private boolean mNeedStartNewSearch = true;
	private TextWatcher mSearchTextWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
			mNeedStartNewSearch = true;
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
	};
	/**
	 * Set by the loading dialog's dismiss listener. SearchNextOrPre checks it before each page and
	 * returns Integer.MIN_VALUE once it is set.
	 */
	private boolean mStopSearch = false;
	/**
	 * True while the search bar is shown. The visibility method then hides the toolbars and
	 * annotation settings; entering reflow clears it.
	 */
	private boolean mOnSearchMode = false;
	/**
	 * Page where the current search began with FindFrom. Reaching it again during the page walk
	 * means every page has been visited.
	 */
	private int mSearchStartPageIndex = -1;
	//*****************Search**********************************
	private boolean mSearchInPage = false;
	private int mSearchFlags = 0;
	/**
	 * Page holding the latest hit. RefreshSearchRect reads its rectangles and jumps there when it
	 * differs from the current page.
	 */
	protected int mSearchTargetPageIndex = -1; 
	protected boolean mSearchHaveJumpPage = false;
	/**
	 * Main-thread side of the search. 0 updates the "page/total" progress text while the dialog
	 * shows, 1 toasts msg.obj, 2 logs msg.obj and toasts a fixed not-found text, and -1 shows the
	 * hit rectangles. Every message except 0 then closes the dialog, whose listener sets
	 * mStopSearch and restores the orientation.
	 */
	private Handler mSearchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			String szStringToastForFrontRunner = null;
			switch (msg.what){
			case 0:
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
			if (msg.what!=0&&mDialog!=null){
				mDialog.dismiss();
			}
		}
	};
	private final boolean soFuckZalteroLibChangeSearchAgainAgainAgainAndSoOnLetUsFuckAgainAgainAgainNoStop = false;
	/** 密码错误计数 */
	private int mPasswordWrongCount = 0;
	// ***************************EMB函数回调响应***************************
	/** 密码对话框确认监听器 */
	private DialogInterface.OnClickListener mPassWordListener = new DialogInterface.OnClickListener(){
		// Retries loading with the typed password, from the stored descriptor or from the path.
		// Code 3 means the password was wrong. Code 0 finishes setup as EMBInit would and then
		// computes the minimum fit width and requests bitmaps. Any other code, or too many wrong
		// tries, toasts an error and releases everything.
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ZalteroApplication app = (ZalteroApplication)getApplication();
			BaseDocument document = app.getZalteroDocument();
			
			int errorCode;
			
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
					// Sets the private mShowing field of the dialog's superclass to false, so this
					// dismiss and the one that follows the button click do nothing and the dialog
					// stays on screen for another try. If the reflection fails, the exception is
					// ignored and the dialog simply closes.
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
					try{
						// Sets mShowing back to true, so that this dismiss really closes a dialog
						// that an earlier wrong try left marked as not showing.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
						dialog.dismiss();					
					}catch(Exception e){
					}
					// Makes the reused edit dialog cancelable again, since DocumentNeedPassword
					// had made it non-cancelable.
					mEditDialog.setCancelable(true);

					DocumentLoadSuccess(document);
					countPageMinWidth();
					app.setCurrentPageSizeX(app.getCurrentPageSizeX(),false);
					__DataRefresh(app);
				}				
			}
		}
	};
	private int mReleaseThreadCount = 0;
	/**
	 * Runs on the thread ReleaseAllResources starts. It polls every 500 ms until
	 * ThreadUsingEMBCount drops to 0, destroys the caches and document if one is still open, and
	 * then calls mEMBRelaseCallBack with 0 on this background thread.
	 */
	private Runnable mReleaseEMBRunnable = new Runnable(){
		@Override
		public void run() {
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
	// ****************************默认EMBRelease回调*******************
	private EMBRelaseCallBack mDefaultReleaseCallBack = new EMBRelaseCallBack(){

		// Sets forceStopThreads so worker loops that check it stop. It then waits in 150 ms steps
		// until no thread uses the library, releases the bookmark handle and finishes the
		// activity. It runs on the release thread, not the main thread.
		@Override
		public void EMBReleaseComplete(int flag) {
			ZalteroApplication mApp = (ZalteroApplication)getApplication();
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
	/**
	 * Callback that the release thread calls when it is done. It is written through the
	 * synchronized SetEMBReleaseCallBack before that thread starts.
	 */
	private EMBRelaseCallBack mEMBRelaseCallBack = null;
	private final boolean Use_Cache_File =true;
	// *******************************FOR UPDATE************************************
	private final int UpdateMsg_MustUpdate = 0x0001;
	private final int UpdateMsg_CanUpdate = 0x0002;
	private final int UpdateMsg_ShowPushInfo = 0x0003;
	/**
	 * Preference key name. getShowedPushInfoListId and saveShowedPushInfoListId write the same
	 * text as literals.
	 */
	private final String saveLastShowedPushListId = "lastShowedPushListId";
	/**
	 * _ScaleEffect first draws a preview of the zoom around the screen center, then _scalePage
	 * commits the new width and start offsets.
	 */
	private View.OnClickListener mZoomInClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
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
	/**
	 * The touch code writes these thresholds directly as 60 and 800.
	 */
	private final int JumpPage_MinScrollDistance = 60;
	private final int JumpPage_MinVelocity = 800;
	final float mPencilAdding = 0.5f;	
	private final int mErrorPencilColor = Color.GRAY;
	/**
	 * Brings the pencil settings panel back, sliding in, one second after a pencil or highlight
	 * stroke ends. It does this only while pencil or highlight mode (1 or 3) is on, the panel is
	 * hidden and no new stroke has started, which mWritting shows.
	 */
	private Runnable mAnnotSettingDelayRunnable = new Runnable(){
		
		@Override
		public void run(){
			if ((mAnnotState==1||mAnnotState==3)){
				if (mPencilSettingFlipper.getVisibility()==View.GONE&&!mWritting){
					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_left_in));
				}
			}
		}
		
	};
	private final boolean HandlerAnnotUseDoubleBuffering = true;
	/**
	 * When true, pencil and highlight moves redraw only on every other event, counted in
	 * AnnotOptimizePoint, and pencil draws twice on those events.
	 */
	private boolean OpenAnnotMagic = false;// 目标先关闭魔法
	private final int AnnotMagicNumber;
	private int AnnotOptimizePoint;
	// 正在书写
	private boolean mWritting;
	/**
	 * Keeps the highlight move error toast to one per gesture; it is reset on each ACTION_DOWN.
	 */
	private boolean mHightToastErrorToManyTimes;
	private Runnable pageDisplayRunnable;
	private final int mMaxReflowScale;
	private final int mMinReflowScale;
	/**
	 * 13500000 equals the 150 * 90 * 1000 area limit that _scalePage writes inline.
	 */
	private final int mMaxArea;
	private final int mMinOutBoundLength;
	/**
	 * Neighbour page index from the latest _CallDrawCurrentState call (-1 for none). It is kept so
	 * that redraws after an asynchronous bitmap load draw the same pair of pages.
	 */
	private int __CallDrawCurrentState_Drawing_otherPageIndex;
	private final int max_Refresh_Canvas_Count;
	private boolean stopfuckWhyPadSoUgly;
	private final Runnable fuckWhyPadSoUgly;
	// ****************************位图异步加载回调
	private BitmapLoadCallBack mAysncLoadCallBack;
	/**
	 * Frames a fling may spend moving into a neighbour page. trackMotionFling ends the fling once
	 * the count passes the maximum of 3; start resets the count.
	 */
	private int __Fling__Jump__Page__Frame__Count__Max;
	private int __Fling__Jump__Page__Frame__Count__;
	/**
	 * trackMotionFling ends a fling when the clamped start has stayed unchanged more than 3 times,
	 * written there as a literal.
	 */
	private final int max_same_fling_start_position;
	private int __Fling_Start_Position_Same_Count;
	
	/**
	 * onKeyDown compares mAnnotState with this value, so BACK first leaves any annotation mode.
	 */
	private static final int ANNOT_STATE_NORMAL = 0x00; 
 	
	
	
	/**
	 * Assigns the final tuning values and builds the runnables and the bitmap callback here rather
	 * than where they are declared; all of them capture this instance.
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
		// Redraws the current state with the last neighbour page, unless onStop has set the stop
		// flag or a release has set forceStopThreads.
		fuckWhyPadSoUgly = new Runnable(){
			@Override
			public void run() {
				if (!stopfuckWhyPadSoUgly && !ZalteroApplication.forceStopThreads){
					ZalteroApplication.vf("fuckWhyPadSoUgly .........again and again but we goto _CallDrawCurrentState");
					_CallDrawCurrentState(0,__CallDrawCurrentState_Drawing_otherPageIndex,-1,-1);
				}
			}
		};
		// Callbacks from the application's bitmap loader. Each loaded bitmap triggers a redraw
		// with the same neighbour page, and drawing is allowed only after the surface view is
		// initialized. Load start shows the progress bar and, for a blocking load, the shared
		// dialog; completion hides both and re-enables the seek bar.
		mAysncLoadCallBack = new BitmapLoadCallBack(){
			@Override
			public void BitmapDataLoaded(FEMBBitmapHelper helper) {
				_CallDrawCurrentState(0,__CallDrawCurrentState_Drawing_otherPageIndex,-1,-1);
				ZalteroApplication.vf("-----------------------");
			}

			@Override
			public boolean CanDrawBitmapNow(FEMBBitmapHelper helper) {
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
				// needToShadeWhileLoadingDate is true only for the first load after
				// surfaceChangedAction. The listener is cleared before dismissing, so the release
				// that startLoadInform attached does not run.
				if (needToShadeWhileLoadingDate){
					if (mDialog!=null&&mDialog.isShowing()){
						mDialog.setOnDismissListener(null);
						mDialog.dismiss();
					}
					needToShadeWhileLoadingDate = false;
				}
				mProgressBar.setVisibility(View.INVISIBLE);
				// A seek bar that a jump disabled is enabled at once through the handler, and
				// again after the runnable's delay.
				if (mGotoSeekBar!=null&&!mGotoSeekBar.isEnabled()){
					mGotoSeekBar.removeCallbacks(mGotoPageRunnable);
					mGotoSeekBar.postDelayed(mGotoPageRunnable, 300);
					mGotoPageHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void startLoadInform() {
				final ZalteroApplication fapp = (ZalteroApplication)getApplication();
				BaseDocument document = fapp.getZalteroDocument();
				int pageCount = document==null?0:document.GetPageCount();
				// During a blocking load the dialog cannot be closed by touching outside it.
				// Dismissing it any other way, such as with BACK, destroys the document and closes
				// the reader.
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

	/**
	 * Deletes an annotation of the given type at a page point through the native real-time delete.
	 * It returns 0 on success, -1 for a missing page or point, or the native error code. With a
	 * null helper it returns right after the delete. Otherwise it points real-time rendering at
	 * the cached bitmap, refreshes that bitmap and resyncs mAnnotUndoStep with the document's
	 * history count.
	 */
	private int DeleteAnnotInPoint(Point point, FPDFPage page,
			FEMBBitmapHelper helper, int type) {
		if (page != null && point != null) {
			int ret = -1;
			ret = page.AnnotRTDelete(point, type);
			if (ret != 0) {
				ZalteroApplication
						.ef("DocReaderActivity DeleteAnnotInPoint AnnotRTDelete return "
								+ ret);
			} else {
				if (helper == null)
					return ret;

				// Called with the cached bitmap's origin negated and its size; undo, redo and
				// cross-page jumps call it the same way before refreshing the bitmap.
				ret = page.AnnotTranslateRectForRTRender(-helper.getStartX(),
						-helper.getStartY(), helper.getSizeX(),
						helper.getSizeY(), 0);
				((ZalteroApplication) getApplication())
						.PDFAnnotForceRefreshCurrentHelperData();
				if (ret != 0) {
					ZalteroApplication
							.ef("DocReaderActivity DeleteAnnotInPoint AnnotTranslateRectForRTRender return "
									+ ret);
				} else {
					FPDFDocument docSource = (FPDFDocument) ((ZalteroApplication) getApplication())
							.getZalteroDocument();
					if (docSource != null) {
						mAnnotUndoStep = docSource.AnnotGetHistoryCount();
						SetUndoRedoState(-1);
					} else {
						ZalteroApplication
								.ef("DocReaderActivity : DeleteAnnotInPoint getZalteroDocument to FPDFDoc return null");
					}
				}
			}

			return ret;
		} else {
			return -1;
		}
	}

	/**将配置应用到画笔颜色按钮和画笔*/
	private void ApplyCOnfigure(ZalteroApplication app) {
		// Called from onRestart. It sets brightness through OpManager, marks the icon of the
		// stored color index as selected, and colors both the pencil and the highlight paint with
		// it; an unknown index is only logged.
		OpManager optionMgr = OpManager.getOptionManager(this);
		optionMgr.setActionBrightness(this);

	
		switch (app.g_AnnotPencilColorIndex) {
		case 1:
			mPencilColorFirst.setImageResource(CommonStatic
					.getDrawableIdByColorNum(app.g_AnnotPencil_ColorFirst,
							true));
			mPencilColorSecond
					.setImageResource(CommonStatic.getDrawableIdByColorNum(
							app.g_AnnotPencil_ColorSecond, false));
			mPencilColorThird
					.setImageResource(CommonStatic.getDrawableIdByColorNum(
							app.g_AnnotPencil_ColorThird, false));

			mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorFirst);
			mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorFirst);
			break;
		case 2:
			
			mPencilColorFirst
					.setImageResource(CommonStatic.getDrawableIdByColorNum(
							app.g_AnnotPencil_ColorFirst, false));
			mPencilColorSecond
					.setImageResource(CommonStatic.getDrawableIdByColorNum(
							app.g_AnnotPencil_ColorSecond, true));
			mPencilColorThird
					.setImageResource(CommonStatic.getDrawableIdByColorNum(
							app.g_AnnotPencil_ColorThird, false));
			mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorSecond);
			mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorSecond);
			
			break;
		case 3:
			mPencilColorFirst
					.setImageResource(CommonStatic.getDrawableIdByColorNum(
							app.g_AnnotPencil_ColorFirst, false));
			mPencilColorSecond
					.setImageResource(CommonStatic.getDrawableIdByColorNum(
							app.g_AnnotPencil_ColorSecond, false));
			mPencilColorThird
					.setImageResource(CommonStatic.getDrawableIdByColorNum(
							app.g_AnnotPencil_ColorThird, true));
			mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorThird);
			mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorThird);
			break;
		default:
			ZalteroApplication.ef("DocReaderActivity : ApplyCOnfigure curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
			break;
		}
		
		// Pencil alpha is applied unclamped, unlike highlight alpha. Both are set after setColor,
		// because setColor replaces the alpha.
		mainView.mPencilPaint.setAlpha(app.g_AnnotPencil_Opacity);
		// 高亮透明度限制在 10 到 80 之间
		int pencilColor = (app.g_AnnotHighlight_Opacity > 80)? 80 : app.g_AnnotHighlight_Opacity;
		pencilColor = (pencilColor < 10)? 10: pencilColor;
		mainView.mHighlightPaint.setAlpha(pencilColor);
	}

	/**
	 * Copies brightness and the three pencil colors from OpManager into the application object.
	 * onCreate calls it before InitAllCompents, which reads these colors to pick the button icons.
	 */
	private void ConfigApplication() {
		OpManager optionMgr = OpManager.getOptionManager(mContext);
		ZalteroApplication app = (ZalteroApplication) getApplication();
		app.g_BrightNess = optionMgr.getBrightness();

		app.g_AnnotPencil_ColorFirst =  optionMgr.getImageFirst();
		app.g_AnnotPencil_ColorSecond =  optionMgr.getImageSecond();
		app.g_AnnotPencil_ColorThird =  optionMgr.getImageThird();
	}

	/**
	 * Any state other than MEDIA_MOUNTED, including read-only storage, toasts and releases
	 * everything, which finishes the activity.
	 */
	private void CheckStorageStateUsable() {
		// Checks if the storage status is available,
		String state = Environment.getExternalStorageState();
		ZalteroApplication.track("Activity CheckStorageStateUsable " + state);
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			ZalteroApplication.ToastToUser(mContext,
					getString(R.string.act_docreader_storage_not_avaiable));
			// does not have card.
			ReleaseAllResources(mDefaultReleaseCallBack, false);
		}
	}

	/**
	 * 检查点击位置是否有链接，有则执行跳转页或打开URI
	 * @param e
	 *            this is event to process
	 * @return return true if a link action was done, else false
	 */
	private boolean CheckLink(MotionEvent e) {
		ZalteroApplication.track("DocReaderActivity: CheckLink");

		ZalteroApplication app = (ZalteroApplication) getApplication();

		// Converts the tap into page-bitmap coordinates by adding the canvas start and subtracting
		// the centering margin used when the page is smaller than the screen. Example: a 480 px
		// screen, a 400 px page, canvas start 0 and a tap at x 100 give a margin of 40 and pageX
		// 60.
		int mPageWidth = app.getCurrentPageSizeX();
		int mPageHeight = app.getCurrentPageSizeY();

		int canvasWidth = mScreenWidth > mPageWidth ? (mScreenWidth
				- mPageWidth >> 1) : 0;
		int canvasHeight = mScreenHeight > mPageHeight ? (mScreenHeight
				- mPageHeight >> 1) : 0;

		int pageX = app.getCanvasStartX() + (int) e.getX() - canvasWidth;
		int pageY = app.getCanvasStartY() + (int) e.getY() - canvasHeight;

		BasePage page = app.getAndCacheZalteroPage(app.getCurrentPageIndex());

		if (page instanceof FPDFPage) {
			Point action = null;
			FPDFPage pfpage;
			pfpage = (FPDFPage) page;

			// A nonzero handle means there is a link at the point. The action's x is switched on
			// as its type, and its y is passed along to the data getters.
			int pageAction = pfpage.GetPointLinkAction(pageX, pageY);
			if (pageAction != 0) {
				FPDFDocument pfdoc = (FPDFDocument) app.getZalteroDocument();
				if (null != pfdoc) {
					action = pfdoc.ActionGetTypeAndSize(pageAction);
					if (null != action) {
						switch (action.x) {
						case 1: // 跳转页
							int goTopage = pfdoc.ActionGetIntData(pageAction,
									action.x, 0, action.y);
							// A negative destination is logged and drops out of the switch, so the
							// method returns false and the tap is handled as an ordinary one.
							if (goTopage >= 0) {
								int orientation = getResources()
										.getConfiguration().orientation;
								final int ORIENTATION_PORTRAIT = 1;
								final int ORIENTATION_LANDSCAPE = 2;
								if (orientation == ORIENTATION_PORTRAIT) {
									if (mGotoSeekBar != null)
										mGotoSeekBar.setProgress(goTopage + 1);
								} else if (orientation == ORIENTATION_LANDSCAPE) {
									if (mGotoSeekBar != null)
										mGotoSeekBar.setProgress(goTopage + 1);

								}

								im_JumpPage(goTopage, 0, 0);
								return true;
							} else
								ZalteroApplication
										.ef("DocReaderActivity : onSingleTapConfirmed : ActionGetIntData return destPageIndex="
												+ goTopage);
							break;
						case 3: // URI

							String urlData = pfdoc.ActionGetStringData(
									pageAction, action.x, 1, action.y);
							// Opens the URI through a chooser so the user picks which app handles
							// it.
							if (urlData != null) {
								Uri uri = Uri.parse(urlData);
								/* 选择应用打开链接 */
								Intent it = new Intent(
										Intent.ACTION_VIEW,
										uri);
								startActivity(Intent.createChooser(it,getString(R.string.choose_title)));
								return true;
							} else {
								ZalteroApplication
										.ef("DocReaderActivity : onSingleTapConfirmed : ActionGetStringData return null");
							}

							break;
						default:
							break;
						}
					}
				}
			}
		}
		return false;
	}


	/**Annot UNDO
	 * @param zalteroPage
	 *            this is page to refresh current dv
	 */
	private void AnnotUndo(final FPDFPage zalteroPage) {
		// Undoes the last annotation change. When the history points at the current page, it
		// undoes there, decrements mAnnotUndoStep and refreshes the cached bitmap in place.
		// Otherwise it undoes on the recorded page and jumps there. The start (-1, -1) is clamped
		// to the top left, and mUndoRedoWhileJumpPage makes im_JumpPage refresh annotation
		// rendering for that page.
		ZalteroApplication app = (ZalteroApplication) getApplication();
		int listPageIndex = zalteroPage.AnnotGetUndoPageIndex();
		if (listPageIndex == app.getCurrentPageIndex()) { // 发现undo信息是同一页上
			// 现在刷新当前页。
			int undoRet = zalteroPage.AnnotUndo();
			if (undoRet == 0) {
				mNeedSaveDocument = true;
				mAnnotUndoStep--;

				// update ui
				SetUndoRedoState(-1);

				FEMBBitmapHelper helper = app.getCacheBitmapHelper(
						app.getCurrentPageIndex(), -1, -1);
				if (helper == null) {
					ZalteroApplication
							.ef("DocReaderActivity AnnotUndo helper==null,and undo action is already done");
				} else {
					undoRet = zalteroPage.AnnotTranslateRectForRTRender(
							-helper.getStartX(), -helper.getStartY(),
							helper.getSizeX(), helper.getSizeY(), 0);
					app.PDFAnnotForceRefreshCurrentHelperData();
					_CallDrawCurrentState(0, -1, -1, -1);
				}
			} else {
				ZalteroApplication
						.ef("DocReaderActivity undo click AnnotUndo return "
								+ undoRet);
			}
		} else {
			FPDFPage gopage = (FPDFPage) app.getAndCacheZalteroPage(listPageIndex);
			if (gopage != null) {
				int undoRet = gopage.AnnotUndo();
				if (undoRet == 0) {
					mNeedSaveDocument = true;
					mAnnotUndoStep--;
					SetUndoRedoState(-1);
				} else {
					ZalteroApplication
							.ef("DocReaderActivity gopage.AnnotUndo() return "
									+ undoRet);
				}

				// undo 发生在另一页，跳转到该页
				mUndoRedoWhileJumpPage = true;
				im_JumpPage(listPageIndex, -1, -1);
				// Reads the index after the jump, so the bar shows the page the undo touched.
				int orientation = getResources().getConfiguration().orientation;

				final int ORIENTATION_PORTRAIT = 1;
				final int ORIENTATION_LANDSCAPE = 2;
				if (orientation == ORIENTATION_PORTRAIT) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(app.getCurrentPageIndex() + 1);
				} else if (orientation == ORIENTATION_LANDSCAPE) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(app.getCurrentPageIndex() + 1);
					}
			}
		}
	}

	/**Annot redo 
	 * @param zalteroPage
	 *            this is page to refresh current dv
	 */
	private void AnnotRedo(final FPDFPage zalteroPage) {
		// Mirror of AnnotUndo: it redoes where the redo history points and increments
		// mAnnotUndoStep, then either refreshes the current page or jumps to the page the redo
		// changed.
		ZalteroApplication app = (ZalteroApplication) getApplication();
		int listPageIndex = zalteroPage.AnnotGetRedoPageNumber();
		if (listPageIndex == app.getCurrentPageIndex()) { // 发现redo信息是同一页上
			// 现在刷新当前页。
			int undoRet = zalteroPage.AnnotRedo();
			if (undoRet == 0) {
				mNeedSaveDocument = true;
				mAnnotUndoStep++;

				// update ui
				SetUndoRedoState(-1);

				FEMBBitmapHelper helper = app.getCacheBitmapHelper(
						app.getCurrentPageIndex(), -1, -1);
				if (helper == null) {
					ZalteroApplication
							.ef("DocReaderActivity AnnotRedo helper==null,and undo action is already done");
				} else {
					undoRet = zalteroPage.AnnotTranslateRectForRTRender(
							-helper.getStartX(), -helper.getStartY(),
							helper.getSizeX(), helper.getSizeY(), 0);

					app.PDFAnnotForceRefreshCurrentHelperData();

					_CallDrawCurrentState(0, -1, -1, -1);
				}

			} else {
				ZalteroApplication
						.ef("DocReaderActivity undo click AnnotRedo return "
								+ undoRet);
			}

		} else {
			FPDFPage gopage = (FPDFPage) app.getAndCacheZalteroPage(listPageIndex);
			if (gopage != null) {
				int undoRet = gopage.AnnotRedo();
				if (undoRet == 0) {
					mNeedSaveDocument = true;
					mAnnotUndoStep++;
					SetUndoRedoState(-1);
				} else {
					ZalteroApplication
							.ef("DocReaderActivity gopage.AnnotRedo() return "
									+ undoRet);
				}

				// redo 发生在另一页，跳转到该页
				mUndoRedoWhileJumpPage = true;
				im_JumpPage(listPageIndex, -1, -1);
				int orientation = getResources().getConfiguration().orientation;
				final int ORIENTATION_PORTRAIT = 1;
				final int ORIENTATION_LANDSCAPE = 2;
				if (orientation == ORIENTATION_PORTRAIT) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(app.getCurrentPageIndex() + 1);
				} else if (orientation == ORIENTATION_LANDSCAPE) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(app.getCurrentPageIndex() + 1);
					}
			}
		}
	}

	/**
	 * Resets the retry count and shows the shared edit dialog with mPassWordListener. Cancelling
	 * hides the keyboard and releases everything. The dialog is made non-cancelable, so BACK
	 * cannot close it without a choice.
	 */
	private void DocumentNeedPassword() {
		mPasswordWrongCount = 0;
		ShowEditDialog(
				getString(R.string.reader_dialog_password_title),// title
				getString(R.string.reader_dialog_password_tip),// hint
				mPassWordListener, null,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mDialogEdit != null) {
							InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(
									mDialogEdit.getWindowToken(), 0);
							mDialogEdit.clearFocus();
						}

						// 取消输入密码则释放资源
						ReleaseAllResources(mDefaultReleaseCallBack, false);
					}
				}

		);
		mEditDialog.setCancelable(false);
	}

	/**
	 * Handles error codes from the native listener. 1 saves the reading position to history,
	 * destroys the document and finishes. 2 only toasts. 4 and 5 toast a format or access error
	 * and release everything. Any other code is ignored.
	 */
	private void EmbErrorResponse(int ern, String msg) {
		switch (ern) {
		case 1:

			ZalteroApplication.ef("000000000000000000000M!!!!!!!!!!!!!!!!!!!!!");
			ZalteroApplication appobj = (ZalteroApplication) getApplication();
			HistoryManager history = HistoryManager
					.getHistoryManager(mContext);
			history.updateHistory(mFileName, CommonStatic.getCurrentTimeString(), appobj
					.getCurrentPageIndex(), appobj.getCurrentPageSizeX(),
					appobj.getCanvasStartX(), appobj.getCanvasStartY());


			// close the currrent doc
			appobj.DestoryAllCacheObjects();
			appobj.DestoryDocumentAndLib();
			finish();
			break;
		case 2:
			ZalteroApplication.ToastToUser(mContext,getString(R.string.act_docreader_undefine_error));
			break;
		case 4:
			ZalteroApplication.ToastToUser(mContext,getString(R.string.act_docreader_file_format_error));
			ReleaseAllResources(mDefaultReleaseCallBack, false);
			break;
		case 5:
			ZalteroApplication.ToastToUser(mContext,getString(R.string.act_docreader_not_accessable));
			ReleaseAllResources(mDefaultReleaseCallBack, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after a document opens. It records the file in history or, for a temp copy, derives a
	 * save name, and installs the native listener and halftone limit. It then creates the
	 * annotation temp files, turns on real-time annotation with g_AnnotMaxRecord, sizes the seek
	 * bar to the page count starting at 1, and checks whether annotations are permitted.
	 */
	private void DocumentLoadSuccess(final BaseDocument document) {
		ZalteroApplication app = (ZalteroApplication) getApplication();
		// add to History
		HistoryManager instance = HistoryManager.getHistoryManager(mContext);
		// Slot 1 holds the path, slot 4 starts at page 0, and the last three hold page width and
		// canvas start. A temp file gets no history entry; it gets a save name under the Zaltero
		// directory instead.
		Object[] o = new Object[] { null, mFileName, null, null, 0,
				app.getCurrentPageSizeX(), app.getCanvasStartX(),
				app.getCanvasStartY() };
		if (!openingTempFile) {
			instance.addHistory(o);
		} else 	{

			String strPath = Environment.getExternalStorageDirectory()
					+ "/Zaltero/";
			File fPath = new File(strPath);
			if (!fPath.exists()) {
				fPath.mkdirs();
			}
			String Title = document.GetDocInfoString("Title");
			if (Title != null)
				Title = new File(Title).getName();
			// Examples: a title "a/b/report.doc" is cut to "report.doc", then to "report." plus
			// "pdf"; "notes" has no dot and gets ".pdf"; a title that starts with its only dot,
			// such as ".x", gets ".pdf" added; a null or empty title becomes "new.pdf".
			int length = Title != null ? Title.lastIndexOf(".") : -1;
			if (length > 0) {
				Title = Title.substring(0, length + 1); // +1为了保留点.
				Title += "pdf";
			} else {
				if (Title != null && Title.length() > 0)
					Title += ".pdf";
				else
					Title = "new.pdf";
			}

			mCacheFileOughtSaveName = strPath + Title;
		}

		document.SetEMBListener(mEmbListener);

		document.SetHalftoneLimit(app.g_LimitHaftTone);
		// 外部存储上的 Zaltero 目录
		File externalFiles = Environment.getExternalStorageDirectory();
		File fFoilt = new File(externalFiles, "Zaltero");
		if (!fFoilt.exists()) {
			fFoilt.mkdir();
		}

		// Both temp files are created empty when missing. If creation fails a toast is shown, but
		// their paths are still stored.
		if (fFoilt.exists()) {
			File fUser = new File(fFoilt, "Annot.tmp");
			File fAnnotHis = new File(fFoilt, "AnnotHistory.tmp");
			try {
				fUser.createNewFile();
				fAnnotHis.createNewFile();
			} catch (IOException e) {
				ZalteroApplication
						.ToastToUser(
								mContext,
								getString(R.string.act_docreader_create_temp_error));
				e.printStackTrace();
			}
			mAnnotTempFile = fUser.getAbsolutePath();
			mAnnotHistoryTempFile = fAnnotHis.getAbsolutePath();
		} else {
			ZalteroApplication
					.ToastToUser(mContext,getString(R.string.act_docreader_create_dir_onstorage_error));
		}
		
		//开启AnnotRT func
        if(document instanceof FPDFDocument){
        	FPDFDocument dRTmode = (FPDFDocument)document;
        	dRTmode.AnnotSetRTModeOn(app.g_AnnotMaxRecord, 7);
        }

		int orientation = getResources().getConfiguration().orientation;
		final int ORIENTATION_PORTRAIT = 1;
		final int ORIENTATION_LANDSCAPE = 2;
		if (orientation == ORIENTATION_PORTRAIT) {// 竖屏
			
			
			if (mGotoSeekBar != null) {
				// The bar spans 1 to the page count with one step per page, and starts at 1 here.
				mGotoSeekBar.setMax(app.getZalteroDocument().GetPageCount());
				mGotoSeekBar.setProgress(1);
			}

		} else if (orientation == ORIENTATION_LANDSCAPE) {
			
			
			if (mGotoSeekBar != null) {
				mGotoSeekBar.setMax(app.getZalteroDocument().GetPageCount());
				mGotoSeekBar.setProgress(1);
			}
		}

		// Reset for every load; a document without permission bit 0x20 toasts and clears it.
		mDocumentAddAnnotationPermiss = true;
		// 检查文档权限是否允许添加注释
		if ((document.GetDocumentPermissions() & 0x20) == 0) {
			ZalteroApplication
					.ToastToUser(this,
							getString(R.string.act_docment_not_permission_annotation));
			mDocumentAddAnnotationPermiss = false;
		} else if (openingTempFile) {
		}
	}

	/**
	 * 加载document响应
	 */
	private void EMBInit() {
		// Opens the document named by mFileDes or mFileName and does nothing when neither is set.
		// It clears forceStopThreads, has the application create the document and its lists,
		// installs the bitmap callback, reinitializes the native library with g_maxLibSize and
		// starts loading. Code 3 asks for a password, 0 completes setup, and anything else toasts
		// and releases everything.
		if (mFileName != null || mFileDes != null) {
			ZalteroApplication.forceStopThreads = false;
			ZalteroApplication.ef("EMBInit mFileName=" + mFileName
					+ ",mFileDes=" + mFileDes);
			ZalteroApplication app = (ZalteroApplication) getApplication();

			app.InitDocumentAndLists(0,this);
			app.SetBitmapLoadedCallBack(mAysncLoadCallBack);

			// start load document
			int ern;
			BaseDocument document = app.getZalteroDocument();

			// Any earlier library instance is torn down before InitLibrary. The descriptor is used
			// when both sources are set.
			if(document != null)
				document.DestoryLibrary();

			document.InitLibrary(app.g_maxLibSize);

			if (mFileDes != null) {
				ern = document.StartLoadDocumentWithFd(mFileDes, null, null);
			} else {
				ern = document.StartLoadDocument(mFileName, null, null);
			}

			// 标准加载状态码
			if (ern == 3) {//需要输入密码
				DocumentNeedPassword();
			} else if (ern == 0) {//加载成功
				DocumentLoadSuccess(document);
			} else {//提示文件无法打开
				ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_cannot_openfile));
				ReleaseAllResources(mDefaultReleaseCallBack, true);
			}
		}
	}

	/*
	 * 	main steps of drawing annotation
	 * MotionEvent.ACTION_DOWN					->	draw done
	 * MotionEvent.ACTION_MOVE					->	move because finger can not be accurately
	 * MotionEvent.ACTION_UP					->	draw it on view and add to doc
	 * */
	private boolean FingerActionHandleAnnotation(MotionEvent event)
	{
		// Returns true when annotation handling consumed the event, so onTouchEvent skips
		// scrolling and gestures. It returns false while annotation is off, or after a rotation
		// until the finger lifts. In note mode only a second finger is consumed, which leaves the
		// mode, so single taps reach the gesture detector.
		int actionCode = event.getAction();
		
		if(!mEnableAnnotation || (mAnnotState == 0))
			return false;

		//get action type
		final int actionType = actionCode & MotionEvent.ACTION_MASK;
		//get corresponding hand
		final int id = (actionCode & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;// >>8
				
		ZalteroApplication.vf("DocReaderActivity FingerActionHandleAnnotation actionType="+actionType);
		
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
		// Computes the on-screen page bounds pl..pr and pt..pb: the page is centered when smaller
		// than the screen and fills it otherwise. Example: a 480x800 screen, a 400x1200 page and
		// the view at 0,0 give pl 40, pr 440, pt 0 and pb 800.
		int left = mainView.getLeft();
		int top =  mainView.getTop();
		int right = mainView.getRight();
		int bottom = mainView.getBottom();
		
		int px = (int) (event.getX());
		int py = (int) (event.getY());

		pl = mainView.getLeft() + ((app.getCurrentPageSizeX()> mScreenWidth)?0:((mScreenWidth - app.getCurrentPageSizeX()) >>1));
		pt = mainView.getTop() + ((app.getCurrentPageSizeY()> mScreenHeight)?0:((mScreenHeight - app.getCurrentPageSizeY()) >>1));

		pr = (app.getCurrentPageSizeX() < mScreenWidth) ? (pl + app.getCurrentPageSizeX()): (pl+mScreenWidth);
		pb = (app.getCurrentPageSizeY() < mScreenHeight) ? (pt + app.getCurrentPageSizeY()): (pt + mScreenHeight);
		ZalteroApplication.mf("0000sx"+app.getCanvasStartX()+",sy="+app.getCanvasStartY());
		ZalteroApplication.mf("0000pl"+pl+",pt="+pt+",pr="+pr+",pb="+pb);
		
		// Each new touch starts with a clean redraw and allows the highlight error toast to show
		// again.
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
				// Lifting the finger outside the page still saves what was drawn.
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
			// Turns the touch into device coordinates of the whole page bitmap: subtract the view
			// origin, add the canvas start, then subtract the centering offset. Example: a 480 px
			// view and a 400 px page give offsetX 40, so a touch at x 100 with canvas start 0
			// becomes 60.
			int offsetX = (right - left > app.getCurrentPageSizeX()) ? ((right - left - app.getCurrentPageSizeX()) >> 1) : 0;
			int offsetY = (bottom - top > app.getCurrentPageSizeY()) ? ((bottom - top - app.getCurrentPageSizeY()) >> 1) : 0;

			px = px - left + app.getCanvasStartX();
			py = py - top + app.getCanvasStartY();

			Point point = new Point(px - offsetX, py - offsetY);

			Rectangle pageRect;

			switch (mAnnotState)
			{
			// The stroke list is created on first pencil use, and the paint width is rescaled to
			// the current zoom at that moment.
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
				// Starts a stroke: hides the settings panel, converts the point to page space for
				// saving, adds the new list to mAnnotLines and begins the on-screen path.
				case 1:
				{
					_CallDrawCurrentState(0, -1, -1, -1);
					mWritting = true;
					mPencilSettingFlipper.setVisibility(View.GONE);

					mAnnotCurrentLine = new ArrayList<Point>();
					
					// DeviceToPagePoint rewrites point in place, so the object stored in the
					// stroke list holds page coordinates, while px and py keep device values for
					// the path.
					pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
					
					mAnnotCurrentLine.add(point);
					mAnnotLines.add(mAnnotCurrentLine);
					
					ZalteroApplication.mf("FingerActionHandleAnnotation down mAnnotLines.count="+mAnnotLines.size());
					
					// Subtracting the canvas start turns bitmap coordinates into screen-relative
					// values for the preview path.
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
						
						// SelectStart begins a native text selection at the point. A failure
						// toasts the code, stops writing and leaves annotation mode.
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
					// Closes the stroke with its last point. FingerUpOnToolbarHandleSaveAnnot then
					// writes all pending strokes, so strokes are committed at every finger lift.
					mWritting = false;
					
					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
					mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);

					if (mAnnotCurrentLine != null )
					{
						ZalteroApplication.mf("FingebActionHandleAnnotation up mAnnotCurrentLine!=null");
						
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
					
					// Tries every recorded point against annotation types 1, 2 and 4 in turn. Each
					// successful delete counts, and any count above 0 marks the document as
					// needing a save.
					ArrayList<Point> list = mAnnotDeleteLine;
					FEMBBitmapHelper auxiliaryHelper = app.getCacheBitmapHelper(app.getCurrentPageIndex(), -1, -1);
					FPDFPage page = (FPDFPage) pagecallback;
					
					int annotCount = 0;
					for (Point p : list)
					{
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
					
					// When no stroke is open, for example after a lift outside the page, a move
					// starts a fresh stroke and resets the preview path. Otherwise the point
					// extends both the saved stroke and the path. Returning true skips the shared
					// return at the end.
					if(mAnnotCurrentLine == null)
					{
						ZalteroApplication.mf("FingerActionHandleAnnotation move mAnnotCurrentLine=null");
						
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
						ZalteroApplication.mf("FingerActionHandleAnnotation move mAnnotCurrentLine!=null");
						
						ArrayList<Point> lst = mAnnotCurrentLine;
						
						pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
						
						lst.add(point);
						
						px -= app.getCanvasStartX();
						py -= app.getCanvasStartY();
						
						mainView.mPencilPath.lineTo(px, py);
						
					}
					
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
				// Extends the native selection to the point. Each selected text rectangle is
				// converted from page to device space and shifted by the centering offset minus
				// the canvas start, so the preview lines up with the screen.
				case 3:
				{
					if(OpenAnnotMagic)
						AnnotOptimizePoint++;
					
					FPDFPage pdfPage = (FPDFPage) pagecallback;

					
					pagecallback.DeviceToPagePoint(0, 0, app.getCurrentPageSizeX(), app.getCurrentPageSizeY(), 0, point);
					
					int ret = pdfPage.SelectMove(point.x, point.y);
					// A failing SelectMove ends writing for this event; its toast shows once per
					// gesture.
					if(ret != 0)
					{
						if(!mHightToastErrorToManyTimes)
						{
							ZalteroApplication.ToastToUser(this, getString(R.string.annot_highlight_touch_down_err));
							mHightToastErrorToManyTimes = true;
						}
						
						mWritting = false;
						return true;
					}
					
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
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// A second finger commits any pending stroke or highlight and leaves annotation
				// mode, so the following events of the pinch reach the zoom handling.
				FingerUpOnToolbarHandleSaveAnnot(mAnnotState);
				OnChangeAnnotState(0);
				break;
			}
			}
		}
		return true;
		
	}
	
	/**
	 * Drives scrolling, pinch zoom and flings from raw touches. DOWN records the start point and
	 * shows the page label. MOVE scrolls or previews the pinch scale, and a second finger switches
	 * to pinch mode. UP either commits the zoom or chooses between a fling and a snap that may
	 * turn the page.
	 */
	private void FingerActionHandlerCanvasChange(MotionEvent event)
	{
		int actionCode = event.getAction();
		
		//get action type
		final int actionType = actionCode & MotionEvent.ACTION_MASK;
		//get corresponding hand
		final int id = (actionCode & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;// >>8
		
		int x,y;
		
		// The tracker collects every event of the gesture, so ACTION_UP can compute the release
		// velocity.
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
			
			ZalteroApplication.vf("MotionEvent.ACTION_DOWN");
			
			x = (int) event.getX();
			y = (int) event.getY();

			// Touching during a fling continues as a scroll. The fling runnable keeps running only
			// in mode 4, so it ends on its next frame.
			if(mTouchMode == 4)
			{
				ZalteroApplication.vf("MotionEvent.ACTION_MOVE mTouchMode == TOUCH_MODE_FLING");
				this.mTouchMode = 3;
			}
			else
				mTouchMode = 0;

			
			mMotionCorrectionx = 0;
			mMotionCorrectiony = 0;
			
			// Remember where the motion event started
			mMotionX = x;
			mMotionY = y;
			
			// MIN_VALUE marks that no MOVE has been seen yet in this gesture.
			mLastX = Integer.MIN_VALUE;
			mLastY = Integer.MIN_VALUE;
			
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{
			
			ZalteroApplication.vf("MotionEvent.ACTION_MOVE");
			int deltaX=0;
			int deltaY=0;
			
			x = (int) event.getX();
			y = (int) event.getY();
			
			deltaX = x - mMotionX;
			deltaY = y - mMotionY;
			switch (mTouchMode)
			{
			// The first move always switches to scroll mode. startScrollIfNeeded records a
			// correction only when the move already exceeds the enlarged slop.
			case 0:
			{
				ZalteroApplication.vf("MotionEvent.ACTION_MOVE mTouchMode==TOUCH_MODE_DOWN");
				mTouchMode = 3;	
				startScrollIfNeeded(deltaX, deltaY);
			}
			break;
			case 1:
			{
				// The pinch scale is the current finger distance over the distance when the second
				// finger landed. For example, 300 px now over 200 px then gives 1.5, which is only
				// previewed until the lift.
				float fingerScaleSpacing = spacing(event);
				_MultiFingerScale = fingerScaleSpacing / ActionDown_Scale;
				
				ZalteroApplication.track("DocReaderActivity MotionEvent.ACTION_MOVE : TOUCH_MODE_TWO_POINT_DOWN _MultiFingerScale="+_MultiFingerScale);
				
				if(mFingerScaleMidePoint == null)
				{
					ZalteroApplication.ef("DocReaderActivity : MotionEvent.ACTION_MOVE : mFingerScaleMidePoint==null");
				}
					
				
				_ScaleEffect(_MultiFingerScale);
			}
			break;
			case 3:
			{
				ZalteroApplication.vf("MotionEvent.ACTION_MOVE mTouchMode==TOUCH_MODE_SCROLL");
				
				// An unchanged position is skipped. Otherwise the horizontal step is the change
				// since the last move, or for the first move the delta from the down point minus
				// the correction. trackMotionScroll gets both the total corrected vertical delta
				// and the per-move vertical step.
				if((x == mLastX)&& (y == mLastY))
					break;
				int incrementalDeltaX = deltaX - mMotionCorrectionx;
				int correctedDeltaY = deltaY - mMotionCorrectiony;
				int incrementalDeltaY = correctedDeltaY;
				
				if(mLastX!=Integer.MIN_VALUE)
					incrementalDeltaX = x - mLastX;
				
				if(mLastY!=Integer.MIN_VALUE)
					incrementalDeltaY = y - mLastY;
					
				// Scroll to follow the motion event
				ZalteroApplication.vf("MotionEvent.ACTION_MOVE incrementalDeltaX="+incrementalDeltaX+",deltay="+correctedDeltaY+"incrementalDeltaY="+incrementalDeltaY);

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
			
			// Stores the finger distance at the moment the second finger lands; MOVE divides by
			// it.
			ActionDown_Scale = spacing(event);
			
			if(mFingerScaleMidePoint==null)
				mFingerScaleMidePoint = new Point();
			
			mFingerScaleMidePoint.x +=app.getCanvasStartX() + (mScreenWidth>>1);
			mFingerScaleMidePoint.y +=app.getCanvasStartY() + (mScreenHeight>>1);

		}
		break;
		case MotionEvent.ACTION_POINTER_UP:
		{
			// After one finger lifts, the remaining finger's UP applies the previewed scale.
			mTouchMode = 2;
		}
		
		break;
		case MotionEvent.ACTION_UP:
		{
			// Re-enables annotation that onConfigurationChanged turned off, once the finger has
			// lifted.
			mEnableAnnotation = true;
			
			switch(mTouchMode)
			{
			case 2:
				ZalteroApplication.vf("DocReaderActivity MotionEvent.ACTION_UP: TOUCH_MODE_MIDDLE_POINT_UP then _scalePage");
				_scalePage(_MultiFingerScale);
				break;
			case 3:
				ZalteroApplication.vf("MotionEvent.ACTION_UP mTouchMode==TOUCH_MODE_SCROLL");

				// Counts consecutive releases past a page edge: past the bottom the count goes 1,
				// 2, ..., past the top -1, -2, .... A release inside the limits resets it to 0,
				// and a release past the other edge restarts it at ±1. Two in a row can turn the
				// page.
				int canvasStartY = app.getCanvasStartY();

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
				
				ZalteroApplication.vf("DocReaderActivity MotionEvent.ACTION_UP canvasstarty="+canvasStartY+",minY="+canvasMinY+",maxY="+canvasMaxY+",_OverPointCount="+_OverPointCount);

				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);

				final int initialVelocityX = (int) velocityTracker.getXVelocity();
				final int initialVelocityY = (int) velocityTracker.getYVelocity();

				final int absVelocityX = Math.abs(initialVelocityX);
				final int absVelocityY = Math.abs(initialVelocityY);
				if ((absVelocityX > mMinimumVelocitx) || (absVelocityY > mMinimumVelocity))
				{
					if (mFlingRunnable == null)
						mFlingRunnable = new FlingRunnable();
					mFlingRunnable.start(initialVelocityX, initialVelocityY);
				}
				else
				{
					// Without a fling the mode goes idle and endFling settles the position.
					// Setting an end page first makes endFling jump to that page instead.
					mTouchMode = -1;
					if (mFlingRunnable == null)
						mFlingRunnable = new FlingRunnable();
					
					ZalteroApplication.vf("DocReaderActivity MotionEvent.ACTION_UP: no fling and endFling()");
					
					// a page that fits the screen changes after a 60px drag
				      if(app.getCurrentPageSizeY()<=mScreenHeight)
				      {
				    	  // A downward drag (positive distance) goes to the previous page and an
				    	  // upward drag to the next one. Example: down at y 500 and up at y 420
				    	  // gives -80, which selects the next page when there is one.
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
				    	  // A page taller than the screen turns only when the drag heads the same
				    	  // way as the second consecutive overscroll: down with a count of -2 or
				    	  // less goes back, up with 2 or more goes forward.
				    	  int yDistanceFromDown = (int)event.getY() - mMotionY;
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

	/**
	 * Commits pending pencil strokes (state 1) or the current highlight selection (state 3) and
	 * redraws; other states save nothing. In every state it schedules the settings panel to come
	 * back after one second.
	 */
	private void FingerUpOnToolbarHandleSaveAnnot(int state) {
		mWritting = false;
		mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
		mPencilSettingFlipper.postDelayed(mAnnotSettingDelayRunnable, 1000);
		switch (state) {
		case 1: {
			if (mAnnotCurrentLine != null) {
				mAnnotCurrentLine = null;
			}
			SavePencil();
			_CallDrawCurrentState(0, -1, -1, -1);
			_CallDrawCurrentState(0, -1, -1, -1);
		}
			break;
		case 3:
		{
			saveHighlight();
			_CallDrawCurrentState(0, -1, -1, -1);
			_CallDrawCurrentState(0, -1, -1, -1);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null until the edit field has been created.
	 */
	private String GetEditDialogText() {
		if (mDialogEdit != null)
			return mDialogEdit.getText().toString();
		else {
			return null;
		}
	}

	/**
	 * Inflates the layout for the current orientation and binds every view field and listener
	 * again. It runs at creation and after each rotation. It carries the search text over,
	 * restores the pencil selection and seek bar position, reapplies mode visibility and reads the
	 * fling thresholds.
	 */
	private void InitAllCompents() {
		ZalteroApplication.track("Activity InitAllCompents");
		int viewState = getResources().getConfiguration().orientation;
		if (viewState == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.doc_port_readerlayout);
		} else if (viewState == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.doc_land_readerlayout);
		}

		// Read before the new layout's field replaces the old one, so the typed text survives the
		// rebuild.
		String searchString = null;
		if (mSearchEditText != null) {
			searchString = mSearchEditText.getText().toString();
		}

		{
			// lock
			mLockTool = (ImageButton) findViewById(R.id.toolbar_lock);
			mLockTool.setVisibility(View.GONE);
			// share
			mSendTool = (ImageButton) findViewById(R.id.toolbar_send);
			// 设置按键监听器
			mLockTool.setOnClickListener(mToolButtonListener);
			mSendTool.setOnClickListener(mToolButtonListener);
		}

		// pencil setting
		{
			mPencilSettingFlipper = (ViewFlipper) findViewById(R.id.pencil_setting_flipper);
			mPencilSizeMin = (ImageButton) findViewById(R.id.pencil_size_min);
			mPencilSizeMiddle = (ImageButton) findViewById(R.id.pencil_size_middle);
			mPencilSizeMax = (ImageButton) findViewById(R.id.pencil_size_max);
			mPencilColorFirst = (ImageButton) findViewById(R.id.pencil_color_first);
			mPencilColorSecond = (ImageButton) findViewById(R.id.pencil_color_second);
			mPencilColorThird = (ImageButton) findViewById(R.id.pencil_color_third);
			// 设置按键监听器
			mPencilSizeMin.setOnClickListener(mPencilSettingListener);
			mPencilSizeMiddle.setOnClickListener(mPencilSettingListener);
			mPencilSizeMax.setOnClickListener(mPencilSettingListener);
			mPencilColorFirst.setOnClickListener(mPencilSettingListener);
			mPencilColorSecond.setOnClickListener(mPencilSettingListener);
			mPencilColorThird.setOnClickListener(mPencilSettingListener);
		}
		// reflow
		{
			mReflowBack = (ImageButton) findViewById(R.id.reflow_softback);
			mReflowZoomIn = (ImageButton) findViewById(R.id.refow_zoomin);
			mReflowZoomOut = (ImageButton) findViewById(R.id.reflow_zoomout);
			// 设置按键监听器
			mReflowZoomIn.setOnClickListener(mZoomInClickListener);
			mReflowZoomOut.setOnClickListener(mZoomOutClickListener);
			mReflowBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TurnOffReflowAll();
				}
			});
		}

		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mSoftMenu = (ImageButton) findViewById(R.id.doc_softmenu);
			mZoomInButton = (ImageButton) findViewById(R.id.doc_zoomin);
			mZoomOutButton = (ImageButton) findViewById(R.id.doc_zoomout);
			mJumpText = (EditText) findViewById(R.id.pageEdit);
			mJumpButton = (Button) findViewById(R.id.pageBtn);

			mZoomInButton.setOnClickListener(mZoomInClickListener);
			mZoomOutButton.setOnClickListener(mZoomOutClickListener);
			mJumpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Page numbers are one-based: 0 and 1 both go to index 0. A number above the
					// page count toasts the total and clears the field. Example: "7" in a 5-page
					// document is rejected, while "3" jumps to index 2 and sets the bar to 3.
					String str = mJumpText.getText().toString();
					if (str.length() > 0) {
						int realPage = Integer.valueOf(str);
						BaseDocument document = ((ZalteroApplication) getApplication())
								.getZalteroDocument();
						if (document == null)
							return;
						int docPageCount = document.GetPageCount();
						if (realPage > docPageCount) {
							Toast.makeText(
									DocReaderActivity.this,
									getResources().getString(
											R.string.doc_total_pageOne)
											+ "   "
											+ (docPageCount)
											+ "  "
											+ getResources().getString(
													R.string.doc_total_pageTwo),
									Toast.LENGTH_LONG).show();
							mJumpText.setText("");
							return;
						}
						int suitedIndex = 0;
						if (realPage == 0) {
							suitedIndex = 0;
						} else
							suitedIndex = realPage - 1;
						im_JumpPage(suitedIndex, 0, 0);
						mGotoSeekBar.setProgress(suitedIndex + 1);
					} else {
						Toast.makeText(DocReaderActivity.this,
								getResources().getString(R.string.doc_pageEmpty),
								Toast.LENGTH_LONG).show();
					}
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(mJumpText
									.getWindowToken(), 0);
				}
			});
			mSoftMenu.setOnClickListener(mSoftMenuClickListener);

		}

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mGotoSeekBar = (SeekBar) findViewById(R.id.goto_seekbar);
			mGotoSeekBar.setOnSeekBarChangeListener(mGotoPageListener);
			mPortToolScrollBar = (ToolBarHorizontalScrollView) findViewById(R.id.toolbar_scrollview_port);
			mPortToolScrollBar.setLampInitState();
		} else {
			mGotoSeekBar = (SeekBar) findViewById(R.id.goto_seekbar);
			mGotoSeekBar.setOnSeekBarChangeListener(mGotoPageListener);
			mLandToolScrollBar = (ToolBarScrollView) findViewById(R.id.doc_land_toolbar_scrollview);
			mLandToolScrollBar.setVisibility(View.GONE);
		}

		mProgressBar = (ProgressBar) findViewById(R.id.mProgressbar);
		mPageDisplayButton = (Button) findViewById(R.id.doc_pageDisplay);

		mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
		mSearchButton = (ImageButton) findViewById(R.id.search_button);
		mSearchButtonUp = (ImageButton) findViewById(R.id.search_button_up);
		mSearchButtonDown = (ImageButton) findViewById(R.id.search_button_down);
		mSearchEditText = (EditText) findViewById(R.id.search_text);

		mSearchButton.setOnClickListener(mSearchListener);
		mSearchButtonUp.setOnClickListener(mSearchUpListener);
		mSearchButtonDown.setOnClickListener(mSearchDownListener);
		mSearchEditText.addTextChangedListener(mSearchTextWatcher);
		
		{
			ZalteroApplication application = (ZalteroApplication) getApplication();
			BaseDocument document = application.getZalteroDocument();
			if (document != null) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					mGotoSeekBar.setMax(application.getZalteroDocument()
							.GetPageCount());
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mGotoSeekBar.setMax(application.getZalteroDocument()
							.GetPageCount());// 用最大进度表示 页面总数
				}
			}
		}

		mGestureDetector = new GestureDetector(getApplicationContext(),
				new MyGestureDetectorListener());
		mainView = (DocReaderSurfaceView) findViewById(R.id.mvPDFDisplay);

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mGotoPageLayout = (LinearLayout) findViewById(R.id.port_gotopage);

			mToolBarFlipper = (ViewFlipper) findViewById(R.id.port_flipper);
			mToolBarFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_in));
			mToolBarFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_out));
			mToolBarFlipper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// The flipper starts on its next child. The annotation code later flips again when the
			// current child is port_gotopage.
			mToolBarFlipper.showNext();
			mZoomInButton.setImageResource(R.drawable.zoom_in);
			mZoomOutButton.setImageResource(R.drawable.zoom_out);
			mSoftMenu.setImageResource(R.drawable.soft_menu);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mToolbarLayout = (FrameLayout) findViewById(R.id.doc_land_toolbar_layout);
		}

		{
			// With pencil mode on, the settings panel slides in and the zoom, menu and seek bar
			// controls are hidden.
			if (mAnnotState == 1) {
				mPencilSettingFlipper.startAnimation(AnimationUtils
						.loadAnimation(mContext, R.anim.push_left_in));
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					mZoomInButton.setVisibility(View.GONE);
					mZoomOutButton.setVisibility(View.GONE);
					mSoftMenu.setVisibility(View.GONE);
					mGotoSeekBar.setVisibility(View.GONE);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mGotoSeekBar.setVisibility(View.GONE);
				}
			} else {
				mPencilSettingFlipper.setVisibility(View.GONE);
			}
		}

		{
			ZalteroApplication app = (ZalteroApplication) getApplication();
			switch (app.g_AnnotPencilWidth) {
			case 5: {
				mPencilSizeMax.setSelected(false);
				mPencilSizeMiddle.setSelected(false);
				mPencilSizeMin.setSelected(true);
			}
				break;
			case 10: {
				mPencilSizeMax.setSelected(false);
				mPencilSizeMiddle.setSelected(true);
				mPencilSizeMin.setSelected(false);
			}
				break;
			case 20: {
				mPencilSizeMax.setSelected(true);
				mPencilSizeMiddle.setSelected(false);
				mPencilSizeMin.setSelected(false);
			}
				break;
			default:
				break;
			}
			switch (app.g_AnnotPencilColorIndex) {
			case 1: {
				mPencilColorFirst
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorFirst, true));
				mPencilColorSecond
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorSecond, false));
				mPencilColorThird
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorThird, false));
			}
				break;
			case 2: {
				mPencilColorFirst
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorFirst, false));
				mPencilColorSecond
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorSecond, true));
				mPencilColorThird
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorThird, false));
			}
				break;
			case 3: {
				mPencilColorFirst
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorFirst, false));
				mPencilColorSecond
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorSecond, false));
				mPencilColorThird
						.setImageResource(CommonStatic.getDrawableIdByColorNum(
								app.g_AnnotPencil_ColorThird, true));
			}
				break;
			default:
				break;
			}
		}

		// restore the search text kept from the previous layout
		{
			if (mOnSearchMode) {
				if (searchString != null && !"".equals(searchString)) {
					mSearchEditText.setText(searchString);
				}
			}
		}

		// The mode visibility below is recomputed for the freshly inflated views.
		SetUndoRedoState(-1);
		ToDecideWhatToShowAndWhatToHideTheFuckUI();

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Bar progress is the one-based current page and is never below 1.
			mGotoSeekBar.setProgress(((ZalteroApplication) getApplication())
					.getCurrentPageIndex() > 0 ? (((ZalteroApplication) getApplication())
					.getCurrentPageIndex() + 1)
					: 1);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mGotoSeekBar.setProgress(((ZalteroApplication) getApplication())
					.getCurrentPageIndex() > 0 ? (((ZalteroApplication) getApplication())
					.getCurrentPageIndex() + 1)
					: 1);
		}

		final ViewConfiguration configuration = ViewConfiguration
				.get(mContext);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMinimumVelocitx = configuration.getScaledMinimumFlingVelocity();
		// The touch slop is multiplied by 20, so a scroll correction is recorded only after a long
		// drag.
		mTouchSlop = configuration.getScaledTouchSlop() * 20;

		if (!mDocumentAddAnnotationPermiss) {
		}
		decideAdViewShowVisiable();
	}

	/**
	 * Creates the pencil path and paint, and the highlight paint, only when the surface view lacks
	 * them, so settings persist while the view lives. The pencil draws round, anti-aliased
	 * strokes; the highlight is a fill with opacity clamped to 10..80, so 95 becomes 80.
	 */
	private void LoadAnnotPaintInfo() {
		ZalteroApplication.ef("DocReaderActivity:justdebug;LoadAnnotPaintInfo mPencilPath="
				+ mainView.mPencilPath);
		if (mainView.mPencilPath == null) {
			mainView.mPencilPath = new Path();
			mainView.mPencilPaint = new Paint();
			mainView.mPencilPaint.setAntiAlias(true);
			mainView.mPencilPaint.setDither(true);
			mainView.mPencilPaint.setStyle(Paint.Style.STROKE);
			mainView.mPencilPaint.setStrokeJoin(Paint.Join.ROUND);
			mainView.mPencilPaint.setStrokeCap(Paint.Cap.ROUND);

			// updatePencilPaintWidth writes to mPencilPaint, so it runs only after the paint
			// exists.
			updatePencilPaintWidth();

			ZalteroApplication app = (ZalteroApplication) getApplication();
			switch (app.g_AnnotPencilColorIndex) {
			case 1: {
				mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorFirst);
			}
				break;
			case 2: {
				mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorSecond);
			}
				break;
			case 3: {
				mainView.mPencilPaint.setColor(app.g_AnnotPencil_ColorThird);
			}
				break;
			default:
				break;
			}
			mainView.mPencilPaint.setAlpha(app.g_AnnotPencil_Opacity);			
		}

		if (mainView.mHighlightPaint == null) {
			mainView.mHighlightPaint = new Paint();
			ZalteroApplication app = (ZalteroApplication) getApplication();
			switch (app.g_AnnotPencilColorIndex) {
			case 1: {
				mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorFirst);
			}
				break;
			case 2: {
				mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorSecond);
			}
				break;
			case 3: {
				mainView.mHighlightPaint.setColor(app.g_AnnotPencil_ColorThird);
			}
				break;
			default:
				break;
			}
			
			int temp = app.g_AnnotHighlight_Opacity;
			if (temp > 80) {
				temp = 80;
			}
			if (temp < 10) {
				temp = 10;
			}
			mainView.mHighlightPaint.setAlpha(temp);
			
			mainView.mHighlightPaint.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Every state change goes through the visibility method so that the panels match the new
	 * state.
	 */
	private void OnChangeAnnotState(int state) {
		mAnnotState = state;
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
	}

	/**
	 * Main-thread step after a hit. It copies the target page's found rectangles into the view's
	 * list, centers the first one on screen, and either redraws in place or jumps to the target
	 * page with that offset. A failing GetFoundRect stops with the rectangles read so far and
	 * scrolls nowhere.
	 */
	private void RefreshSearchRect() {
		ArrayList<Rectangle> mSearchRect = mainView.mSearchRect;
		mSearchRect.clear();

		ZalteroApplication application = (ZalteroApplication) getApplication();
		int targetPageIndex = mSearchTargetPageIndex < 0 ? application
				.getCurrentPageIndex() : mSearchTargetPageIndex;
		BasePage page = application
				.getAndCacheZalteroPage(targetPageIndex);
		// A page whose text is not yet parsed is parsed on this thread before its hits are read.
		if (page.GetParseProgress() < 100) {
			page.StartParse(false);
		}

		int ret = 0;
		int count = page.CountFoundRect();
		for (int i = 0; i < count; i++) {
			Rectangle rect = new Rectangle();
			ret = page.GetFoundRect(i, rect);
			if (ret != 0) {
				ZalteroApplication
						.ef("DocReaderActivity : RefreshSearchRect : GetFoundRect return "
								+ ret);
				return;
			} else {
				mSearchRect.add(rect);
			}
			ZalteroApplication.vf("^^^^^ found rect i =" + i + ",rect=" + rect);
		}

		// Size of the target page at the current zoom, which can differ from the current page's
		// size.
		Point suitedFileSize = new Point();
		application
				.getAppointPageOughtSizeAccordiingToCurrentPageSize(
						targetPageIndex, suitedFileSize);
		if (mSearchRect != null && mSearchRect.size() > 0) {
			Rectangle theFirstFoundRect = new Rectangle(mSearchRect.get(0));
			if (theFirstFoundRect != null) {
				page.PageToDeviceRect(0, 0, suitedFileSize.x,
						suitedFileSize.y, 0, theFirstFoundRect);
				// Centers the hit on screen. Example: a hit at left 700 on a 480 px wide screen
				// gives canvas start x 460.
				int canvasStartX = theFirstFoundRect.left
						- (mScreenWidth >> 1);
				int canvasStartY = theFirstFoundRect.top
						- (mScreenHeight >> 1);
				application.setCurrentPageStartX(canvasStartX);
				application.setCurrentPageStartY(canvasStartY);
			}
			// On the current page the start is clamped and the page redrawn here; for another page
			// im_JumpPage does the clamping.
			if (mSearchInPage
					|| targetPageIndex == application
							.getCurrentPageIndex()) {
				_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX,
						canvasMaxX, canvasMinY, canvasMaxY);
				_CallDrawCurrentState(0, -1, -1, -1);
				__DataRefresh(application);
			} else {
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(targetPageIndex + 1);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(targetPageIndex + 1);
				}
				im_JumpPage(targetPageIndex,
						application
								.getCanvasStartX(), application
								.getCanvasStartY());
				// im_JumpPage sets mNeedStartNewSearch, so it is cleared after the jump and the
				// next press continues from this hit with FindNext or FindPrev.
				mSearchHaveJumpPage = true;
				mNeedStartNewSearch = false;
			}
		} else {
			ZalteroApplication
					.ef("what's wrong ?DocReaderActivity RefreshSearchRect searchRectList is null or empty");
		}
	}

	/**
	 * Raises the shared native error flag and starts recovery through mNewOOMCommer. It only sends
	 * a message, so worker threads can call it.
	 */
	private synchronized void OOM_Handle() {
		PDFNativeClass.mSomeErrorEffectAllEMBOperator = 1;
		mNewOOMCommer.sendEmptyMessage(0);
	}


	/**
	 * Shuts the reader down. It clears annotation history and reflow, stops storage watching and
	 * stores the callback. It then resets the page index to 0, frees the view's resources and all
	 * caches, destroys the document, starts mReleaseEMBRunnable on a new thread and finishes the
	 * activity.
	 */
	private void ReleaseAllResources(EMBRelaseCallBack embrcb,boolean setOrientation){

		ZalteroApplication appInDocReader=(ZalteroApplication) getApplication();
		BaseDocument bdoc=appInDocReader.getZalteroDocument();

		if(bdoc instanceof FPDFDocument){
			FPDFDocument foxitdoc=(FPDFDocument)bdoc;
			if(foxitdoc!=null){
				FPDFDocument doc=foxitdoc;
				doc.AnnotCleanHistroy();
			}

			if(appInDocReader.getReflowState()){
				appInDocReader.TurnOffReflowMode();
			}
		}

		stopWatchingExternalStorage();

		// The callback is stored before the thread starts, because the thread reads it when it is
		// done.
		SetEMBReleaseCallBack(embrcb);

		appInDocReader.setCurrentPageIndex(0);
		if (mainView!=null) {
			mainView.ReleaseResource();
		}
		appInDocReader.DestoryAllCacheObjects();
		appInDocReader.DestoryDocumentAndLib();


		new Thread(mReleaseEMBRunnable).start();
		finish();
	}

	/**
	 * Returns -1 for null, a path ending in "/", a directory, or a path that cannot be created; 0
	 * when the file already exists; 1 when it could be created. A probe file is created and
	 * deleted to find out. Example: a new name in a writable folder gives 1.
	 */
	private int SaveAsPathIsCorrect(String filePathUserPut){
		int result=-1;
		if (filePathUserPut!=null && !filePathUserPut.endsWith("/"))  {
			File tempfile = new File(filePathUserPut);
			if (!tempfile.isDirectory()) {
				if (!tempfile.exists()) {
					try {
						boolean createFileSucc=tempfile.createNewFile();
						if (createFileSucc) {
							tempfile.delete();
						}
						result=1;
					} catch (IOException e) {
						ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_not_create_by_errpath));
						e.printStackTrace();
					}

				}else{
					result=0;
				}
			}
		}
		return result;

	}

	/**
	 * Writes the document to pathToSave if the path is set and CommonStatic.canSdcardSaveDocument
	 * accepts it, called with 2.0. On success it clears mNeedSaveDocument only when bKeepSave is
	 * false. On failure it deletes the written file unless that is the open file. Callers pass
	 * quality 3 when writing over the open file and 1 otherwise.
	 */
	private void SaveDocument(BaseDocument doc,String pathToSave,int quality,boolean bPasswordSecurity,boolean bKeepSave){
		if(pathToSave==null){
			//文件创建失败
			ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_not_create_by_errpath));
		}else if (!CommonStatic.canSdcardSaveDocument(pathToSave, 2.0f)) {
			ZalteroApplication.ToastToUser(mContext, getString(R.string.docreader_sdcard_size_not_enough));
		} else {
			int saveRet=doc.SaveDocument(pathToSave,quality,false);
			ZalteroApplication.ToastShow(mContext, getString(R.string.act_docreader_save_error)+saveRet);
			if (saveRet==0) {
				ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_save_success));
				if (!bKeepSave) {
					mNeedSaveDocument=false;
				}
			}else{
				if (mFileName!=null && !mFileName.equals(pathToSave)) {
					File tempfile = new File(pathToSave);
					tempfile.delete();
				}
			}

		}
	}

	/**
	 * Adds a text note at a page point. The author is the device id, the color comes from the
	 * selected index (gray for an unknown index), and the opacity is clamped to 10..80. On success
	 * the history count and bitmap are refreshed and the document is marked dirty.
	 */
	private void SaveNote(String text,int touchX,int touchY){
		ZalteroApplication appInDocReader=(ZalteroApplication) getApplication();
		int currentPageIndex=appInDocReader.getCurrentPageIndex();
		BasePage basePage=appInDocReader.getAndCacheZalteroPage(currentPageIndex);

		if (basePage!=null) {
			FPDFPage zalteroPage=(FPDFPage)basePage;
			String devide_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if(devide_id==null){devide_id="zaltero_android";}
			int curColor=0;
			switch (appInDocReader.g_AnnotPencilColorIndex) {
				case 1:
					curColor=appInDocReader.g_AnnotPencil_ColorFirst;
					break;
				case 2:
					curColor=appInDocReader.g_AnnotPencil_ColorSecond;
					break;
				case 3:
					curColor=appInDocReader.g_AnnotPencil_ColorThird;
					break;
				default:
					ZalteroApplication.ef("DocReaderActivity : SaveNote curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
					curColor=Color.GRAY;
					break;
			}
			int add;
			switch (appInDocReader.g_AnnotPencilWidth) {
				case 5:
					add=1000;
					break;
				case 20:
					add=3000;
					break;
				default:
					add=2000;
					break;
			}

			int noteOpacity=appInDocReader.g_AnnotNote_Opacity;
			if (noteOpacity>80) {
				noteOpacity=80;
			}
			if (noteOpacity<10) {
				noteOpacity=10;
			}
			// The note box spans add units right and up from the tap: 1000 for width 5, 3000 for
			// width 20 and 2000 otherwise. Example: a tap at 100,200 with width 10 passes 100,
			// 2200, 2100, 200.
			Rectangle textrc=new Rectangle(touchX,touchY+add,add+touchX,touchY);
			int annotIndex=zalteroPage.AnnotRTAddNote(devide_id, text, curColor, noteOpacity, textrc);
			if(annotIndex==0){
				FPDFDocument docZaltero=(FPDFDocument) appInDocReader.getZalteroDocument();
				if(docZaltero!=null){
					mAnnotUndoStep=docZaltero.AnnotGetHistoryCount();
					SetUndoRedoState(-1);
				}else{
					ZalteroApplication.ef("DocReaderActivity : SaveNote getZalteroDocument to FPDFDoc return null");
				}
				appInDocReader.PDFAnnotForceRefreshCurrentHelperData();
				mNeedSaveDocument=true;
			}else{
				ZalteroApplication.ef("DocReaderActivity : SaveNote AnnotRTAddHighlight return "+annotIndex);
			}
		}
	}

	/**
	 * Converts every pending stroke in mAnnotLines into a Line of page points and adds them all as
	 * one pencil annotation on the current page. The author is the device id, the color comes from
	 * the selected index and the opacity is g_AnnotPencil_Opacity. Success refreshes the history
	 * count, the bitmap and the preview path. Pending strokes are cleared whether or not the add
	 * worked, and also when the page is missing.
	 */
	private void SavePencil(){
		ZalteroApplication appInDocReader=(ZalteroApplication) getApplication();
		int currentPageIndex=appInDocReader.getCurrentPageIndex();
		BasePage basePage=appInDocReader.getAndCacheZalteroPage(currentPageIndex);

		if (basePage==null) {
			if(mAnnotLines!=null){
				mAnnotLines.clear();
			}
		}else{

			ArrayList<ArrayList<Point>> annotPenpoints=mAnnotLines;
			FPDFPage zalteroPage=(FPDFPage)basePage;
			if(annotPenpoints!=null){

				int lineCount=annotPenpoints.size();

				if(lineCount>0){

					Line[] lines=new Line[lineCount];
					for(int i=0;i<lineCount;i++){
						ArrayList<Point> pointsTemp=annotPenpoints.get(i);
						lines[i]=new Line();
						lines[i].pointCount=pointsTemp.size();
						lines[i].points=new Point[lines[i].pointCount];
						pointsTemp.toArray(lines[i].points);
					}
					String devide_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					if(devide_id==null){devide_id="zaltero_android";}
					int curColor=0;
					switch (appInDocReader.g_AnnotPencilColorIndex) {
						case 1:
							curColor=appInDocReader.g_AnnotPencil_ColorFirst;
							break;
						case 2:
							curColor=appInDocReader.g_AnnotPencil_ColorSecond;
							break;
						case 3:
							curColor=appInDocReader.g_AnnotPencil_ColorThird;
							break;
						default:
							ZalteroApplication.ef("DocReaderActivity : SavePencil curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?");
							curColor=Color.GRAY;
							break;
					}
					int width=appInDocReader.g_AnnotPencilWidth;
					// The width passed is the stored width times 50, so 10 becomes 500.
					int annotIndex=zalteroPage.AnnotRTAddPencil(lines, devide_id, curColor, appInDocReader.g_AnnotPencil_Opacity, appInDocReader.g_AnnotPencilUsebezier, width*50);
					if(annotIndex==0){
						FPDFDocument docZaltero=(FPDFDocument) appInDocReader.getZalteroDocument();
						if(docZaltero!=null){
							mAnnotUndoStep=docZaltero.AnnotGetHistoryCount();
							SetUndoRedoState(-1);
						}else{
							ZalteroApplication.ef("DocReaderActivity : SavePencil getZalteroDocument to FPDFDoc return null");
						}

						appInDocReader.PDFAnnotForceRefreshCurrentHelperData();
						mainView.mPencilPath.reset();
						mNeedSaveDocument=true;
					}else{
						ZalteroApplication.ef("DocReaderActivity : SavePencil AnnotRTAddPencil return "+annotIndex);
					}
					mAnnotLines.clear();

				}
			}
		}
	}

	/**
	 * Runs on the search thread. With needfindFrom it starts FindFrom on the current page and
	 * records that page as the start; otherwise it steps with FindNext or FindPrev. It returns 0
	 * for a hit, Integer.MAX_VALUE when the walk came back to the start page, Integer.MIN_VALUE
	 * when stopped, -1 for a missing page, or another native code.
	 */
	private int SearchNextOrPre(boolean needfindFrom,int searchDir,String searchStr){
		ZalteroApplication appInDocReader=(ZalteroApplication) getApplication();
		BaseDocument docZaltero=appInDocReader.getZalteroDocument();

		int currentPageIndex=appInDocReader.getCurrentPageIndex();
		BasePage basePage=appInDocReader.getAndCacheZalteroPage(currentPageIndex);
		int nSearchRc=-1;
		if(basePage==null){
			return -1;
		}else if (needfindFrom) {
			nSearchRc=basePage.FindFrom(searchStr, 0, mSearchFlags);
			mSearchStartPageIndex=currentPageIndex;
		}else{
			if (searchDir>0) {
				nSearchRc=basePage.FindNext();
			}else{
				nSearchRc=basePage.FindPrev();
			}
		}

		// Result 9 means no further hit on this page. Only that result, and only when page-limited
		// search is off, moves the search on to other pages; every other result is returned with
		// the current page as target.
		if (nSearchRc!=9|| mSearchInPage) {
			if (nSearchRc!=0) {
				ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre startWithFindFrom="+needfindFrom+",direction="+searchDir+",return "+nSearchRc);
			}
			mSearchTargetPageIndex=currentPageIndex;
			return nSearchRc;
		}

		//查找时转化结果
		int stopSearchFlag=Integer.MIN_VALUE;
		int haAllPageBeenSearchedFlag=Integer.MAX_VALUE;

		int tempPageIndex=0;
		int pageCount=docZaltero.GetPageCount();
		int startSearchPageIndex=mSearchStartPageIndex;
		int endSearchPageIndex=pageCount;
		boolean searchToEnd=false;
		BasePage fbpTemp=null;
		int ret=-1;

		//搜索页面处理 (a new search, direction 0, walks forward)
		if (searchDir==0) searchDir=1;
		// Walks in searchDir and wraps at both ends. Example: with 10 pages, a forward walk from
		// index 9 goes 0, 1, ..., and a backward walk from 0 continues at 9.
		tempPageIndex=currentPageIndex+searchDir;
		while (!mStopSearch) {

			if (tempPageIndex>=endSearchPageIndex) {
				tempPageIndex=0;
			}
			if (tempPageIndex<0) {
				tempPageIndex=endSearchPageIndex-1;
			}

			// Reaching the start page again sets searchToEnd. A hit there, or no hit there,
			// returns MAX_VALUE so the caller can say the search came back around.
			if (tempPageIndex==startSearchPageIndex) {
				searchToEnd=true;
			}

			// Progress shows the one-based page being searched out of the total.
			Message message=new Message();
			message.what=0;
			message.arg2=pageCount;
			message.arg1=tempPageIndex+1;
			this.mSearchHandler.sendMessage(message);

			ret=0;
			fbpTemp=appInDocReader.getAndCacheZalteroPage(tempPageIndex);
			if (fbpTemp==null) {
				ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre in quickSearch tempPage ==null ");
				return -1;
			}
			if (fbpTemp.GetParseProgress()<100) {
				ret=fbpTemp.StartParse(false);
			}
			if (ret!=0) {
				ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre in quickSearch StartParse return "+ret);
			}
			nSearchRc=fbpTemp.FindFrom(searchStr, 0, mSearchFlags);

			if(nSearchRc==0){
				mSearchTargetPageIndex=tempPageIndex;
				if (searchToEnd) {
					return haAllPageBeenSearchedFlag;
				}else{
					return 0;
				}
			}

			// A page without a hit is released from the cache, so a long walk does not keep every
			// page it visits.
			appInDocReader._ReleaseOnePageInList(tempPageIndex);

			if (nSearchRc!=9 ) {
				ZalteroApplication.ef("DocReaderActivity : SearchNextOrPre in quickSearch FindFrom return "+nSearchRc);
				return nSearchRc;
			}else{
				if (searchToEnd) {
					return haAllPageBeenSearchedFlag;
				}
			}

			tempPageIndex+=searchDir;
		}
		mSearchHandler.removeMessages(0);
		return stopSearchFlag;
	}

	//调试用的 查找函数
	private void SearchTest(){
		ZalteroApplication appInDocReader=(ZalteroApplication) getApplication();
		BaseDocument docZaltero=appInDocReader.getZalteroDocument();
		BasePage basePage=appInDocReader.getAndCacheZalteroPage(appInDocReader.getCurrentPageIndex());

		for (int i = 0; i < 10; i++) {
			ZalteroApplication.mf("DocReaderActivity : SearchTest QuickSearch "+i+" return "+docZaltero.QuickSearch(appInDocReader.getCurrentPageIndex(), "zaltero", false));
		}


		int nSearchRc=basePage.FindFrom("zaltero", 0, 0);
		ZalteroApplication.mf("-------DocReaderActivity : SearchTest FindFrom return "+nSearchRc);
		Rectangle rect=new Rectangle();
		while (nSearchRc==0) {
			int tempint=basePage.CountFoundRect();
			ZalteroApplication.mf("DocReaderActivity : SearchTest CountFoundRect return "+tempint);
			for (int i = 0; i < tempint; i++) {
				rect.left=0;rect.right=0;rect.bottom=0;rect.top=0;
				ZalteroApplication.mf("DocReaderActivity : SearchTest CountFoundRect return "+basePage.GetFoundRect(i, rect)+","+rect);
			}
			nSearchRc=basePage.FindNext();
			ZalteroApplication.mf("-----DocReaderActivity : SearchTest FindNext return "+nSearchRc);
		}
	}

	private synchronized void SetEMBReleaseCallBack(EMBRelaseCallBack embrcb){
		mEMBRelaseCallBack=embrcb;
	}

	/**
	 * Chooses the page a fling should end on, or -1 to stay. A page no taller than the screen
	 * turns on speed alone: more than 800 px/s upward (negative) goes forward and downward goes
	 * back. A taller page turns only after two consecutive overscrolls in the fling's direction.
	 * Example: velocityY -1200 on page 3 of 10, when it fits the screen, picks page 4.
	 */
	private void SetEndPage(int velocityY){
		ZalteroApplication appInDocReader=(ZalteroApplication) getApplication();
		int pageHeight=appInDocReader.getCurrentPageSizeY();
		int pageIndex=appInDocReader.getCurrentPageIndex();
		int screenHeight=mScreenHeight;

		BaseDocument docZaltero = appInDocReader.getZalteroDocument();
		if(docZaltero!=null){
			int pageCount=docZaltero.GetPageCount();
			int nEndPageIndex=-1;

			if(pageHeight <=screenHeight){
				if(velocityY <-800 && pageIndex<pageCount-1){
					nEndPageIndex=pageIndex+1;
				}else if(velocityY >800 && pageIndex>0){
					nEndPageIndex=pageIndex-1;
				}
			}else if(velocityY <0){
				if(_OverPointCount >=2 &&pageIndex< pageCount - 1){
					nEndPageIndex = pageIndex + 1;
				}
			}else if(velocityY >0){
				if(_OverPointCount <=-2 &&pageIndex> 0){
					nEndPageIndex = pageIndex - 1;
				}
			}

			if (mFlingRunnable!=null) {
				mFlingRunnable.setEndPage(nEndPageIndex);
			}
		}
	}

	/**
	 * With a negative argument it reads the step from the document's annotation history count, and
	 * it returns early when there is no document. Otherwise it uses the value given.
	 */
	private void SetUndoRedoState(int AnnotUndoStep){
		int undoStep=0;
		if(AnnotUndoStep<0){
			ZalteroApplication appInDocReader=(ZalteroApplication) getApplication();
			FPDFDocument tempDoc = (FPDFDocument) appInDocReader.getZalteroDocument();
			if(tempDoc==null){
				ZalteroApplication.ef("DocReaderActivity SetUndoRedoState get FPDFDoc ==null");
				return;
			}
			undoStep=tempDoc.AnnotGetHistoryCount();
		}else{
			undoStep=AnnotUndoStep;
		}

		if(mAnnotUndoStep<=0){
		}
		if(mAnnotUndoStep>=undoStep){
		}
	}

	/**
	 * One dialog and one EditText serve every text prompt. The field is prefilled from the
	 * argument named EditText or cleared. The given cancel listener is installed, or a default
	 * that only hides the keyboard. The keyboard is forced up 300 ms later, and then the dialog is
	 * shown.
	 */
	private void ShowEditDialog(String title,String message,DialogInterface.OnClickListener okListener,String EditText,DialogInterface.OnClickListener cancelListener){

		if (mEditDialog==null) {
			mEditDialog=new AlertDialog.Builder(mContext).create();
		}
		if (mEditDialog.isShowing()) {
			mEditDialog.dismiss();
		}

		if (mDialogEdit==null) {
			mDialogEdit=new EditText(mContext);
		}
		if (EditText!=null) {
			mDialogEdit.setText(EditText);
		}else{
			mDialogEdit.setText("");
		}

		mEditDialog.setTitle(title);
		mEditDialog.setMessage(message);
		//TODO 这里给出了取消按键的监听，只是收起了键盘
		if(cancelListener!=null){
			mEditDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.com_cancel),cancelListener);
		}else{
			mEditDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.com_cancel),new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mDialogEdit.getWindowToken(), 0);
					mDialogEdit.clearFocus();
				}
			});
		}
		mDialogEdit.requestFocus();
		//TODO 查看显示键盘的时间间隔
		mDialogEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)
			              mDialogEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			      imm.showSoftInput(mDialogEdit,InputMethodManager.SHOW_FORCED);
			}
		}, 300);

		mEditDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_Ok), okListener);
		mEditDialog.setView(mDialogEdit);
		mEditDialog.show();
	}

	/**
	 * Uses the shared mDialog with an OK listener and a Cancel that does nothing beyond closing.
	 */
	private void ShowMessageDialog(String title,String message,DialogInterface.OnClickListener okListener){
		if (mDialog==null) {
			mDialog=new AlertDialog.Builder(mContext).create();
		}
		mDialog.setTitle(title);
		mDialog.setMessage(message);
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_Ok), okListener);
		mDialog.show();
	}

	/**
	 * Shows "searched/total" plus a loading text in the shared dialog. Its dismiss listener
	 * unlocks the orientation unless the user locked it, and sets mStopSearch, so closing the
	 * dialog also ends a running search. Callers that need another action on dismiss replace the
	 * listener after calling this.
	 */
	private void ShowScreenLoading(int searchedPages,int totalPages){
		if (mDialog==null) {
			mDialog=new AlertDialog.Builder(mContext).create();
		}
		mDialog.setMessage(searchedPages+"/"+totalPages+getString(R.string.reader_loading));
		mDialog.show();
		mDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!mLcokOrientation) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				mStopSearch=true;
			}
		});
	}

	/**
	 * Central visibility switch, called after any mode change. Reflow takes priority: only the
	 * reflow controls show, and search and annotation modes are cleared. Otherwise the reflow
	 * controls hide and the toolbars return. Search mode then hides the toolbars and annotation;
	 * without it, the annotation state decides the settings panel. Any active annotation state
	 * moves the portrait flipper off the go-to-page panel or hides the landscape seek bar.
	 */
	private void ToDecideWhatToShowAndWhatToHideTheFuckUI() {
		ZalteroApplication app = (ZalteroApplication) this.getApplication();
		boolean bOnRecognize = this.mOnSearchMode;
		boolean bOnReflow = app.getReflowState();
		int AnnotState = this.mAnnotState;

		int nCurrentOrientation = this.getResources().getConfiguration().orientation;
		if (bOnReflow) {
			mReflowBack.setVisibility(View.VISIBLE);
			mReflowZoomIn.setVisibility(View.VISIBLE);
			mReflowZoomOut.setVisibility(View.VISIBLE);

			if (mToolbarLayout != null)
				mToolbarLayout.setVisibility(View.GONE);

			if (mToolBarFlipper != null) {
				mToolBarFlipper.setVisibility(View.GONE);
			}
			mSearchLayout.setVisibility(View.GONE);

			mPencilSettingFlipper.setVisibility(View.GONE);
			if (nCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mSoftMenu.setVisibility(View.GONE);
				mZoomInButton.setVisibility(View.GONE);
				mZoomOutButton.setVisibility(View.GONE);
				mJumpText.setVisibility(View.GONE);
				mJumpButton.setVisibility(View.GONE);

			}
			if (nCurrentOrientation == Configuration.ORIENTATION_PORTRAIT){
				mGotoSeekBar.setVisibility(View.GONE);
			}else if(nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE){
				mGotoSeekBar.setVisibility(View.GONE);
			}

			mOnSearchMode = false;
			mAnnotState = 0;
		} else {
			// when not in reflow mode, reflow UI must be gone
			mReflowBack.setVisibility(View.GONE);
			mReflowZoomIn.setVisibility(View.GONE);
			mReflowZoomOut.setVisibility(View.GONE);
			// ToolBar UI is gone in reflow mode, so recover it here
			if (nCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mSoftMenu.setVisibility(View.VISIBLE);
				mJumpText.setVisibility(View.VISIBLE);
				mJumpButton.setVisibility(View.VISIBLE);
				mGotoSeekBar.setVisibility(View.VISIBLE);
			}else if(nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE){
				mGotoSeekBar.setVisibility(View.VISIBLE);
			}
			if (mToolbarLayout != null)
				mToolbarLayout.setVisibility(View.VISIBLE);


			if (mToolBarFlipper != null) {
				mToolBarFlipper.setVisibility(View.VISIBLE);
			}


			if (bOnRecognize) {
				mSearchLayout.setVisibility(View.VISIBLE);

				mPencilSettingFlipper.setVisibility(View.GONE);


				if (mToolbarLayout != null)
					mToolbarLayout.setVisibility(View.GONE);
				if (mToolBarFlipper != null) {
					mToolBarFlipper.setVisibility(View.GONE);
				}
				mAnnotState = 0;
			} else { // !bOnRecognize
				mSearchLayout.setVisibility(View.GONE);
				switch (AnnotState) {
				case 0: // all closed

					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);
					mPencilSettingFlipper.setVisibility(View.GONE);

					break;
				case 1: // pencil on

					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils
							.loadAnimation(mContext, R.anim.push_left_in));

					if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else {
						// The id of the current child tells which panel is showing; showNext moves
						// off the go-to-page panel.
						if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
							mToolBarFlipper.showNext();
						}
					}

					mPencilSizeMin.setEnabled(true);
					mPencilSizeMiddle.setEnabled(true);
					mPencilSizeMax.setEnabled(true);

					break;
				case 2: // eraser on

					mPencilSettingFlipper.setVisibility(View.GONE);
					mPencilSettingFlipper.removeCallbacks(mAnnotSettingDelayRunnable);


					if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else {
						if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
							mToolBarFlipper.showNext();
						}
					}

					break;
				case 3://eraser setting out

					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils
							.loadAnimation(mContext, R.anim.push_left_in));

					if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else {
						if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
							mToolBarFlipper.showNext();
						}
					}
					mPencilSizeMin.setEnabled(false);
					mPencilSizeMiddle.setEnabled(false);
					mPencilSizeMax.setEnabled(false);
					break;

				case 4:// pencil setting out

					mPencilSettingFlipper.setVisibility(View.VISIBLE);
					mPencilSettingFlipper.startAnimation(AnimationUtils
							.loadAnimation(mContext, R.anim.push_left_in));

					if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						mGotoSeekBar.setVisibility(View.GONE);
					} else {
						if (mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage) {
							mToolBarFlipper.showNext();
						}
					}
					mPencilSizeMin.setEnabled(true);
					mPencilSizeMiddle.setEnabled(true);
					mPencilSizeMax.setEnabled(true);
					break;

				default:
					break;
				}

			}
		}
		decideAdViewShowVisiable();
	}



	/**
	 * Switches reflow off in the application, restores the controls, redraws and requests bitmaps
	 * for the normal layout.
	 */
	private void TurnOffReflowAll() {

		ZalteroApplication app = (ZalteroApplication) getApplication();

		app.TurnOffReflowMode();
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
		_CallDrawCurrentState(0, -1, -1, -1);
		__DataRefresh(app);
	}

	/**
	 * Switches reflow on in the application, swaps to the reflow controls, redraws and requests
	 * bitmaps for reflowed content.
	 */
	private void TurnOnReflowAll() {
		ZalteroApplication app = (ZalteroApplication) this.getApplication();
		app.TurnOnReflowMode();

		ToDecideWhatToShowAndWhatToHideTheFuckUI();
		_CallDrawCurrentState(0, -1, -1, -1);
		__DataRefresh(app);
	}

	/**
	 * Previews a zoom by fScale around the screen center, passed to _CallDrawCurrentState in
	 * canvas coordinates. Outside reflow, a factor that would shrink the page below 90% of
	 * g_minFitPage is raised to exactly that limit.
	 */
	private void _ScaleEffect(float fScale) {
		ZalteroApplication.track("DocReaderActivity: _ScaleEffect scale=" + fScale);
		int _x = 0;
		int _y = 0;
		ZalteroApplication app = (ZalteroApplication)this.getApplication();
		int oldWidth = 0; //oldWidth is page width respect to screen
		_x = app.getCanvasStartX();
		_y = app.getCanvasStartY();

		int realFullWidth = (mScreenWidth >>1);
		//handle x
		int realFullHeight = (mScreenHeight>>1);

		oldWidth = app.getCurrentPageSizeX();

		// Example: width 500 with g_minFitPage 480 and factor 0.6 gives 300, which is below 432,
		// so the factor becomes 432 / 500 = 0.864.
		if (!app.getReflowState()) {
			float oldPercent = oldWidth * fScale;
			if (oldPercent < g_minFitPage * 0.9F) {
				fScale = (g_minFitPage * 0.9F / oldWidth);
			}
		}

		this._CallDrawCurrentState(fScale, -1, _x+realFullWidth, _y+realFullHeight);
	}

	/**
	 * Clamps the canvas start into [mini, maxi] on each axis, applying the maximum first and the
	 * minimum second, so the minimum wins when it exceeds the maximum. Example: y 900 with range
	 * 0..800 becomes 800, and y -30 becomes 0. It only stores the values; callers redraw.
	 */
	private void _ScrollCheckCanvasStartValuesAndInviladateIt(int miniX,int maxiX,int miniY,int maxiY)
	{
		ZalteroApplication app = (ZalteroApplication)this.getApplication();
		int currentX = app.getCanvasStartX();
		int currentY = app.getCanvasStartY();



		int tempX = 0;
		int tempY = 0;
		tempX = currentX > maxiX ? maxiX:currentX;
		tempY = currentY > maxiY ? maxiY:currentY;
		if(tempX <miniX)
		{
			tempX = miniX;
		}
		if(tempY < miniY)
		{
			tempY = miniY;
		}

		app.setCurrentPageStartX(tempX);
		app.setCurrentPageStartY(tempY);
	}

	// busy-waits for the given number of empty iterations
	protected static void _UIMainThreadWait(int n)
	{
		for(int i = 0;i<n;i++)
		{

		}
	}

	/**
	 * Asks the application to load bitmaps asynchronously for the current overscroll count. If
	 * that throws, the count is reset to 0 and the request retried once with 0; a second failure
	 * is only printed.
	 */
	private void __DataRefresh(ZalteroApplication app) {
		try {
			ZalteroApplication.vf("__DataRefresh _OverPointCount="+_OverPointCount);
			app.AsnyDataRefresh(_OverPointCount);

		} catch (Exception e) {
			_OverPointCount = 0;

			try {
				app.AsnyDataRefresh(0);

			} catch (Exception e2) {
				e2.printStackTrace();
			}

			ZalteroApplication.ef("DocReaderActivity : __DataRefresh catch AsnyDataRefresh Exception _OverPointCount="+_OverPointCount);
			e.printStackTrace();
		}
	}

	/**
	 * Maps a Configuration orientation to the matching fixed activity orientation; any other value
	 * leaves the request unchanged.
	 */
	private void __LockScreenOrietation(int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the views after a rotation. InitAllCompents inflates the layout again, the paints
	 * are created if missing, and the lock icon follows mLcokOrientation.
	 */
	private void __reConfigurationActivity() {


		int nCurrentOrientation = this.getResources().getConfiguration().orientation;

		if (nCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setContentView(R.layout.doc_port_readerlayout);

		} else if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

			this.setContentView(R.layout.doc_land_readerlayout);

		}

		this.InitAllCompents();
		this.LoadAnnotPaintInfo();

		if (mLcokOrientation) {
			mLockTool.setImageResource(R.drawable.toolbar_unlock);

		} else {
			mLockTool.setImageResource(R.drawable.toolbar_lock);

		}


	}

	private void __unLockScreenOrietation() {
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

	}

	/**
	 * Redraws with the neighbour page the canvas start points toward: a positive start adds the
	 * next page and a negative one the previous page. At either end of the document, or when
	 * bNextPage is false, only the current page is drawn.
	 */
	private void _movePage(boolean bNextPage) {

		ZalteroApplication app = (ZalteroApplication) this.getApplication();
		int canvasStartY = app.getCanvasStartY();
		int currentIndex = app.getCurrentPageIndex();

		if (bNextPage == false) {
			this._CallDrawCurrentState(0, -1, -1, -1);
		} else {
			// move to the adjacent page
			if (canvasStartY > 0 && currentIndex < app.getZalteroDocument().GetPageCount() - 1) {
				// to next
				_CallDrawCurrentState(0, currentIndex + 1, -1, -1);
			} else if (canvasStartY < 0 && currentIndex > 0) {
				// to previous
				_CallDrawCurrentState(0, currentIndex - 1, -1, -1);


			} else {
				ZalteroApplication.vf("###_movePage not show otherpage");
				this._CallDrawCurrentState(0, -1, -1, -1);
			}
		}

	}

	/**
	 * Each call restarts the 800 ms hide timer, so the label stays up while calls keep arriving.
	 */
	private void _notifyJumpPage(int cur, int total) {
		if (mPageDisplayButton != null) {
			mPageDisplayButton.removeCallbacks(pageDisplayRunnable);
			String text = cur + "" + "/" + total;
			mPageDisplayButton.setText(text);
			mPageDisplayButton.setVisibility(View.VISIBLE);
			mPageDisplayButton.postDelayed(pageDisplayRunnable, 800); // duration =
			// 800 miliseconds
		}
	}
	/**
	 * Commits a zoom. In reflow it passes the factor to setCurrentPageSizeX as a float, pinned to
	 * 1.0 when zooming in past reflow scale 5 or out below 1. Otherwise it scales the canvas start
	 * so the screen center stays on the same page point, and multiplies the width, never going
	 * below g_minFitPage. Then it resets overscroll, rescales the pen, recomputes the limits,
	 * clamps and loads bitmaps.
	 */
	private void _scalePage(float scalefactor) {



		ZalteroApplication.track("DocReaderActivity: _scalePage scale=" + scalefactor);
		int nNewX = 0;
		int nNewY = 0;
		ZalteroApplication app = (ZalteroApplication) this.getApplication();

		int oldWidth = 0;
		int oldHeight = 0; //oldWidth, oldHeight is page width, height respect to screen

		if (app.getReflowState()) {
			float fReflowScaleFactor = scalefactor;

			if (fReflowScaleFactor >= 1.0 && app.mReflowScale > 5.0f) {
				fReflowScaleFactor = 1.0f;
			}

			if (fReflowScaleFactor < 1.0 && app.mReflowScale < 1.0f) {
				fReflowScaleFactor = 1.0f;
			}

			app.setCurrentPageSizeX(fReflowScaleFactor, false);
		}


		else
		{
			int canvas_starx = app.getCanvasStartX();

			int canvas_stary = app.getCanvasStartY();

			int _fullw = (mScreenWidth >>1);

			int _fullh = (mScreenHeight>>1);

			oldWidth = app.getCurrentPageSizeX();
			oldHeight = app.getCurrentPageSizeY();

			int areaSize = oldWidth * oldHeight;
			// 150 * 90 * 1000 is 13,500,000 px. Example: a 3000x5000 page (15,000,000) with both
			// sides over 1000 keeps factor 1 when asked to grow.
			if(areaSize > 150 * 90 * 1000 && scalefactor > 1 &&
					oldWidth > 1000 && oldHeight > 1000)//on some device, can't support bitmap that bigger than 150 * 90 * 1000
			{
				scalefactor =1;
				ZalteroApplication.track("DocReaderActivity: max size");
			}
			// A page narrower than the screen has its centering margin removed before scaling.
			// Example: screen 480 (_fullw 240), page 400, start 0 and factor 2 give (0 + 240 - 40)
			// * 2 - 240 = 160. For a wider page, start 100 and factor 2 give (100 + 240) * 2 - 240
			// = 440.
			if (mScreenWidth > oldWidth)
			{
				nNewX = (int)((canvas_starx+_fullw - ((_fullw<<1) - oldWidth>>1)) * scalefactor - _fullw);
			}
			else {
				nNewX = (int)((canvas_starx+_fullw) * scalefactor - _fullw);
			}


			if (mScreenHeight > oldHeight) {
				nNewY = (int)((canvas_stary+_fullh - ((_fullh<<1)-oldHeight>>1)) * scalefactor - _fullh);
			}
			else {
				nNewY = (int)((canvas_stary+_fullh) * scalefactor - _fullh);
			}
			app.setCurrentPageStartX(nNewX);
			app.setCurrentPageStartY(nNewY);

			// Example: 480 * 0.6 = 288, which is raised to g_minFitPage when it falls below it.
			int nTempWidth = (int) (oldWidth * scalefactor);
			if(nTempWidth < g_minFitPage)
			{
				nTempWidth = g_minFitPage;
			}
			app.setCurrentPageSizeX(nTempWidth, false);



		}

		// Zooming resets the overscroll count, so a page turn needs two new overscrolls
		// afterwards.
		_OverPointCount = 0;

		this.updatePencilPaintWidth();
		_setCanvasMinMaxXY();
		this._ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX,
				canvasMinY, canvasMaxY);
		__DataRefresh(app);

	}


	/**
	 * Example: a 1000x1400 page on a 480x800 screen gives maximum start x 520 and y 600, while a
	 * page smaller than the screen gives 0 on that axis.
	 */
	private void _setCanvasMinMaxXY()
	{
		ZalteroApplication app = (ZalteroApplication)this.getApplication();

		int oldWidth = app.getCurrentPageSizeX();
		int oldHeight = app.getCurrentPageSizeY();


		// set x range
		this.canvasMinX = 0;

		this.canvasMaxX = 0 + ((oldWidth >= mScreenWidth) ? (oldWidth - mScreenWidth):(0));

		// set y range
		this.canvasMinY = 0;

		this.canvasMaxY = 0 + ((oldHeight >= mScreenHeight)?(oldHeight - mScreenHeight):0);
	}



	/**
	 * Uses the current page's height, not the target's. Going back puts the start at that height
	 * minus the screen height, for example 1400 on an 800 screen gives 600. Any other target
	 * starts at the top. endFling stores the result in _OverPointCount.
	 */
	private int _turnPageSetStartPoint(int nPageIndex)// returns 1 when turning back, -1 when turning forward, else 0
	{
		int statue = 0;
		ZalteroApplication app = (ZalteroApplication)this.getApplication();

		int currentpage = app.getCurrentPageIndex();
		Point size = new Point();
		size.x = app.getCurrentPageSizeX();
		size.y = app.getCurrentPageSizeY();
		int screenHeight = DocReaderActivity.mScreenHeight;
		app.getCanvasStartY();
		if(nPageIndex == currentpage - 1){//to back
			statue = 1;
			int tempY = 0;
			if(size.y > screenHeight)
			{
				tempY = size.y - screenHeight;
			}

			app.setCurrentPageStartY(tempY);
		}
		else{
			if(nPageIndex == currentpage + 1)
			{
				statue = -1;
			}

			app.setCurrentPageStartY(0);
		}
		return statue;
	}



	/**
	 * Copies the descriptor's bytes to a temp file in 8 KB chunks and returns the file's path, or
	 * null when any step fails.
	 */
	private String cachePdfFile(FileDescriptor fd){
		String state = android.os.Environment.getExternalStorageState();
		String temppath = null;
		// On external storage the copy goes into the Zaltero directory, made here when missing;
		// null is returned if it cannot be made. Any existing tempFile is replaced.
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			File sd=android.os.Environment.getExternalStorageDirectory();
			String dirpath = sd.toString()+"/Zaltero";
			sd = new File(dirpath);
			if(sd.isDirectory()||sd.mkdirs())
			{
				temppath = dirpath+"/tempFile";
				sd = new File(temppath);
				if(sd.exists())
				{
					sd.delete();
				}
				try
				{
					sd.createNewFile();
					FileInputStream is=new FileInputStream(fd);
					FileOutputStream fos=new FileOutputStream(temppath);
					byte[] dates=new byte[8192];
					int len;
					while((len=is.read(dates))>0)
					{
						fos.write(dates,0,len);
					}
					is.close();
					fos.flush();
					fos.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
					temppath = null;
				}
			}
			else
			{
				temppath = null;
			}
		} else {
			// Without mounted storage, the app-private location from getDir is deleted and created
			// again as a plain file to hold the copy.
			File sd = this.getDir("tempFile", 0);

			try {

				if (sd.exists()) {
					sd.delete();
				}
				sd.createNewFile();
				FileInputStream is = new FileInputStream(fd);
				FileOutputStream fos = new FileOutputStream(sd);
				byte[] dates = new byte[8192];
				int len;
				while ((len = is.read(dates)) > 0) {
					fos.write(dates, 0, len);
				}
				is.close();
				fos.flush();
				fos.close();
				temppath = sd.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				temppath = null;
			}
		}
		return temppath;

	}

	/**
	 * Starts one polling thread per instance that checks every 2 seconds. It stops on
	 * mStopUpdateCheck or a failed download (-1). When a download has finished (1) it parses the
	 * cached file and stops, or starts a new download if the file is gone. Any other state keeps
	 * it waiting.
	 */
	private void checkForUpdate() {
		if (mUpdateCheckThread == null) {
			ZalteroApplication.vf("DocActivity checkForUpdate ");

			mUpdateCheckThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						ZalteroApplication.vf("DocActivity checkForUpdate mStopUpdateCheck=" + mStopUpdateCheck);
						if (mStopUpdateCheck) {
							break;
						}
						ZalteroApplication.vf("DocActivity checkForUpdate UpdatetFileState=" + NetLoaderHelper.mUpdatetFileState);
						// -1: failed, 1: downloaded
						if (NetLoaderHelper.mUpdatetFileState == -1) {
							break;
						} else if (NetLoaderHelper.mUpdatetFileState == 1) {
							NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(DocReaderActivity.this);
							String fileRelativePath = NetLoaderHelper.getUpdateUrl();
							String fileName = NetLoaderHelper.WebFileName2CacheFileName(fileRelativePath);
							String fileFullPath = helper.getCacheFileFullPathByRelativePath(fileName);
							if ((new File(fileFullPath)).exists()) {
								// parseXmlFile
								parseUpdateXmlAndHandle();
								break;
							} else {
								// cached file missing, download again
								downloadUpdateInformation();
							}
						}

						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
					}
				}

			});
			mUpdateCheckThread.start();

		}

	}

	/**
	 * When currentPath is set, deletes the file at filePath before it is overwritten. An existing
	 * target is always deleted, and a missing one leaves delete nothing to do.
	 */
	private void checkSameNameDiffPath(String currentPath,String filePath){
		if(currentPath != null){
			String currentName = currentPath.substring(currentPath.lastIndexOf("/"));
			String filePathName = filePath.substring(filePath.lastIndexOf("/"));
			boolean deleteFile = false;
			File tempFile = new File(filePath);
			deleteFile = tempFile.exists() ? true:false;

			if(deleteFile || currentName.equals(filePathName)){
				tempFile.delete();
			}
		}
	}

	/**
	 * Sets g_minFitPage from the current page's native size. Without a page, or when the size
	 * cannot be read, it uses the screen width. A missing page while a document is open also
	 * toasts.
	 */
	private void countPageMinWidth(){
		ZalteroApplication app = (ZalteroApplication)getApplication();
		BaseDocument doc = app.getZalteroDocument();
		BasePage page = app.getAndCacheZalteroPage(app.getCurrentPageIndex());
		if(page == null){
			if((doc != null) && doc.DocumentHaveOpened()){
				ZalteroApplication.ToastToUser(mContext, getString(R.string.reader_minsize_notcorrect));
			}
			g_minFitPage = mScreenWidth;
		}
		else{
			Point sizecongfm = new Point();
			if(page.GetPageSize(sizecongfm) != 0){
				g_minFitPage = mScreenWidth;
			}
			else
			{
				// Compares aspect ratios without division. Example: a 500x1000 page on a 480x800
				// screen gives 500 * 800 = 400000 < 1000 * 480 = 480000, so the width is 500 * 800
				// / 1000 = 400. A 600x800 page gives 480000, not below 384000, so the width is
				// 480.
				if(sizecongfm.x * mScreenHeight < sizecongfm.y * mScreenWidth) {
					g_minFitPage = sizecongfm.x * mScreenHeight / (sizecongfm.y);
				}
				else {
					g_minFitPage = mScreenWidth;
				}
			}
		}
	}
	private void decideAdViewShowVisiable()
	{

		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{

			if(mToolBarFlipper != null)
			{
				if(mToolBarFlipper.getCurrentView().getId() == R.id.port_gotopage)
				{

				}
			}

		}
		else{
			int orientation = DocReaderActivity.this.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT){
				if(mGotoSeekBar.getVisibility() == View.VISIBLE)
				{

				}


			}else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
				if(mGotoSeekBar.getVisibility() == View.VISIBLE)
				{

				}

			}
		}
		ZalteroApplication app = (ZalteroApplication)this.getApplication();
		if(app.getReflowState())
		{

		}
		if(this.mOnSearchMode)
		{

		}
	}
	/**
	 * Hides the toolbar and shows the go-to-page panel; both fields must already be bound.
	 */
	private void displayPortToolbar()
	{
		mToolbarLayout.setVisibility(View.GONE);

		mGotoPageLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Sets the shared state to 0 (downloading) and downloads on a new thread, first making sure
	 * the cache folder on external storage exists. The state becomes 1 on success and -1 on
	 * IOException or ErrorException; the polling thread reads it.
	 */
	private void downloadUpdateInformation() {
		if (!mHasDoDownloadInThisActivity) {
			//update
			mHasDoDownloadInThisActivity = true;

			ZalteroApplication.vf("DocActivity downloadUpdateInformation");

			// 0: downloading
			NetLoaderHelper.mUpdatetFileState = 0;
			new Thread (new Runnable() {

				@Override
				public void run() {
					String mkdir = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/.zalteroReader/cache/";
					File file = new File(mkdir);
					if (!file.exists() || file.isFile()) {
						file.mkdirs();
					}

					NetLoaderHelper helper = NetLoaderHelper
							.CreateHelperHandler(DocReaderActivity.this.getApplication());

					try {
						helper.LoadFileByRelativePath(NetLoaderHelper.getUpdateUrl(), false);
						NetLoaderHelper.mUpdatetFileState = 1;

					} catch (IOException e) {
						NetLoaderHelper.mUpdatetFileState = -1;

					} catch (ErrorException e) {
						NetLoaderHelper.mUpdatetFileState = -1;

					}

				}
			}).start();
		}

	}


	/**
	 * Lists the children of node: the first child from CreateFromParentBookMark followed by all of
	 * its siblings, or null when there is none. The first child is pushed onto mBookmarkFathers,
	 * which is emptied first when that child is top level (nodeLevel 0), so a new tree starts a
	 * new stack.
	 */
	private ArrayList<BookMarkNode> getNodeAllChild(BookMarkNode node){
		ZalteroApplication app = (ZalteroApplication)this.getApplication();
		BaseDocument doc = app.getZalteroDocument();

		BookMarkNode currentNode = BookMarkNode.CreateFromParentBookMark(doc, node);
		if(currentNode == null) return null;

		//handle another child
		ArrayList<BookMarkNode> outLineTemp= new ArrayList<BookMarkNode>();
		if(mBookmarkFathers == null)
		{
			mBookmarkFathers = new ArrayList<BookMarkNode>();
		}
		else if(currentNode.nodeLevel == 0)
		{
			mBookmarkFathers.clear();
		}
		mBookmarkFathers.add(currentNode);
		outLineTemp.add(currentNode);
		while(true){
			currentNode = BookMarkNode.CreateFromSiblingBookMark(doc, currentNode);
			if(currentNode == null)
			{
				break;
			}
			outLineTemp.add(currentNode);

		}
		return outLineTemp;

	}

    // Converts a touch position on the view into coordinates of the current page
    private Point getPagePointByMotionEvent(MotionEvent event) {
        // Same conversion as the annotation touch code, but without its bounds check; null is
        // returned only when the page is missing. The page bounds computed here are only logged.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        ZalteroApplication application = (ZalteroApplication) getApplication();
        int left = mainView.getLeft();
        int top = mainView.getTop();
        int right = mainView.getRight();
        int bottom = mainView.getBottom();
        int pageLeft = mainView.getLeft() + (application.getCurrentPageSizeX() > mScreenWidth ? 0
                : mScreenWidth - application.getCurrentPageSizeX() >> 1);
        int pageTop = mainView.getTop() + (application.getCurrentPageSizeY() > mScreenHeight ? 0
                : mScreenHeight - application.getCurrentPageSizeY() >> 1);
        int pageRight = application.getCurrentPageSizeX() < mScreenWidth ? application.getCurrentPageSizeX() + pageLeft
                : mScreenWidth + pageLeft;
        int pageBottom = application.getCurrentPageSizeY() < mScreenHeight ? application.getCurrentPageSizeY() + pageTop
                : mScreenHeight + pageTop;
        ZalteroApplication.mf("0000sx" + application.getCanvasStartX() + ",sy=" + application.getCanvasStartY());
        ZalteroApplication.mf("0000pl" + pageLeft + ",pt=" + pageTop + ",pr=" + pageRight + ",pb=" + pageBottom);
        BasePage currentPage = application.getAndCacheZalteroPage(application.getCurrentPageIndex());
        Point point;
        if (currentPage == null) {
            point = null;
        } else {
            int offsetX = right - left > application.getCurrentPageSizeX()
                    ? right - left - application.getCurrentPageSizeX() >> 1 : 0;
            int offsetY = bottom - top > application.getCurrentPageSizeY()
                    ? bottom - top - application.getCurrentPageSizeY() >> 1 : 0;
            int deviceX = eventX - left + application.getCanvasStartX();
            int deviceY = application.getCanvasStartY() + (eventY - top);
            point = new Point(deviceX - offsetX, deviceY - offsetY);
            currentPage.DeviceToPagePoint(0, 0, application.getCurrentPageSizeX(),
                    application.getCurrentPageSizeY(), 0, point);
        }
        return point;
    }

    /**
     * Returns the id stored by saveShowedPushInfoListId, or null before any list has been shown.
     */
    private String getShowedPushInfoListId(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String id = sp.getString("lastShowedPushListId", null);
        return id;
    }

    /**
     * Unavailable storage closes the reader. Read-only storage is accepted here, unlike in
     * CheckStorageStateUsable.
     */
    private void handleExternalStorageState(boolean storageAvailable, boolean storageWriteable) {
        if (!storageAvailable) {
            ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_storage_not_avaiable));
            ReleaseAllResources(mDefaultReleaseCallBack, false);
        }
    }

    private void hideSearchLayout() {
        mOnSearchMode = false;
        ToDecideWhatToShowAndWhatToHideTheFuckUI();
    }

    /**
     * Moves to pageIndex at the given canvas start. For the current page or an index out of range,
     * it only pulls the vertical start back into 0..(height - screen), redrawing when that
     * changed. Otherwise it switches the page, sets and clamps the start, requests bitmaps, frees
     * far cache pages and redraws. Every call makes the next search start fresh.
     */
    private void im_JumpPage(int pageIndex, int startX, int startY) {
        ZalteroApplication.track("DocReaderActivity:_JumpPage(" + pageIndex + ")");

        mNeedStartNewSearch = true;

        ZalteroApplication application = (ZalteroApplication) getApplication();
        int oldPageIndex = application.getCurrentPageIndex();
        int oldPageSizeX = application.getCurrentPageSizeX();
        int oldPageSizeY = application.getCurrentPageSizeY();
        BaseDocument doc = application.getZalteroDocument();
        // jumping to the current page or out of range only clamps the vertical start

        if (doc != null) {
            if ((pageIndex == oldPageIndex) || (pageIndex < 0) || (pageIndex > (doc.GetPageCount() - 1))) {
                int maxStartY = 0;
                if (oldPageSizeY > mScreenHeight) {
                    maxStartY = oldPageSizeY - mScreenHeight;
                }

                int startY1 = application.getCanvasStartY();
                if (startY1 < 0) {
                    application.setCurrentPageStartY(0);
                    _CallDrawCurrentState(0.0F, -1, -1, -1);
                } else if (startY1 > maxStartY) {
                    application.setCurrentPageStartY(maxStartY);
                    _CallDrawCurrentState(0.0F, -1, -1, -1);
                }
            } else {
                Point pageSize0 = new Point();
                Point pageSize1 = new Point();
                BasePage nextPage = application.getAndCacheZalteroPage(pageIndex);
                BasePage curPage = application.getAndCacheZalteroPage(oldPageIndex);
                
                if ((nextPage == null) || (curPage == null)) {
                    ZalteroApplication.ef("DocReaderActivity : _JumpPage page1==null||curPage==null");
                    return;
                }
                nextPage.GetPageSize(pageSize0);
                curPage.GetPageSize(pageSize1);
                int scrollX = mScreenWidth;
                int scrollY = mScreenHeight;

                ZalteroApplication.vf("####JumpPage:before AsnyDataRefresh");
                application.setCurrentPageIndex(pageIndex);

                // required page with the same aspect ration
                boolean sameAspectRation = false;
                // Aspect ratios are compared by cross-multiplying the native page sizes. Example:
                // 600x800 and 300x400 give 600 * 400 - 800 * 300 = 0, so they have the same shape;
                // any difference under 100 also counts as the same.
                if (Math.abs(pageSize0.x * pageSize1.y - pageSize0.y * pageSize1.x) < 100) {
                    sameAspectRation = true;
                }
                if (application.getReflowState() == true) {
                    application.setCurrentPageSizeX((float) 1.0, sameAspectRation);
                    _setCanvasMinMaxXY();
                } else {
                    if (sameAspectRation == false) {
                        application.setCurrentPageSizeX(oldPageSizeX, sameAspectRation);
                        ZalteroApplication.vf("&&&&DocReaderActivity : _JumpPage ANJJP psx="
                                + application.getCurrentPageSizeX() + ",psy=" + application.getCurrentPageSizeY());
                    }
                }

                 application.setCurrentPageStartX(startX);
                 application.setCurrentPageStartY(startY);
                _notifyJumpPage(application.getCurrentPageIndex() + 1, application
                        .getZalteroDocument().GetPageCount());
                // Set the bounds of the scrolling canvas
                _setCanvasMinMaxXY();
                _ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);

                // Set by a cross-page undo or redo: the new page's annotation rendering is pointed
                // at its cached bitmap before bitmaps are requested.
                if (mUndoRedoWhileJumpPage == true) {
                    mUndoRedoWhileJumpPage = false;
                    FEMBBitmapHelper helper = application.getCacheBitmapHelper(application
                            .getCurrentPageIndex(), -1, -1);
                    if (helper == null) {
                        ZalteroApplication.ef("DocReaderActivity AnnotUndo helper==null,and undo action is already done");
                    } else {
                        if (nextPage instanceof FPDFPage) {
                            ((FPDFPage) nextPage).AnnotTranslateRectForRTRender(-helper.getStartX(),
                                    -helper.getStartY(), helper.getSizeX(), helper.getSizeY(), 0);
                            application.PDFAnnotForceRefreshCurrentHelperData();
                        }
                    }
                }
                __DataRefresh(application);
                // Refresh current page offset and destory cache data
                application.SuitableFreePartZalteroCachePages();
                _CallDrawCurrentState(0.0F, -1, -1, -1);
            }
        }

    }

    /**
     * Missing extras leave the ids at 0 and isJarAccess false.
     */
    private void initMenuItemId() {
        Intent mainIntent = getIntent();
        if (mainIntent != null) {
            mSearchMenuId = mainIntent.getIntExtra("mSearchMenuId", 0);
            mReflowMenuId = mainIntent.getIntExtra("mReflowMenuId", 0);
            mOptionMenuId = mainIntent.getIntExtra("mOptionMenuId", 0);
            mPropertyMenuId = mainIntent.getIntExtra("mPropertyMenuId", 0);
            isJarAccess = mainIntent.getBooleanExtra("isJarAccess", false);
        }
    }

    /**
     * The numbers 0 to 3 select the same actions as the search, reflow, options and property
     * resource ids.
     */
    private void isApkAccessMenuSelected(int itemId) {
        switch (itemId) {
            case 0:
            case R.id.doc_menu_search: {
                showSearchLayout();
                break;
            }
            case 1:
            case R.id.doc_menu_reflow: {
                TurnOnReflowAll();
                break;
            }
            case 2:
            case R.id.doc_menu_options: {
                showOptionActivity();
                break;
            }
            case 3:
            case R.id.doc_menu_property: {
                // Shows the path, name, size and last-modified time of the open file; without a
                // file name it only toasts.
                if (mFileName != null) {
                    File curFile = new File(mFileName);
                    new AlertDialog.Builder(this)
                            .setTitle(curFile.getPath())
                            .setMessage(
                                    getString(R.string.com_filename)
                                            + curFile.getName()
                                            + "\n"
                                            + getString(R.string.com_size)
                                            + CommonStatic.GetFileSizeString(curFile
                                                    .getPath())
                                            + "\n"
                                            + getString(R.string.com_createtime)
                                            + android.text.format.DateFormat.format(
                                                    "yyyy/MM/dd hh:mm:ss aa", //$NON-NLS-1$
                                                    curFile.lastModified())
                                                    .toString()).setCancelable(true)
                            .setPositiveButton(R.string.com_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }).create().show();
                } else {
                    ZalteroApplication.ToastToUser(this, getString(R.string.act_opening_temp_files));
                }
                break;
            }
            case R.id.doc_menu_bookmark:
                // the bookmark store of this file, under the key onOpenInit opened it with
                startActivity(new Intent(this, ActBookmark.class).putExtra("FILENAME", mFileName.replaceAll("/", "_")));
                break;
            case R.id.doc_menu_about:
                startActivity(new Intent(this, ActAbout.class));
                break;
            default:
                break;
        }
    }

    /**
     * Same actions, matched against the intent-supplied ids. Ids left at the same value resolve to
     * the first matching branch in this order: search, reflow, options, property.
     */
    private void isJarAccessMenuSelected(int id) {
        if (id == mSearchMenuId) {
            showSearchLayout();
        } else if (id == mReflowMenuId) {
            TurnOnReflowAll();
        } else if (id == mOptionMenuId) {
            showOptionActivity();
        } else if (id == mPropertyMenuId) {
            if (mFileName != null) {
                File curFile = new File(mFileName);
                new AlertDialog.Builder(this).setTitle(curFile.getPath()).setMessage(
                        getString(R.string.com_filename) + curFile.getName() + "\n"
                                + getString(R.string.com_size)
                                + CommonStatic.GetFileSizeString(curFile.getPath())
                                + "\n" + getString(R.string.com_createtime)
                                + android.text.format.DateFormat.format("yyyy/MM/dd hh:mm:ss aa", //$NON-NLS-1$
                                        curFile.lastModified()).toString()).setCancelable(true)
                        .setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create().show();
            } else {
                ZalteroApplication.ToastToUser(this, getString(R.string.act_opening_temp_files));
            }
        }
    }

    // Returns true when the push list holds nothing that still needs to be shown
    private boolean judgePushListShowAndCleanNoNeedShowItems(PushInfoList infoBean){
        // Items matching "-1" are always removed. When the list id is not newer than the last
        // shown id, items matching "0" are removed too, and a list emptied this way needs no
        // showing. A null list or null id needs no showing.
        boolean isNoNeedShow = false;
        if(infoBean != null && infoBean.pushInfoList.size() > 0){
            String lid = infoBean.lid;
            if(lid != null && !"000000000000000000000".equals(lid)){
                infoBean.removeAssgnTypeInfoBeans("-1");
                String mRecordedLid = getShowedPushInfoListId();
                // compareTo is lexicographic, so "20" counts as older than "3".
                if(mRecordedLid != null && lid.compareTo(mRecordedLid) <= 0){
                    infoBean.removeAssgnTypeInfoBeans("0");
                    if(infoBean.pushInfoList.size() <= 0){
                        isNoNeedShow = true;
                    }
                }
            }else{
                isNoNeedShow = true;
            }
        }else{
            isNoNeedShow = true;
        } 
        return isNoNeedShow;
    }

    /**
     * Ignores an empty query with a toast. Otherwise it clears old hits when a fresh search is due
     * and shows the loading dialog, whose dismissal stops the search. It locks the current
     * orientation while the search runs, hides the keyboard and starts searchInThread on a new
     * thread.
     */
    private void mDoSearch() {
        if (mSearchEditText != null && mSearchEditText.getText() != null
                && !"".equalsIgnoreCase(mSearchEditText.getText().toString())) {
            if (mNeedStartNewSearch) {
                mainView.mSearchRect.clear();
                mSearchHaveJumpPage = false;
            }
            ZalteroApplication application = (ZalteroApplication) getApplication();
            BaseDocument zalteroDocument = application.getZalteroDocument();
            int pageNumber = application.getCurrentPageIndex() + 1;
            mStopSearch = false;
            ShowScreenLoading(pageNumber, zalteroDocument.GetPageCount());
            // keep the current orientation while searching
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    break;
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            new Thread(mSearchRunnable).start();
        } else {
            ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_search_by_inputstring));
        }
    }

    // Stores the sum of the first two pointer positions
    private void midPoint(Point point, MotionEvent event) {
        point.x = (int) (event.getX(0) + event.getX(1));
        point.y = (int) (event.getY(0) + event.getY(1));
    }

    @Deprecated
    private void nouse_TurnOffRefowUI() {
        mReflowBack.setVisibility(View.GONE);
        mReflowZoomIn.setVisibility(View.GONE);
        mReflowZoomOut.setVisibility(View.GONE);
        if (mToolBarFlipper != null && !mOnSearchMode) {
            mToolBarFlipper.setVisibility(View.VISIBLE);
        }
        if (mToolbarLayout != null && !mOnSearchMode) {
            mToolbarLayout.setVisibility(View.VISIBLE);
        }
        if (mAnnotState == 1) {
            mPencilSettingFlipper.setVisibility(View.VISIBLE);
            mPencilSettingFlipper.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mJumpText.setVisibility(View.VISIBLE);
            mJumpButton.setVisibility(View.VISIBLE);
            mSoftMenu.setVisibility(View.VISIBLE);
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGotoSeekBar.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGotoSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Deprecated
    private void nouse_TurnOnReflow_UI() {
        mReflowBack.setVisibility(View.VISIBLE);
        mReflowZoomIn.setVisibility(View.VISIBLE);
        mReflowZoomOut.setVisibility(View.VISIBLE);
        mPencilSettingFlipper.setVisibility(View.GONE);
        if (mToolBarFlipper != null) {
            mToolBarFlipper.setVisibility(View.GONE);
        }
        if (mToolbarLayout != null) {
            mToolbarLayout.setVisibility(View.GONE);
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mZoomInButton.setVisibility(View.GONE);
            mZoomOutButton.setVisibility(View.GONE);
            mJumpText.setVisibility(View.GONE);
            mJumpButton.setVisibility(View.GONE);
            mSoftMenu.setVisibility(View.GONE);
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGotoSeekBar.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGotoSeekBar.setVisibility(View.GONE);
        }
        if (mSearchLayout != null) {
            mSearchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves what to open. ACTION_VIEW with a file URI uses its path; other URIs are copied to a
     * temp file. Other intents read the fileName extra plus saved start, size and page index, each
     * clamped. A missing or unreadable source toasts and releases everything; otherwise the
     * bookmark store is opened and EMBInit runs.
     */
    private void onOpenInit(boolean resetState, Intent intent) {
        ZalteroApplication application = (ZalteroApplication) getApplication();
        String action = intent.getAction();
        if (resetState) {
            mFileName = null;
            mFileDes = null;
        }
        if (Intent.ACTION_VIEW.equals(action)) {
            ZalteroApplication.ef("Action_View:getDataString=" + intent.getDataString());
            Uri data = intent.getData();
            if (data.getScheme().equals("file")) {
                mFileName = data.getPath();
                openingTempFile = false;
            } else {
                // content from another app is copied into a local cache file first
                openingTempFile = true;
                ContentResolver contentResolver = getContentResolver();
                try {
                    mFileName = cachePdfFile(contentResolver.openFileDescriptor(data, "r").getFileDescriptor());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mFileName = null;
                }
            }
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mFileName = extras.getString("fileName");
                int startX = extras.getInt("StartX");
                application.setCurrentPageStartX(startX < 0 ? 0 : startX);
                int startY = extras.getInt("StartY");
                application.setCurrentPageStartY(startY < 0 ? 0 : startY);
                int sizeX = extras.getInt("SizeX");
                application.setCurrentPageSizeX(sizeX <= 0 ? mScreenWidth : sizeX, true);
                int pageIndex = extras.getInt("PageIndex");
                application.setCurrentPageIndex(pageIndex < 0 ? 0 : pageIndex);
            }
        }
        // A document already open in the application counts as a source here, but EMBInit still
        // needs a name or a descriptor to load anything.
        if (mFileDes == null && mFileName == null && application.getZalteroDocument() == null) {
            ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_file_no_exist_or_read));
            ReleaseAllResources(mDefaultReleaseCallBack, false);
        } else {
            if (mFileDes == null && mFileName != null) {
                File file = new File(mFileName);
                if (!file.exists() || !file.canRead()) {
                    ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_file_no_exist_or_read));
                    ReleaseAllResources(mDefaultReleaseCallBack, false);
                    return;
                }
                // Bookmark stores are keyed by the path with every "/" replaced by "_"; for
                // example, "/a/b.pdf" becomes "_a_b.pdf".
                BookMarkManager.getBookMarkManager(mContext, mFileName.replaceAll("/", "_"));
            }
            // resetState comes from onNewIntent. Undo history, the preview path, pending strokes
            // and annotation mode are cleared, and the old document destroyed, before the new
            // load.
            if (resetState) {
                mAnnotUndoStep = 0;
                if (mainView != null && mainView.mPencilPath != null) {
                    mainView.mPencilPath.reset();
                }
                mNeedSaveDocument = false;
                FPDFDocument zalteroDocument = (FPDFDocument) application.getZalteroDocument();
                if (zalteroDocument != null) {
                    zalteroDocument.AnnotCleanHistroy();
                }
                SetUndoRedoState(0);
                application.DestoryAllCacheObjects();
                application.DestoryDocumentAndLib();
                if (mAnnotLines != null) {
                    mAnnotLines.clear();
                }
                if (mAnnotCurrentLine != null) {
                    mAnnotCurrentLine.clear();
                }
                if (mAnnotDeleteLine != null) {
                    mAnnotDeleteLine.clear();
                }
                mAnnotState = 0;
                ToDecideWhatToShowAndWhatToHideTheFuckUI();
            }
            EMBInit();
        }
    }

    /**
     * Runs on the polling thread. It parses the cached update file, compares it with this app's
     * versionName, and sends the bean to mUpdateHandler with 1 (must update), 2 (can update) or 3
     * (neither, which shows pushed messages). Parse and I/O errors are only printed.
     */
    private void parseUpdateXmlAndHandle() {
        ZalteroApplication.vf("DocActivity parseUpdateXmlAndHandle start");
        NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(this);
        try {
            UpdateInfoBean bean = UpdateXmlParseHelper.parseUpdateBeanFromXML(this,
                    helper.getCacheFileFullPathByRelativePath(NetLoaderHelper.WebFileName2CacheFileName(NetLoaderHelper.getUpdateUrl())));
            if (bean != null) {
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 8192);
                    if (packageInfo != null) {
                        String versionName = packageInfo.versionName;
                        // 1: update required, 2: update available, 3: up to date
                        if (bean.currentReaderMustUpdate(versionName)) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = bean;
                            mUpdateHandler.sendMessage(message);
                        } else if (bean.currentReaderCanUpdate(versionName)) {
                            Message message = new Message();
                            message.what = 2;
                            message.obj = bean;
                            mUpdateHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = bean;
                            mUpdateHandler.sendMessage(message);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Adds the current native text selection as a highlight, using the selected color (gray for an
	 * unknown index) and opacity clamped to 10..80. The selection is released whatever the result.
	 * Success refreshes the history count and bitmap and marks the document dirty.
	 */
	private void saveHighlight(){
		ZalteroApplication myApp = (ZalteroApplication)getApplication();
		FPDFPage annotPage = (FPDFPage) myApp.getAndCacheZalteroPage(myApp.getCurrentPageIndex());
		if( annotPage != null )
		{
			String strName = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			if( strName == null ) strName = "zaltero_android";
			int curColor = 0;
			switch( myApp.g_AnnotPencilColorIndex )
			{
			case 1:
				curColor = myApp.g_AnnotPencil_ColorFirst;
				break;
			case 2:
				curColor = myApp.g_AnnotPencil_ColorSecond;
				break;
			case 3:
				curColor = myApp.g_AnnotPencil_ColorThird;
				break;
			default:
				ZalteroApplication.ef("DocReaderActivity : saveHighlight curPencilColor is not firstColor,not secondColor,not thirdColor ,then where the fuck curColor is from?" );
				curColor = 0xff888888;
				break;
			}
			int curAlpha = myApp.g_AnnotHighlight_Opacity;
			if( curAlpha > 80 ) curAlpha = 80;
			if( curAlpha < 10 ) curAlpha = 10;
			int nRet = annotPage.AnnotRTAddHighlight(strName, curColor, curAlpha );
			annotPage.SelectRelease();
			if( nRet != 0 )
			{
				ZalteroApplication.ef("DocReaderActivity : saveHighlight AnnotRTAddHighlight return " + nRet );
			}
			else
			{
				FPDFDocument fpdfDoc = (FPDFDocument)myApp.getZalteroDocument();
				if( fpdfDoc != null )
				{
					mAnnotUndoStep = fpdfDoc.AnnotGetHistoryCount();
					SetUndoRedoState(-1);
				}
				else
				{
					ZalteroApplication.ef("DocReaderActivity : saveHighlight getZalteroDocument to FPDFDoc return null" );
				}
				myApp.PDFAnnotForceRefreshCurrentHelperData();
				mNeedSaveDocument = true;
			}
		}
	}
	/**
	 * commit writes synchronously; it is called from the push list dialog's dismiss listener.
	 */
	private void saveShowedPushInfoListId( String nID )
	{
	    SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(DocReaderActivity.this); 
	    SharedPreferences.Editor editor = setting.edit();  
		editor.putString("lastShowedPushListId", nID );
		editor.commit();
	}
	/**
	 * Turns the result of SearchNextOrPre into messages. 9 reports nothing more found; 0 shows the
	 * hit; MAX_VALUE shows the hit and reports the wrap or a whole-file miss; MIN_VALUE reports a
	 * cancel; anything else reports an error. Only a plain hit leaves mNeedStartNewSearch false
	 * for continuing with FindNext or FindPrev.
	 */
	private void searchInThread(){
		int pageIndex = SearchNextOrPre(mNeedStartNewSearch, direction, mSearchEditText.getText().toString());
		switch (pageIndex) {
		case 9: // can find none word page.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = getString(R.string.reader_search_over_not_found);
			mSearchHandler.sendMessage(msg);
			mNeedStartNewSearch = true;
			break;
		case 0:
			msg = new Message();
			msg.what = -1;
			mSearchHandler.sendMessage(msg);
			mNeedStartNewSearch = false;
			break;
		case Integer.MAX_VALUE:
			msg = new Message();
			msg.what = -1;
			mSearchHandler.sendMessage(msg);
			msg = new Message();
			msg.what = 1;
			if(mainView.mSearchRect.size() > 0)
				msg.obj = getString(R.string.doc_search_returntothestartpoint);
			else
				msg.obj = getString(R.string.doc_search_wholefilenotfound);
			mSearchHandler.sendMessage(msg);
			mNeedStartNewSearch = true;
			break;
		case Integer.MIN_VALUE: // user stoped
			msg = new Message();
			msg.what = 1;
			msg.obj = getString(R.string.reader_cacel_search);
			mSearchHandler.sendMessage(msg);
			mNeedStartNewSearch = true;
			break;
		default:
			msg = new Message();
			msg.what = 2;
			msg.obj = "DocReaderActivity mSearchListener  SearchNextOrPre return " + pageIndex;
			mSearchHandler.sendMessage(msg);
			mNeedStartNewSearch = true;
			break;
		}
	}
	/**
	 * Shares the open file as application/pdf through a chooser with the file name as subject;
	 * without a file name it only toasts.
	 */
	private void sendFile(){
		if (mFileName != null) {
			File file = new File(mFileName);
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			String fileName = file.getName();
			String filePath = file.getPath();

			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			sendIntent.setType("application/pdf");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_by_zaltero));
			startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_title)));
		} else {
			ZalteroApplication.ToastToUser(this, getString(R.string.act_opening_temp_files));
		}
	}
	/**
	 * Installs a LayoutInflater factory that gives icon menu items a black background, set in a
	 * posted runnable after the view is built. Other views return null, so normal inflation
	 * continues. LayoutInflater accepts only one factory.
	 */
	private void setMenuBackground(){
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						final LayoutInflater f = getLayoutInflater();
						final View view = f.createView(name, null, attrs);
						new Handler().post(new Runnable() {
							public void run() {
								view.setBackgroundColor(Color.BLACK);
							}
						});
						return view;
					} catch (InflateException e) {
						return null;
					} catch (ClassNotFoundException e) {
						return null;
					}
				}
				return null;
			}
		});
	}
	/**
	 * Opens the note input for a tap inside the current page; taps outside the page, or with no
	 * page, do nothing. Add saves the typed text at the tap point and redraws.
	 */
	private void showNoteDlg(MotionEvent e){
		if (mAnnotNoteEdit == null) {
			mAnnotNoteEdit = new EditText(this);
		} else {
			mAnnotNoteEdit.setText(null);
		}
		
		int sl = this.mainView.getLeft();
		int st = this.mainView.getTop();
		int sr = this.mainView.getRight();
		int sb = this.mainView.getBottom();
		final ZalteroApplication myApp = (ZalteroApplication) getApplication();
		BasePage annotPage = myApp.getAndCacheZalteroPage(myApp.getCurrentPageIndex());
		int ex = (int) e.getX();
		int ey = (int) e.getY();
		int pl = this.mainView.getLeft() + (myApp.getCurrentPageSizeX() > mScreenWidth ? 0 : ((mScreenWidth - myApp.getCurrentPageSizeX()) >> 1));
		int pt = this.mainView.getTop() + (myApp.getCurrentPageSizeY() > mScreenHeight ? 0 : ((mScreenHeight - myApp.getCurrentPageSizeY()) >> 1));
		int pr = (myApp.getCurrentPageSizeX() < mScreenWidth ? (pl + myApp.getCurrentPageSizeX()) : (mScreenWidth + pl));
		int pb = (myApp.getCurrentPageSizeY() < mScreenHeight ? (pt + myApp.getCurrentPageSizeY()) : (mScreenHeight + pt));
		ZalteroApplication.mf("0000sx" + myApp.getCanvasStartX() + ",sy=" + myApp.getCanvasStartY());
		ZalteroApplication.mf("0000pl" + pl + ",pt=" + pt + ",pr=" + pr + ",pb=" + pb);
		if (ex < pl || ex > pr || ey < pt || ey > pb || annotPage == null) return;
		int ox = ((sr - sl > myApp.getCurrentPageSizeX()) ? ((sr - sl - myApp.getCurrentPageSizeX()) >> 1) : 0);
		int oy = ((sb - st > myApp.getCurrentPageSizeY()) ? ((sb - st - myApp.getCurrentPageSizeY()) >> 1) : 0);
		int dx = ex - sl + myApp.getCanvasStartX() - ox;
		int dy = ey - st + myApp.getCanvasStartY() - oy;
		final Point devicePoint = new Point(dx, dy);
		if (mAnnotNoteInputDlg == null) {
			mAnnotNoteInputDlg = new AlertDialog.Builder(this).create();
			mAnnotNoteInputDlg.setTitle(R.string.annot_dlg_note_title);
			mAnnotNoteInputDlg.setMessage(getString(R.string.annot_dlg_note_message));
			mAnnotNoteInputDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancle),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(mAnnotNoteEdit.getWindowToken(), 0);
							mAnnotNoteEdit.clearFocus();
							dlg.dismiss();
						}
					});
		}
		// The Add listener set below holds the same Point object that DeviceToPagePoint later
		// converts in place, so the saved note receives page coordinates.
		mAnnotNoteInputDlg.setView(mAnnotNoteEdit);
		mAnnotNoteInputDlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_add),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						String str = mAnnotNoteEdit.getText().toString();
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mAnnotNoteEdit.getWindowToken(), 0);
						mAnnotNoteEdit.clearFocus();
						ZalteroApplication.vf("save content=" + str);
						SaveNote(str, devicePoint.x, devicePoint.y);
						_CallDrawCurrentState(0, -1, -1, -1);
						_CallDrawCurrentState(0, -1, -1, -1);
					}
				});
		annotPage.DeviceToPagePoint(0, 0, myApp.getCurrentPageSizeX(), myApp.getCurrentPageSizeY(), 0, devicePoint);
		mAnnotNoteEdit.requestFocus();
		mAnnotNoteEdit.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mAnnotNoteEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mAnnotNoteEdit, 2);
			}
		}, 300);
		mAnnotNoteInputDlg.show();
	}
	/**
	 * Opens the options screen with request code 1; onRestart applies any changed settings
	 * afterwards.
	 */
	private void showOptionActivity()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, ActOptionEx.class);
		startActivityForResult(intent, 1);
	}
	private void showPortToolbar(){
		mToolbarLayout.setVisibility(View.VISIBLE);
		mGotoPageLayout.setVisibility(View.GONE);
	}
	/**
	 * Only with unsaved changes, it asks for a save path prefilled with the open path, or with the
	 * derived name for temp copies. The path check gives -1 (toast), 0 (close other dialogs and
	 * ask before overwriting) or 1 (save). Saves here pass bKeepSave true, so mNeedSaveDocument
	 * stays set.
	 */
	private void showSaveAsDocument() {
		final String szPath = openingTempFile ? mCacheFileOughtSaveName : mFileName;
		if( mNeedSaveDocument == true ){
			ShowEditDialog(getString(R.string.reader_dialog_saveas_title),getString(R.string.reader_dialog_saveas_tip), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,int arg1) {
								//Save
								if(mDialogEdit != null)
								{
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(mDialogEdit.getWindowToken(), 0);
									mDialogEdit.clearFocus();
								}
								final ZalteroApplication myApp = (ZalteroApplication)getApplication();
								final BaseDocument doc = myApp.getZalteroDocument();
								final String saveasFileName = GetEditDialogText();
								int headchar = SaveAsPathIsCorrect(saveasFileName);
								if(headchar < 0){	
									ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docment_save_file_name_illegal));
									return;
								}
								else if( headchar == 0 ){
									if (mFileExistDialog == null) {
										mFileExistDialog = new AlertDialog.Builder(DocReaderActivity.this).create();
									}
									if (mFileExistDialog.isShowing()) {
										mFileExistDialog.dismiss();
									}
									if (exitDialog != null)
										if (exitDialog.isShowing())
											exitDialog.dismiss();
									if (mEditDialog != null)
										if (mEditDialog.isShowing())
											mEditDialog.dismiss();
									mFileExistDialog.setMessage(getString(R.string.com_file_existence));
									mFileExistDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.common_cancle),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
									});
									mFileExistDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.com_cover),new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											// Overwriting a file other than the open one runs checkSameNameDiffPath before saving.
											if(mFileName==null||!mFileName.equals(saveasFileName))
												checkSameNameDiffPath(mFileName,saveasFileName);
											SaveDocument(doc,saveasFileName,1,false,true);
										}
									});
									mFileExistDialog.show();
								}
								else{
									SaveDocument(doc,saveasFileName,1,false,true);
								}
							}
						}, szPath,null);
		}
		else
		{
			ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_no_save));
		}
	}
	/**
	 * Shows the search bar with only the start button visible, focuses the field and toggles the
	 * keyboard.
	 */
	private void showSearchLayout(){
		mOnSearchMode = true;
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
		mSearchButton.setVisibility(View.VISIBLE);
		mSearchButtonDown.setVisibility(View.GONE);
		mSearchButtonUp.setVisibility(View.GONE);
		mSearchEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mSearchEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * Dismisses a showing dialog before showing it again; a non-null listener replaces the
	 * previous dismiss listener.
	 */
	private void showUpdatesDialog(AlertDialog.Builder builder,DialogInterface.OnDismissListener listener)
	{
		if(mPushInfoListDlg == null){
			mPushInfoListDlg = builder.create();
		}
		AlertDialog dlg = mPushInfoListDlg;
		if (dlg.isShowing()) {
			dlg.dismiss();
		}
		if(listener != null)
			dlg.setOnDismissListener(listener);
		dlg.show();
	}
	/**
	 * Distance between the first two pointers. Example: 30 px apart horizontally and 40 px
	 * vertically give 50.
	 */
	@SuppressWarnings("deprecation")
	private float spacing(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * Returns true once either axis has moved beyond mTouchSlop, switching to scroll mode and
	 * storing that offset as the correction.
	 */
	private boolean startScrollIfNeeded(int x, int y) {
        if (Math.abs(y) > mTouchSlop || Math.abs(x) > mTouchSlop) {
            mTouchMode = 3;
            mMotionCorrectionx = x;
            mMotionCorrectiony = y;
            return true;
        }
        return false;
	}
	/**
	 * Registers for media mounted and removed broadcasts unless a receiver is already registered,
	 * then checks the current storage state right away.
	 */
	private void startWatchingExternalStorage() {
        mExternalStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateExternalStorageState();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        if (mHaveRegisterExternalStorageReceiver == false) {
        	registerReceiver(mExternalStorageReceiver, filter);
        	mHaveRegisterExternalStorageReceiver = true;
		}
        updateExternalStorageState();
    }
	/**
	 * Unregisters only if registered; synchronized, because release paths and onStop both call it.
	 */
	private synchronized void stopWatchingExternalStorage() {
		if (mHaveRegisterExternalStorageReceiver) {
			unregisterReceiver(mExternalStorageReceiver);
			mHaveRegisterExternalStorageReceiver = false;
		}
	}
	/**
	 * Applies one fling frame. It moves the start by the frame's delta, clamps it and draws with
	 * the neighbour page. It returns true to stop the fling after more than 3 frames headed into a
	 * neighbour, or after the clamped position has stayed still more than 3 times.
	 */
	private boolean trackMotionFling(int motionx, int motiony){
		ZalteroApplication myApp = (ZalteroApplication)getApplication();
		int mPageSizeX = myApp.getCurrentPageSizeX();
		int mPageSizeY = myApp.getCurrentPageSizeY();
		int mCurPageIndex = myApp.getCurrentPageIndex();
		int mVisualWidth = mScreenWidth;
		int mVisualHeight = mScreenHeight;
		if(myApp.getZalteroDocument() == null)
		{
			return false;
		}
		int mPageCount = myApp.getZalteroDocument().GetPageCount();
		
		int nextPageIndex = -1;
		
		int jumpCanvasMinX = canvasMinX;
		int jumpCanvasMaxX = canvasMaxX;
		int jumpCanvasMinY = canvasMinY;
		int jumpCanvasMaxY = canvasMaxY;
		
		int startX = myApp.getCanvasStartX();
		int startY = myApp.getCanvasStartY();
		
		// Heading into a neighbour widens the vertical limit by the page height plus 80 for a
		// short page, or by the screen height plus 80 for a tall one, which a tall page allows
		// only after two consecutive overscrolls.
		if ( mPageSizeY < mVisualHeight )
		{
			if( motiony < 0 && mCurPageIndex < mPageCount - 1 )
			{
				nextPageIndex = mCurPageIndex + 1;
				jumpCanvasMaxY += mPageSizeY + 80;
			}
			else if( motiony > 0 && mCurPageIndex > 0 )
			{
				nextPageIndex = mCurPageIndex - 1;
				jumpCanvasMinY -= mPageSizeY + 80;
			}
		}
		else
		{
			if( motiony < 0 )
			{
				if( _OverPointCount >= 2 && mCurPageIndex < mPageCount - 1 )
				{
					nextPageIndex = mCurPageIndex + 1;
					jumpCanvasMaxY += mVisualHeight + 80;
				}
			}
			else if( motiony > 0 )
			{
				if( _OverPointCount <= -2 && mCurPageIndex > 0)
				{
					nextPageIndex = mCurPageIndex - 1;
					jumpCanvasMinY -= mVisualHeight + 80;
				}
			}
		}
		if(nextPageIndex >= 0){
			__Fling__Jump__Page__Frame__Count__++;
			if( __Fling__Jump__Page__Frame__Count__ > __Fling__Jump__Page__Frame__Count__Max ) return true;
		}
		// Moving up gives a negative frame delta, so subtracting it raises the start and scrolls
		// further down the page.
		int newStartX = startX - motionx;
		int newStartY = startY - motiony;
		myApp.setCurrentPageStartX(newStartX);
		myApp.setCurrentPageStartY(newStartY);
		
		_ScrollCheckCanvasStartValuesAndInviladateIt(jumpCanvasMinX, jumpCanvasMaxX, jumpCanvasMinY, jumpCanvasMaxY);
		newStartX = myApp.getCanvasStartX();
		newStartY = myApp.getCanvasStartY();
		
		if( newStartX == startX && newStartY == startY )
		{
			__Fling_Start_Position_Same_Count++;
		}
		if( __Fling_Start_Position_Same_Count > 3 )return true;
		
		//don't cancel the fling event 
		this._CallDrawCurrentState(0, nextPageIndex, -1, -1);
		return false;
	}

	/**
	 * Scrolls by one move. The horizontal step dx and vertical step dz move the canvas start
	 * opposite to the finger; for example, a 20 px drag down moves start y from 100 to 80. The
	 * vertical start stays unclamped so the page can be pulled past its edge, and the neighbour
	 * page is drawn once the start is beyond a limit.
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
			
			int canvasMoveDistanceX = -dx;
			int canvasMoveDistanceY = -dz;

			int endCanvasStartX = tmpCanvasStartX + canvasMoveDistanceX;
			// keep the horizontal start inside the drag limits unless the page exceeds the screen both ways
            if(currentPageSizeX<=screenWidth||currentPageSizeY<=screenHeight )
            {
               // Clamps x to the drag limits, with the minimum winning if it exceeds the maximum.
               // The clamp is skipped only when the page is larger than the screen on both axes.
               if(endCanvasStartX<=dragLimitedMaxX)
			   {
               	   if(endCanvasStartX>=dragLimitedMinX)
               	   	endCanvasStartX = endCanvasStartX;
               	   else
               	   	endCanvasStartX = dragLimitedMinX;
			   }
               else
               {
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

	/**
	 * Mounted means readable and writable, read-only means readable only, and any other state
	 * means neither.
	 */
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


	/**
	 * Scales the preview stroke with zoom: stored width * page width * 0.5 / screen width.
	 * Example: width 10 and a 960 px page on a 480 px screen give 10.0, and a page as wide as the
	 * screen gives 5.0. Without a page, the stored width is used as it is.
	 */
	private void updatePencilPaintWidth()
	{
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		
		BasePage pageBase = application.getAndCacheZalteroPage(application.getCurrentPageIndex());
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
		float sW  = showW * pencilWidth*0.5f/mScreenWidth;
		ZalteroApplication.ef("DocReaderActivity:justdebug;updatePencilPaintWidth StrokeWidth..."+"="+sW);
		mainView.mPencilPaint.setStrokeWidth(sW);
	}
	
	/**
	 * Screen rectangle covered by a cached bitmap: the page's background rectangle moved by the
	 * bitmap's start offset and sized to the bitmap. It is null when the page is neither current
	 * nor adjacent.
	 */
	protected Rectangle GetDirtyRectWithFBitmapHelperWithActivityState(FEMBBitmapHelper thisFBitmapHelper)
	{
		ZalteroApplication.track("SurfaceView _GetDirtyRectWithFBitmapHelperWithActivityState");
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
    	// Only the current page and its immediate neighbours get a rectangle. Example: a 480x800
    	// screen with a 400x600 current page gives left 40, top 100, right 440 and bottom 700, and
    	// a next page 600 tall starts at 100 + 600 + 80 = 780.
    	Rectangle dRect = new Rectangle();
    	
    	ZalteroApplication application = (ZalteroApplication) this.getApplication();
		int currentPageSizeX = application.getCurrentPageSizeX();
        int currentPageSizeY = application.getCurrentPageSizeY();
		int currentPageIndex = application.getCurrentPageIndex();
		
		if(pageIndex == currentPageIndex)
		{
			if(currentPageSizeX < mScreenWidth) 
				dRect.left = (mScreenWidth - currentPageSizeX)>>1;
			else
				dRect.left = 0;
            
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
	/**
	 * Draws the current page, plus otherPageIndex when it is 0 or more, through the surface view,
	 * passing the first argument and the drop point along. Bitmap helpers are looked up with the
	 * unclamped start, and the drawn start may reach 100 px beyond the limits. The draw call is
	 * retried up to 10 times until it returns 0 or more.
	 */
	protected void _CallDrawCurrentState(float rotate,int otherPageIndex,int dropSizeX,int dropSizeY)
	{
		ZalteroApplication.track("DocReaderActivity:_CallDrawCurrentState");
		
		__CallDrawCurrentState_Drawing_otherPageIndex = otherPageIndex;
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		int currentIndex = application.getCurrentPageIndex();
		int canvasStartX = application.getCanvasStartX();
		int canvasStartY = application.getCanvasStartY();
		int currentPageSizeX = application.getCurrentPageSizeX();
        int currentPageSizeY = application.getCurrentPageSizeY();
		boolean isttttFitScreen=true;
		
		if( mScreenWidth <= currentPageSizeX && mScreenHeight <= currentPageSizeY)
		{
			isttttFitScreen = true;
		}
		else
		{
			isttttFitScreen = false;
		}
		
		FEMBBitmapHelper cacheBitmapHelper = application.getCacheBitmapHelper(currentIndex,canvasStartX,canvasStartY);
		FEMBBitmapHelper nextCacheBitmapHelper = null;
		if(otherPageIndex>=0)
			nextCacheBitmapHelper = application.getCacheBitmapHelper(otherPageIndex,canvasStartX,canvasStartY);
		
		// Example: canvasMaxX 520 with start 700 draws at 620. The vertical start is limited only
		// when no neighbour page is drawn.
		if(canvasStartX < canvasMinX-100)
			canvasStartX = canvasMinX - 100;
		else if(canvasStartX > canvasMaxX+100)
			canvasStartX = canvasMaxX + 100;
		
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
    		if(retValue>=0)
    			break;
		}
	}
	
	/**
	 * Returns the application's thumbnail only when it belongs to the current page; otherwise
	 * null.
	 */
	protected FEMBBitmapHelper getCurrentPageThumbnailHelper()
	{
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		FEMBBitmapHelper helper = application.mThumbnailHelper;
		ZalteroApplication.ef("DocReaderSurfaceView: actually thumbnail="+helper);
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
	
	/**
	 * Links are drawn only when link handling is on and g_LinkDrawUserFace is set.
	 */
	protected boolean needDrawLink(){
		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		return application.g_HandleLink ? application.g_LinkDrawUserFace : false;
	}
	
	/**
	 * Drops pending, unsaved strokes and disables annotation until the next finger lift, so a
	 * finger held through the rotation does not draw. Then it rebuilds the views for the new
	 * orientation.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) 
	{
		ZalteroApplication.mf("notice .....onConfigurationChanged");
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

	/**
	 * Picks the menu matching by isJarAccess, then lets the superclass see the item.
	 */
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

	/**
	 * Saving over the open file writes with quality 3 and clears the dirty flag; a temp copy goes
	 * through save-as instead. Without changes it only toasts.
	 */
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
	
	
	/**
	 * Releases the lock taken in onResume.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if(mWakeLock!=null)
			mWakeLock.release();	
	}
	

	/**
	 * A view intent, or any intent with extras, reopens with a full reset of annotation and
	 * document state.
	 */
	@Override
	protected void onNewIntent(Intent newViewIntent)
	{
		
		String action = newViewIntent.getAction();
		ZalteroApplication.ef("DocReaderActivity : onNewIntent invoke in,action="+action);
		
		Bundle extrasViewBundle = newViewIntent.getExtras();
		if(
				(Intent.ACTION_VIEW.equals(action))
                ||(extrasViewBundle!=null)
				)
		{
			ZalteroApplication.ef("DocReaderActivity : onNewIntent invoke onOpenInit");
			onOpenInit(true,newViewIntent);
		}
	}

	/**
	 * The order matters. mContext is set before anything uses it. The window flags and the
	 * no-title request come before InitAllCompents sets the content view, because
	 * requestWindowFeature must precede setContentView. ConfigApplication runs first so the color
	 * icons show the stored colors. A fresh start opens the intent's document, a restored instance
	 * only shows a message, and the update check starts last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ZalteroApplication.ef("DocReaderActivity onCreate,savedInstanceState=" +savedInstanceState);
		super.onCreate(savedInstanceState);
		mContext = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.CheckStorageStateUsable();
		this.ConfigApplication();
		this.InitAllCompents();
				
		this.initMenuItemId();

		ZalteroApplication application = (ZalteroApplication) this.getApplication();
		OutLineManager.setOutLineListener(mOutLineListener);
		
		if (savedInstanceState == null) {
			onOpenInit(false, this.getIntent());
		}else{
			ZalteroApplication.ToastShow(mContext, "no handle this in DocReaderAcitivity onCreate");
		}
		OpManager manager= OpManager.getOptionManager(this);
		manager.setActionBrightness(this);
		
		checkForUpdate();
	}

	/**
	 * Stops the update thread, forgets the file name and releases everything.
	 */
	@Override
	protected void onDestroy() {
		HistoryManager manager = HistoryManager.getHistoryManager(this);
		mStopUpdateCheck = true;
		mFileName = null;
		ReleaseAllResources(mDefaultReleaseCallBack,true);
		super.onDestroy();
	}

	/**
	 * BACK stores the reading position and then steps out one level at a time: search bar, reflow,
	 * annotation mode, and only then leaving. With unsaved annotations it first asks for a save
	 * path: Exit releases without saving, while Save checks the path, asks before overwriting,
	 * saves and releases. Returning true keeps the default BACK from finishing the activity
	 * meanwhile.
	 */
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
				manager.updateHistory(mFileName,CommonStatic.getCurrentTimeString(),application.getCurrentPageIndex(),application.getCurrentPageSizeX(),application.getCanvasStartX(),application.getCanvasStartY());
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
						if (exitDialog == null)
							exitDialog = new AlertDialog.Builder(mContext).create();
						if (exitEdit == null)
							exitEdit = new EditText(mContext);
						
						// Prefilled with the open path, or with the derived name when a temp copy
						// is open.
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
								// Writing over the open file saves with quality 3 and clears the
								// dirty flag; another path saves with quality 1 and keeps it set.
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
								
									final String finalSaveFile = saveFile;
									mFileExistDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.com_cover), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
											// Overwriting a different file deletes it first
											// through checkSameNameDiffPath; overwriting the open
											// file saves in place.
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
		if (!recycleStatus)
			return super.onKeyDown(keyCode, msg);
		else 
			return true;
	}
	
	/**
	 * Sign of num as -1, 0 or 1. FlingRunnable.start uses it to keep a fling's direction while
	 * replacing its speed.
	 */
	static int valueSign(double num)
	{
		return num > 0 ? 1 : (num < 0 ? -1 : 0);
	}

	/**
	 * Built again each time the menu opens. Outside reflow it leaves annotation mode and inflates
	 * the document menu; in reflow the menu is left empty.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (!((ZalteroApplication) getApplication()).getReflowState()) {
			OnChangeAnnotState(0);
			getMenuInflater().inflate(R.menu.doc_menu, menu);
		}

		return true;
	}
	/**
	 * Resumes storage watching and checks storage again. It finishes when the document is gone,
	 * and otherwise reapplies brightness and pencil colors.
	 */
	protected void onRestart() {

		startWatchingExternalStorage();
		CheckStorageStateUsable();

		ZalteroApplication zalteroApplication = (ZalteroApplication) getApplication();
		if (zalteroApplication.getZalteroDocument() == null) {
			finish();
		} else {
			ApplyCOnfigure(zalteroApplication);
		}
		super.onRestart();
	}

	/**
	 * A new wake lock is created and acquired on every resume; onPause releases it.
	 */
	protected void onResume() {

		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ZalteroReader");
		mWakeLock.acquire();
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Closes every dialog so none outlives the window, and releases everything when no document
	 * with pages is open. It stops the delayed redraw runnable, stops storage watching and clears
	 * pending async messages from the application's handler.
	 */
	protected void onStop() {
		ZalteroApplication.ef("DocReaderActivity onStop");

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
		
		if (app.getZalteroDocument() == null || app.getZalteroDocument().GetPageCount() <= 0) {
			ReleaseAllResources(mDefaultReleaseCallBack, false);
		}		
		stopfuckWhyPadSoUgly = true;
		stopWatchingExternalStorage();

		// remove all pending messages
		app.AsnycHandler.removeMessages(0);
		// Messages 0, -1, 1 and 2 are all removed, so no queued refresh runs after the activity
		// stops.
		app.AsnycHandler.removeMessages(-1);
		app.AsnycHandler.removeMessages(1);
		app.AsnycHandler.removeMessages(2);
		super.onStop();
	}

	/**
	 * Annotation handling sees the event first. If it does not consume the event, the canvas
	 * handler and then the gesture detector receive it.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		if (FingerActionHandleAnnotation(event)) {
			return true;
		}
		FingerActionHandlerCanvasChange(event);
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Sets the page up for the current surface. It creates paints if missing, recomputes
	 * g_minFitPage and chooses the width. Then it resets the limits, clamps the start, marks the
	 * next load as blocking, requests bitmaps, redraws and syncs the seek bar.
	 */
	protected void surfaceChangedAction() {
		ZalteroApplication.vf("surfaceChangedAction ////////////////////////////");
		LoadAnnotPaintInfo();
		ZalteroApplication app = (ZalteroApplication) getApplication();
		int pageSize = app.getCurrentPageSizeX();
		boolean isMinFit = false;
		// Checked before countPageMinWidth changes the minimum, so a page that was at the fit
		// width moves to the new fit width. Example: width 480 equal to the old minimum and a new
		// minimum of 800 gives 800.
		if (pageSize == g_minFitPage) {
			isMinFit = true;
		}

		countPageMinWidth();
		if (pageSize < g_minFitPage || isMinFit) {
			pageSize = g_minFitPage;
		}
		// Otherwise reflow uses 1.0, and a width of 0 or less falls back to the screen width.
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

	/**
	 * Handles the gestures the raw touch code leaves to GestureDetector: a double tap toggles
	 * zoom, and a single tap opens notes or links or toggles controls.
	 */
	private class MyGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		// quick tap
		public boolean onDoubleTap(MotionEvent e) {
			// At the fit width it zooms 2x. Otherwise it scales back to the screen width in
			// portrait, or the screen height in landscape. Example: width 960 on a 480-wide
			// portrait screen gives factor 0.5.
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

		/**
		 * In reflow a tap toggles the reflow controls. Otherwise note mode opens the note input; a
		 * tap on a note shows its text; a tap on a link follows it when link handling is on. Any
		 * other tap in landscape toggles the seek bar when no annotation mode is active.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			ZalteroApplication.track("DocReaderActivity MyGestureDetectorListener onSingleTapConfirmed");
			ZalteroApplication.vf("MotionEvent. MyGestureDetectorListener onSingleTapConfirmed");

			ZalteroApplication app = (ZalteroApplication) getApplication();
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
						if(ret == 0 && reviever.mRecieveValue == 1){
							String str = fpdfPage.AnnotGetStringInfo(index, 4);
							ZalteroApplication.vf("Note content=" + str +",index=" + index);
							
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

				// The && short-circuit runs CheckLink only when g_HandleLink is set; a followed
				// link skips the control toggling.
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

	/**
	 * Animates a fling with a Scroller, one frame per post to the surface view, while mTouchMode
	 * stays 4. Each frame passes the position change to trackMotionFling. endFling either jumps to
	 * the chosen end page or clamps and redraws the current one.
	 */
	private class FlingRunnable implements Runnable {
		Scroller mScroller;
		private int lastX;
		private int lastY;
		private int endPage = -1;

		FlingRunnable() {
			mScroller = new Scroller(mContext);
		}

		public void run() {
			// Any mode other than fling, such as the scroll mode a new touch sets, ends the fling
			// on this frame.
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
				if (!more || stop) {
					endFling();
				} else {
					lastX = x;
					lastY = y;
					mainView.post(this);
				}
				break;
			}
			default: {
				endFling();
				break;
			}
			}

		}

		/**
		 * Sets the mode to idle and removes pending frames before settling, so no frame runs after
		 * the jump or snap.
		 */
		void endFling() {
			mTouchMode = -1;
			mainView.removeCallbacks(this);

			if (endPage >= 0) {
				ZalteroApplication.vf("3333 FlingRunnable: endFling() endPage=" + endPage);
				int ori = getResources().getConfiguration().orientation;
				if (ori == Configuration.ORIENTATION_PORTRAIT) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(endPage + 1);
				} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
					if (mGotoSeekBar != null)
						mGotoSeekBar.setProgress(endPage + 1);
				}
				ZalteroApplication app = ((ZalteroApplication) getApplication());
				// The turn direction becomes the new overscroll count, and the start point it set
				// is passed on to im_JumpPage.
				_OverPointCount = _turnPageSetStartPoint(endPage);
				im_JumpPage(endPage, app.getCanvasStartX(), app.getCanvasStartY());
				endPage = -1;
			} else {
				ZalteroApplication.vf("3333 FlingRunnable: endFling() endPage<0");
				_ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);
				_CallDrawCurrentState(0, -1, -1, -1);
				__DataRefresh((ZalteroApplication) getApplication());
			}
		}

		/**
		 * Starts from Integer.MAX_VALUE for a negative velocity and from 0 for a positive one,
		 * within bounds 0..MAX_VALUE, so the scroller always has room to move. The frame and
		 * still-position counters restart for each fling.
		 */
		void start(int velocityX, int velocityY) {
			ZalteroApplication.vf("3333 FlingRunnable: start()");

			int initialX = velocityX < 0 ? Integer.MAX_VALUE : 0;
			int initialY = velocityY < 0 ? Integer.MAX_VALUE : 0;
			lastX = initialX;
			lastY = initialY;

			__Fling__Jump__Page__Frame__Count__ = 0;
			__Fling_Start_Position_Same_Count = 0;

			SetEndPage(velocityY);

			// With an end page above 0, the speed becomes 8000 px/s in the same direction; for
			// example, -1500 becomes -8000.
			if (endPage > 0)
				velocityY = valueSign(velocityY) * 8000;
			mScroller.fling(initialX, initialY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

			mTouchMode = 4;
			mainView.post(this);
		}

		/**
		 * time holds the page index to end on, or -1 for none.
		 */
		void setEndPage(int time) {
			endPage = time;
		}
	}
}
