package com.Zaltero.Mobile.PDF;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.Point;
import com.dorlador.edu.R;

import java.io.File;

public class DocReaderActivity extends Activity
{
	// member variables
    protected static String mFileName = null;
    protected static int mScreenWidth;
    protected static int mScreenHeight;    
    
	private DocReaderSurfaceView mainView;
	private EditText mAnnotNoteEdit = null;
	private AlertDialog mAnnotNoteInputDlg = null;
	private EditText mDialogEdit = null;
	private AlertDialog mEditDialog;
	private AlertDialog mFileExistDialog;
	private AlertDialog mPushInfoListDlg = null;
	private AlertDialog exitDialog;
	private FrameLayout mToolbarLayout;
	private LinearLayout mGotoPageLayout;
	private EditText mSearchEditText;
	private ImageButton mSearchButton;
	private ImageButton mSearchButtonUp;
	private ImageButton mSearchButtonDown;
	
    private int mTouchSlop;
	private int mTouchMode;
	private int mMotionCorrectionx;
	private int mMotionCorrectiony;
	
	private DocReaderActivity mContext;
	private int direction;

	private int _OverPointCount;
	private boolean mNeedSaveDocument;
	private int mAnnotUndoStep;
	private boolean mHaveRegisterExternalStorageReceiver;
	private boolean openingTempFile = false;
	private boolean mNeedStartNewSearch;
	private boolean mOnSearchMode;
	private Handler mSearchHandler;
	private String mCacheFileOughtSaveName;
	
	private int __Fling__Jump__Page__Frame__Count__Max;
	private int __Fling__Jump__Page__Frame__Count__;
	private int __Fling_Start_Position_Same_Count;

	BroadcastReceiver mExternalStorageReceiver;
	private int canvasMinX;
	private int canvasMaxX;
	private int canvasMinY;
	private int canvasMaxY;
	
	private void saveHighlight(){
		ZalteroApplication myApp = (ZalteroApplication)getApplication();
		FPDFPage annotPage = (FPDFPage) myApp.getAndCacheZalteroPage(myApp.getCurrentPageIndex());
		if( annotPage != null )
		{
			// The annotation author is the device id, with a fixed name used when it is null.
			String strName = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			if( strName == null ) strName = "zaltero_android";
			int curColor = 0;
			// Only colour indexes 1 to 3 map to a pencil colour. Any other index logs an error and
			// uses grey.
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
			// Opacity is clamped to 10..80, so 95 becomes 80 and 5 becomes 10.
			if( curAlpha > 80 ) curAlpha = 80;
			if( curAlpha < 10 ) curAlpha = 10;
			int nRet = annotPage.AnnotRTAddHighlight(strName, curColor, curAlpha );
			// The selection is released whether or not the highlight was added.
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
					// On success the undo position follows the document's history count, and the
					// document is marked as needing a save.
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
	private void saveShowedPushInfoListId( String nID )
	{
	    SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(DocReaderActivity.this); 
	    SharedPreferences.Editor editor = setting.edit();  
		editor.putString("lastShowedPushListId", nID );
		editor.commit();
	}
	/**
	 * Runs the search and reports to mSearchHandler. Messages with what 1 carry display text, -1
	 * carries none, and 2 carries a diagnostic string.
	 */
	private void searchInThread(){
		int pageIndex = SearchNextOrPre(mNeedStartNewSearch, direction, mSearchEditText.getText().toString());
		switch (pageIndex) {
		// A result of 9 means no match was found, and the next search starts over.
		case 9: // can find none word page.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = getString(R.string.reader_search_over_not_found);
			mSearchHandler.sendMessage(msg);
			mNeedStartNewSearch = true;
			break;
		// A result of 0 means a match was found, and the next search continues from it.
		case 0:
			msg = new Message();
			msg.what = -1;
			mSearchHandler.sendMessage(msg);
			mNeedStartNewSearch = false;
			break;
		// Integer.MAX_VALUE means the search wrapped around. The message depends on whether any
		// match rectangles exist.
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
	private void sendFile(){
		// Only a named file can be sent. A temporary open gets a toast instead.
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
	private void setMenuBackground(){
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				// Only options-menu item views are built here. Returning null leaves every other
				// tag, and any failure, to the default inflater.
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						final LayoutInflater f = getLayoutInflater();
						final View view = f.createView(name, null, attrs);
						// The black background is posted so it is applied after the view has been
						// returned from inflation.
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
		// The page is centred when it is narrower than the screen. A 720 screen with a 600 page
		// gives a left edge 60 pixels in from the view. A wider page starts at the view edge.
		int pl = this.mainView.getLeft() + (myApp.getCurrentPageSizeX() > mScreenWidth ? 0 : ((mScreenWidth - myApp.getCurrentPageSizeX()) >> 1));
		int pt = this.mainView.getTop() + (myApp.getCurrentPageSizeY() > mScreenHeight ? 0 : ((mScreenHeight - myApp.getCurrentPageSizeY()) >> 1));
		int pr = (myApp.getCurrentPageSizeX() < mScreenWidth ? (pl + myApp.getCurrentPageSizeX()) : (mScreenWidth + pl));
		int pb = (myApp.getCurrentPageSizeY() < mScreenHeight ? (pt + myApp.getCurrentPageSizeY()) : (mScreenHeight + pt));
		ZalteroApplication.mf("0000sx" + myApp.getCanvasStartX() + ",sy=" + myApp.getCanvasStartY());
		ZalteroApplication.mf("0000pl" + pl + ",pt=" + pt + ",pr=" + pr + ",pb=" + pb);
		// Taps outside the drawn page, or with no page loaded, open no dialog.
		if (ex < pl || ex > pr || ey < pt || ey > pb || annotPage == null) return;
		// This is the same centring offset, measured from the view size rather than the screen
		// size.
		int ox = ((sr - sl > myApp.getCurrentPageSizeX()) ? ((sr - sl - myApp.getCurrentPageSizeX()) >> 1) : 0);
		int oy = ((sb - st > myApp.getCurrentPageSizeY()) ? ((sb - st - myApp.getCurrentPageSizeY()) >> 1) : 0);
		// Turns the tap into a device point on the whole page by adding the canvas scroll and
		// removing the centring. A tap at x 300 with view left 0, scroll 0 and offset 60 gives
		// 240.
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
		mAnnotNoteInputDlg.setView(mAnnotNoteEdit);
		// The positive button is set on every call, so it captures this tap's point. The cancel
		// button is set only when the dialog is first built.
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
		// Converts devicePoint in place to page coordinates before the dialog shows, so the Add
		// handler saves page coordinates.
		annotPage.DeviceToPagePoint(0, 0, myApp.getCurrentPageSizeX(), myApp.getCurrentPageSizeY(), 0, devicePoint);
		mAnnotNoteEdit.requestFocus();
		// The keyboard request is delayed 300 ms so it comes after the dialog is shown. Flag 2 is
		// SHOW_FORCED.
		mAnnotNoteEdit.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mAnnotNoteEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mAnnotNoteEdit, 2);
			}
		}, 300);
		mAnnotNoteInputDlg.show();
	}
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
	private void showSaveAsDocument() {
		// A temporary file offers its intended save name rather than its own path.
		final String szPath = openingTempFile ? mCacheFileOughtSaveName : mFileName;
		// Save As is offered only after an edit sets mNeedSaveDocument.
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
								// A value below 0 means the name is illegal, 0 means the file
								// exists and needs confirmation, and above 0 saves straight away.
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
									// Other dialogs are dismissed so only the overwrite prompt
									// stays on screen.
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
											// Overwrite runs checkSameNameDiffPath before saving.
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
	private void showUpdatesDialog(AlertDialog.Builder builder,DialogInterface.OnDismissListener listener)
	{
		// The dialog is built once from the first builder passed in. Later builders are ignored.
		if(mPushInfoListDlg == null){
			mPushInfoListDlg = builder.create();
		}
		AlertDialog dlg = mPushInfoListDlg;
		if (dlg.isShowing()) {
			dlg.dismiss();
		}
		// Passing a null listener keeps any listener set earlier.
		if(listener != null)
			dlg.setOnDismissListener(listener);
		dlg.show();
	}
	@SuppressWarnings("deprecation")
	private float spacing(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return FloatMath.sqrt(x * x + y * y);
	}
	private boolean startScrollIfNeeded(int x, int y) {
        // Movement must go strictly beyond the touch slop on either axis before mode 3 starts.
        if (Math.abs(y) > mTouchSlop || Math.abs(x) > mTouchSlop) {
            mTouchMode = 3;
            mMotionCorrectionx = x;
            mMotionCorrectiony = y;
            return true;
        }
        return false;
	}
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
        // The flag keeps the receiver from being registered twice and pairs with the unregister in
        // stopWatchingExternalStorage.
        if (mHaveRegisterExternalStorageReceiver == false) {
        	registerReceiver(mExternalStorageReceiver, filter);
        	mHaveRegisterExternalStorageReceiver = true;
		}
        // Reads the current storage state at once instead of waiting for the next broadcast.
        updateExternalStorageState();
    }
	private synchronized void stopWatchingExternalStorage() {
		if (mHaveRegisterExternalStorageReceiver) {
			unregisterReceiver(mExternalStorageReceiver);
			mHaveRegisterExternalStorageReceiver = false;
		}
	}
	/**
	 * Drives one fling frame. Returning true ends the fling and false lets it go on. Vertical
	 * motion below zero heads to the next page and above zero to the previous one.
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
		
		// If the page is shorter than the screen, any vertical fling may cross into the neighbour
		// page. A taller page needs _OverPointCount at +2 or -2 first, so its own end has to be
		// reached before a jump.
		if ( mPageSizeY < mVisualHeight )
		{
			if( motiony < 0 && mCurPageIndex < mPageCount - 1 )
			{
				nextPageIndex = mCurPageIndex + 1;
				// Widens the scroll bounds by one page plus an 80-pixel gap so the canvas can move
				// into the next page. For example, a 700-pixel page raises the bound by 780.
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
					// A tall page widens by the screen height instead. An 800-pixel screen adds
					// 880.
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
			// Limits how many frames a page-crossing fling may run before it stops.
			__Fling__Jump__Page__Frame__Count__++;
			if( __Fling__Jump__Page__Frame__Count__ > __Fling__Jump__Page__Frame__Count__Max ) return true;
		}
		// The canvas start moves against the motion. startY 500 with motiony -40 gives 540, which
		// scrolls down the page.
		int newStartX = startX - motionx;
		int newStartY = startY - motiony;
		myApp.setCurrentPageStartX(newStartX);
		myApp.setCurrentPageStartY(newStartY);
		
		_ScrollCheckCanvasStartValuesAndInviladateIt(jumpCanvasMinX, jumpCanvasMaxX, jumpCanvasMinY, jumpCanvasMaxY);
		// The bounds check may clamp the new start, so the values are read back rather than using
		// newStartX and newStartY.
		newStartX = myApp.getCanvasStartX();
		newStartY = myApp.getCanvasStartY();
		
		// An unchanged start means the bounds pinned the canvas. This count is not reset here, and
		// more than three such frames end the fling.
		if( newStartX == startX && newStartY == startY )
		{
			__Fling_Start_Position_Same_Count++;
		}
		if( __Fling_Start_Position_Same_Count > 3 )return true;
		
		//don't cancel the fling event 
		this._CallDrawCurrentState(0, nextPageIndex, -1, -1);
		return false;
	}
}
