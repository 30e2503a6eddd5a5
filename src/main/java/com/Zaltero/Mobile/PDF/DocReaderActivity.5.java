package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Rectangle;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.component.ToolBarHorizontalScrollView;
import com.Zaltero.component.ToolBarScrollView;
import com.dorlador.edu.R;
import java.util.ArrayList;

public class DocReaderActivity extends Activity {

	private GestureDetector mGestureDetector;
	private int mMaximumVelocity, mMinimumVelocity, mMinimumVelocitx,
			mTouchSlop;
	private EditText mSearchEditText;
	private ImageButton mZoomInButton;
	private ImageButton mZoomOutButton;
	private ImageButton mSoftMenu;
	private ImageButton mSearchButton;
	private EditText mJumpText;
	private SeekBar mGotoSeekBar;
	private ProgressBar mProgressBar;
	private ToolBarHorizontalScrollView mPortToolScrollBar;
	private ToolBarScrollView mLandToolScrollBar;
	private FrameLayout mToolbarLayout;
	private ViewFlipper mToolBarFlipper;
	private ViewFlipper mPencilSettingFlipper;
	private LinearLayout mSearchLayout;
	private LinearLayout mGotoPageLayout;
	private ImageButton mSearchButtonUp;
	private ImageButton mSearchButtonDown;
	private Button mJumpButton;
	private Button mPageDisplayButton;
	// Pencil
	private ImageButton mPencilSizeMin;
	private ImageButton mPencilSizeMiddle;
	private ImageButton mPencilSizeMax;
	private ImageButton mPencilColorFirst;
	private ImageButton mPencilColorSecond;
	private ImageButton mPencilColorThird;
	// Reflow
	private ImageButton mReflowBack;
	private ImageButton mReflowZoomIn;
	private ImageButton mReflowZoomOut;
	private ImageButton mLockTool;
	private ImageButton mSendTool;

	protected static int mScreenHeight;
	protected static int mScreenWidth;

	private ArrayList<Point> mAnnotCurrentLine;

	private EditText mDialogEdit;

	private int mAnnotState;

	private boolean mWritting; // 正在书写

	private boolean mDocumentAddAnnotationPermiss;

	private Handler mNewOOMCommer;
	private DocReaderSurfaceView mainView;
	private DocReaderActivity mContext;
	private View.OnClickListener mToolButtonListener;

	private SeekBar.OnSeekBarChangeListener mGotoPageListener;

	private View.OnClickListener mPencilSettingListener;

	private View.OnClickListener mSearchListener;

	private View.OnClickListener mSearchUpListener;

	private View.OnClickListener mSearchDownListener;

	private TextWatcher mSearchTextWatcher;

	private boolean mOnSearchMode;

	private boolean mSearchInPage;

	protected int mSearchTargetPageIndex;

	private boolean mNeedStartNewSearch;

	protected boolean mSearchHaveJumpPage;

	private View.OnClickListener mZoomInClickListener;

	private View.OnClickListener mZoomOutClickListener;

	private View.OnClickListener mSoftMenuClickListener;

	private Runnable mAnnotSettingDelayRunnable;

	/**
	 * Ends a stroke when the finger lifts. The settings runnable is removed before being posted
	 * again, so only one is ever pending and its one-second delay restarts on every lift. State 1
	 * drops the in-progress line and saves it as a pencil annotation, and state 3 saves a
	 * highlight. Any other state only reschedules the runnable.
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
	

	private int canvasMinX;
	private int canvasMinY;
	private int canvasMaxX;
	private int canvasMaxY;

	/**
	 * Returns null when no dialog edit field exists, so callers must handle null.
	 */
	private String GetEditDialogText() {
		if (mDialogEdit != null)
			return mDialogEdit.getText().toString();
		else {
			return null;
		}
	}

	/**
	 * Rebuilds every view reference after choosing the layout for the current orientation. The
	 * listener fields must already be assigned, because they are handed to the new views here.
	 */
	private void InitAllCompents() {
		ZalteroApplication.track("Activity InitAllCompents");
		int viewState = getResources().getConfiguration().orientation;
		if (viewState == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.doc_port_readerlayout);
		} else if (viewState == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.doc_land_readerlayout);
		}

		// The old search field is read before line 296 points the field at the new layout's view,
		// so the typed search text carries over to the new layout.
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
					String str = mJumpText.getText().toString();
					if (str.length() > 0) {
						int realPage = Integer.valueOf(str);
						BaseDocument document = ((ZalteroApplication) getApplication())
								.getZalteroDocument();
						if (document == null)
							return;
						int docPageCount = document.GetPageCount();
						// Only the upper bound is checked here. A page past the end shows the page
						// count in a toast and clears the field.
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
						// The user enters a 1-based page and the jump takes a 0-based index. For
						// example, "5" jumps to index 4, and an entry of 0 is treated like page 1.
						int suitedIndex = 0;
						if (realPage == 0) {
							suitedIndex = 0;
						} else
							suitedIndex = realPage - 1;
						im_JumpPage(suitedIndex, 0, 0);
						// The seek bar holds the 1-based page number, so index 4 sets progress 5.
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
					// The maximum equals the page count, so progress runs over page numbers. The
					// maximum is left unchanged when no document is loaded.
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
			// Advances the portrait toolbar flipper once, so it starts on its second child.
			mToolBarFlipper.showNext();
			mZoomInButton.setImageResource(R.drawable.zoom_in);
			mZoomOutButton.setImageResource(R.drawable.zoom_out);
			mSoftMenu.setImageResource(R.drawable.soft_menu);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mToolbarLayout = (FrameLayout) findViewById(R.id.doc_land_toolbar_layout);
		}

		{
			// State 1 is the pencil state (FingerUpOnToolbarHandleSaveAnnot calls SavePencil for
			// it). It slides in the pencil settings and hides the zoom, menu and page controls
			// that would overlap them.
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
			// Pencil widths 5, 10 and 20 select the min, middle and max buttons. Any other width
			// leaves the selection as it was.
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
			// Color index 1 to 3 decides which swatch is drawn in its selected form. Other values
			// leave the swatch images untouched.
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

		SetUndoRedoState(-1);
		ToDecideWhatToShowAndWhatToHideTheFuckUI();

		// Progress is the current index plus one, with a floor of 1. Index 0 gives 1 and index 4
		// gives 5.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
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
		// The system touch slop is scaled by 20. A slop of 8 px becomes 160 px.
		mTouchSlop = configuration.getScaledTouchSlop() * 20;

		if (!mDocumentAddAnnotationPermiss) {
		}
		decideAdViewShowVisiable();
	}

	/**
	 * Paints are created only while they are null. A later change to the color, width or opacity
	 * settings is not applied here to paints that already exist.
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
			// Pencil opacity is passed to setAlpha as stored, with no range limit.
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
			
			// Highlight alpha is clamped to 10..80 out of 255, so text under the fill stays
			// readable and the fill never fully vanishes. For example, 120 becomes 80 and 0
			// becomes 10.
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

	private void OnChangeAnnotState(int state) {
		mAnnotState = state;
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
	}

	/**
	 * Reloads the search hits for the target page and scrolls or jumps so the first hit is in
	 * view. A negative target index means the current page.
	 */
	private void RefreshSearchRect() {
		ArrayList<Rectangle> mSearchRect = mainView.mSearchRect;
		// Cleared first, so highlights from the last search disappear even when this page has no
		// hits.
		mSearchRect.clear();

		ZalteroApplication application = (ZalteroApplication) getApplication();
		int targetPageIndex = mSearchTargetPageIndex < 0 ? application
				.getCurrentPageIndex() : mSearchTargetPageIndex;
		BasePage page = application
				.getAndCacheZalteroPage(targetPageIndex);
		// Hits can only be read from a page that has finished parsing, so a page whose progress is
		// below 100 is parsed first.
		if (page.GetParseProgress() < 100) {
			page.StartParse(false);
		}

		int ret = 0;
		int count = page.CountFoundRect();
		for (int i = 0; i < count; i++) {
			Rectangle rect = new Rectangle();
			ret = page.GetFoundRect(i, rect);
			// A nonzero return stops the whole refresh. The hits gathered so far stay in the list,
			// and no scroll or jump takes place.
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

		Point suitedFileSize = new Point();
		application
				.getAppointPageOughtSizeAccordiingToCurrentPageSize(
						targetPageIndex, suitedFileSize);
		if (mSearchRect != null && mSearchRect.size() > 0) {
			// The device conversion is done on this new Rectangle rather than on the list entry
			// object.
			Rectangle theFirstFoundRect = new Rectangle(mSearchRect.get(0));
			if (theFirstFoundRect != null) {
				page.PageToDeviceRect(0, 0, suitedFileSize.x,
						suitedFileSize.y, 0, theFirstFoundRect);
				// Subtracting half the screen places the hit's top-left corner at the screen
				// center. A hit at left 700 on a 480-wide screen gives start X 460.
				int canvasStartX = theFirstFoundRect.left
						- (mScreenWidth >> 1);
				int canvasStartY = theFirstFoundRect.top
						- (mScreenHeight >> 1);
				application.setCurrentPageStartX(canvasStartX);
				application.setCurrentPageStartY(canvasStartY);
			}
			// A hit on the current page, or a search limited to one page, only rescrolls and
			// redraws. Otherwise the seek bar is moved and the view jumps to the target page.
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
				// Records that a jump happened and clears the new-search request, so the next
				// search step continues from this page.
				mSearchHaveJumpPage = true;
				mNeedStartNewSearch = false;
			}
		} else {
			ZalteroApplication
					.ef("what's wrong ?DocReaderActivity RefreshSearchRect searchRectList is null or empty");
		}
	}

	/**
	 * Sets the shared native error flag to 1 before notifying the handler, so by the time message
	 * 0 is handled the flag is already visible. The method is synchronized on the activity.
	 */
	private synchronized void OOM_Handle() {
		PDFNativeClass.mSomeErrorEffectAllEMBOperator = 1;
		mNewOOMCommer.sendEmptyMessage(0);
	}

}
