/*
 * Exposes the PDFNative library to Java through one shared instance. Most members are native
 * methods that take int handles for documents, pages, DIBs, reflowed pages and searches, and
 * return an int code. Extra outputs come back through Reciever, Point, Rectangle or CharInfo
 * arguments. Several jobs are split into a Start call and a Continue call on the same handle. A
 * listener in a static field answers the error, pause and font-file callbacks. Two DrawToCanvas
 * wrappers put a DIB on an Android Canvas, either natively or through Java pixel arrays.
 */
package com.Zaltero.Native;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.FileDescriptor;

public class PDFNativeClass {
	/**
	 * Public and static, so any code may change it. getEMBState returns it unchanged, and its
	 * starting value 0 equals RESULT_SUCCESS.
	 */
	public static int mSomeErrorEffectAllEMBOperator = 0;
	
	/**
	 * Annotation kinds are distinct bits (1, 2, 4), so several fit in one int, e.g. NOTE|PENCIL =
	 * 5. ANNOT_UNKNOWN is 0 and sets no bit.
	 */
	public static final int
			ANNOT_UNKNOWN = 0x00,
			ANNOT_NOTE = 0x01,
			ANNOT_HIGHLIGHT = 0x02,
			ANNOT_PENCIL = 0x04;
	/**
	 * Info selectors count from 1 to 7 and are not bits, so they go one at a time as an infoType.
	 * 3 is ANNOTINFO_RECT, not TYPE|AUTHOR.
	 */
	public static final int
			ANNOTINFO_TYPE = 0x01,
			ANNOTINFO_AUTHOR = 0x02,
			ANNOTINFO_RECT = 0x03,
			ANNOTINFO_CONTENTS = 0x04,
			ANNOTINFO_COLOR = 0x05,
			ANNOTINFO_OPACITY = 0x06,
			ANNOTINFO_LINEWIDTH = 0x07;

	/**
	 * Destination kinds are counted from 0, so a zeroed value reads as NONE.
	 */
	public static final int
			Action_DestType_NONE = 0x00,
			Action_DestType_PAGE = 0x01,
			Action_DestType_DOC = 0x02,
			Action_DestType_URL = 0x03,
			Action_DestType_LAUNCH = 0x04;
	public static final int
			Action_DataType_PageIndex = 0x00,
			Action_DataType_Url = 0x01,
			Action_DataType_DocName = 0x02;
	
	/**
	 * Apart from DEFAULT, each value is the Windows code page number of the named charset.
	 * CHARSET_UNICODE is 0x4b0, which is 1200.
	 */
	public static final int
			CHARSET_DEFAULT   = 0x00,
			CHARSET_BIG5      = 950,
			CHARSET_GB        = 936,
			CHARSET_JIS       = 932,
			CHARSET_KOREA     = 949,
			CHARSET_UNICODE   = 0x4b0;
	/**
	 * Codes 0 to 9 form a contiguous run with 0 for success. The two Java-side codes, -1 and -100,
	 * are negative and set apart from that run.
	 */
	public static final int
			RESULT_AndrError  =-1,	//自己定义的错误,表示非Native错误
			RESULT_SUCCESS    = 0,
			RESULT_MEMORY	  = 1,
			RESULT_ERROR	  = 2,
			RESULT_PASSWORD   = 3,
			RESULT_FORMAT	  = 4,
			RESULT_FILE		  = 5,
			RESULT_PARAM	  = 6,
			RESULT_STATUS	  = 7,
			RESULT_TOBECONTINUED= 8,
			RESULT_NOTFOUND 	= 9,
			Result_EMBNotUsableNow = -100;

	/**
	 * Each permission is one bit, from 4 up to 2048, matching the user access flags of the PDF
	 * standard. A value from GetDocumentPermissions can be tested as (perms & PERMISSION_PRINT) !=
	 * 0.
	 */
	public static final int
			PERMISSION_PRINT	  = 4,
			PERMISSION_MODIFY	  = 8,
			PERMISSION_EXTRACT	  = 16,
			PERMISSION_ANNOTFORM	  = 32,
			PERMISSION_FILLFORM	  = 256,
			PERMISSION_EXTRACTACCESS= 512,
			PERMISSION_ASSEMBLE	  = 1024,
			PERMISSION_PRINT_HIGH	  = 2048;
	
	/**
	 * Render flags are bits meant to be combined, e.g. ANNOT|LCD_TEXT = 3.
	 */
	public static final int
			RenderFlag_ANNOT	  = 1,
			RenderFlag_LCD_TEXT	  = 2,
			RenderFlag_BGR_STRIPE = 4;

	/**
	 * Search options are bits: MATCHCASE|MATCHWHOLEWORD = 3 requests both.
	 */
	public static final int
			CONSECUTIVE   	 = 4,
			MATCHWHOLEWORD   = 2,
			MATCHCASE        = 1;

	/**
	 * The two save options are separate bits, so 3 carries both.
	 */
	public static final int
			SAVEAS_INCREMENTAL   = 1,
			SAVEAS_NOORIGINAL    = 2;
	public static final int
			RFEMB_PARSER_IMAGE	 = 1,
			RFEMB_PARSER_PAGEMODE = 4;
	//java -- API
	private static PDFNativeClass handle = null;
	/**
	 * Static, so one listener serves every instance and stays set after ReleaseHandle. While it is
	 * null, the callbacks fall back to 0 or null.
	 */
	private static FEMBListener listener;

	static {
		// Runs once, when the class is first initialized. If the library cannot be loaded, class
		// initialization fails and no native method of this class can run.
		System.loadLibrary("PDFNative");
		listener = null;
	}

	private PDFNativeClass() {
		
	}
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards. The
	 * class has no instance fields, so any instance behaves alike.
	 */
	static PDFNativeClass CreateNativeHandle() {
		if  (handle == null) {
			handle = new PDFNativeClass();
	    }
		return handle; 
	}
	/**
	 * Only drops the static reference. The next CreateNativeHandle builds a new instance, while
	 * references already handed out, such as the one kept by ReflowPage, stay usable.
	 */
	static void ReleaseHandle() {
		handle = null;
	}
	/**
	 * Forwards to the listener's ErrorHandle and returns its answer, or 0 when no listener is set.
	 */
	static int ErrorHanlde(int lScector, String biBlock) {
		return listener == null ? 0 : listener.ErrorHandle(lScector, biBlock);
	}
	/**
	 * Returns 0 when no listener is set.
	 */
	private static int PauseCallBack(boolean ParseNative) {
		return listener == null ? 0 : listener.Pause(ParseNative);
	}
	/**
	 * Returns null when no listener is set, so the caller gets no font file name.
	 */
	private static String SetFontFileCallBack(int lScector) {
		return listener == null ? null : listener.SetFontFile(lScector);
	}
	
	/**
	 * The caller implements these and registers them through setEMBListener. Each method receives
	 * the same arguments as its static forwarder.
	 */
	static public interface FEMBListener {
		public int Pause(boolean ParseNative);	
		public int ErrorHandle(int lScector, String biBlock);
		public String SetFontFile(int lScector);
	}
	/**
	 * Although this is an instance method, it writes the static field, so the last call wins for
	 * every instance.
	 */
	void setEMBListener(FEMBListener fListener) {
		listener = fListener;
	}	
	public static int getEMBState() {
		return mSomeErrorEffectAllEMBOperator;
	}

	/**
	 * The native overloads are private. Callers go through the wrappers below, which add the
	 * nativeDraw choice.
	 */
	private native int DrawToCanvas(int dib, int destX,int destY,
			 int srcX,  int srcY, int srcWidth, int srcHeight, Canvas canvas);
	private native int DrawToCanvas(int dib, Rect srcRect, Rect destRect, Canvas canvas);

	// Draws natively when nativeDraw is set, otherwise copies the DIB pixels through Java
	int DrawToCanvas(int dib, int destX, int destY,
			int srcX, int srcY, int srcWidth, int srcHeight, Canvas canvas, boolean nativeDraw) {
		int result;
		if (nativeDraw) {
			result = DrawToCanvas(dib, destX, destY, srcX, srcY, srcWidth, srcHeight, canvas);
		} else {
			// The buffer holds only the source region, one ARGB int per pixel: a 200 x 100 region
			// needs 20,000 ints.
			int[] pixels = new int[srcWidth * srcHeight];
			GetDIBWidth(dib);
			GetDIBHeight(dib);
			// Fills the buffer from the region at (srcX, srcY). Any nonzero code skips drawing and
			// is returned as it is.
			result = GetDibPartDataAsArray(dib, pixels, srcX, srcY, srcWidth, srcHeight);
			if (result == 0) {
				// Stride srcWidth matches the buffer layout. hasAlpha false makes the canvas treat
				// every pixel as opaque.
				canvas.drawBitmap(pixels, 0, srcWidth, destX, destY, srcWidth, srcHeight, false, null);
			}
		}
		return result;
	}

	/**
	 * The native path receives both srcRect and destRect. The Java path copies the whole DIB and
	 * stretches it into destRect, so srcRect is not used there.
	 */
	int DrawToCanvas(int dib, Rect srcRect, Rect destRect, Canvas canvas, boolean nativeDraw) {
		int result;
		if (nativeDraw) {
			result = DrawToCanvas(dib, srcRect, destRect, canvas);
		} else {
			int width = GetDIBWidth(dib);
			int height = GetDIBHeight(dib);
			// This buffer is full-size: a 1000 x 800 DIB takes 800,000 ints.
			int[] pixels = new int[width * height];
			result = GetDibDataAsArray(dib, pixels, 0, -1);
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			if (result == 0) {
				// A null source rectangle makes the whole bitmap scale to fill destRect. On a
				// nonzero result the canvas is left untouched, but the code is still returned.
				canvas.drawBitmap(bitmap, null, destRect, null);
			}
		}
		return result;
	}
	
	native void LoadCMap_GB();
	native void LoadCMap_GB_Ext();
	native void LoadCMap_Korea();
	native void LoadCMap_Japan();
	native void LoadCMap_Japan_Ext();
	native void LoadCMap_CNS();
	native void LoadJpeg2000Decoder();
	native void LoadJbig2Decoder();
	native void SetHalftoneLimit(int width);
	
	native int Memset(int p, int byteValue, int size);
	
	/**
	 * Returns a reflowed-page handle; ReflowPage treats 0 as a failed allocation.
	 */
	native int AllocReflowedPage();
	native void DestroyReflowedPage(int reflowHandle);
	native int GetRFPageSize(int reflowHandle, Point outPoint);
	native int RFStartRender(int dib, int reflowHandle, int startX,int startY,
                     int sizeX,int sizeY,int rotate,boolean antialias);
    native int RFContinueRender(int reflowHandle);
    native int RFStartParse(int reflowHandle, int pageHandle,float width,float  height,boolean is_pageModel,final int pause);
    native int RFContinueParse(int reflowHandle);
    	
    /**
     * Reciever arguments here and below are int holders whose mRecieveValue native code can set,
     * which leaves the int return free for a code.
     */
    native int	InitLibrary(int reserved, Reciever code, boolean UseTempFile);
	native int StartTemporaryFile(final String dir, final String TempFilePrefix);
	native int StartLoadDocument(final String InFile,final String password, final String OutFile,Reciever code,boolean pageModel);
    native int StartLoadDocumentWithFd(final FileDescriptor fd, final String password, final String fileid, Reciever code,boolean pageModel);
    /**
     * Each Continue call takes the handle used with its Start call, plus a pause flag.
     */
    native int ContinueLoadDocument(final int docHandle, boolean pause);

    /**
     * index selects the page, and the page handle comes back through the Reciever.
     */
    native int LoadPage(final int docHandle,Reciever pageHandle,final int index);

    native int GetDocumentPermissions(final int doc);
    native byte[] GetDocInfoString(final int docHandle, final String key);
    native int GetPageCount(final int doc);
    native int ClosePage(final int page);
    
    native int ActionGetType(final int docHandle, final int action, Reciever page, Reciever dest);
    native int ActionGetIntData(final int action, final int index, final int index2, final int type, final int type2);
    native String ActionGetStringData(final int action, final int index, final int index2, final int type, final int type2);
    
    native int BookMarkGetFirstChild(final int docHandle,final int parent, Reciever child);
    native int BookMarkGetNextSibling(final int docHandle,final int reference,Reciever next);
    native int BookMarkGetPage(final int docHandle,final int bookMark,Reciever page);
    native int BookMarkGetAction(final int docHandle,final int bookMark, Reciever action);
    native String BookMarkGetTitle(final int bookMark);

    native int GetPageBBox(int page, Rectangle rect);
    native int GetPageSize(int page, Point point);
	native int StartParsePage(int page, boolean annot, boolean lcd_text);
    native int ContinueParsePage(int page, boolean pause);
    native int CreateRenderContext(int page, Reciever context);
    native int DestoryRenderContext(int page, int context);
    native int ContinueRenderPage(int pageHandle, boolean pause, final int Render_hold_Context);
    native int StartRenderPage(int page,int CacheContent,int startX,int startY,int sizeX,int sizeY,int rotate,int flags,Rectangle pRect, boolean pause, final int Render_hold_Context);
    native int GetParseProgress(int page);
    native int GetRenderProgress(int page);
    native int GetCharCount(int pageHandle, Reciever number);
    native int GetCharInfo(final int pageHandle,final int charIndex, CharInfo charInfo);
    native int GetCharIndexAtPos(int pageHandle,double x,double y,Reciever charIndex);
    native int AnnotGetCount(int pageHandle, Reciever count);             
    native int AnnotGetIntInfo(int pageHandle, int index, int infoType, Reciever out);
    native int AnnotSetIntInfo(int pageHandle, int index, int infoType, int value);
    native byte[] AnnotGetStringInfo(int pageHandle, int index, int infoType);
    native int AnnotSetStringInfo(int pageHandle, int index, int infoType, String value);
    native int AnnotGetIndexAtPoint(int pageHandle, int x, int y);
    native int AnnotPencilAddLine(Point[] pointArray);
    native int AnnotUndo(Reciever errcode, int pageHandle, int type);
    native int AnnotRedo(Reciever errcode, int pageHandle, int type);
    native void AnnotCleanHistroy();
	native int AnnotGetHistoryCount();

	native int LinkGetCount(int pageHandle, Reciever errcode, int type);
    native int LinkGetAction(int pageHandle, int index, Reciever pageHandle2);
    native int LinkGetAreaCount(int pageHandle, int index, Reciever count);
    native int LinkGetArea(int pageHandle, int linkIndex, int areaIndex, Point[] areaPoints);

    native void	AnnotSetRTModeOn(int pageHandle, int rt_type); //Real time mode
    native int AnnotRTStartRender(int pageHandle, int CacheContent, int startX,int startY,int sizeX,int sizeY, int rotate, boolean antialias);
    native int AnnotTranslateRectForRTRender(int pageHandle, int r,int b,int l,int t, int rotate);
    native int AnnotRTAddNote(int pageHandle, String content, String author, int color, int opacity, Rectangle rect);
    native int AnnotRTAddHighlight(int pageHandle, String text, int color, int opactiy, int data);
    native int AnnotRTAddPencil(int pageHandle, Line[] point, String text, int color, int w, int c, int data);
    native int AnnotRTDelete(int pageHandle, Point point_or_Rect, int data);
    
    native int GetDIBWidth(int dib);
    native int GetDIBHeight(int dib);
    native int GetDIBStride(int dib);
    native int GetDibData(int dib);
	/**
	 * DrawToCanvas calls this with 0 and -1 to copy a whole DIB into an array sized width *
	 * height.
	 */
	native int GetDibDataAsArray(int dib,int []arr, int regionSize,int plane);
	/**
	 * DrawToCanvas sizes arr at exactly w * h before copying the w x h region that starts at
	 * (offX, offY).
	 */
	native int GetDibPartDataAsArray(int dib,int []arr, int offX, int offY, int w, int h);
    /**
     * The new DIB handle comes back through the Reciever argument, while the return value is the
     * code.
     */
    native int CreateDIB(int format,int w,int h,int bpl,Reciever dib,int lscanlines);
    native int DestoryDIB(int dib);
    native int DestoryLibrary(int dib);

    native int QuickSearch(int pageHandle,int strIndex,String pSearchStr,boolean matchCase);
    native int FindPrev(final int searchHandle);
    native int FindNext(final int searchHandle);

    @Deprecated	native int GetSearchPos(final int searchHandle);
    native int FindFrom(final int searchHandle,final String searchString,int flag,final int result);
    native int CountFoundRect(final int searchHandle);
    native int GetFoundRect(int searchHandle, int index, Rectangle rect);

    native int CloseDocument(final int docHandle);
    native void FreeCaches();

    /**
     * Each conversion takes a device viewport (origin, size and rotation) and writes its result
     * into the Rectangle or Point passed last.
     */
    native int DeviceToPageRect(final int pageHandle,final int startX,final int startY,
                    final int sizeX,final int sizeY,final int rotate,Rectangle pRect);
    native int DeviceToPagePoint(final int pageHandle,int startX,int startY,
            final int sizeX,final int sizeY,final int rotate,Point pPoint);
    native int PageToDeviceRect(final int pageHandle,final int startX,final int startY,
            final int sizeX,final int sizeY,final int rotate,Rectangle pRect);
    native int PageToDevicePoint(final int pageHandle,final int startX,final int startY,
             final int sizeX,final int sizeY,final int rotate,Point pPoint);
    native int SelectStart(final int pageHandle,final int startX,final int startY);
   	native int SelectGetRect(final int pageHandle,final int startX,final int startY,Rectangle rect);
   	native int SelectCountRect(final int pageHandle,final int index);
   	native int SelectMove(final int pageHandle,final int startX,final int startY,final int paramInt);
   	native int SelectRelease(final int pageHandle,final int paramInt);

    /**
     * ContinueSaveDocument carries on the save for the same docHandle.
     */
    native int SaveDocument(final int docHandle,final String path,final int dataSource,final boolean removeSecurity);
    native int ContinueSaveDocument(final int docHandle,boolean pause);
    native int OOMDataRecovery(final int docHandle,final String lDAT3,final String lDAT3Path);
    native void TemporaryFileFlush();
    native void CloseTemporaryFile();
}
