package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.BookMarkManager;
import com.dorlador.edu.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reader screen that opens a document, maps touches to page coordinates, jumps between pages, runs
 * text search and handles the menu and update checks. The screen size and the open file name and
 * descriptor are static, so they outlive a single instance and are cleared only by onOpenInit when
 * resetState is true.
 */
public class DocReaderActivity extends Activity {
    protected static int mScreenWidth, mScreenHeight;

    protected static FileDescriptor mFileDes = null;
    protected static String mFileName = null;

    private int canvasMinX, canvasMaxX;
    private int canvasMinY, canvasMaxY;
    private boolean isJarAccess;
    private ArrayList<Point> mAnnotCurrentLine;
    private ArrayList<Point> mAnnotDeleteLine;
    private ArrayList<ArrayList<Point>> mAnnotLines;
    private DocReaderActivity mContext;
    private SeekBar mGotoSeekBar;
    private Button mJumpButton;
    private EditText mJumpText;
    private int mOptionMenuId;
    private int mPropertyMenuId;
    private ImageButton mReflowBack;
    private int mReflowMenuId;
    private ImageButton mReflowZoomIn;
    private ImageButton mReflowZoomOut;
    private EditText mSearchEditText;
    private int mSearchMenuId;
    private ImageButton mSoftMenu, mZoomInButton, mZoomOutButton;
    private ViewFlipper mToolBarFlipper;
    private DocReaderSurfaceView mainView;
    private FrameLayout mToolbarLayout;
    private LinearLayout mSearchLayout;
    private ViewFlipper mPencilSettingFlipper;
    private int mAnnotState;
    private boolean mNeedSaveDocument;
    private int mAnnotUndoStep;
    private boolean openingTempFile;
    private boolean mUndoRedoWhileJumpPage;
    private Runnable mSearchRunnable;
    private boolean mNeedStartNewSearch;
    private boolean mStopSearch;
    private boolean mOnSearchMode;
    protected boolean mSearchHaveJumpPage;
    private EMBRelaseCallBack mDefaultReleaseCallBack;
    private Handler mUpdateHandler;

    // Converts a touch position on the view into coordinates of the current page
    private Point getPagePointByMotionEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        ZalteroApplication application = (ZalteroApplication) getApplication();
        int left = mainView.getLeft();
        int top = mainView.getTop();
        int right = mainView.getRight();
        int bottom = mainView.getBottom();
        // Subtraction binds tighter than the shift, so this is (screen - page) / 2, the margin
        // that centres a page narrower than the screen. For a 720 screen and a 600 page that is
        // 60; a page wider than the screen gets no margin.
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
            // Centring offset taken from the view's own size rather than the screen. For a view
            // 720 wide and a page 600 wide it is (720 - 600) >> 1 = 60; it is 0 once the page
            // fills the view.
            int offsetX = right - left > application.getCurrentPageSizeX()
                    ? right - left - application.getCurrentPageSizeX() >> 1 : 0;
            int offsetY = bottom - top > application.getCurrentPageSizeY()
                    ? bottom - top - application.getCurrentPageSizeY() >> 1 : 0;
            // Touch position relative to the view plus the canvas scroll gives a position on the
            // rendered page bitmap. With left 0, scroll 0 and a touch at x 100, deviceX is 100,
            // and 100 - 60 = 40 pixels into the page.
            int deviceX = eventX - left + application.getCanvasStartX();
            int deviceY = application.getCanvasStartY() + (eventY - top);
            point = new Point(deviceX - offsetX, deviceY - offsetY);
            // Converts in place from rendered pixels to page space, using the current render size
            // and rotation 0. A null result means the current page could not be loaded.
            currentPage.DeviceToPagePoint(0, 0, application.getCurrentPageSizeX(),
                    application.getCurrentPageSizeY(), 0, point);
        }
        return point;
    }

    private String getShowedPushInfoListId(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String id = sp.getString("lastShowedPushListId", null);
        return id;
    }

    private void handleExternalStorageState(boolean storageAvailable, boolean storageWriteable) {
        if (!storageAvailable) {
            ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_storage_not_avaiable));
            // Only a missing storage releases the reader; the writeable flag does not change the
            // outcome here.
            ReleaseAllResources(mDefaultReleaseCallBack, false);
        }
    }

    private void hideSearchLayout() {
        // The flag must be cleared before the UI is recomputed, because visibility of the toolbars
        // depends on it.
        mOnSearchMode = false;
        ToDecideWhatToShowAndWhatToHideTheFuckUI();
    }

    private void im_JumpPage(int pageIndex, int startX, int startY) {
        ZalteroApplication.track("DocReaderActivity:_JumpPage(" + pageIndex + ")");

        // Any page change invalidates earlier search hits, so the next search starts over and
        // clears the old rectangles.
        mNeedStartNewSearch = true;

        ZalteroApplication application = (ZalteroApplication) getApplication();
        int oldPageIndex = application.getCurrentPageIndex();
        int oldPageSizeX = application.getCurrentPageSizeX();
        int oldPageSizeY = application.getCurrentPageSizeY();
        BaseDocument doc = application.getZalteroDocument();
        // jumping to the current page or out of range only clamps the vertical start

        if (doc != null) {
            // The same page, a negative index or one past the last page does not change pages. It
            // only pulls the vertical scroll back into range. For a page 2000 tall on an 800
            // screen, startY is clamped to 0..1200; a page no taller than the screen clamps to 0.
            // It redraws only when a clamp happened.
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
                
                // Returning here leaves the current page index unchanged, because it is only
                // updated below.
                if ((nextPage == null) || (curPage == null)) {
                    ZalteroApplication.ef("DocReaderActivity : _JumpPage page1==null||curPage==null");
                    return;
                }
                nextPage.GetPageSize(pageSize0);
                curPage.GetPageSize(pageSize1);
                int scrollX = mScreenWidth;
                int scrollY = mScreenHeight;

                ZalteroApplication.vf("####JumpPage:before AsnyDataRefresh");
                // The index is switched before the size calls, which take no page argument, so
                // they act on the new page.
                application.setCurrentPageIndex(pageIndex);

                // required page with the same aspect ration
                boolean sameAspectRation = false;
                // Cross-multiplied sizes compare aspect ratios without division. 600x800 against
                // 612x816 gives 489600 - 489600 = 0, which counts as the same. 595x842 against
                // 612x792 differs by 44064, which does not. The tolerance is absolute, so it gets
                // stricter as page sizes grow.
                if (Math.abs(pageSize0.x * pageSize1.y - pageSize0.y * pageSize1.x) < 100) {
                    sameAspectRation = true;
                }
                // In reflow the size is reset to scale 1.0 and the bounds are recomputed.
                // Otherwise the old width is reapplied only when the shapes differ; a page with
                // the same shape keeps the current size.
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

                 // The caller's start position is applied before the bounds check below, which
                 // pulls an out-of-range start back inside the canvas.
                 application.setCurrentPageStartX(startX);
                 application.setCurrentPageStartY(startY);
                _notifyJumpPage(application.getCurrentPageIndex() + 1, application
                        .getZalteroDocument().GetPageCount());
                // Set the bounds of the scrolling canvas
                _setCanvasMinMaxXY();
                _ScrollCheckCanvasStartValuesAndInviladateIt(canvasMinX, canvasMaxX, canvasMinY, canvasMaxY);

                // A pending undo or redo made during the jump is applied once, and the flag is
                // cleared. Annotations are shifted by the negative origin of the cached bitmap so
                // they line up with that bitmap before its data is refreshed.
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
                // Cached pages are trimmed only after the new page's data has been refreshed, and
                // the redraw comes last.
                __DataRefresh(application);
                // Refresh current page offset and destory cache data
                application.SuitableFreePartZalteroCachePages();
                _CallDrawCurrentState(0.0F, -1, -1, -1);
            }
        }

    }

    private void initMenuItemId() {
        Intent mainIntent = getIntent();
        if (mainIntent != null) {
            // Missing extras default to 0. If several ids were left at 0, the first matching check
            // in isJarAccessMenuSelected wins, so id 0 opens search.
            mSearchMenuId = mainIntent.getIntExtra("mSearchMenuId", 0);
            mReflowMenuId = mainIntent.getIntExtra("mReflowMenuId", 0);
            mOptionMenuId = mainIntent.getIntExtra("mOptionMenuId", 0);
            mPropertyMenuId = mainIntent.getIntExtra("mPropertyMenuId", 0);
            isJarAccess = mainIntent.getBooleanExtra("isJarAccess", false);
        }
    }

    private void isApkAccessMenuSelected(int itemId) {
        // Accepts both the positions 0 to 3 and the resource ids of the same items.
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
                if (mFileName != null) {
                    File curFile = new File(mFileName);
                    // The time format uses a 12-hour clock with an AM/PM marker. With no file
                    // name, for example a content copy that failed, a toast is shown instead.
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
            default:
                break;
        }
    }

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
        // Returns true for a null or empty list, or a null or placeholder lid. Otherwise the "-1"
        // items are always removed from the caller's list. The "0" items are also removed when the
        // lid is not greater than the last one shown. lid and the stored id are compared as
        // strings, character by character, not as numbers.
        boolean isNoNeedShow = false;
        if(infoBean != null && infoBean.pushInfoList.size() > 0){
            String lid = infoBean.lid;
            if(lid != null && !"000000000000000000000".equals(lid)){
                infoBean.removeAssgnTypeInfoBeans("-1");
                String mRecordedLid = getShowedPushInfoListId();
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

    private void mDoSearch() {
        // An empty query does not start a thread; it only shows a toast.
        if (mSearchEditText != null && mSearchEditText.getText() != null
                && !"".equalsIgnoreCase(mSearchEditText.getText().toString())) {
            if (mNeedStartNewSearch) {
                mainView.mSearchRect.clear();
                mSearchHaveJumpPage = false;
            }
            ZalteroApplication application = (ZalteroApplication) getApplication();
            BaseDocument zalteroDocument = application.getZalteroDocument();
            int pageNumber = application.getCurrentPageIndex() + 1;
            // The stop flag is reset before the thread starts, so a stop from an earlier search
            // does not end this one at once. Each call starts a new thread.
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
        // The toolbars are shown again only outside search mode.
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

    private void onOpenInit(boolean resetState, Intent intent) {
        ZalteroApplication application = (ZalteroApplication) getApplication();
        String action = intent.getAction();
        // The static file name and descriptor are cleared only on reset. Otherwise values from an
        // earlier open stay in place.
        if (resetState) {
            mFileName = null;
            mFileDes = null;
        }
        if (Intent.ACTION_VIEW.equals(action)) {
            ZalteroApplication.ef("Action_View:getDataString=" + intent.getDataString());
            Uri data = intent.getData();
            // A file URI is opened in place. Any other scheme is copied into a cache file, and a
            // failed open leaves no file name.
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
                // Negative start offsets are clamped to 0, and a size of 0 or less falls back to
                // the screen width. The page index is only clamped from below.
                application.setCurrentPageStartX(startX < 0 ? 0 : startX);
                int startY = extras.getInt("StartY");
                application.setCurrentPageStartY(startY < 0 ? 0 : startY);
                int sizeX = extras.getInt("SizeX");
                application.setCurrentPageSizeX(sizeX <= 0 ? mScreenWidth : sizeX, true);
                int pageIndex = extras.getInt("PageIndex");
                application.setCurrentPageIndex(pageIndex < 0 ? 0 : pageIndex);
            }
        }
        // The reader quits only when there is no descriptor, no name and no loaded document. A
        // document that is already loaded lets it carry on.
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
                // The bookmark store is keyed by the path with every "/" replaced by "_".
                BookMarkManager.getBookMarkManager(mContext, mFileName.replaceAll("/", "_"));
            }
            if (resetState) {
                mAnnotUndoStep = 0;
                if (mainView != null && mainView.mPencilPath != null) {
                    mainView.mPencilPath.reset();
                }
                mNeedSaveDocument = false;
                // The annotation history is cleared while the document still exists, before
                // DestoryDocumentAndLib releases it. EMBInit then runs on the cleared state.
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
}
