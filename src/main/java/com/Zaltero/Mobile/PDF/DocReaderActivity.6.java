package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Line;
import com.Zaltero.Native.Point;
import com.Zaltero.Native.Rectangle;
import com.Zaltero.common.CommonStatic;
import com.dorlador.edu.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DocReaderActivity extends Activity {

	protected static int mScreenHeight;
	protected static String mFileName = null;
	private boolean mLcokOrientation;
	protected int mSearchTargetPageIndex;

	private DocReaderActivity mContext;

	//*************View***************
	private DocReaderSurfaceView mainView;
	//*******************************

	//*************Dialog****************
	private AlertDialog mDialog;
	private EditText mDialogEdit;

	private AlertDialog mEditDialog;

	//***********************************

	//*****************Search**********************************
	private boolean mSearchInPage;
	private int mSearchFlags;
	private int mSearchStartPageIndex;
	private boolean mStopSearch;
	//***********************************************************

	private Handler mSearchHandler;


	//*****annotation**********
	private int mAnnotUndoStep;
	private boolean mNeedSaveDocument;

	/**
	 * Holds one inner list of points for each pencil stroke, waiting for SavePencil.
	 */
	private ArrayList<ArrayList<Point>> mAnnotLines;//笔势更新

	private FlingRunnable mFlingRunnable;
	private int _OverPointCount;//计算滑过的页面数

	private Runnable mReleaseEMBRunnable;
	private EMBRelaseCallBack mEMBRelaseCallBack;


	/**
	 * Order matters here. The history is cleaned and reflow is turned off while the document still
	 * exists. The callback is set before the release thread starts. The view releases its
	 * resources before the caches, the document and the library are destroyed.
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
	 * Returns -1 for null, a trailing slash, a directory or a file that cannot be created. Returns
	 * 0 when the file already exists and 1 when it can be created. A probe file is created and
	 * then deleted to test this.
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

	private void SaveDocument(BaseDocument doc,String pathToSave,int quality,boolean bPasswordSecurity,boolean bKeepSave){
		if(pathToSave==null){
			//文件创建失败
			ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_not_create_by_errpath));
		}else if (!CommonStatic.canSdcardSaveDocument(pathToSave, 2.0f)) {
			ZalteroApplication.ToastToUser(mContext, getString(R.string.docreader_sdcard_size_not_enough));
		} else {
			// On success, a save with bKeepSave set leaves mNeedSaveDocument unchanged. On
			// failure, the partly written file is deleted unless it is the file that is open.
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
			// The note opacity is clamped to the range 10..80.
			if (noteOpacity>80) {
				noteOpacity=80;
			}
			if (noteOpacity<10) {
				noteOpacity=10;
			}
			// The note box is add units wide and tall, measured from the touch point. For example,
			// a touch at (100,200) with pencil width 5 gives add 1000 and
			// Rectangle(100,1200,1100,200).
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
					// When ANDROID_ID is null, the fixed author id is used instead.
					String devide_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					if(devide_id==null){devide_id="zaltero_android";}
					int curColor=0;
					// Only color indexes 1 to 3 map to a user color. Any other value is logged and
					// drawn gray.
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
					// The stroke width passed to the page is the pencil width times 50, so width 5
					// becomes 250.
					int annotIndex=zalteroPage.AnnotRTAddPencil(lines, devide_id, curColor, appInDocReader.g_AnnotPencil_Opacity, appInDocReader.g_AnnotPencilUsebezier, width*50);
					if(annotIndex==0){
						FPDFDocument docZaltero=(FPDFDocument) appInDocReader.getZalteroDocument();
						if(docZaltero!=null){
							// Records the history count just after the add, as the undo baseline.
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
					// The collected strokes are cleared whether or not the add succeeded, so a
					// failed stroke is not sent again.
					mAnnotLines.clear();

				}
			}
		}
	}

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

		// Any result other than code 9, or a search limited to the current page, ends here with
		// that code and keeps the current page as the target. Only code 9 on a whole-document
		// search goes on to the following pages.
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

		//搜索页面处理
		tempPageIndex=currentPageIndex+searchDir;
		// Walks page by page in the searchDir direction and wraps at both ends. For example, with
		// 5 pages, start page 3 and searchDir +1, it visits 4, 0, 1, 2 and then 3. Page 3 sets
		// searchToEnd, so the walk stops there whether or not it finds a match.
		while (!mStopSearch) {

			if (tempPageIndex>=endSearchPageIndex) {
				tempPageIndex=0;
			}
			if (tempPageIndex<0) {
				tempPageIndex=endSearchPageIndex-1;
			}

			if (tempPageIndex==startSearchPageIndex) {
				searchToEnd=true;
			}

			// Progress for the loading dialog: arg1 is the 1-based page now being searched and
			// arg2 is the page count.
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
			// Pages that are not fully parsed are parsed before FindFrom. A parse failure is only
			// logged, and the search still runs.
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

			// Each page with no match is dropped from the page cache, so a long search does not
			// keep every page loaded.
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
		// Reached only when mStopSearch is set, which the loading dialog's dismiss listener does.
		// Integer.MIN_VALUE tells the caller the user stopped the search. Integer.MAX_VALUE means
		// a match or the end was found on the page where the search started.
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

	/**
	 * This setter is synchronized so the release thread sees the callback set here.
	 */
	private synchronized void SetEMBReleaseCallBack(EMBRelaseCallBack embrcb){
		mEMBRelaseCallBack=embrcb;
	}

	private void SetEndPage(int velocityY){
		ZalteroApplication appInDocReader=(ZalteroApplication) getApplication();
		int pageHeight=appInDocReader.getCurrentPageSizeY();
		int pageIndex=appInDocReader.getCurrentPageIndex();
		int screenHeight=mScreenHeight;

		BaseDocument docZaltero = appInDocReader.getZalteroDocument();
		if(docZaltero!=null){
			int pageCount=docZaltero.GetPageCount();
			int nEndPageIndex=-1;

			// A page no taller than the screen flips on a fling faster than 800 in either
			// direction: a negative velocity goes to the next page and a positive one to the
			// previous page. A taller page needs _OverPointCount to reach 2 or -2. An end page of
			// -1 means the view stays on the current page.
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

			// The fling runnable may not exist yet. In that case the computed end page is dropped.
			if (mFlingRunnable!=null) {
				mFlingRunnable.setEndPage(nEndPageIndex);
			}
		}
	}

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
		// The shared EditText is reset to an empty string when no text is given, so earlier input
		// does not carry over.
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
			// With no cancel listener given, cancel only hides the keyboard and clears focus.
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

	private void ShowScreenLoading(int searchedPages,int totalPages){
		if (mDialog==null) {
			mDialog=new AlertDialog.Builder(mContext).create();
		}
		mDialog.setMessage(searchedPages+"/"+totalPages+getString(R.string.reader_loading));
		mDialog.show();
		// This listener stays on mDialog, which ShowMessageDialog also uses. Dismissing a later
		// message dialog therefore also sets mStopSearch and may reset the orientation.
		mDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The orientation is released only if the user has not locked it.
				if (!mLcokOrientation) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				mStopSearch=true;
			}
		});
	}
}
