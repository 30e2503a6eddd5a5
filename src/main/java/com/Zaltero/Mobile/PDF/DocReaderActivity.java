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

/**
 * Activity that keeps the reader's view, touch, annotation, search and update-check state in the
 * fields below.
 */
public class DocReaderActivity extends Activity
{
	/**
	 * The menu ids are 0 until assigned.
	 */
	private int mPropertyMenuId;
	private int mSearchMenuId;
	private int mOptionMenuId;
	private int mReflowMenuId;
	
	
	/**
	 * Because this is a static final constant, branches that test it are fixed when the class is
	 * compiled. Changing it needs a rebuild, not a runtime setting.
	 */
	private static final boolean mEnableZalteroPushInfomation = true;//是否支持推送服务 
 	
	private Handler OOMCompleteRefreshUI;
 	private boolean EnableSimpleOOMRecovery;//是否是完全的OOM 恢复
 	private Runnable mNewOOMRunnable;
 	private Handler mNewOOMCommer;
 	/**
 	 * Blank final fields like this one get no value here. Every constructor must assign each of
 	 * them exactly once, and they cannot change after that for the life of the instance.
 	 */
 	private final boolean mUse20110422oomStage;
 	private boolean mUndoRedoWhileJumpPage;
 	
	private static final String GGappID = "YOUR_APP_ID";
	private static final String GGappSec = "YOUR_APP_SECRET";
	private static final boolean GGappIstest = false;
	
	private DocReaderSurfaceView mainView;


	private Button mPageDisplayButton;  //文档页码显示
	private AlertDialog exitDialog;
	private AlertDialog mPushInfoListDlg;
	private AlertDialog mFileExistDialog;
	private boolean isJarAccess;
	private EditText exitEdit;
	private ViewFlipper mToolBarFlipper;
	private ImageButton mReflowBack;
	private ImageButton mSoftMenu;
	private ImageButton mLockTool;
	private ImageButton mSendTool;	
	private int canvasMaxX;
	private int canvasMaxY;
	private int canvasMinX;
	private int canvasMinY;
	private int mPortMaxY;
	
	private int mLastX;
	private int mLastY;
	
	
	private static final int SCALE_SIZE = 2; 
	private GestureDetector mGestureDetector;
	private int mMinimumVelocity;
	private int mMinimumVelocitx;
	private int mMaximumVelocity;
	private int mTouchSlop;

	private int mMotionX;
	private int mMotionY;
	private int mMotionCorrectionx;
	private int mMotionCorrectiony;
	private VelocityTracker mVelocityTracker; //判断拖拽的灵敏度
	/**
	 * Starts in TOUCH_MODE_DOWN rather than TOUCH_MODE_REST. It can refer to a constant declared
	 * further down because that constant is a static compile-time value.
	 */
	private int mTouchMode=TOUCH_MODE_DOWN;//记录触屏的模式
	private DocReaderActivity mContext;

	/**
	 * The annotation states are distinct values from 0 to 4. mAnnotState holds one of them, so new
	 * states must not reuse a taken number.
	 */
	protected static final int AnnotState_None = 0;
	protected static final int AnnotState_Pencil = 1;
	protected static final int AnnotState_Eraser = 2;
	protected static final int AnnotState_Highlight = 3;
	protected static final int AnnotState_Note = 4;

	/**
	 * As an int field it begins at 0, which is AnnotState_None, until a state is assigned.
	 */
	private int mAnnotState; 

	/**
	 * Static as well, so whichever instance last writes the screen size sets it for all instances.
	 */
	protected static int mScreenWidth;
	protected static int mScreenHeight;
	
	protected static final int Page_Margin = 80;
 	 
	/**
	 * The touch modes are distinct ints. REST is -1, so it differs from every other mode, and the
	 * others count up from 0.
	 */
	static final int TOUCH_MODE_REST = -1;
	static final int TOUCH_MODE_DOWN = 0; 
	static final int TOUCH_MODE_TWO_POINT_DOWN = 1; 
	static final int TOUCH_MODE_MIDDLE_POINT_UP = 2; 
	static final int TOUCH_MODE_SCROLL = 3; 
	static final int TOUCH_MODE_FLING = 4; 
	private final int _Fling_Page_Turn_Velocity_Const;
	private final int Over_Point_Count_To_Turn_Page; //过度滚动超过此值即认为应切换页面
	private final int Over_Effect_Distance;
	public boolean g_pageUpDownFlip=false;
	/**
	 * The counter starts at zero and is kept separate from the final threshold it is compared
	 * against.
	 */
	private int _OverPointCount = 0;
	private float ActionDown_Scale;


	private ImageButton mSearchButton;
	private ImageButton mSearchButtonUp;
	private ImageButton mSearchButtonDown;

	private EditText mSearchEditText;
	private FlingRunnable mFlingRunnable;
	/**
	 * This is static, so one descriptor is shared by every instance of this activity. It outlives
	 * any single activity for as long as the process lives, and it starts as null.
	 */
	protected static FileDescriptor mFileDes = null;

	/**
	 * Also static and shared across instances like the descriptor above, and null until assigned.
	 */
	protected static String mFileName = null;	 //全路径文件串

	private LinearLayout mGotoPageLayout;	
	private SeekBar mGotoSeekBar;
	private Button mJumpButton;
	private EditText mJumpText;
	private ImageButton mZoomInButton;
	private ImageButton mZoomOutButton;
	private PowerManager.WakeLock mWakeLock;

	private ViewFlipper mPencilSettingFlipper;
	private ImageButton mPencilSizeMin;
	private ImageButton mPencilSizeMiddle;
	private ImageButton mPencilSizeMax;
	private ImageButton mPencilColorFirst;
	private ImageButton mPencilColorSecond;
	private ImageButton mPencilColorThird;



	private Point mFingerScaleMidePoint;
	private float _MultiFingerScale;

 

	
 

	private OutLineListener mOutLineListener;
	private PDFNativeClass.FEMBListener mEmbListener;


	private boolean mEnableAnnotation;
	private boolean mNeedSaveDocument;

	private boolean mJustComeBackFromOtherActivity;
	private AlertDialog mDialog;
	private AlertDialog mEditDialog;
	private EditText mDialogEdit;
	/**
	 * Package-private rather than private. Both storage flags are false until assigned.
	 */
	BroadcastReceiver mExternalStorageReceiver;
	boolean mExternalStorageAvailable;
	boolean mExternalStorageWriteable;
	
	private boolean mHaveRegisterExternalStorageReceiver;//是否注册过sd卡监听器

	private boolean openingTempFile;

	private boolean needToShadeWhileLoadingDate;  //是否在加载数据的时候需要 freash一下
	
	private int direction;//水平还是垂直
	
	private AlertDialog mAnnotNoteInputDlg;
	private EditText mAnnotNoteEdit;


	/**
	 * These lists are null until assigned. Each inner list of mAnnotLines is its own sequence of
	 * points.
	 */
	private ArrayList<Point> mAnnotCurrentLine;
	private ArrayList<Point> mAnnotDeleteLine;
	private ArrayList<ArrayList<Point>> mAnnotLines;
	private String mAnnotTempFile;
	private String mAnnotHistoryTempFile;


	private AlertDialog mAnnotNoteDisplayDlg;

	private ArrayList<BookMarkNode> mBookmarkFathers;
  	private LinearLayout mSearchLayout;
	private FrameLayout mToolbarLayout;
	private ToolBarScrollView mLandToolScrollBar;
	private ToolBarHorizontalScrollView mPortToolScrollBar;

	private ProgressBar mProgressBar; //加载页面时显示

	private int g_minFitPage;


	private boolean mDocumentAddAnnotationPermiss;

	private int mAnnotUndoStep;

	private final int Fing_Vectory_Y_Jump_Page;

	private boolean mJustNotAllowFingerAlwayInScreenWhileScreenTurnSoWeSetToStopItWhileNeedTouchDownAgainEnableAnnot;

	private ImageButton mReflowZoomOut;
	private ImageButton mReflowZoomIn;
	
	private boolean mLcokOrientation;
	private boolean mHasDoDownloadInThisActivity;
	
	private String mCacheFileOughtSaveName;
	private Handler mUpdateHandler;
	private boolean mStopUpdateCheck;
	private Thread mUpdateCheckThread;

	private View.OnClickListener mToolButtonListener;
	private Handler mGotoPageHandler;
	private Runnable mGotoPageRunnable;
	private int mLastSeekBarChangeNumber;
	private SeekBar.OnSeekBarChangeListener mGotoPageListener;
	private VerticalSeekBar.OnSeekBarChangeListener mVerticalGotoPageListener;
	private View.OnClickListener mPencilSettingListener;
	private Runnable mSearchRunnable;
	private View.OnClickListener mSearchListener;
	private View.OnClickListener mSearchUpListener;
	private View.OnClickListener mSearchDownListener;
	private boolean mNeedStartNewSearch;
	private TextWatcher mSearchTextWatcher;
	private boolean mStopSearch;
	private boolean mOnSearchMode;
	private int mSearchStartPageIndex;
	private boolean mSearchInPage;
	private int mSearchFlags;
	protected int mSearchTargetPageIndex;
	protected boolean mSearchHaveJumpPage;
	private Handler mSearchHandler;
	private final boolean soFuckZalteroLibChangeSearchAgainAgainAgainAndSoOnLetUsFuckAgainAgainAgainNoStop;
	private int mPasswordWrongCount;
	private DialogInterface.OnClickListener mPassWordListener;
	private int mReleaseThreadCount;
	private Runnable mReleaseEMBRunnable;
	private EMBRelaseCallBack mDefaultReleaseCallBack;
	private EMBRelaseCallBack mEMBRelaseCallBack;
	private final boolean Use_Cache_File;
	private final int UpdateMsg_MustUpdate;
	private final int UpdateMsg_CanUpdate;
	private final int UpdateMsg_ShowPushInfo;
	private final String saveLastShowedPushListId;
	private View.OnClickListener mZoomInClickListener;
	private View.OnClickListener mZoomOutClickListener;
	private View.OnClickListener mSoftMenuClickListener;
	private final int JumpPage_MinScrollDistance;
	private final int JumpPage_MinVelocity;
	final float mPencilAdding;
	private final int mErrorPencilColor;
	private Runnable mAnnotSettingDelayRunnable;
	private final boolean HandlerAnnotUseDoubleBuffering;
	private boolean OpenAnnotMagic;
	private final int AnnotMagicNumber;
	private int AnnotOptimizePoint;
	private boolean mWritting;
	private boolean mHightToastErrorToManyTimes;
	private Runnable pageDisplayRunnable;
	private final int mMaxReflowScale;
	private final int mMinReflowScale;
	private final int mMaxArea;
	private final int mMinOutBoundLength;
	private int __CallDrawCurrentState_Drawing_otherPageIndex;
	private final int max_Refresh_Canvas_Count;
	private boolean stopfuckWhyPadSoUgly;
	private final Runnable fuckWhyPadSoUgly;
	private BitmapLoadCallBack mAysncLoadCallBack;
	private int __Fling__Jump__Page__Frame__Count__Max;
	private int __Fling__Jump__Page__Frame__Count__;
	private final int max_same_fling_start_position;
	private int __Fling_Start_Position_Same_Count;
 	
	
}
