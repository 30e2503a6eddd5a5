package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.PDFNativeClass;
import com.Zaltero.Native.Point;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.HistoryManager;
import com.Zaltero.manager.OpManager;
import com.dorlador.edu.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 主显示Activity
 * 该类是另一个自定义View的容器, 在该Activity上放置了自定义View，该View负责渲染和操作PDF的渲染工作
 * 
 */
public class DocReaderActivity extends Activity {
    
	
	// 获取的屏幕宽度和高度，不带ActionBar
	protected static int mScreenWidth = 0;
	protected static int mScreenHeight = 0;

	/** 若是打开的外部的PDF文件,则mFileName为空，mFileDes则保存有该外部文件的文件描述 */
	protected static FileDescriptor mFileDes = null;

	/** 该文件路径*/
	protected static String mFileName = null;

	/** 主显示View */
	 private DocReaderSurfaceView mainView;


	private PDFNativeClass.FEMBListener mEmbListener;

	
	

	/** 是否打开的是临时文件 */
    private boolean openingTempFile = false;


	// ***************************EMB函数回调响应***************************
			
	/** 密码对话框确认监听器 */
	private DialogInterface.OnClickListener mPassWordListener;

	/** 密码错误计数 */
	private int mPasswordWrongCount = 0;

	/** 对话框输入框 */
	private EditText mDialogEdit;

	/** 画笔颜色按钮 */
	private ImageButton mPencilColorFirst;
	private ImageButton mPencilColorSecond;
	private ImageButton mPencilColorThird;

	private AlertDialog mEditDialog;

	// ****************************底部GotoPage进度条
	private SeekBar mGotoSeekBar;

    private DocReaderActivity mContext;
    
	private String mCacheFileOughtSaveName;

	/** 注释临时文件路径 */
	private String mAnnotTempFile;

	/** 注释历史临时文件路径 */
	private String mAnnotHistoryTempFile;

	// ****************************默认EMBRelease回调*******************
	private EMBRelaseCallBack mDefaultReleaseCallBack;

	// ****************************位图异步加载回调
	private BitmapLoadCallBack mAysncLoadCallBack;

	/** 文档是否需要保存 */
	private boolean mNeedSaveDocument;

	/** 注释撤销步数 */
	private int mAnnotUndoStep;

	/** 文档是否允许添加注释 */
    private boolean mDocumentAddAnnotationPermiss;

    /** 在其他页执行撤销/重做并跳转时置位 */
    private boolean mUndoRedoWhileJumpPage;

	private int DeleteAnnotInPoint(Point point, FPDFPage page,
			FEMBBitmapHelper helper, int type) {
		if (page != null && point != null) {
			int ret = -1;
			ret = page.AnnotRTDelete(point, type);
			// A result of 0 means success. Any other result is logged and returned unchanged to
			// the caller.
			if (ret != 0) {
				ZalteroApplication
						.ef("DocReaderActivity DeleteAnnotInPoint AnnotRTDelete return "
								+ ret);
			} else {
				// Without a helper the deletion stays done, but no re-render, refresh or
				// undo-state update happens, and 0 is returned.
				if (helper == null)
					return ret;

				// Negating the helper start shifts page coordinates into the helper bitmap, sized
				// to that bitmap. The cached data is refreshed even when the translate fails.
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
						// The step count is read back from the document's history count, not
						// incremented, so it follows the native history after a delete.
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
		OpManager optionMgr = OpManager.getOptionManager(this);
		optionMgr.setActionBrightness(this);

	
		// Index 1 to 3 selects the active colour. Its button gets the selected drawable, and the
		// pencil and highlight share that colour. Any other index is logged and leaves the buttons
		// and colours as they were, but the alphas below are still set.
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
		
		mainView.mPencilPaint.setAlpha(app.g_AnnotPencil_Opacity);
		// 高亮透明度限制在 10 到 80 之间
		int pencilColor = (app.g_AnnotHighlight_Opacity > 80)? 80 : app.g_AnnotHighlight_Opacity;
		pencilColor = (pencilColor < 10)? 10: pencilColor;
		mainView.mHighlightPaint.setAlpha(pencilColor);
	}

	/**
	 * This fills the application colour fields that ApplyCOnfigure reads.
	 */
	private void ConfigApplication() {
		OpManager optionMgr = OpManager.getOptionManager(mContext);
		ZalteroApplication app = (ZalteroApplication) getApplication();
		app.g_BrightNess = optionMgr.getBrightness();

		app.g_AnnotPencil_ColorFirst =  optionMgr.getImageFirst();
		app.g_AnnotPencil_ColorSecond =  optionMgr.getImageSecond();
		app.g_AnnotPencil_ColorThird =  optionMgr.getImageThird();
	}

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

		int mPageWidth = app.getCurrentPageSizeX();
		int mPageHeight = app.getCurrentPageSizeY();

		// The subtraction binds tighter than the shift, so this is (screen - page) / 2, the margin
		// that centres a narrower page. For example, screen 1080 and page 800 give (1080 - 800) >>
		// 1 = 140. A page as wide as the screen or wider gets no margin.
		int canvasWidth = mScreenWidth > mPageWidth ? (mScreenWidth
				- mPageWidth >> 1) : 0;
		int canvasHeight = mScreenHeight > mPageHeight ? (mScreenHeight
				- mPageHeight >> 1) : 0;

		// This turns the tap from view coordinates into page coordinates by adding the canvas
		// scroll start and removing the centring margin. For example, start 0, tap at 300 and
		// margin 140 give page x 160.
		int pageX = app.getCanvasStartX() + (int) e.getX() - canvasWidth;
		int pageY = app.getCanvasStartY() + (int) e.getY() - canvasHeight;

		BasePage page = app.getAndCacheZalteroPage(app.getCurrentPageIndex());

		if (page instanceof FPDFPage) {
			Point action = null;
			FPDFPage pfpage;
			pfpage = (FPDFPage) page;

			// A result of 0 means there is no link at the point. Any other value is the action
			// handle passed to the document's Action calls below.
			int pageAction = pfpage.GetPointLinkAction(pageX, pageY);
			if (pageAction != 0) {
				FPDFDocument pfdoc = (FPDFDocument) app.getZalteroDocument();
				if (null != pfdoc) {
					// The switch reads action.x as the action type, and action.y is passed through
					// as the last argument when reading the action's data.
					action = pfdoc.ActionGetTypeAndSize(pageAction);
					if (null != action) {
						switch (action.x) {
						case 1: // 跳转页
							int goTopage = pfdoc.ActionGetIntData(pageAction,
									action.x, 0, action.y);
							if (goTopage >= 0) {
								int orientation = getResources()
										.getConfiguration().orientation;
								final int ORIENTATION_PORTRAIT = 1;
								final int ORIENTATION_LANDSCAPE = 2;
								if (orientation == ORIENTATION_PORTRAIT) {
									// The seek bar counts pages from 1 and page indexes start at
									// 0, so index 4 shows as 5. Both orientations set the same
									// progress.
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
							if (urlData != null) {
								Uri uri = Uri.parse(urlData);
								/* 选择应用打开链接 */
								Intent it = new Intent(
										Intent.ACTION_VIEW,
										uri);
								// The chooser lets the user pick which app opens the URI.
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
		ZalteroApplication app = (ZalteroApplication) getApplication();
		// The undo record may belong to another page. On the current page the undo is redrawn in
		// place; otherwise it is applied on that page and the view jumps there. The step count
		// changes only when the native undo returns 0.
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
		ZalteroApplication app = (ZalteroApplication) getApplication();
		// This mirrors AnnotUndo, except that a successful redo increments the step count.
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

	private void DocumentNeedPassword() {
		// The wrong-password count restarts at 0 each time the prompt is shown.
		mPasswordWrongCount = 0;
		ShowEditDialog(
				getString(R.string.reader_dialog_password_title),// title
				getString(R.string.reader_dialog_password_tip),// hint
				mPassWordListener, null,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The keyboard is hidden before release. Cancelling the prompt gives up on
						// the document.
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
		// The dialog cannot be dismissed with back, so the user must confirm or cancel.
		mEditDialog.setCancelable(false);
	}

	private void EmbErrorResponse(int ern, String msg) {
		switch (ern) {
		// Code 1 saves the reading position to history while the document is still open, then
		// destroys caches before the document and library, then finishes. Codes 4 and 5 also
		// release resources, code 2 only informs the user, and other codes are ignored.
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
			// Only the last path part of the Title entry is kept, and its extension becomes "pdf".
			// For example, "dir/report.doc" gives "report.pdf" and "notes" gives "notes.pdf". Null
			// or empty gives "new.pdf", and ".hidden" has its dot at 0, so it gives ".hidden.pdf".
			String Title = document.GetDocInfoString("Title");
			if (Title != null)
				Title = new File(Title).getName();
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

		// This is checked again because mkdir can fail. createNewFile leaves existing files
		// untouched. The paths are set even when creation throws.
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
				// The maximum equals the page count, and progress 1 is the first page.
				mGotoSeekBar.setMax(app.getZalteroDocument().GetPageCount());
				mGotoSeekBar.setProgress(1);
			}

		} else if (orientation == ORIENTATION_LANDSCAPE) {
			
			
			if (mGotoSeekBar != null) {
				mGotoSeekBar.setMax(app.getZalteroDocument().GetPageCount());
				mGotoSeekBar.setProgress(1);
			}
		}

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
		// Nothing happens unless a path or a descriptor is set. If both are set, the descriptor is
		// used.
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

			// A library from an earlier load is destroyed before InitLibrary runs again with
			// app.g_maxLibSize.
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
				// This failure passes true to ReleaseAllResources, while the error responses pass
				// false.
				ZalteroApplication.ToastToUser(mContext, getString(R.string.act_docreader_cannot_openfile));
				ReleaseAllResources(mDefaultReleaseCallBack, true);
			}
		}
	}
}
