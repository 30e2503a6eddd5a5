/*
 * Keeps one open document for the reader activities, a list of loaded pages and a list of native
 * bitmap helpers, each holding a rendered window of one page. Changing the page size or the reflow
 * state rebuilds the helpers through _CreatePreLoadPageDIBHelpers. AsnyDataRefresh then moves or
 * reassigns helpers for the current page and its neighbours, and AsyncRenderBlock renders each one
 * on its own thread. Render threads report through AsnycHandler to the registered
 * BitmapLoadCallBack. The page list is shared with those threads and is changed under
 * FPDFPage.Page_Async. InitDocumentAndLists must run before any method that uses either list.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.Zaltero.Native.BaseBitmap;
import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.Zaltero.manager.OpManager;
import org.zlibrary.ui.android.library.ZLAndroidApplication;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * As an Android Application subclass, one instance lives for the whole process, so every activity
 * shares the document, caches and settings below.
 */
public class ZalteroApplication extends ZLAndroidApplication
{
    public final static boolean Application_Debug = false;
    private final static boolean App_DebugState = true;
    private final static boolean App_DebugError = true;

    /**
     * Reader activities that are currently open; CloseOtherActivities trims it to a single entry.
     */
    ArrayList<DocReaderActivity> activityList = new ArrayList<DocReaderActivity>();
    public static final int  DocumentType_PDF = 0;
    public static final int  DocumentType_EPUB = 1;
    public static final int DocumentType_TXT = 2;

    /**
     * One 960 by 1280 block at 4 bytes per pixel takes 4,915,200 bytes. The second helper in the
     * two-block layout is placed at exactly that offset.
     */
    public static final int Pixel_Bytes=4;
    /**
     * These sizes describe a portrait block; on a landscape screen the two values are swapped when
     * blocks are allocated, giving 1280 by 960.
     */
    public static final int Block_Width=960;
    public static final int Block_Height=1280;

    /**
     * ArrayList.add does not check for duplicates, so registering the same activity twice lists it
     * twice.
     */
    void registActivity(DocReaderActivity mActivity)
    {
        ef("0000000000000 registActivity+"+mActivity);
        activityList.add(mActivity);
    }
    /**
     * ArrayList.remove drops only the first matching entry.
     */
    void removeActivity(DocReaderActivity mActivity)
    {
        ef("0000000000000 removeActivity+"+mActivity);
        activityList.remove(mActivity);
    }
    /**
     * Finishes every listed activity except mActivity, then leaves the list holding only
     * mActivity. mActivity is added even if it was never registered.
     */
    void CloseOtherActivities(DocReaderActivity mActivity)
    {
        int size = activityList.size();
        for (int i = 0; i < size; i++)
        {
            if(activityList.get(i)!=mActivity)
                activityList.get(i).finish();
        }
        activityList.clear();
        activityList.add(mActivity);

    }
	
	//pencil annot thickness
    public final static int AnnotPencil_SizeMin = 5;//pencil annot min thickness
    public final static int AnnotPencil_SizeMiddle = 10;//pencil annot middle thickness
    public final static int AnnotPencil_SizeMax = 20;//pencil annot max thickness

	/*
	 max annot record size in one annot's AnnotHistory
	 */
	public int g_AnnotMaxRecord = 20;
	
	//pencil annot
	public final static String mAnnotTempFileName = "Annot.tmp";
	public final static String mHistoryTempFileName = "AnnotHistory.tmp";


	/*
	 below for tempfile manager
	 */
	public final static String mTempFileDir = "Zaltero";//in sdcard used directory name
	
	/*
	 memory and render and thread managent
	 */
	//memory manager
	private ArrayList<FEMBBitmapHelper> mBitmapHelperList;
	/**
	 * Bounding box for the thumbnail bitmap. createCurrentPageThumbnail scales the page to fit
	 * inside 300 by 400 and keeps its aspect ratio.
	 */
	private final int Thumbnail_MaxWidth = 300;
	private final int Thumbnail_MaxHeight = 400;
	/**
	 * Set by _switchDIBMode whenever helpers are rebuilt with neighbour caching on. True means the
	 * page is small and several clamped bitmaps are placed at increasing offsets; false means two
	 * full blocks are used.
	 */
	private boolean mMulitDIBMode = false;//we use one or two emb in this mode
	
	//document and page objects
	private BaseDocument mZalteroDocument = null;
	/**
	 * Loaded pages in load order; the render and preload threads read and change this list under
	 * FPDFPage.Page_Async.
	 */
	private ArrayList<BasePage> mZalteroPageList = null;
	/**
	 * Receiver of render progress. While it is null, AsnycHandler drops every message.
	 */
	private BitmapLoadCallBack mBitmapLoadedCallBack = null;
	//asy
	final Handler AsnycHandler = new Handler() {
		
		// Runs on the looper of the thread that constructs the application, which on Android is
		// the main thread, so callback methods run there. Codes: 1 render started, 0 the helper in
		// msg.obj is ready, -1 error text in msg.obj, 2 a render ended for a page that is not
		// current. Codes 0, -1 and 2 all end with informComplete.
		@Override
		public void handleMessage(Message msg)
		{
			if (mBitmapLoadedCallBack == null) {
				ZalteroApplication.ef("ZalteroApplication: AsnycHandler: mBitmapLoadedCallBack==null");
				return;
			}
			switch (msg.what) {
			case 1:
				mBitmapLoadedCallBack.startLoadInform();
				break;
			case 0:
				mBitmapLoadedCallBack
						.BitmapDataLoaded((FEMBBitmapHelper) msg.obj);
				mBitmapLoadedCallBack.informComplete();
				break;
			case -1:
				mBitmapLoadedCallBack.LoadBitmapOccurError((String) msg.obj);
				mBitmapLoadedCallBack.informComplete();
				break;
			case 2:
				mBitmapLoadedCallBack.informComplete();
				break;
			default:
				break;
			}
		}
	};
	
	//thumbnail
	protected FEMBBitmapHelper mThumbnailHelper = null;
	
	private static final String TAG = "ZalteroErr";
	private static final String TAG_MES = "ZalteroErr";
	private static final String TAG_ERR = "ZalteroErr";
	private static final String TAG_Track = "ZalteroErr";
	//every preloaded EMB must fit in the memory below
	private final int MaxPreLoadDIBSize=0x960000;
	public int g_maxLibSize=0x1000000;//max DIB
	public boolean g_TextOnly=false;
	public int g_renderFlags=1;
	/**
	 * Pixel format passed to every CreateDIB call in this class, including the thumbnail's.
	 */
	public int g_EMBDIB_Format=3;
	public int g_maxPageSizeX=3200;//if page is too large, should reduce the value of realrender size
	
	//pencil annot
	public int g_AnnotPencil_ColorFirst = 0xfffee800;//pencil first color
	public int g_AnnotPencil_ColorSecond = 0xff0033ff;//pencil second color
	public int g_AnnotPencil_ColorThird = 0xff000000;//pencil third color
	public int g_BrightNess = 50;//middle = 50, 0< < 100
	public int g_AnnotPencilColorIndex = 1; //from 0 to 2
	public int g_AnnotPencilWidth = AnnotPencil_SizeMin;
	public int g_AnnotPencil_Opacity = 80;
	public int g_AnnotHighlight_Opacity = 80;
	public int g_AnnotNote_Opacity = 80;
	public int g_AnnotPencilUsebezier = 0;// 0 do not use bezier for draw incbezier annot,1 use
	//reflow
	public int g_ReflowFlags=0;//reflow flags for render
	//cache
	public int g_CachePageCount=4;//default=4
	public int g_LimitHaftTone=9000000;//default=9M
	/**
	 * When false, NeedToLoadThumbnail always returns false, so no thumbnail is built or rendered.
	 */
	public boolean g_UseThumbnail = true;//default=true
	/**
	 * Read by AsyncRenderBlock: links are converted to device coordinates after a parse only while
	 * this is true. setLinkMode sets it from the stored options.
	 */
	public boolean g_HandleLink=true; //default=true .
	public boolean g_LinkDrawUserFace=true; //default=true .
	/**
	 * SetSavingMode(false) turns this on. It enables neighbour helpers in
	 * _CreatePreLoadPageDIBHelpers, background page preloading in getAndCacheZalteroPage and the
	 * previous and next refresh in AsnyDataRefresh.
	 */
	public boolean g_shallWeCacheOtherPageHelper=false;

	/*
	 some state for record
	 */

	private int mCurrentPageIndex=0;
	/**
	 * Displayed page size in pixels outside reflow mode. While reflow is on, getCurrentPageSizeX/Y
	 * return the screen width and mReflowPageHeight instead.
	 */
	private int mCurrentPageSizeX=0;
	private int mCurrentPageSizeY=0;
	
	/**
	 * Position of the visible area within the current page, in page pixels. AsnyDataRefresh
	 * compares it with each helper's window to decide whether to re-render.
	 */
	private int mCanvasStartX=0;//view show point x
	private int mCanvasStartY=0;//view show point y
	
	/**
	 * Reset to 0 after each successful render or annotation refresh.
	 */
	protected int mOOMHappenTime=0;
	private boolean mUseReflow=false;
	/**
	 * Product of every scale passed to setCurrentPageSizeX in reflow mode. The reflow parse width
	 * is the screen width divided by this value.
	 */
	protected float mReflowScale=1.0f;
	/**
	 * Reflowed page height multiplied by mReflowScale; it stays -1 until setCurrentPageSizeX
	 * computes it in reflow mode.
	 */
	private int mReflowPageHeight=-1;
	/**
	 * Increased when a render thread starts and decreased on each exit path of that thread.
	 */
	protected int ThreadUsingEMBCount = 0;//count of running render threads
	/**
	 * Render threads check this during parse, during render and while waiting for the callback.
	 * When it is true they post a Force Stop error and return.
	 */
	public static boolean forceStopThreads = false;

	private final boolean mParseUseWithRender=true;//ContinueParse in render
	private final boolean m_Can_Use_Multi_Thread_To_Render_And_Load_EMB_Data=true;

    /**
     * App_DebugState is a constant true, so every logging helper always writes. mf, vf and track
     * log at verbose level and ef at error level, all under the same tag.
     */
    public static void mf(String msg)
    {
        if(App_DebugState)
            Log.v(TAG_MES, msg);
    }
    public static void vf(String msg)
    {
        if(App_DebugState)
            Log.v(TAG, msg);
    }
    /**
     * vt and mt behave the same: verbose level with a tag chosen by the caller.
     */
    public static void vt(String tag,String msg)
    {
        if(App_DebugState)
            Log.v(tag, msg);
    }
    public static void mt(String tag,String msg)
    {
        if(App_DebugState)
            Log.v(tag, msg);
    }

    public static void ef(String msg)
    {
        if(App_DebugState)
            Log.e(TAG_ERR, msg);
    }
    public static void et(String tag,String msg)
    {
        if(App_DebugState)
            Log.e(tag, msg);
    }
    public static void track(String tag){
        if(App_DebugState)
            Log.v(TAG, tag);
    }
    /**
     * Does nothing; ToastToUser is the variant that actually shows the message.
     */
    public static void ToastShow(Context mContext,String TAG_MES){
    }

    public static void ToastToUser(Context mContext,String TAG_MES){
        Toast.makeText(mContext,TAG_MES,Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * Returns false when thumbnails are off, when the current page fits the given bitmap size in
	 * both directions, or when the thumbnail already belongs to the current page. Example: a page
	 * of 800 by 1000 with a 960 by 1280 bitmap fits, so false. A page of 2000 by 2600 with no
	 * thumbnail yet gives true.
	 */
	protected boolean NeedToLoadThumbnail(int BlockSizeX,int BlockSizeY)
	{
		if(!g_UseThumbnail||(getCurrentPageSizeX()<=BlockSizeX&&
				getCurrentPageSizeY()<=BlockSizeY)||
				(mThumbnailHelper != null && mThumbnailHelper.getPageIndex()
						==getCurrentPageIndex())
			)
		{
			vf("ZalteroApplication:NeedToLoadThumbnail return false ");
			return false;
		}
		return true;
		
	}

	/**
	 * True when no bitmap helper shows pageIndex. ArrangeZalteroCachePages uses it so that pages a
	 * helper still shows are kept. It expects mBitmapHelperList to exist.
	 */
	private boolean pageCanbeRelase(int pageIndex)
	{
		boolean ret = true;
		Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
		while (iterator.hasNext()) {
			FEMBBitmapHelper teim = iterator.next();
			if (teim.getPageIndex() == pageIndex) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * Closes and removes cached pages farther than a keep distance from the current page. This
	 * happens only when both the cache and the document exceed libpagemaxcount. The distance is
	 * half the limit and widens near either end. Example, limit 4 and 10 pages: at page 5 the
	 * distance is 2; at page 0 it is 4; at page 9, 10 - 9 = 1 < 2, so it becomes 4 - 10 + 9 = 3.
	 * Returns how many pages were closed.
	 */
	private int ArrangeZalteroCachePages(int currentPageIndex, int DocumentPageCount, int libpagemaxcount)
	{
		int retcount = 0;
		track("ZalteroApplication ArrangeZalteroCachePages");
		ArrayList<BasePage> pageSets = mZalteroPageList;
		int CachePageListCount = pageSets.size();
		if (CachePageListCount > libpagemaxcount && DocumentPageCount > libpagemaxcount) {
			int locate = libpagemaxcount >> 1;
			if (currentPageIndex < locate) {
				locate = libpagemaxcount - currentPageIndex;
			}
			if (DocumentPageCount - currentPageIndex < locate) {
				locate = libpagemaxcount - DocumentPageCount + currentPageIndex;
			}
			int releasePage = locate;
			// Walks backwards so that removing an entry does not shift the entries still to be
			// visited.
			for (int index = CachePageListCount-1; index >= 0; index--) {
				BasePage telim = pageSets.get(index);
				int elimPageIndex = telim.GetPageNumber();
				int gap = Math.abs(elimPageIndex - currentPageIndex);
				if (gap > releasePage&&pageCanbeRelase(elimPageIndex)) {
					// Closing and removal share the lock that page lookups take, so a lookup sees
					// the page either open and listed or already gone.
					synchronized (FPDFPage.Page_Async) {
						telim.ClosePage();
						pageSets.remove(index);
						retcount++;
					}
				}
			}
		}

		return retcount;
	}
	
	/**
	 * Loads pageIndex into the cache unless a page with that number is already listed.
	 */
	private void InitCacheOnePage(int pageIndex)
	{	
		boolean hasExist = false;
		ArrayList<BasePage> Pages = mZalteroPageList;
		
		int ListSize = -1;
		if (Pages != null) {
			ListSize = -1 + Pages.size();
		}

		for (int i = ListSize; i >= 0; i--) {
			BasePage page = Pages.get(i);
			if (page.GetPageNumber() == pageIndex) {
				hasExist = true;
				Point size = new Point();
				page.GetPageSize(size);
				break;
			}
		}
		if (!hasExist) {
			loadAndCacheBasePage(pageIndex);
		}
	}
	
	/**
	 * Makes sure a window of g_CachePageCount pages, roughly centred on the current page and
	 * clipped to the document, is cached. Example with a count of 4: current page 5 gives pages 3
	 * to 6, page 0 gives 0 to 3, and a 2-page document gives 0 and 1. It runs on the preload
	 * thread started by getAndCacheZalteroPage, which holds Page_Async.
	 */
	private void InitCachePages()
	{
		int basePage = getCurrentPageIndex() - (g_CachePageCount >> 1);
		if (getZalteroDocument() == null) {
			return;
		}
		if (basePage < 0) {
			basePage = 0;
		}
		// The page count is read only after the null check, so with no document nothing is cached.
		int MaxPage = (int) getZalteroDocument().GetPageCount();
		int LegalBasePage = g_CachePageCount + basePage <= MaxPage ? g_CachePageCount+basePage : MaxPage;

		for (int i = 0 + basePage; i < LegalBasePage; i++) {
			InitCacheOnePage(i);
		}

	}
	
	protected int getCurrentPageSizeX()
	{
		if (getReflowState()) {
			return DocReaderActivity.mScreenWidth;
		}
		return mCurrentPageSizeX;
	}

	protected int getCurrentPageSizeY()
	{
		if(getReflowState())
		{
			return mReflowPageHeight;
		}

		return mCurrentPageSizeY;
	}

	/**
	 * Returns the highest page index among the helpers when next is true, and the lowest when it
	 * is false, computed as pageindex plus the extreme gap. The result need not lie on that side
	 * of pageindex. Example: helpers on 3, 4 and 6 with pageindex 4 give 6 and 3; helpers on 1 and
	 * 2 with pageindex 4 give 2 for next. Integer.MIN_VALUE means there are no helpers.
	 */
	private int FindFarestPageIndexInCacheDIBList(int pageindex, boolean next)
	{
		int ret = Integer.MIN_VALUE;

		if (mBitmapHelperList == null || mBitmapHelperList.size() <= 0) {
			return ret;
		}
		int farestSize = Integer.MIN_VALUE;
		if (next) {
			// next--- all bigger,forward-->backward
			Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
			while (iterator.hasNext()) {
				FEMBBitmapHelper teim = iterator.next();
				int gap = teim.getPageIndex() - pageindex;
				if (gap > farestSize) {
					farestSize = gap;
				}
			}
		} else {
			// next--- all smaller,backward-->forward
			farestSize = Integer.MAX_VALUE;
			Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
			while (iterator.hasNext()) {
				FEMBBitmapHelper teim = iterator.next();
				int gap = teim.getPageIndex() - pageindex;
				if (gap < farestSize) {
					farestSize = gap;
				}
			}
		}
		if (farestSize != Integer.MIN_VALUE) {
			ret = pageindex + farestSize;
		}
		return ret;
	}

	@Deprecated
	private boolean _CanLoadThisHelperAsOtherPage(FEMBBitmapHelper instance, boolean bIsNext)
	{
		return false;
	}
	
	/**
	 * When NeedToLoadThumbnail says one is needed, replaces mThumbnailHelper with a new bitmap
	 * that fits 300 by 400 and keeps the page's aspect ratio. Returns true only if that bitmap was
	 * created and set up. The page is not rendered here; AsyncRenderBlock does that right
	 * afterwards.
	 */
	private boolean createCurrentPageThumbnail(FEMBBitmapHelper currentHelper) {

		if(currentHelper==null||currentHelper.mBaseBitmap==null)
			return false;
		int CurrentDIBSizeX = currentHelper.getSizeX();
		int CurrentDIBSizeY = currentHelper.getSizeY();
		if (NeedToLoadThumbnail(
				currentHelper.mBaseBitmap.GetDIBWidth(), 
				currentHelper.mBaseBitmap.GetDIBHeight())) {
			//get thumbnail size autoly
			int ThumbnailDIBSizeX = CurrentDIBSizeX;
			int ThumbnailDIBSizeY = CurrentDIBSizeY;
			// Cross-multiplied aspect test: a page relatively taller than 300:400 is limited by
			// its height. Example 1200 by 2000: 480000 < 600000, giving 240 by 400. Example 2000
			// by 1200: 800000 >= 360000, giving 300 by 180.
			if (CurrentDIBSizeX * Thumbnail_MaxHeight < CurrentDIBSizeY * Thumbnail_MaxWidth) {
				ThumbnailDIBSizeY = Thumbnail_MaxHeight;
				ThumbnailDIBSizeX = (ThumbnailDIBSizeY * CurrentDIBSizeX) / CurrentDIBSizeY;
				ThumbnailDIBSizeX = ThumbnailDIBSizeX > Thumbnail_MaxWidth ? Thumbnail_MaxWidth : ThumbnailDIBSizeX;
			} else {
				ThumbnailDIBSizeX = Thumbnail_MaxWidth;
				ThumbnailDIBSizeY = (ThumbnailDIBSizeX * CurrentDIBSizeY) / CurrentDIBSizeX;
				ThumbnailDIBSizeY = ThumbnailDIBSizeY > Thumbnail_MaxHeight ? Thumbnail_MaxHeight : ThumbnailDIBSizeY;
			}
			// The old native bitmap is freed here because the reference to it is overwritten on
			// the next line.
			if (mThumbnailHelper != null && mThumbnailHelper.mBaseBitmap != null) {
				mThumbnailHelper.mBaseBitmap.DestroyDIB();
			}
			mThumbnailHelper = new FEMBBitmapHelper(mZalteroDocument);
			int ret = mThumbnailHelper.mBaseBitmap.CreateDIB(ThumbnailDIBSizeX, ThumbnailDIBSizeY, g_EMBDIB_Format,0,-1);
			if (ret != 0) {
				ef("ZalteroApplication : createCurrentPageThumbnail createDIB return " + ret);
				return false;
			} else {
				mThumbnailHelper.mBaseBitmap.Memset(-1, -1);
				// Start at the page origin and size equal to the bitmap, so the thumbnail covers
				// the whole page.
				mThumbnailHelper.setStartX(0);
				mThumbnailHelper.setStartY(0);
				// The -1 stored here matches the last CreateDIB argument above; block helpers
				// store their CreateDIB offset in the same field.
				mThumbnailHelper.mAddressFlags= -1;
				mThumbnailHelper.setSizeX(ThumbnailDIBSizeX);
				mThumbnailHelper.setSizeY(ThumbnailDIBSizeY);
			}
		}else
		{
			return false;
		}
		return true;
			
	}

	private void EmbErrorHandle(int error, String additionalinfo,int mark)
	{
	}

	// true when the page is smaller than one block in both orientations
	private boolean _switchDIBMode()
	{
		boolean bRet = false;
		int currentPageSizeX = getCurrentPageSizeX();
		int currentPageSizeY = getCurrentPageSizeY();
		// Example: 800 by 1200 gives true, while 1000 by 1300 and 1300 by 1000 both fill a block
		// in one orientation and give false.
		if (currentPageSizeX < Block_Width || currentPageSizeY < Block_Height) {
			if (currentPageSizeX < Block_Height || currentPageSizeY < Block_Width) {
				bRet = true;
			} else {
				bRet = false;
			}
		} else {
			bRet = false;
		}
		return bRet;
	}
	
	//if screen changed,we need to think if one or two DIB mode,and the reflow mode
	private int _CreatePreLoadPageDIBHelpers()
	{
		// Frees every helper, then builds a new set for the current page size. Reflow gets one
		// helper. Neighbour caching off or a one-page document gets one helper. Large pages get
		// two full blocks, and small pages get several clamped bitmaps. Each helper's size fields
		// hold the whole page size while its bitmap may be smaller; its start point, set later,
		// places the bitmap window on the page. Returns 0, the failing CreateDIB code, or -1 when
		// no document is open.
		if (mZalteroDocument == null) {
			return -1;
		}
		int nRet = 0;
		int currentPageSizeX = getCurrentPageSizeX();
		int currentPageSizeY = getCurrentPageSizeY();
		int currentPageIndex = getCurrentPageIndex();	
		int screenWidth = DocReaderActivity.mScreenWidth;
		int screenHeight = DocReaderActivity.mScreenHeight;
		//first release all helper
		FEMBBitmapHelper instanceT = null;
		// All old native bitmaps are destroyed, from the end of the list, before any new one is
		// created.
		int helperListSize = mBitmapHelperList == null ? -1 : -1 + mBitmapHelperList.size();
		for (int i = helperListSize; i >= 0; i--) {
			instanceT = mBitmapHelperList.get(i);
			instanceT.Destory(true,true);
		}
		// Outside reflow mode, the link rectangles of every cached page are recomputed for the new
		// page size.
		if(!mUseReflow)
		{
			updatePagesDeviceLinks();
		}
		
		//then re allocate
		if (mBitmapHelperList != null) {
			mBitmapHelperList.clear();
			FEMBBitmapHelper currentHelper = new FEMBBitmapHelper(mZalteroDocument);
			if (mUseReflow) {
				// The reflow bitmap is as wide as the screen and holds at most 2,457,600 pixels.
				// Example: a screen width of 1080 gives at most 2457600 / 1080 = 2275 rows, or
				// fewer if the reflowed page is shorter.
				int scaledHeight = Math.min(currentPageSizeY, (int) (2400 * 1024) / screenWidth);
				nRet = currentHelper.mBaseBitmap.CreateDIB(screenWidth, scaledHeight, g_EMBDIB_Format, 0,0);
				if (nRet != 0) {
					ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers: reflow currentHelper CreateDIB :return "
							+ nRet);
					return nRet;
				} else {
					currentHelper.setSizeX(currentPageSizeX);
					currentHelper.setSizeY(currentPageSizeY);
					currentHelper.mAddressFlags=0;
					currentHelper.setPageIndex(currentPageIndex);
				}
				mBitmapHelperList.add(currentHelper);
			} else {
				
				int totalPageCount = (int) mZalteroDocument.GetPageCount();
				if (g_shallWeCacheOtherPageHelper && totalPageCount > 1) {
					mMulitDIBMode = _switchDIBMode();
					if (!mMulitDIBMode) {
						vf("&&&&ZalteroApplication : _CreatePreLoadPageDIBHelpers double page");

						// On a landscape screen both blocks are 1280 by 960, otherwise 960 by
						// 1280. The second block's CreateDIB offset is one block's byte size,
						// 4,915,200, so the two blocks lie one after the other.
						if (screenWidth > screenHeight) {
							nRet = currentHelper.mBaseBitmap.CreateDIB(Block_Height, Block_Width, g_EMBDIB_Format, 0, 0);
							if (nRet != 0) {
								ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers: first CreateDIB :return " + nRet);
								return nRet;
							}
							currentHelper.setSizeX(currentPageSizeX);
							currentHelper.setSizeY(currentPageSizeY);
							currentHelper.mAddressFlags=0;
							currentHelper.setPageIndex(currentPageIndex);
							
							mBitmapHelperList.add(currentHelper);
							mf("ZalteroApplication: _CreatePreLoadPageDIBHelpers:area1 currentHelper="
									+ currentHelper);

							if (totalPageCount > 1) {
								FEMBBitmapHelper secondHelper = new FEMBBitmapHelper(mZalteroDocument);
								nRet = secondHelper.mBaseBitmap.CreateDIB(Block_Height, Block_Width, g_EMBDIB_Format, 0, Block_Width * Block_Height * Pixel_Bytes);
								if (nRet != 0) {
									ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers: second CreateDIB :return "
											+ nRet);
									return nRet;
								}
								secondHelper.mAddressFlags=Block_Width * Block_Height * Pixel_Bytes;
								Point result = new Point();
								// The second helper shows the next page, or the previous one when
								// the current page is the last. Its size is that page scaled the
								// same way as the current page.
								if (currentPageIndex == totalPageCount - 1) {
									getAppointPageOughtSizeAccordiingToCurrentPageSize(
											currentPageIndex - 1, result);
									secondHelper.setSizeX(result.x);
									secondHelper.setSizeY(result.y);
									secondHelper.setPageIndex(currentPageIndex - 1);
								} else {
									getAppointPageOughtSizeAccordiingToCurrentPageSize(
											currentPageIndex + 1, result);
									secondHelper.setSizeX(result.x);
									secondHelper.setSizeY(result.y);
									secondHelper.setPageIndex(currentPageIndex + 1);
								}
								mBitmapHelperList.add(secondHelper);
								mf("ZalteroApplication: _CreatePreLoadPageDIBHelpers:area1 otherHelper="
										+ secondHelper);
							}
						} else {
							nRet = currentHelper.mBaseBitmap.CreateDIB(Block_Width, Block_Height, g_EMBDIB_Format, 0, 0);

							if (nRet != 0) {
								ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers: third CreateDIB :return " + nRet);
								return nRet;
							}

							currentHelper.setSizeX(currentPageSizeX);
							currentHelper.setSizeY(currentPageSizeY);
							currentHelper.mAddressFlags=0;
							currentHelper.setPageIndex(currentPageIndex);
							mBitmapHelperList.add(currentHelper);
							mf("ZalteroApplication: _CreatePreLoadPageDIBHelpers:area2 currentHelper="
									+ currentHelper);

							if (totalPageCount > 1) {
								FEMBBitmapHelper secondHelper = new FEMBBitmapHelper(mZalteroDocument);
								nRet = secondHelper.mBaseBitmap.CreateDIB(Block_Width, Block_Height, g_EMBDIB_Format, 0, Block_Width * Block_Height * Pixel_Bytes);
								if (nRet != 0) {
									ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers: fourth CreateDIB :return "
											+ nRet);
									return nRet;
								}
								secondHelper.mAddressFlags=Block_Width * Block_Height * Pixel_Bytes;

								Point result = new Point();
								if (currentPageIndex == totalPageCount - 1) {
									getAppointPageOughtSizeAccordiingToCurrentPageSize(currentPageIndex - 1, result);
									secondHelper.setSizeX(result.x);
									secondHelper.setSizeY(result.y);
									secondHelper.setPageIndex(currentPageIndex - 1);
								} else {
									getAppointPageOughtSizeAccordiingToCurrentPageSize(currentPageIndex + 1, result);
									secondHelper.setSizeX(result.x);
									secondHelper.setSizeY(result.y);
									secondHelper.setPageIndex(currentPageIndex + 1);
								}
								mBitmapHelperList.add(secondHelper);
								mf("ZalteroApplication: _CreatePreLoadPageDIBHelpers:area2 otherHelper="
										+ secondHelper);

							}
						}
					} else {
						// Small-page mode: each bitmap is the page size clamped to a block, with
						// the block sides swapped on a landscape screen. Example: a portrait
						// screen and an 800 by 1500 page give 800 by 1280.
						int dibWidth;
						int dibHeight;
						if (screenWidth < screenHeight) {
							dibWidth = currentPageSizeX > Block_Width ? Block_Width : currentPageSizeX;
							dibHeight = currentPageSizeY > Block_Height ? Block_Height : currentPageSizeY;
						} else {
							dibWidth = currentPageSizeX > Block_Height ? Block_Height : currentPageSizeX;
							dibHeight = currentPageSizeY > Block_Width ? Block_Width : currentPageSizeY;
						}
						vf("&&&&ZalteroApplication: _CreatePreLoadPageDIBHelpers multi page: dibw=" + dibWidth
								+ ",dibh=" + dibHeight);
						nRet = currentHelper.mBaseBitmap.CreateDIB(dibWidth, dibHeight, g_EMBDIB_Format, 0, 0);
						if (nRet == 0) {
							currentHelper.setSizeX(currentPageSizeX);
							currentHelper.setSizeY(currentPageSizeY);
							currentHelper.setPageIndex(currentPageIndex);
							currentHelper.mAddressFlags=0;
							mBitmapHelperList.add(currentHelper);
							mf("ZalteroApplication: _CreatePreLoadPageDIBHelpers:area3 currentHelper="
									+ currentHelper);

							// Neighbour helpers are placed one bitmap size apart and stop before
							// the total reaches MaxPreLoadDIBSize, 0x960000 = 9,830,400 bytes.
							// Example: an 800 by 1000 bitmap takes 3,200,000 bytes. The first
							// neighbour sits at 3,200,000 (check 6,400,000) and the second at
							// 6,400,000 (check 9,600,000); both are under the limit.
							int singleBlockMemorySize = dibWidth * dibHeight * Pixel_Bytes;
							int accumulateOccupyMemory = 0;

							int count = mZalteroDocument.GetPageCount();
							int loadpagenumber = -1;
							Point mPadPageSize = new Point();
							int loopstate = 1;
							Point pageSizeTemp = new Point();
							do {
								FEMBBitmapHelper otherHelper = null;
								int AddressFlagsTem = accumulateOccupyMemory + singleBlockMemorySize;
								if (AddressFlagsTem + singleBlockMemorySize >= MaxPreLoadDIBSize) {
									break;
								}

								// Tries the page after the current one and falls back to the page
								// before when that would be past the end. A page before 0 ends the
								// search.
								loadpagenumber = currentPageIndex + loopstate;
								if (loadpagenumber > count - 1) {
									loadpagenumber = currentPageIndex - loopstate;
									loopstate++;
									if (loadpagenumber < 0) {
										break;
									}
								}
								// A page that cannot be loaded makes the method return its page
								// number negated.
								BasePage fpage = getAndCacheZalteroPage(loadpagenumber);
								if (fpage == null) {
									ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers:getAndCacheZalteroPage return null first loadpagenumber="
											+ loadpagenumber);
									return -loadpagenumber;
								}
								fpage.GetPageSize(pageSizeTemp);
								if (nRet != 0) {
									ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers:_GetMultiPageModeLegalPageSize:return "
											+ nRet);
									return nRet;
								}

								otherHelper = new FEMBBitmapHelper(mZalteroDocument);
								nRet = otherHelper.mBaseBitmap.CreateDIB(dibWidth, dibHeight, g_EMBDIB_Format, 0,
										AddressFlagsTem);
								if (nRet != 0) {
									ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers:sixth return " + nRet);
									return nRet;
								}
								otherHelper.mAddressFlags=AddressFlagsTem;
								getAppointPageOughtSizeAccordiingToCurrentPageSize(loadpagenumber, mPadPageSize);
								vf("&&&&ZalteroApplication: _CreatePreLoadPageDIBHelpers 1 multi page: pageP="
										+ mPadPageSize);
								otherHelper.setSizeX(mPadPageSize.x);
								otherHelper.setSizeY(mPadPageSize.y);
								otherHelper.setPageIndex(loadpagenumber);
								mBitmapHelperList.add(otherHelper);
								mf("ZalteroApplication: _CreatePreLoadPageDIBHelpers:area3 otherHelper1=" +
										otherHelper);

								accumulateOccupyMemory = AddressFlagsTem + singleBlockMemorySize;
								if (accumulateOccupyMemory + singleBlockMemorySize >= MaxPreLoadDIBSize) {
									break;
								}

								// The second neighbour is the page before the current one, or the
								// next page forward when the current page is the first.
								loadpagenumber = currentPageIndex - loopstate;
								if (loadpagenumber < 0) {
									loopstate++;
									loadpagenumber = currentPageIndex + loopstate;
									if (loadpagenumber > count - 1) {
										break;
									}
								}

								fpage = getAndCacheZalteroPage(loadpagenumber);
								if (fpage == null) {
									ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers:getAndCacheZalteroPage return null second loadpagenumber="
											+ loadpagenumber);
									return -loadpagenumber;
								}

								fpage.GetPageSize(pageSizeTemp);
								if (nRet != 0) {
									return nRet;
								}

								FEMBBitmapHelper doubleOtherHelper = new FEMBBitmapHelper(mZalteroDocument);
								nRet = doubleOtherHelper.mBaseBitmap.CreateDIB(dibWidth, dibHeight,
										g_EMBDIB_Format, 0, accumulateOccupyMemory);
								if (nRet != 0) {
									ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers:seventh return " + nRet);
									return nRet;
								}

								getAppointPageOughtSizeAccordiingToCurrentPageSize(loadpagenumber, mPadPageSize);
								vf("&&&&ZalteroApplication: _CreatePreLoadPageDIBHelpers 2 multi page: pageP="
										+ mPadPageSize);
								doubleOtherHelper.setSizeX(mPadPageSize.x);
								doubleOtherHelper.setSizeY(mPadPageSize.y);
								doubleOtherHelper.setPageIndex(loadpagenumber);
								doubleOtherHelper.mAddressFlags=accumulateOccupyMemory;
								mBitmapHelperList.add(doubleOtherHelper);
								mf(
										"ZalteroApplication: _CreatePreLoadPageDIBHelpers:area3 otherHelper2="
												+ doubleOtherHelper);
								loopstate++;
							} while (loopstate < 1);
							return nRet;
						}
						// Reached only when the current helper's CreateDIB failed. Nothing was
						// added to the list and the failing code is returned.
						ef("ZalteroApplication:_CreatePreLoadPageDIBHelpers: fifth CreateDIB :return " + nRet);
					}
				} else {
					// Single-helper mode: a page under 2,457,600 pixels gets a full-size bitmap. A
					// bigger page gets a window at most 1920 rows high, with width 2457600 /
					// height clipped to the page. Example: a 2000 by 3000 page gives 1280 by 1920.
					if ((1024 * 2400) > (currentPageSizeX * currentPageSizeY)) {
						nRet = currentHelper.mBaseBitmap.CreateDIB(currentPageSizeX, currentPageSizeY,
								g_EMBDIB_Format, 0, 0);
					} else {
						int scaledWidth = 0;
						int scaledHeight = Math.min(currentPageSizeY, 1920);
						scaledWidth = (int) (2400 * 1024f / scaledHeight);
						scaledWidth = currentPageSizeX <= scaledWidth ? currentPageSizeX : scaledWidth;
						nRet = currentHelper.mBaseBitmap.CreateDIB(scaledWidth, scaledHeight, g_EMBDIB_Format, 0, 0);
					}
					currentHelper.setSizeX(currentPageSizeX);
					currentHelper.setSizeY(currentPageSizeY);
					currentHelper.mAddressFlags=0;
					currentHelper.setPageIndex(currentPageIndex);
					mBitmapHelperList.add(currentHelper);
				}
			}
		}
		return nRet;
	}

	/**
	 * Under Page_Async, recomputes the link rectangles of every cached PDF page for the current
	 * page pixel size; other page types are skipped.
	 */
	private void updatePagesDeviceLinks()
	{
		synchronized (FPDFPage.Page_Async) {
		ArrayList<BasePage> Pages = mZalteroPageList;
		int ListSize = -1;
		if (Pages != null) {
			ListSize = -1 + Pages.size();
		}
		for (int i = ListSize; i >= 0; i--) {
			BasePage page = Pages.get(i);
			if (page instanceof FPDFPage) {
				((FPDFPage) page).ConvertLinkToDeviceCoordinate(getCurrentPageSizeX(), getCurrentPageSizeY());
			}
		}
		}
	}

	/**
	 * Only the PDF type creates a document. For other types mZalteroDocument stays as it was. The
	 * lists are created once and reused.
	 */
	protected void InitDocumentAndLists(int documentType, Context context) {
		track("ZalteroApplication InitDocumentAndLists");
		switch (documentType) {
			case DocumentType_PDF:
				mZalteroDocument = new FPDFDocument();
				break;

			default:
				break;
		}

		if (mBitmapHelperList == null) {
			mBitmapHelperList = new ArrayList<FEMBBitmapHelper>();
		}

		if (mZalteroPageList == null) {
			mZalteroPageList = new ArrayList<BasePage>();
		}

		// Reloads the link, saving-mode, pencil and reflow settings from OpManager on each call,
		// overwriting the field defaults.
		LoadAllOptions(context);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// Frees the native library only when a document was created.
		if (mZalteroDocument != null) {
			mZalteroDocument.DestoryLibrary();
		}
	}

	/**
	 * Empties the page cache, frees the thumbnail bitmap, forgets every helper and resets the
	 * current page to 0. The document itself stays open until DestoryDocumentAndLib.
	 */
	protected void DestoryAllCacheObjects()
	{
		ReleaseAllZalteroCachePages(true);

		if (mThumbnailHelper != null) {
			mThumbnailHelper.mBaseBitmap.DestroyDIB();
		}

		if (mBitmapHelperList != null) {
			mBitmapHelperList.clear();
		}
		setCurrentPageIndex(0);
	}

	/**
	 * Also clears the reference, so afterwards getZalteroDocument returns null and
	 * _CreatePreLoadPageDIBHelpers returns -1.
	 */
	protected void DestoryDocumentAndLib()
	{
		if (mZalteroDocument != null) {
			mZalteroDocument.DestoryLibrary();
			mZalteroDocument = null;
		}
	}

	
	
	/**
	 * AsnycHandler reads this field each time it handles a message, so replacing or clearing it
	 * also affects messages already queued.
	 */
	protected void SetBitmapLoadedCallBack(BitmapLoadCallBack callBack)
	{
		mBitmapLoadedCallBack = callBack;
	}

	/**
	 * Re-renders the annotations of the current page into every helper showing it, offset by the
	 * helper's start so that its window of the page lands at the bitmap origin. result stays -1
	 * when no helper shows the page, which is logged; success clears mOOMHappenTime. The cached
	 * page is cast to FPDFPage, so a PDF document is expected.
	 */
	protected void PDFAnnotForceRefreshCurrentHelperData()
	{
		int result = 0;
		FPDFPage fpage = (FPDFPage) getAndCacheZalteroPage(getCurrentPageIndex());
		if (fpage == null) {
			ef("ZalteroApplication PDFAnnotForceRefreshCurrentHelperData fpage==null");
		} else {
			FEMBBitmapHelper instance = null;
			result = -1;
			int currentPageIndex = getCurrentPageIndex();
			Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
			while (iterator.hasNext()) {
				instance = iterator.next();
				if (instance.getPageIndex() == currentPageIndex) {
					result = fpage.AnnotRTStartRender(instance.mBaseBitmap, -instance.getStartX(),
							-instance.getStartY(), instance.getSizeX(), instance.getSizeY(), 0);
				}
			}

			if (result != 0) {
				ef("ZalteroApplication PDFAnnotForceRefreshCurrentHelperData at last err!=0");
			} else {
				mOOMHappenTime = 0;
			}
		}
	}

	/**
	 * Trims the page cache around the current page, using g_CachePageCount as the limit; the
	 * number of closed pages is only logged.
	 */
	protected void SuitableFreePartZalteroCachePages()
	{
		BaseDocument zalteroDocument = getZalteroDocument();
		if (zalteroDocument != null) {
			int pageCount = zalteroDocument.GetPageCount();
			mf("ZalteroApplication SuitableFreePartZalteroCachePages free page count ="
					+ ArrangeZalteroCachePages(getCurrentPageIndex(), pageCount, g_CachePageCount));
		}
	}
	
	protected boolean getReflowState()
	{
		return mUseReflow;

	}

	/**
	 * Copies the stored user options into the g_ fields; boolean options become flags of 0 or 1.
	 */
	private void LoadAllOptions(Context mContext) {
		OpManager opManager = OpManager.getOptionManager(mContext);
		//annot
		if (opManager.getBezierCurve()) {
			g_AnnotPencilUsebezier = 1;
		} else {
			g_AnnotPencilUsebezier = 0;
		}
		//render
		if (opManager.getImageByReflow()) {
			g_ReflowFlags = 1;
		} else {
			g_ReflowFlags = 0;
		}

		g_AnnotPencil_ColorFirst = opManager.getImageFirst();
		g_AnnotPencil_ColorSecond = opManager.getImageSecond();
		g_AnnotPencil_ColorThird = opManager.getImageThird();

		g_AnnotPencil_Opacity = opManager.getPencilOpenness();
		g_AnnotHighlight_Opacity = opManager.getHighlightOpenness();
		g_AnnotNote_Opacity = opManager.getNoteOpenness();
		setLinkMode(opManager.getLinkState());
		SetSavingMode(opManager.getPowerSavingMode());
	}
	
	/**
	 * 0 turns link handling off and leaves g_LinkDrawUserFace unchanged. 1 handles links without
	 * drawing them, and 2 handles and draws them. Any other value changes nothing.
	 */
	protected void setLinkMode(int auth)
	{
		switch (auth) {
			case 0:
				g_HandleLink = false;
				break;
			case 1:
				g_HandleLink = true;
				g_LinkDrawUserFace = false;
				break;
			case 2:
				g_HandleLink = true;
				g_LinkDrawUserFace = true;
			default:
				break;
		}
	}
	
	/**
	 * Power saving turns neighbour caching off, so after the next rebuild only the current page
	 * gets a helper.
	 */
	protected void SetSavingMode(boolean saving)
	{
		if (saving) {
			g_shallWeCacheOtherPageHelper = false;
		} else {
			g_shallWeCacheOtherPageHelper = true;
		}
	}
	

	protected void setCurrentPageIndex(int PageIndex)
	{
		mCurrentPageIndex = PageIndex;
	}

	protected void setCurrentPageStartX(int currentposition)
	{
		mCanvasStartX = currentposition;
	}

	protected void setCurrentPageStartY(int currentposition)
	{
		mCanvasStartY = currentposition;
	}

	protected int getCanvasStartX()
	{
		return mCanvasStartX;
	}

	protected int getCanvasStartY()
	{
		return mCanvasStartY;
	}

	// in reflow mode scale multiplies the reflow scale, otherwise it is the new page width
	protected void setCurrentPageSizeX(float scale,boolean skipRefreshDev)
	{
		// In reflow mode the page is reflowed again, mReflowPageHeight becomes the reflowed height
		// times the new scale, and the helpers are rebuilt. Otherwise the height follows the
		// page's aspect ratio: a 612 by 792 page at width 1080 gives 1080 * 792 / 612 = 1397 after
		// truncation. With skipRefreshDev the helpers keep their old sizes until the next rebuild.
		BasePage fpage = null;
		if(getReflowState())
		{
			// Example: scales of 2.0 and then 0.75 leave mReflowScale at 1.5.
			mReflowScale *= scale;
			fpage = getAndCacheZalteroPage(getCurrentPageIndex());
			if (fpage == null) {
				ef("ZalteroApplication : TurnToReflowMode getAndCacheZalteroPage return null");
			} else {
				if (fpage instanceof FPDFPage) {
					ReflowCurrentPage(fpage);//force update reflow page
					FPDFPage fPage2 = (FPDFPage)fpage;
					Point sizeunknown = new Point();
					if (fPage2.GetRFPageSize(sizeunknown) == 0) {
						mReflowPageHeight = (int) (sizeunknown.y*mReflowScale);
					} else {
						ef("ZalteroApplication : getAndCacheZalteroPage GetRFPageSize return false");
					}
				}
				_CreatePreLoadPageDIBHelpers();
			}
		}
		else
		{
			mCurrentPageSizeX=(int) scale;
			fpage = getAndCacheZalteroPage(getCurrentPageIndex());
			if (fpage != null) {
				Point result = new Point();
				fpage.GetPageSize(result);
				mCurrentPageSizeY=(int) ( ((float)result.y*scale)/(float)result.x);
			} else {
				ef("ZalteroApplication:setCurrentPageSizeX:page==null");
			}
			if(!skipRefreshDev)
			{
				//then refresh helper list for it don't know the page sizechanged
				_CreatePreLoadPageDIBHelpers();
			}
		}

	}
	
	/**
	 * Scales page PageIndex by the same factors that map the current page's original size to its
	 * displayed size, so pages of different sizes share one zoom. Example: the current page 612 by
	 * 792 shown at 1080 by 1397, and a 792 by 612 page, give 1397 by 1079. An original size of
	 * zero divides by 1. Returns -1, leaving result unchanged, if either page cannot be loaded.
	 */
	protected int getAppointPageOughtSizeAccordiingToCurrentPageSize(int PageIndex, Point result) {
		BasePage whole = getAndCacheZalteroPage(PageIndex);
		BasePage current = getAndCacheZalteroPage(getCurrentPageIndex());
		if (whole == null || current == null) {
			return -1;
		}
		// In reflow mode every page gets the screen width and the current reflowed height.
		if (mUseReflow) {
			result.x = DocReaderActivity.mScreenWidth;
			result.y = getCurrentPageSizeY();
		} else {
			whole.GetPageSize(result);//orginal size
			Point result2 =new Point();
			current.GetPageSize(result2);
			int currentPageSizeX = getCurrentPageSizeX();
			result.x = (result.x * currentPageSizeX) / (result2.x == 0 ? 1 : result2.x);
			result.y = (getCurrentPageSizeY() * result.y) / (result2.y == 0 ? 1 : result2.y);
		}
		return 0;
	}
	
	
	/**
	 * Creates a page object for a PDF document, loads page index and appends it to the cache on
	 * success. A failing LoadPage returns null and caches nothing; with no document open it also
	 * returns null. Both callers reach this method while holding Page_Async.
	 */
	private BasePage loadAndCacheBasePage(int index) {
		BasePage GPage = null;
		if (mZalteroDocument != null) {
			int nRet;
			if (mZalteroDocument instanceof FPDFDocument) {
				GPage = new FPDFPage();
			}
			nRet = GPage.LoadPage(mZalteroDocument, index);
			if (nRet != 0) {
				ef("ZalteroApplication : loadAndCacheBasePage : LoadPage return " + nRet+",pageNumber="+index);
				return null;
			} else {
				// The annotation count is queried once, right after a successful load.
				if (GPage instanceof FPDFPage) {
					((FPDFPage) GPage).AnnotGetCount();
				}
				mZalteroPageList.add(GPage);
				return GPage;
			}
		}
		return GPage;
	}
	
	/**
	 * Returns the cached page with this number, searching from the newest entry, or loads and
	 * caches it. Lookup and load run under Page_Async, so two threads cannot load the same page
	 * twice. With neighbour caching on, each miss also starts a thread that fills the window
	 * through InitCachePages; a hit returns before that. Returns null if loading fails.
	 */
	protected BasePage getAndCacheZalteroPage(int index) {
		int ListSize = -1;
		BasePage GPage = null;
		//get
		synchronized (FPDFPage.Page_Async) {
		ArrayList<BasePage> Pages = mZalteroPageList;
		if (Pages != null) {
			ListSize = -1 + Pages.size();
		}
		for (int i = ListSize; i >= 0; i--) {
			GPage = Pages.get(i);
			if (GPage != null) {
				if (GPage.GetPageNumber() == index) {
					return GPage;
				}
			}
		}
		mf("###########getAndCacheZalteroPage before loadAndCacheBasePage pageNumber="+index);
		GPage = loadAndCacheBasePage(index);
		}
		if (g_shallWeCacheOtherPageHelper) {
			//load the neighbouring pages in the background
			final Runnable NewInitCache = new Runnable() {

				@Override
				public void run() {
					synchronized (FPDFPage.Page_Async) {
						InitCachePages();
					}
				}
			};
			// A new thread is started for every miss, so several can be waiting on Page_Async at
			// once.
			new Thread(NewInitCache).start();
		}
		
		return GPage;
	}
	
	
	private boolean getPageMode() {
		return mMulitDIBMode;
	}

	public BaseDocument getZalteroDocument() {
		return mZalteroDocument;
	}

	/**
	 * The flag is set first so that setCurrentPageSizeX takes its reflow path. A scale of 1.0
	 * keeps mReflowScale, reflows the current page and rebuilds the helpers.
	 */
	protected void TurnOnReflowMode() {
		mUseReflow = true;
		setCurrentPageSizeX(1.0f, false);
	}

	/**
	 * Frees the reflowed data of every cached page under Page_Async, then rebuilds the helpers at
	 * the normal page size, which also refreshes link coordinates. Each cached page is cast to
	 * FPDFPage.
	 */
	protected void TurnOffReflowMode() {
		BasePage page = null;
		FPDFPage fpage = null;
		mUseReflow = false;
		synchronized (FPDFPage.Page_Async) {
		ArrayList<BasePage> pageSets = mZalteroPageList;
		int ListSize = -1;
		if (pageSets != null) {
			ListSize = -1 + pageSets.size();
		}
		for (int i = ListSize; i >= 0; i--) {
			page = pageSets.get(i);
			fpage = (FPDFPage) page;
			if (fpage == null) {
				ef("ZalteroApplication : TurnToReflowMode FPDFPage fpage==null");
				continue;
			}
			fpage.DestroyReflowedPage();
		}
		}
		_CreatePreLoadPageDIBHelpers();
	}

	/**
	 * Closes and removes the first cached page with this number and returns 0, or returns -1 if
	 * there is none. Only the close and the remove run under Page_Async; the search does not.
	 */
	protected int _ReleaseOnePageInList(int pageindex) {
		BasePage page = null;
		ArrayList<BasePage> Pages = mZalteroPageList;
		int retcount = -1;
		int ListSize = -1 + Pages.size();
		for (int i = ListSize; i >= 0; i--) {
			page = Pages.get(i);
			if (page.GetPageNumber() == pageindex) {
				synchronized (FPDFPage.Page_Async) {
					page.ClosePage();
					Pages.remove(i);
					retcount = 0;
				}
				break;
			}
		}
		return retcount;
	}
	
	/**
	 * Reflow-parses every cached PDF page at a width of screen width / mReflowScale, for example
	 * 1080 / 1.5 = 720. A result of -1 is answered by allocating a reflowed page and retrying
	 * once.
	 */
	private void _reReflowParseAllCachePage() {
		if (mZalteroDocument instanceof FPDFDocument) {
			ArrayList<BasePage> pageSets = mZalteroPageList;
			FPDFPage fpage = null;
			int nRet = 0;
			int ReflowDIBWidth = (int) (DocReaderActivity.mScreenWidth / mReflowScale);
			for (BasePage page : pageSets) {
				fpage = (FPDFPage) page;
				if (fpage == null) {
					ef("ZalteroApplication : TurnToReflowMode FPDFPage fpage==null");
					continue;
				}
				
				nRet = fpage.RFStartParse(ReflowDIBWidth, DocReaderActivity.mScreenHeight, g_ReflowFlags);
				if (nRet ==-1) {
					fpage.AllocReflowedPage();
					nRet = fpage.RFStartParse(ReflowDIBWidth, DocReaderActivity.mScreenHeight, g_ReflowFlags);
					if (nRet != 0) {
						ef("ZalteroApplication : getAndCacheZalteroPage RFStartParse return " + nRet);
					}
				}
				
			}
		}
	}

	/**
	 * Completes normal parsing first if its progress is below 100, and stops on a parse error. It
	 * then allocates a reflowed page and parses it at screen width / mReflowScale.
	 */
	private void ReflowCurrentPage(BasePage page) {
		int nRet = 0;
		
		FPDFPage fpage = (FPDFPage) page;
		if (fpage.GetParseProgress()<100) {
			nRet = fpage.StartParse(false);
			if (nRet != 0) {
				ef("ZalteroApplication ReflowCurrentPage StartParse return " + nRet);
				return;
			}
		}
		fpage.AllocReflowedPage();
		nRet = fpage.RFStartParse((int) (DocReaderActivity.mScreenWidth / mReflowScale), DocReaderActivity.mScreenHeight, g_ReflowFlags);

		if (nRet != 0) {
			ef("ZalteroApplication ReflowCurrentPage RFStartParse return " + nRet);
		}
	}

	// returns the new start point of the helper bitmap when the view moved out of it, else null
	private Point _pageMoveOutCacheHelper( BaseBitmap bitmap,FEMBBitmapHelper.FEMBHelperParams helperParams,
													 int cPageIndex, int cPagePositionX, int cPagePositionY,
													 int ABLinkMove) {
		// Only pages larger than the bitmap need their window moved. For the current page, the
		// view rectangle clamped to the page must lie inside the bitmap window; if it does not, a
		// new start centres the window on the view, clamped to the page. A neighbour page keeps
		// its window against the edge that faces the current page.
		int dibPageW, dibPageH;
		int pageSizeX, pageSizeY;
		Point point = null;
		if (bitmap == null) {
			ef("ZalteroApplication : _pageMoveOutCacheHelper :why not call _setOughtTobeStart");
			return null;
		}
		
		//1:check if change position
		pageSizeX = helperParams.mPageSizeX;
		pageSizeY = helperParams.mPageSizeY;
		dibPageW = bitmap.GetDIBWidth();
		dibPageH = bitmap.GetDIBHeight();
		if (pageSizeX > dibPageW || pageSizeY > dibPageH) {
			int helperStartX = helperParams.mStartX;
			int helperStartY = helperParams.mStartY;
			int helperPageIndex = helperParams.mPageNumber;
			int ScreenWidth = DocReaderActivity.mScreenWidth;
			int ScreenHeight = DocReaderActivity.mScreenHeight;

			//first make sure point x legal [0-sizex-mScreenWidth]...
			int NpagePositionX = cPagePositionX;
			if (NpagePositionX < 0) {
				NpagePositionX = 0;
			}
			if (pageSizeX > ScreenWidth) {
				if (NpagePositionX > pageSizeX - ScreenWidth) {
					NpagePositionX = pageSizeX-ScreenWidth;
				}
			} else {
				NpagePositionX = 0;
			}
			
			if (helperPageIndex==cPageIndex) {//current page
				
				int NpagePositionY = cPagePositionY;
				if (NpagePositionY < 0) {
					NpagePositionY = 0;
				}
				
				if (pageSizeY > ScreenHeight) {
					if (NpagePositionY > pageSizeY - ScreenHeight) {
						NpagePositionY = pageSizeY-ScreenHeight;
					}
				} else {
					NpagePositionY = 0;
				}
				
				if (NpagePositionX < helperStartX || NpagePositionY < helperStartY
						|| (NpagePositionX + ScreenWidth) > (helperStartX + dibPageW)
						|| (NpagePositionY + ScreenHeight) > (helperStartY + dibPageH)) {
					point = new Point();
					// The centring offset is half the spare bitmap width. Example: bitmap 960,
					// screen 720, offset 120. A view x of 400 gives a start of 280, which a
					// 1200-wide page caps at 1200 - 960 = 240.
					point.x = dibPageW-ScreenWidth >> 1;
					point.x = NpagePositionX <= point.x ? 0 : NpagePositionX-point.x;
					if ((point.x > (pageSizeX - dibPageW))) {
						point.x = pageSizeX-dibPageW;
					}
					if (point.x < 0) {
						point.x = 0;
					}
					
					point.y = dibPageH-ScreenHeight >> 1;
					point.y = NpagePositionY <= point.y ? 0 : NpagePositionY-point.y;
					if ((point.y > (pageSizeY - dibPageH))) {
						point.y = pageSizeY-dibPageH;
					}
					vf("&&&&ZalteroApplication : _pageMoveOutCacheHelper 1 point="
							+ point+",pagesizey="+pageSizeY+",dibheight="+dibPageH +",currntsizey="+getCurrentPageSizeY());
				}
			} 
			else if (helperPageIndex==(cPageIndex-1)) {//load pre page
				// Previous page: re-render when the vertical view position is less than pageSizeY
				// - dibPageH or the view has left the horizontal window. The window stays pinned
				// to the page bottom.
				if (cPagePositionY < pageSizeY-dibPageH || NpagePositionX < helperStartX || (NpagePositionX + ScreenWidth) > (helperStartX + dibPageW)) {
					point = new Point();
					point.x = dibPageW-ScreenWidth >> 1;
					point.x = NpagePositionX <= point.x ? 0 : NpagePositionX-point.x;
					if ((point.x > (pageSizeX - dibPageW))) {
						point.x = pageSizeX-dibPageW;
					}
					if (point.x < 0) {
						point.x = 0;
					}
					point.y = pageSizeY-dibPageH;
					vf("&&&&ZalteroApplication : _pageMoveOutCacheHelper 2 point=" + point);
				}
			} else if (helperPageIndex==(cPageIndex+1)) {//load next page
				// Next page: re-render once the view has scrolled down at all or has left the
				// horizontal window. The window stays pinned to the page top.
				if (cPagePositionY > 0 || NpagePositionX < helperStartX || (NpagePositionX + ScreenWidth) > (helperStartX + dibPageW)) {
					point = new Point();
					int xOffset = dibPageW-ScreenWidth >> 1;
					point.x = NpagePositionX <= xOffset ? 0 : NpagePositionX-xOffset;
					if ((point.x > (pageSizeX - dibPageW))) {
						point.x = pageSizeX-dibPageW;
					}
					if (point.x < 0) {
						point.x = 0;
					}
					point.y = 0;
	
					vf("&&&&ZalteroApplication : _pageMoveOutCacheHelper 3 point=" + point + ":" + NpagePositionX+","+xOffset+",,"+dibPageW);
				}
			}
		}
		else
		{
			// A page that fits the bitmap needs a new start only when none has been set yet, which
			// Integer.MAX_VALUE marks; it then starts at 0, 0.
			if (helperParams.mStartX == Integer.MAX_VALUE || helperParams.mStartY == Integer.MAX_VALUE) {
				point = new Point(0, 0);
			} 
		}
		return point;
	}

	/**
	 * Sets the start of a helper that is being given a page, without checking its old window. It
	 * uses the same centring and edge rules as _pageMoveOutCacheHelper, or 0, 0 when the page fits
	 * the bitmap. Page indices other than the current one and its two neighbours leave the start
	 * unchanged.
	 */
	private void _setOughtTobeStartPosition(FEMBBitmapHelper.FEMBHelperParams helperParams, int dibPageW, int dibPageH,
											 int cPageIndex, int cPagePositionX, int cPagePositionY,
											 int ABLinkMove) {
		int pageSizeX, pageSizeY;
		if (helperParams == null) {
			ef("ZalteroApplication : _setOughtTobeStartPosition :crazy call");
			return;
		}
		
		//1:check if change position
		pageSizeX = helperParams.mPageSizeX;
		pageSizeY = helperParams.mPageSizeY;

		if (pageSizeX > dibPageW || pageSizeY > dibPageH) {
			int helperPageIndex = helperParams.mPageNumber;
			int ScreenWidth = DocReaderActivity.mScreenWidth;
			int ScreenHeight =DocReaderActivity.mScreenHeight;
			if (helperPageIndex == cPageIndex) {//current page
				//first make sure point x legal [0-sizex-mScreenWidth]...
				int NdeviceStartX = cPagePositionX;
				if (NdeviceStartX < 0) {
					NdeviceStartX = 0;
				}
				if (NdeviceStartX > pageSizeX - ScreenWidth) {
					NdeviceStartX = pageSizeX-ScreenWidth;
				}

				int xOffset=dibPageW-ScreenWidth >> 1;
				int yOffset=dibPageH-ScreenHeight >> 1;
				// Example: bitmap 960 by 1280, screen 720 by 1280, view at 500, 900. The offsets
				// are 120 and 0, so the start is 380, 900 before clamping to the page.
				int x1=NdeviceStartX <= xOffset ? 0 : NdeviceStartX-xOffset;
				int y1=cPagePositionY <= yOffset ? 0 : cPagePositionY-yOffset;
				helperParams.mStartX = x1 > (pageSizeX - dibPageW)?pageSizeX-dibPageW:x1;
				helperParams.mStartY = y1 > (pageSizeY - dibPageH)?pageSizeY-dibPageH:y1;
			} else if (helperPageIndex == (cPageIndex-1)) {//load pre page
				int wOffset=dibPageW-ScreenWidth >> 1;
				int x0=cPagePositionX <= wOffset ? 0 : cPagePositionX-wOffset;

				helperParams.mStartX = x0 > (pageSizeX - dibPageW)?pageSizeX-dibPageW:x0;
				// The previous page's window sits at the page bottom and the next page's at the
				// top, so the edges nearest the current page are the ones rendered.
				helperParams.mStartY =  pageSizeY-dibPageH;
			} else if (helperPageIndex == (cPageIndex+1)) {//load next page
				int wOffset = dibPageW - ScreenWidth >> 1;
				int x2 = cPagePositionX <= wOffset ? 0 : cPagePositionX - wOffset;

				helperParams.mStartX = x2 > (pageSizeX - dibPageW) ? pageSizeX - dibPageW : x2;
				helperParams.mStartY = 0;
			}
			vf("&&&&ZalteroApplication : _setOughtTobeStartPosition 2 helperParams.mStartX="
					+ helperParams.mStartX);
		}
		else {
			helperParams.mStartX = 0;
			helperParams.mStartY = 0;
			vf("&&&&ZalteroApplication : _setOughtTobeStartPosition 1 helperParams.mStartX="
					+ helperParams.mStartX);
		}
	}
	
	/**
	 * Returns the first helper for pageNumber whose size is set, whose start is set (not
	 * Integer.MAX_VALUE) and whose bitmap is not in use. Otherwise it returns null, including for
	 * a negative page or a missing list.
	 */
	protected FEMBBitmapHelper getCacheBitmapHelper(int pageNumber, int ForceSizeX, int ForceSizeY) {
		if (pageNumber <0) {
			return null;
		}
		if (mBitmapHelperList == null) {
			return null;
		}
		FEMBBitmapHelper helper = null;
		Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
		while (iterator.hasNext()) {
			helper = iterator.next();
			if (helper.getPageIndex() == pageNumber) {
				if (helper.getSizeX() > 0 && helper.getSizeY() > 0 && helper.getStartX() != Integer.MAX_VALUE
						&& helper.getStartY() != Integer.MAX_VALUE) {
					if (!helper.BitmapIsUsing()) {
						return helper;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Empties the page list under Page_Async. Unlike _ReleaseOnePageInList, it does not close the
	 * pages here.
	 */
	protected void ReleaseAllZalteroCachePages(boolean flag)
	{
		if (mZalteroPageList != null) {
			ArrayList<BasePage> pageSets = mZalteroPageList;
			synchronized (FPDFPage.Page_Async) {
				pageSets.clear();
			}
		}
	}
	
	@Deprecated
	private int ForceUpdateDIBHelper(int pos, int totalCount, boolean reflow) {
		int ret = -1;
		return ret;
	}
	
	@Deprecated
	private int _UpdatePageDIBHelper(int pageIndex, int mRefreshMode, boolean isNext) {
		return 0;
	}
	
	@Deprecated
	private FEMBBitmapHelper _getAndUpdateCacheBitmapHelper(int pageIndex, int mRefreshMode) {
		return null;
	}
	
	/**
	 * Returns the first helper showing pageindex, or null. Unlike getCacheBitmapHelper, it does
	 * not check the lock or start state.
	 */
	private FEMBBitmapHelper _justFindPageIndexHelper(int pageindex) {
		Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
		while (iterator.hasNext()) {
			FEMBBitmapHelper instance = iterator.next();
			if (instance.getPageIndex() == pageindex) {
				return instance;
			}
		}
		vf("ZalteroApplication _justFindPageIndexHelper : find null");
		return null;
	}
	
	/**
	 * Example: a page 1500 wide, sizexOrY 1080 and OldStartX 200 give -200. An OldStartX of 0 or
	 * less, or a page no wider than sizexOrY, gives 0.
	 */
	@Deprecated
	private int _turncanvasstartx2pagestartx(int percent, int centerPoint, int OldStartX, int sizexOrY) {
		int ret = 0;
		int currentPageSizeX = getCurrentPageSizeX();
		if (currentPageSizeX > sizexOrY) {
			if (OldStartX > 0) {
				ret = OldStartX;
				ret *= -1;
			} else {
				ret = 0;
			}
		} else {
			ret = 0;
		}
		return ret;
	}

	@Deprecated
	private int _turncanvasstarty2pagestarty(int percent, int centerPoint, int OldStartY, int sizexOrY) {
		int ret = 0;
		int currentPageSizeY = getCurrentPageSizeY();
		if (currentPageSizeY > sizexOrY) {
			if (OldStartY > 0) {
				ret = OldStartY;
				ret *= -1;
			} else {
				ret = 0;
			}
		} else {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Fits ZoomPageSize into the screen with its aspect ratio kept, trying full width first and
	 * then full height. Example: 600 by 800 into 1080 by 1920 gives 1080 by 1440. Returns
	 * Integer.MIN_VALUE if neither fits.
	 */
	private int _GetMultiPageModeLegalPageSize__NoUse(Point ZoomPageSize,
													  int mScreenWidth, int mScreenHeight) {
		int target = ZoomPageSize.y * mScreenWidth / ZoomPageSize.x;
		if (target <= mScreenHeight) {
			ZoomPageSize.x = mScreenWidth;
			ZoomPageSize.y = target;
			return 0;
		} else {
			target = ZoomPageSize.x * mScreenHeight / ZoomPageSize.y;
			if (target <= mScreenWidth) {
				ZoomPageSize.y = mScreenHeight;
				ZoomPageSize.x = target;
				return 0;
			} else {
				return Integer.MIN_VALUE;
			}
		}
	}
	
	@Deprecated 
	private int _LoadAllOtherPageWhichSatisfySomeCondition() {
		return 0;
	}

	protected int getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	/*
	 below functs are very very important!!!!
	 */
	protected void AsnyDataRefresh(int nextPageOrPre) throws Exception {

		//first get current page and current helper
		track("ZalteroApplication AsnyDataRefresh,needNextorPre=" + nextPageOrPre);
		// Decides which helpers cover the current, previous and next pages after the view moved or
		// the page changed, and starts renders for the helpers whose window changed. nextPageOrPre
		// gives the direction: zero or more means forward, negative means backward. Throws when
		// the current page has no helper and none can be taken over.
		FEMBBitmapHelper currentHelper = null;
		FEMBBitmapHelper replaceHelper = null;
		int currentPageIndex = getCurrentPageIndex();
		int currentStartX = getCanvasStartX();//acanvas start position
		int currentStartY = getCanvasStartY();
		// These sizes come from getCurrentPageSizeX/Y, so in reflow they are the screen width and
		// the reflowed height.
		int currentPageSizeX = getCurrentPageSizeX();//currentPageSize
		int currentPageSizeY = getCurrentPageSizeY();

		// Reflow keeps a single helper at index 0, whose window only moves within the current
		// page.
		if (getReflowState()) {
			FEMBBitmapHelper instance = mBitmapHelperList.get(0);
			if (instance == null) {
				ef("ZalteroApplication AsnyDataRefresh reflow get helper ==null");
				return;
			}
			FEMBBitmapHelper.FEMBHelperParams mthome = instance.new FEMBHelperParams();
			mthome.mPageNumber = currentPageIndex;
			mthome.mPageSizeX = currentPageSizeX;
			mthome.mPageSizeY = currentPageSizeY;
			mthome.mStartX = instance.getStartX();
			mthome.mStartY = instance.getStartY();
			Point newstartpoint =_pageMoveOutCacheHelper(instance.mBaseBitmap,
					mthome,
					currentPageIndex, currentStartX, currentStartY,
					0);
			if (newstartpoint != null) {
				track("###ZalteroApplication AsnyDataRefresh:newstartpoint!=null");
				mthome.mStartX = newstartpoint.x;
				mthome.mStartY = newstartpoint.y;
				_lockHelperAndAsnyRender(instance, mthome, true);
			}
		} else {
			int cachedibsize = mBitmapHelperList.size();
			// These extremes are computed once, before any reassignment, and the later steps reuse
			// them.
			int farestformerpage = FindFarestPageIndexInCacheDIBList(currentPageIndex, false);
			int farestnextpage = FindFarestPageIndexInCacheDIBList(currentPageIndex, true);
			currentHelper = _justFindPageIndexHelper(currentPageIndex);
			track("###ZalteroApplication AsnyDataRefresh:currentPageIndex=" + currentPageIndex + ",cachedibsize="
					+ cachedibsize + ",backFarest=" + farestformerpage
					+ ",forwardFarest=" + farestnextpage);
			// Page index that the reused helper held before it was given the current page, or -1
			// if no helper was reused; the neighbour steps compare against it.
			int JustUsedPageIndex = -1;
			if (currentHelper != null) {
				track("###ZalteroApplication AsnyDataRefresh:currentHelper!=null");
				FEMBBitmapHelper.FEMBHelperParams currentHelperParams = currentHelper.new FEMBHelperParams();
				currentHelperParams.mPageNumber = currentPageIndex;
				currentHelperParams.mPageSizeX = currentPageSizeX;
				currentHelperParams.mPageSizeY = currentPageSizeY;
				currentHelperParams.mStartX = currentHelper.getStartX();
				currentHelperParams.mStartY = currentHelper.getStartY();
				Point newstartpoint =_pageMoveOutCacheHelper(currentHelper.mBaseBitmap,
						currentHelperParams,
						currentPageIndex, currentStartX, currentStartY,
						0);
				if (newstartpoint != null) {
					track("###ZalteroApplication AsnyDataRefresh:newstartpoint!=null");
					currentHelperParams.mStartX = newstartpoint.x;
					currentHelperParams.mStartY = newstartpoint.y;
					_lockHelperAndAsnyRender(currentHelper, currentHelperParams,true);
				}
			} else { //the current page has no helper, take another one over
				track("###ZalteroApplication AsnyDataRefresh:currentHelper==null");

				// Moving forward reuses the helper with the lowest page and moving backward the
				// one with the highest. Example: helpers on pages 2, 3 and 4 and a forward jump to
				// page 7 reuse the helper of page 2.
				if (nextPageOrPre >= 0) {
					if (farestformerpage != Integer.MIN_VALUE) {
						replaceHelper = _justFindPageIndexHelper(farestformerpage);
					} else if (farestnextpage != Integer.MIN_VALUE) {
						replaceHelper = _justFindPageIndexHelper(farestnextpage);
					} else {
						replaceHelper = null;
					}
				} else {
					if (farestnextpage != Integer.MIN_VALUE) {
						replaceHelper = _justFindPageIndexHelper(farestnextpage);
					} else if (farestformerpage != Integer.MIN_VALUE) {
						replaceHelper = _justFindPageIndexHelper(farestformerpage);
					} else {
						replaceHelper = null;
					}
				}

				if (replaceHelper == null) {
					vf("from ana to lena and nora,there is no your name");
					//fall back to the helper farthest from the current page
					int fff = -1;
					Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
					while (iterator.hasNext()) {
						FEMBBitmapHelper instance = iterator.next();
						int t = Math.abs(instance.getPageIndex() - currentPageIndex);
						if (t > fff) {
							fff = t;
							replaceHelper = instance;
						}
					}
				}
				if (replaceHelper == null) {
					ef("ZalteroApplication:AsnyDataRefresh : mBitmapHelperList=" + mBitmapHelperList
							+ ",cPI=" + currentPageIndex + ",bF=" + farestformerpage + ",fF="
							+ farestnextpage + ",nNorP" + nextPageOrPre);
					ef("ZalteroApplication:AsnyDataRefresh : current page find replaceHelper failed!!");
					throw new Exception("Illegal State ;currentHelper can not find!");
				}
				JustUsedPageIndex = replaceHelper.getPageIndex();
				track("###ZalteroApplication AsnyDataRefresh: current replaceHelper!=null");
				FEMBBitmapHelper.FEMBHelperParams nexthelperparams = replaceHelper.new FEMBHelperParams();
				nexthelperparams.mPageNumber = currentPageIndex;
				nexthelperparams.mPageSizeX = currentPageSizeX;
				nexthelperparams.mPageSizeY = currentPageSizeY;
				// The reused helper's old start has no meaning for its new page, so a fresh start
				// is computed instead of checking the old window.
				_setOughtTobeStartPosition(nexthelperparams, replaceHelper.mBaseBitmap.GetDIBWidth(), replaceHelper.mBaseBitmap.GetDIBHeight(),
						currentPageIndex, currentStartX, currentStartY, 0);
				_lockHelperAndAsnyRender(replaceHelper, nexthelperparams, true);
			}
			//refresh pre or next page
			if (g_shallWeCacheOtherPageHelper) {
				if (currentPageIndex > 0) {
					track("###ZalteroApplication AsnyDataRefresh: currentPageIndex>0");
					replaceHelper = _justFindPageIndexHelper(currentPageIndex - 1);
					// A helper already on the previous page only needs its window checked against
					// the view, unless it is the helper just given to the current page.
					if (replaceHelper != null&&JustUsedPageIndex!=currentPageIndex-1) {
						track("###ZalteroApplication AsnyDataRefresh:preHelper!=null");
						Point newstartpoint =_pageMoveOutCacheHelper(replaceHelper.mBaseBitmap,
								replaceHelper.getCopyParams(), currentPageIndex,
								currentStartX, currentStartY, 0);
						if (newstartpoint != null) {
							track("###ZalteroApplication AsnyDataRefresh:prestartpoint!=null");
							FEMBBitmapHelper.FEMBHelperParams nexthelperparams = replaceHelper.new FEMBHelperParams();
							nexthelperparams.mPageNumber = currentPageIndex - 1;
							nexthelperparams.mPageSizeX = replaceHelper.getSizeX();
							nexthelperparams.mPageSizeY = replaceHelper.getSizeY();
							nexthelperparams.mStartX = newstartpoint.x;
							nexthelperparams.mStartY = newstartpoint.y;
							_lockHelperAndAsnyRender(replaceHelper, nexthelperparams, false);
						}
					} else {
						if(JustUsedPageIndex==currentPageIndex-1)
						{
							ef("ZalteroApplication AsnyDataRefresh : currentPage use pre helper!!");
						}
						replaceHelper = null;
						// With at most two helpers, a backward move takes the first helper whose
						// page is neither the current page nor the just-used index.
						if (cachedibsize <= 2) {
							if (nextPageOrPre < 0) {
								//here find again,
								Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
								while (iterator.hasNext()) {
									FEMBBitmapHelper instance = iterator.next();
									if (
											instance.getPageIndex() == currentPageIndex
													|| instance.getPageIndex() == JustUsedPageIndex
											) {
									} else {
										replaceHelper = instance;
										break;
									}
								}
							}
						}
						// With three or more helpers, the farthest-forward helper is taken unless
						// it is the current page, the next page, the just-used index or absent. In
						// those cases the helper farthest from the current page is taken, if it is
						// more than one page away; a distance above 1 excludes the current page
						// and both neighbours.
						if (cachedibsize >= 3) {
							if (farestnextpage == currentPageIndex || farestnextpage == Integer.MIN_VALUE
									|| farestnextpage == currentPageIndex + 1
									|| farestnextpage == JustUsedPageIndex) {
								int distance = 1;
								int ff = -1;
								Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
								while (iterator.hasNext()) {
									FEMBBitmapHelper instance = iterator.next();
									if (instance.getPageIndex() == JustUsedPageIndex) {
									} else {
										ff = Math.abs(instance.getPageIndex() - currentPageIndex);
										if (ff > distance) {
											distance = ff;
											replaceHelper = instance;
										}
									}
								}
							} else {
								replaceHelper = _justFindPageIndexHelper(farestnextpage);
							}
						}
						// The new size is the previous page scaled like the current one;
						// _setOughtTobeStartPosition pins its window to the page bottom.
						if (replaceHelper != null) {
							track("###ZalteroApplication AsnyDataRefresh:pre replaceHelper!=null");
							FEMBBitmapHelper.FEMBHelperParams nexthelperparams = replaceHelper.new FEMBHelperParams();
							nexthelperparams.mPageNumber = currentPageIndex - 1;
							Point nextPageSizeOught = new Point();
							getAppointPageOughtSizeAccordiingToCurrentPageSize(currentPageIndex - 1,
									nextPageSizeOught);
							nexthelperparams.mPageSizeX = nextPageSizeOught.x;
							nexthelperparams.mPageSizeY = nextPageSizeOught.y;
							_setOughtTobeStartPosition(nexthelperparams, replaceHelper.mBaseBitmap.GetDIBWidth(), replaceHelper.mBaseBitmap.GetDIBHeight(),
									currentPageIndex, currentStartX, currentStartY, 0);
							
							_lockHelperAndAsnyRender(replaceHelper, nexthelperparams, false);
						}
						else{
							ef("ZalteroApplication ADR mBHL="+mBitmapHelperList+",nNoP="+nextPageOrPre+",cPJU="+JustUsedPageIndex+",fFa="+farestnextpage);
							ef("ZalteroApplication AsnyDataRefresh: may be an error,not find previous page helper");
						}
					}
				}
				//refresh next page
				if (currentPageIndex < mZalteroDocument.GetPageCount() - 1) {
					if (JustUsedPageIndex == currentPageIndex + 1) {
						ef("ZalteroApplication AsnyDataRefresh : currentPage use next helper!!");
					} else {
						replaceHelper = _justFindPageIndexHelper(currentPageIndex + 1);
						if (replaceHelper != null ) {
							track("###ZalteroApplication AsnyDataRefresh:nextHelper!=null");
							Point newstartpoint = _pageMoveOutCacheHelper(replaceHelper.mBaseBitmap,
									replaceHelper.getCopyParams(), currentPageIndex,
									currentStartX, currentStartY, 0);
							if (newstartpoint != null) {//is other page change
								track("###ZalteroApplication AsnyDataRefresh:nextstartpoint!=null");
								FEMBBitmapHelper.FEMBHelperParams nexthelperparams = replaceHelper.new FEMBHelperParams();
								nexthelperparams.mPageNumber = currentPageIndex + 1;
								nexthelperparams.mPageSizeX = replaceHelper.getSizeX();
								nexthelperparams.mPageSizeY = replaceHelper.getSizeY();
								nexthelperparams.mStartX = newstartpoint.x;
								nexthelperparams.mStartY = newstartpoint.y;
								track("###ZalteroApplication AsnyDataRefresh: newnextHelperParams=" + nexthelperparams);

								_lockHelperAndAsnyRender(replaceHelper, nexthelperparams,false);
							}
						} else {
							replaceHelper = null;
							if (cachedibsize <= 2) {
								if (nextPageOrPre > 0) {
									//here find again,
									Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
									while (iterator.hasNext()) {
										FEMBBitmapHelper instance = iterator.next();
										if (
												instance.getPageIndex() == currentPageIndex
														|| instance.getPageIndex() == JustUsedPageIndex
												) {
										} else {
											replaceHelper = instance;
											break;
										}
									}
								}
							}

							// Mirror of the previous-page rule: the farthest-backward helper is
							// taken unless it is the current page, the previous page, the
							// just-used index or absent.
							if (cachedibsize >= 3) {
								if (farestformerpage == currentPageIndex || farestformerpage == currentPageIndex - 1
										|| farestformerpage == Integer.MIN_VALUE
										|| farestformerpage == JustUsedPageIndex) {
									track("###ZalteroApplication AsnyDataRefresh:next helper find backFarest cannot use");
									int distance = 1;
									int ff = -1;
									Iterator<FEMBBitmapHelper> iterator = mBitmapHelperList.iterator();
									while (iterator.hasNext()) {
										FEMBBitmapHelper instance = iterator.next();
										if (instance.getPageIndex() == JustUsedPageIndex) {
										} else {
											ff = Math.abs(instance.getPageIndex() - currentPageIndex);
											if (ff > distance) {
												distance = ff;
												replaceHelper = instance;
											}
										}
									}
								} else {
									track("###ZalteroApplication AsnyDataRefresh:next helper find backFarest use");
									replaceHelper = _justFindPageIndexHelper(farestformerpage);
								}
							}
							if (replaceHelper != null) {
								track("###ZalteroApplication AsnyDataRefresh:next replaceHelper!=null");
								FEMBBitmapHelper.FEMBHelperParams nexthelperparams = replaceHelper.new FEMBHelperParams();
								nexthelperparams.mPageNumber = currentPageIndex + 1;
								Point nextPageSizeOught = new Point();
								getAppointPageOughtSizeAccordiingToCurrentPageSize(currentPageIndex + 1,
										nextPageSizeOught);
								nexthelperparams.mPageSizeX = nextPageSizeOught.x;
								nexthelperparams.mPageSizeY = nextPageSizeOught.y;
								_setOughtTobeStartPosition(nexthelperparams, replaceHelper.mBaseBitmap.GetDIBWidth(), replaceHelper.mBaseBitmap.GetDIBHeight(),
										currentPageIndex, currentStartX, currentStartY, 0);

								_lockHelperAndAsnyRender(replaceHelper, nexthelperparams, false);
							}
							else{
								ef("ZalteroApplication ADR mBHL="+mBitmapHelperList+",nNoP="+nextPageOrPre+",cPJU="+JustUsedPageIndex+",bFa="+farestformerpage);
								ef("ZalteroApplication AsnyDataRefresh: may be an error,not find next page helper");
							}
						}
					}
				}
			}
		}
	}

	//renders now if the helper can be locked, otherwise once it is unlocked
	private void _lockHelperAndAsnyRender(FEMBBitmapHelper helper,FEMBBitmapHelper.FEMBHelperParams newParams,boolean needloadafterrender) {
		vf("###ZalteroApplication _lockHelperAndAsnyRender helper="+helper+",newParams="+newParams+",needload="+needloadafterrender);

		// Params are set only after lockBitmap succeeds. Otherwise the same two steps are queued
		// on the helper with addUnlockMessageToStack.
		if(helper.lockBitmap())
		{
			helper.setParams(newParams);
			AsyncRenderBlock(helper,needloadafterrender);
		}
		else
		{
			track("ZalteroApplication _lockHelperAndAsnyRender addUnlockMessageToStack ");
			final boolean needload=needloadafterrender;
			FEMBBitmapHelper.ForceActionWhileUnlocked mMessage=new FEMBBitmapHelper.ForceActionWhileUnlocked(){
				@Override
				public void action(FEMBBitmapHelper helper, FEMBBitmapHelper.FEMBHelperParams par1) {
					helper.setParams(par1);
					AsyncRenderBlock(helper,needload);
				}
			};
			helper.addUnlockMessageToStack(mMessage, newParams);
		}
	}
	
	/**
	 * Starts a new thread for each call; the thread renders fbmsg's window of its page into its
	 * bitmap and reports through AsnycHandler. Every exit path of the thread unlocks the helper
	 * and decreases ThreadUsingEMBCount. The lock itself is taken by _lockHelperAndAsnyRender
	 * before this call.
	 */
	private void AsyncRenderBlock(final FEMBBitmapHelper fbmsg,final boolean drawdataafterload) {
		
		track("ZalteroApplication AsyncLoadBitmap");
		vf("##$$AsnycLoop:AsyncRenderBlock,fbmsg=" + fbmsg + ",drawdataafterload=" + drawdataafterload);

		if (fbmsg == null) {
			ef("ZalteroApplication:AsyncRenderBlock:somebody give me a null helper");
			return;
		}
		//if use fpage in more than one thread,then page may be closed
		
		new Thread() {
			public void run() {

				ThreadUsingEMBCount++;

				ef("ZalteroApplication new Thread().run() id=" + getId()+"thread count="+ThreadUsingEMBCount);
				int nRet = 0;
				//get the fpage which will be runned render work.
				BasePage fpage = null;
				// The page is looked up under Page_Async, the lock that ArrangeZalteroCachePages and
				// _ReleaseOnePageInList hold while closing a page.
				synchronized (FPDFPage.Page_Async) {
					fpage = getAndCacheZalteroPage(fbmsg.getPageIndex());
				}
				// A page that cannot be loaded ends the thread before message 1 is sent, so the
				// callback hears nothing about it.
				if (fpage == null) {
					fbmsg.unlockBitmap(false);
					ThreadUsingEMBCount--;
					return;
				}

			    AsnycHandler.sendEmptyMessage(1);
				ef("Thread forceStopThreads="+forceStopThreads);
				// Parsing runs only while it is incomplete. forceStopThreads is checked after it,
				// and links are converted only after a successful parse.
				if(fpage.GetParseProgress()<100)
				{
					nRet = fpage.StartParse(false);
					if (forceStopThreads) {
						AsnycHandler.sendMessage(AsnycHandler.obtainMessage(-1,
								"Force Stop"));
						fbmsg.unlockBitmap(false);
						ThreadUsingEMBCount--;
						return;
					}
					if (g_HandleLink&&nRet==0) {
						if(fpage instanceof FPDFPage)
						{
							int linkRet = ((FPDFPage)fpage).ConvertLinkToDeviceCoordinate(getCurrentPageSizeX(),getCurrentPageSizeY());
							if(linkRet!=0)
							{
								ef("AsyncRenderBlock in thread ,ConvertLinkToDeviceCoordinate return " + linkRet);
							}
						}
					} 
				}
				if (nRet != 0) {
					AsnycHandler.sendMessage(AsnycHandler.obtainMessage(-1, "StartParse return " + nRet));
					ef("AsyncRenderBlock in thread ,StartParse return " + nRet);
					fbmsg.unlockBitmap(false);
					ThreadUsingEMBCount--;
					return;
				}

				if (!getReflowState()) {
					track("ZalteroApplication: Thumbnail goalPage.pageNumber=" + fpage.GetPageNumber() + ",thumbnail.page=" + (mThumbnailHelper == null ? -1 : mThumbnailHelper.getPageIndex()) + ",fbmsg.PageIndex=" + fbmsg.getPageIndex() + ",currentPageIndex="
							+ getCurrentPageIndex());
					// The thumbnail is rebuilt only while the current page is rendered. It is
					// rendered at its full size from the page origin, and a failed render destroys
					// it.
					if (fpage.GetPageNumber() == getCurrentPageIndex()) {
						if (createCurrentPageThumbnail(fbmsg)) {
								nRet = fpage.StartRender(mThumbnailHelper.mBaseBitmap,
										0,0,mThumbnailHelper.getSizeX(),mThumbnailHelper.getSizeY(), 0,
										g_renderFlags, null, 0);
								if (nRet != 0) {
									mThumbnailHelper.Destory(true,true);
									ef("ZalteroApplication StartRender thumbnail error! err=" + nRet);
									ef("ZalteroApplication StartRender thumbnail  mThumbnailHelper.mBaseBitmap=" + mThumbnailHelper.mBaseBitmap + "mThumbnailHelper.getSizeX()=" + mThumbnailHelper.getSizeX() + "mThumbnailHelper.getSizeY()=" + mThumbnailHelper.getSizeY());
								} else {
									mThumbnailHelper.setPageIndex(getCurrentPageIndex());
								}
						}
					}

					// Negative start offsets shift the page so that the helper's window lands at
					// the bitmap origin. The size arguments are the full page size the window is
					// cut from.
					fpage.mNeedPause = true;
					nRet = fpage.StartRender(fbmsg.mBaseBitmap, 0 - fbmsg.getStartX(), 0 - fbmsg.getStartY(),
							fbmsg.getSizeX(), fbmsg.getSizeY(), 0, g_renderFlags, null, 0);

					fbmsg.HandleLink(fpage);
					// 8 means the render was paused and can be continued
					do {
						// Rendering continues while the helper does not ask to pause. Any other
						// result, or a pause request, clears mNeedPause and leaves the loop with
						// nRet unchanged.
						if (nRet == 8 && !fbmsg.RenderNeedToPause()) {
							mf("mParseUseWithRender");
							nRet = fpage.ContinueRender(0);
						} else {
							fpage.mNeedPause = false;
							break;
						}
						if (forceStopThreads) {
							AsnycHandler.sendMessage(AsnycHandler.obtainMessage(-1,
									"Force Stop"));
							fbmsg.unlockBitmap(false);
							ThreadUsingEMBCount--;
							return;
						}
					} while (true);
				} else {
					// Reflow renders in a single call, with no pause loop and no thumbnail.
					FPDFPage rfPage = (FPDFPage) fpage;
					track("ZalteroApplication: thread RFStartRender msg=" + fbmsg + ",id=" + getId());
					nRet = rfPage.RFStartRender(fbmsg.mBaseBitmap, 0 - fbmsg.getStartX(), 0
							- fbmsg.getStartY(), fbmsg.getSizeX(), fbmsg.getSizeY(), 0);
				}

				if (nRet == 0) {
					mOOMHappenTime = 0;
				}
				vf("ZalteroApplication: thread : fbmsg=" + fbmsg + ",drawdataafterload="
						+ drawdataafterload);
				// The lock is released before reporting, so an action queued on this helper during
				// the render can start.
				fbmsg.unlockBitmap(false);
				if (nRet != 0) {
					AsnycHandler.sendMessage(AsnycHandler.obtainMessage(-1, "goalPage[" + fpage.GetPageNumber()
							+ "].StartRender return " + nRet + "," + fbmsg));
					ef("goalPage[" + fpage.GetPageNumber() + "].StartRender return " + nRet + "," + fbmsg);
					AsnycHandler.sendMessage(AsnycHandler.obtainMessage(-1, "goalPage.StartRender return " + nRet));
				}
				// Only a helper for the current page is delivered: the thread polls every 100 ms
				// until the callback agrees it can draw, then posts message 0. Other pages post 2,
				// which only ends the progress. A render error still reaches this step after its
				// -1 messages.
				if (fbmsg.getPageIndex() == getCurrentPageIndex()) {
					vf("need drawdataafter load fbmsg.getPageIndex()==getCurrentPageIndex()");
					BitmapLoadCallBack callBack;
					// The callback field is read again on each poll, so clearing it ends the wait.
					while ((callBack = mBitmapLoadedCallBack) != null && !callBack.CanDrawBitmapNow(fbmsg)) {
						if (forceStopThreads) {
							AsnycHandler.sendMessage(AsnycHandler.obtainMessage(-1,
									"Force Stop"));
							fbmsg.unlockBitmap(false);
							ThreadUsingEMBCount--;
							return;
						}
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					AsnycHandler.sendMessage(AsnycHandler.obtainMessage(0, fbmsg));
					ThreadUsingEMBCount--;
					return;
				}
				AsnycHandler.sendEmptyMessage(2);
				ThreadUsingEMBCount--;
			}
		}.start();
    }

}
