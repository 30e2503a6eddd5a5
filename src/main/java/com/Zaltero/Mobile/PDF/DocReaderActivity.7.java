package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.Native.Point;
import com.dorlador.edu.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DocReaderActivity extends Activity {
	private DocReaderActivity mContext;

	/**
	 * Static, so shared by every instance of this activity.
	 */
	protected static int mScreenWidth = 0;
	protected static int mScreenHeight = 0;
	/**
	 * Smallest page width allowed outside reflow; set by countPageMinWidth.
	 */
	private int g_minFitPage;

	private ImageButton mLockTool;
	private FrameLayout mToolbarLayout;
	private LinearLayout mSearchLayout;

	private ImageButton mSoftMenu;

	private ImageButton mPencilSizeMin;
	private ImageButton mPencilSizeMiddle;
	private ImageButton mPencilSizeMax;

	// doc jump page text and button
	private EditText mJumpText;
	private Button mJumpButton;

	private Button mPageDisplayButton;

	private SeekBar mGotoSeekBar;

	private LinearLayout mGotoPageLayout;

	private ViewFlipper mToolBarFlipper;

	private ViewFlipper mPencilSettingFlipper;

	private boolean mLcokOrientation = false;

	private ImageButton mZoomInButton;
	private ImageButton mZoomOutButton;

	private Runnable pageDisplayRunnable;
	private Runnable mAnnotSettingDelayRunnable;

	private ImageButton mReflowBack;
	private ImageButton mReflowZoomIn;
	private ImageButton mReflowZoomOut;

	private boolean mOnSearchMode;

	// 0: all closed; 1: pencil on; 2: eraser on(pencil off); 3: eraser setting out; 4: pencil setting out
	private int mAnnotState;

	// [left,right] [top,down]
	private int canvasMinX;
	private int canvasMaxX;
	private int canvasMinY;
	private int canvasMaxY;

	private boolean mStopUpdateCheck;

	private ArrayList<BookMarkNode> mBookmarkFathers;

	private boolean mHasDoDownloadInThisActivity = false;
	private Thread mUpdateCheckThread;

	private int _OverPointCount;

	private void ToDecideWhatToShowAndWhatToHideTheFuckUI() {
		ZalteroApplication app = (ZalteroApplication) this.getApplication();
		boolean bOnRecognize = this.mOnSearchMode;
		boolean bOnReflow = app.getReflowState();
		// The annotation state is read before the reflow and search branches may reset the field
		// to 0.
		int AnnotState = this.mAnnotState;

		int nCurrentOrientation = this.getResources().getConfiguration().orientation;
		// Reflow forces search off and the annotation state to 0, so leaving reflow shows the
		// plain toolbar.
		if (bOnReflow) {
			mReflowBack.setVisibility(View.VISIBLE);
			mReflowZoomIn.setVisibility(View.VISIBLE);
			mReflowZoomOut.setVisibility(View.VISIBLE);

			// mToolbarLayout may be null in one of the layouts, hence the checks.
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
			// The seek bar is hidden in reflow in both orientations.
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


			// Search mode hides both toolbars and the pencil settings, and closes any annotation
			// state.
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

					// Pending delayed settings work is cancelled so it cannot act after the panel
					// closes.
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
						// In portrait, annotation modes flip the toolbar away from the go-to-page
						// view.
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
					// The eraser settings leave the pencil size buttons disabled; states 1 and 4
					// enable them again.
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
	 * The reflow mode flips first because the UI update reads getReflowState; redraw and data
	 * refresh follow.
	 */
	private void TurnOffReflowAll() {

		ZalteroApplication app = (ZalteroApplication) getApplication();

		app.TurnOffReflowMode();
		ToDecideWhatToShowAndWhatToHideTheFuckUI();
		_CallDrawCurrentState(0, -1, -1, -1);
		__DataRefresh(app);
	}

	private void TurnOnReflowAll() {
		ZalteroApplication app = (ZalteroApplication) this.getApplication();
		app.TurnOnReflowMode();

		ToDecideWhatToShowAndWhatToHideTheFuckUI();
		_CallDrawCurrentState(0, -1, -1, -1);
		__DataRefresh(app);
	}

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

		if (!app.getReflowState()) {
			float oldPercent = oldWidth * fScale;
			// Outside reflow, zoom-out stops at 90% of g_minFitPage. Example: minimum 600, width
			// 600, scale 0.5 gives 300 < 540, so the scale becomes 0.9.
			if (oldPercent < g_minFitPage * 0.9F) {
				fScale = (g_minFitPage * 0.9F / oldWidth);
			}
		}

		// The pivot is the screen centre in page coordinates: the canvas start plus half the
		// screen.
		this._CallDrawCurrentState(fScale, -1, _x+realFullWidth, _y+realFullHeight);
	}

	private void _ScrollCheckCanvasStartValuesAndInviladateIt(int miniX,int maxiX,int miniY,int maxiY)
	{
		ZalteroApplication app = (ZalteroApplication)this.getApplication();
		int currentX = app.getCanvasStartX();
		int currentY = app.getCanvasStartY();



		int tempX = 0;
		int tempY = 0;
		// Clamps the start into [min, max]; min is applied last, so it wins if the range is
		// inverted.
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

	private void __DataRefresh(ZalteroApplication app) {
		try {
			ZalteroApplication.vf("__DataRefresh _OverPointCount="+_OverPointCount);
			app.AsnyDataRefresh(_OverPointCount);

		} catch (Exception e) {
			// On failure, retry once with a count of 0; a second failure is only printed and the
			// count stays 0.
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

	private void __LockScreenOrietation(int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			break;
		// Undefined orientations leave the requested orientation unchanged.
		default:
			break;
		}
	}

	private void __reConfigurationActivity() {


		int nCurrentOrientation = this.getResources().getConfiguration().orientation;

		if (nCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// setContentView replaces every view, so InitAllCompents must rebind all the fields
			// before they are used.
			this.setContentView(R.layout.doc_port_readerlayout);

		} else if (nCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

			this.setContentView(R.layout.doc_land_readerlayout);

		}

		this.InitAllCompents();
		this.LoadAnnotPaintInfo();

		// The icon shows the opposite action: locked shows the unlock image.
		if (mLcokOrientation) {
			mLockTool.setImageResource(R.drawable.toolbar_unlock);

		} else {
			mLockTool.setImageResource(R.drawable.toolbar_lock);

		}


	}

	private void __unLockScreenOrietation() {
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

	}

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

	private void _notifyJumpPage(int cur, int total) {
		if (mPageDisplayButton != null) {
			// Removing the pending runnable before reposting means repeated calls restart the 800
			// ms delay instead of stacking.
			mPageDisplayButton.removeCallbacks(pageDisplayRunnable);
			String text = cur + "" + "/" + total;
			mPageDisplayButton.setText(text);
			mPageDisplayButton.setVisibility(View.VISIBLE);
			mPageDisplayButton.postDelayed(pageDisplayRunnable, 800); // duration =
			// 800 miliseconds
		}
	}
	private void _scalePage(float scalefactor) {



		ZalteroApplication.track("DocReaderActivity: _scalePage scale=" + scalefactor);
		int nNewX = 0;
		int nNewY = 0;
		ZalteroApplication app = (ZalteroApplication) this.getApplication();

		int oldWidth = 0;
		int oldHeight = 0; //oldWidth, oldHeight is page width, height respect to screen

		if (app.getReflowState()) {
			float fReflowScaleFactor = scalefactor;

			// In reflow, zoom-in stops once mReflowScale exceeds 5 and zoom-out stops below 1; a
			// factor of 1 leaves the size unchanged.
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
			// Zoom-in is cancelled once the page exceeds 13,500,000 pixels (150*90*1000) and both
			// sides are over 1000; zooming out is still allowed.
			if(areaSize > 150 * 90 * 1000 && scalefactor > 1 &&
					oldWidth > 1000 && oldHeight > 1000)//on some device, can't support bitmap that bigger than 150 * 90 * 1000
			{
				scalefactor =1;
				ZalteroApplication.track("DocReaderActivity: max size");
			}
			if (mScreenWidth > oldWidth)
			{
				// A page narrower than the screen is drawn centred, so its margin ((_fullw<<1) -
				// oldWidth)>>1 is removed before scaling; shift binds looser than minus, so the
				// whole difference is halved. Example: screen 800, _fullw 400, page 600, start 0,
				// factor 2: margin 100, nNewX = (400-100)*2-400 = 200. This keeps the
				// screen-centre point fixed.
				nNewX = (int)((canvas_starx+_fullw - ((_fullw<<1) - oldWidth>>1)) * scalefactor - _fullw);
			}
			else {
				nNewX = (int)((canvas_starx+_fullw) * scalefactor - _fullw);
			}


			if (mScreenHeight > oldHeight) {
				// Same centring rule as for x, using the page height and half the screen height.
				nNewY = (int)((canvas_stary+_fullh - ((_fullh<<1)-oldHeight>>1)) * scalefactor - _fullh);
			}
			else {
				nNewY = (int)((canvas_stary+_fullh) * scalefactor - _fullh);
			}
			app.setCurrentPageStartX(nNewX);
			app.setCurrentPageStartY(nNewY);

			// The page width never drops below g_minFitPage.
			int nTempWidth = (int) (oldWidth * scalefactor);
			if(nTempWidth < g_minFitPage)
			{
				nTempWidth = g_minFitPage;
			}
			app.setCurrentPageSizeX(nTempWidth, false);



		}

		// _OverPointCount is reset before the refresh below reads it.
		_OverPointCount = 0;

		this.updatePencilPaintWidth();
		// Order matters: the size is set first, then bounds are derived from it, then the start is
		// clamped into them.
		_setCanvasMinMaxXY();
		this._ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX,
				canvasMinY, canvasMaxY);
		__DataRefresh(app);

	}


	private void _setCanvasMinMaxXY()
	{
		ZalteroApplication app = (ZalteroApplication)this.getApplication();

		int oldWidth = app.getCurrentPageSizeX();
		int oldHeight = app.getCurrentPageSizeY();


		// set x range
		this.canvasMinX = 0;

		// The scroll range is page size minus screen size, or 0 when the page fits. Example: page
		// 1200, screen 800 gives 0..400.
		this.canvasMaxX = 0 + ((oldWidth >= mScreenWidth) ? (oldWidth - mScreenWidth):(0));

		// set y range
		this.canvasMinY = 0;

		this.canvasMaxY = 0 + ((oldHeight >= mScreenHeight)?(oldHeight - mScreenHeight):0);
	}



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
				// Going back lands at the bottom of the previous page. Example: page 1500 high,
				// screen 800 gives start 700; a page shorter than the screen starts at 0.
				tempY = size.y - screenHeight;
			}

			app.setCurrentPageStartY(tempY);
		}
		else{
			if(nPageIndex == currentpage + 1)
			{
				statue = -1;
			}

			// Any target other than the previous page starts at the top, including jumps of more
			// than one page (status 0).
			app.setCurrentPageStartY(0);
		}
		return statue;
	}



	private String cachePdfFile(FileDescriptor fd){
		String state = android.os.Environment.getExternalStorageState();
		String temppath = null;
		// On external storage the copy is made only if the Zaltero directory already exists;
		// otherwise null is returned. Any existing tempFile is replaced.
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			File sd=android.os.Environment.getExternalStorageDirectory();
			String dirpath = sd.toString()+"/Zaltero";
			sd = new File(dirpath);
			if(sd.exists()&&sd.isDirectory())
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
					// read returns -1 at end of stream, which ends the loop.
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

	private void checkForUpdate() {
		// One poller per activity. It checks every 2 s and stops on mStopUpdateCheck, a failed
		// download (-1), or after the update XML is parsed.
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

	private void checkSameNameDiffPath(String currentPath,String filePath){
		if(currentPath != null){
			// Both paths must contain '/', or substring throws; the compared names keep their
			// leading slash.
			String currentName = currentPath.substring(currentPath.lastIndexOf("/"));
			String filePathName = filePath.substring(filePath.lastIndexOf("/"));
			boolean deleteFile = false;
			File tempFile = new File(filePath);
			deleteFile = tempFile.exists() ? true:false;

			// filePath is deleted whenever it exists; a matching name alone deletes nothing extra,
			// since the file is then absent.
			if(deleteFile || currentName.equals(filePathName)){
				tempFile.delete();
			}
		}
	}

	private void countPageMinWidth(){
		ZalteroApplication app = (ZalteroApplication)getApplication();
		BaseDocument doc = app.getZalteroDocument();
		BasePage page = app.getAndCacheZalteroPage(app.getCurrentPageIndex());
		if(page == null){
			if((doc != null) && doc.DocumentHaveOpened()){
				ZalteroApplication.ToastToUser(mContext, getString(R.string.reader_minsize_notcorrect));
			}
			// With no page, the screen width is used; the toast appears only when the document is
			// open.
			g_minFitPage = mScreenWidth;
		}
		else{
			Point sizecongfm = new Point();
			// A non-zero result means the size query failed; fall back to the screen width.
			if(page.GetPageSize(sizecongfm) != 0){
				g_minFitPage = mScreenWidth;
			}
			else
			{
				// Compares aspect ratios by cross-multiplying, so no division happens before the
				// branch. Example: page 500x1000, screen 800x1200: 600000 < 800000, so the page is
				// relatively taller. g_minFitPage = 500*1200/1000 = 600, the width at which the
				// page height fills the screen.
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
	private void displayPortToolbar()
	{
		mToolbarLayout.setVisibility(View.GONE);

		mGotoPageLayout.setVisibility(View.VISIBLE);
	}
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


	private ArrayList<BookMarkNode> getNodeAllChild(BookMarkNode node){
		ZalteroApplication app = (ZalteroApplication)this.getApplication();
		BaseDocument doc = app.getZalteroDocument();

		BookMarkNode currentNode = BookMarkNode.CreateFromParentBookMark(doc, node);
		// Returns null when the node has no first child; otherwise the list holds the first child
		// and all its siblings.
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



}
