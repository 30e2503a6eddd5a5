/*
 * Hosts a three-tab home screen listing recently opened documents, a folder view of external
 * storage, and favourites, each backed by a manager object fetched in init. Clicks on any list go
 * through checkStartReader to StartReader, which opens DocReaderActivity with a page and view
 * position. A long click stores the chosen row in itemSelectPosition, or a path in filename,
 * before the context menu opens, and onContextItemSelected acts on that stored value. The
 * displayType field, set by the tab-change listener, decides which options menu items appear and
 * which list those actions touch. A copied path waits in sourceFilename until it is pasted from
 * the options menu into the folder on show.
 */
package com.Zaltero.Mobile.PDF;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.Zaltero.Native.BaseDocument;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.FileScanManager;
import com.Zaltero.manager.HistoryManager;
import com.Zaltero.manager.HobbyManager;
import com.dorlador.edu.R;

import java.io.File;
import java.util.ArrayList;

public class ActHomepage extends TabActivity {

	// constant
	private final int DISPLAY_TYPE_HISTORY = 0;
	/**
	 * These values are also tab indices, because onConfigurationChanged passes displayType
	 * straight to setCurrentTab, so they must follow the order of tabNames and lvIds built in
	 * init.
	 */
	private final int DISPLAY_TYPE_FILESCAN = 1;
	private final int DISPLAY_TYPE_HOBBY = 2;
	// control
	private TabHost tabHost;
	private Context context = this;
	private ListView lvHistory;
	private ListView lvFileScan;
	private ListView lvHobby;
	// Option menu
	private final int FILESCAN_COPY = 0;
	/**
	 * Item ids for the file-scan context menu, group 1; the details entry is added and matched
	 * with the literal 3 rather than FILESCAN_PREFERECNES.
	 */
	private final int FILESCAN_DELETE = 1;
	private final int FILESCAN_SEND = 2;
	private final int FILESCAN_PREFERECNES = 3;
	// Option index
	private static int itemSelectPosition = -1;
	// Tabhost list ids
	private int[] lvIds;
	private final String AttachFileHead = "file://";
	// model define
	private FileScanManager fileScanManager;
	private HistoryManager historyManager;
	private HobbyManager hobbyManager;
	// 定义历史为默认显示状态
	protected static TextView tvHPEmpty;

	/**
	 * Index of the visible tab; it starts at 0, the history tab, and changes in onTabChanged.
	 */
	private int displayType;
	private int drawFavor_out;
	private int drawFavor_in;
	private int drawDefault;
	/**
	 * Static values read in onResume, which shows ToastShowMsg as a long toast whenever ToastShow
	 * is true and the message is non-null; nothing in this class clears them.
	 */
	protected static boolean ToastShow = false;
	protected static String ToastShowMsg = null;

	private Object[] objs;

	/**
	 * The file-scan tab shows this folder at paste time, and the path is filled in
	 * onOptionsItemSelected.
	 */
	private StringBuffer activeCurFolder;
	/**
	 * destFilename, sourceFilename and filename are reused buffers, cleared with clearStringBuffer
	 * before each write; init allocates them only when called with false, so a pending copy
	 * survives onConfigurationChanged.
	 */
	private StringBuffer destFilename;
	private StringBuffer sourceFilename;
	private StringBuffer filename;
	private String delFilenameByOne;
	private int delFilenameByOneId;
	private ArrayList<String> hobbyFilenames;
	/**
	 * Set to 1 by the file-scan Copy item and to 0 by init(false); only when it is 1 does the
	 * file-scan tab offer Paste.
	 */
	private int isCopy;
	/**
	 * Result of CommonStatic.CopyFile; a positive value leads to the overwrite prompt in
	 * onOptionsItemSelected.
	 */
	private int copyState = 0;
	private String[] tabNames;
	private int[] drawables;

	/**
	 * Any storage state other than MEDIA_MOUNTED, read-only included, shows a toast and finishes
	 * the activity; callers still go on with their setup after this returns.
	 */
	private void CheckStorageStateUsable() {

		String sdcardState = Environment.getExternalStorageState();
		boolean bIsSdCardUsable = Environment.MEDIA_MOUNTED
				.equals(sdcardState);
		if (!bIsSdCardUsable) {
			String ToastMsg = getString(R.string.act_docreader_storage_not_avaiable);

			ZalteroApplication.ToastToUser(context, ToastMsg);
			finish();
		}
	}

	private void GotoWelcome(int returnCode) {
	}

	/**
	 * History entries pass their saved page and view values, while file-scan and favourite clicks
	 * pass page 0 and -1 for sizeX, startX and startY.
	 */
	private void StartReader(String filename, int page, int sizeX, int startX,
			int startY) {
		Intent readerIntent = new Intent();

		readerIntent.setClass(this, DocReaderActivity.class);
		readerIntent.putExtra("fileName", filename);
		readerIntent.putExtra("PageIndex", page);
		readerIntent.putExtra("SizeX", sizeX);
		readerIntent.putExtra("StartX", startX);
		readerIntent.putExtra("StartY", startY);

		readerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(readerIntent);
	}

	/**
	 * Guards StartReader so a path that no longer exists shows CommonStatic's not-found dialog
	 * instead of opening the reader.
	 */
	private void checkStartReader(String filename, int page, int sizeX,
			int startX, int startY) {

		boolean isExist;

		isExist = CommonStatic.isExistsByFilename(filename);

		if (isExist) {
			StartReader(filename, page, sizeX, startX, startY);
		} else {
			CommonStatic.alertDialogByFileNoFound(context);
		}

	}

	/**
	 * The layout is set again and every view is found anew, so listeners and adapters must be
	 * bound again too; init(true) keeps the copy buffers and isCopy, and setCurrentTab restores
	 * the tab shown before.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.hp_main);
		Log.v("HOMEPAGE", "onCreate");

		CheckStorageStateUsable();
		init(true);
		CommonStatic.createTab(tabHost, tabNames, lvIds, this, drawables);
		tvHPEmpty.setText(getString(R.string.hp_history_empty));
		historyManager.reflashHistoryView(tvHPEmpty);
		onTabChanageListener();
		setHistoryListener();
		setFilescanListener();
		setHobbyListener();

		// for default setting
		tabHost.setCurrentTab(displayType);

	}

	/**
	 * Group ids name the list the menu came from, as given in the set*Listener methods: 0 for
	 * history, 1 for file scan, 2 for favourites. History and favourite actions use
	 * itemSelectPosition from the long click, and file-scan actions use the path in filename.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// History
		if (item.getGroupId() == 0) {
			if (item.getItemId() == 0) {
				if (itemSelectPosition < 0)
					Log.e("HOMEPAGE",
							"onContextItemSelected.itemSelectPosition : < 0");
				historyManager.delHistoryByOne(itemSelectPosition);
				historyManager.reflashHistoryView(tvHPEmpty);
			} else if (item.getItemId() == 1) {
				// The array from the manager is read at index 1 for the file name and index 2 for
				// the creation time shown in the dialog.
				objs = historyManager.getObjectByPosition(itemSelectPosition);
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.com_preferences))
						.setMessage(
								getString(R.string.com_filename)
										+ objs[1].toString() + "\n"
										+ getString(R.string.com_createtime)
										+ objs[2].toString())
						.setCancelable(true)
						.setPositiveButton(
								R.string.com_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create();
				alertDialog.show();
			}
			// Fliescan
		} else if (1 == item.getGroupId()) {
			// Built once from the long-clicked path, so the delete, send and details branches all
			// act on that one file; the delete listener captures it, which is why it is final.
			final File file = new File(filename.toString());
			if (item.getItemId() == FILESCAN_COPY) {
				CommonStatic.clearStringBuffer(sourceFilename);
				sourceFilename.append(filename);
				Log.v("--sourceFilename", sourceFilename.toString());
				// Only the path is remembered here; the copy itself runs when Paste is chosen from
				// the options menu in the folder then on show.
				isCopy = 1;
			} else if (FILESCAN_DELETE == item.getItemId()) {
				AlertDialog aDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.com_warning))
						.setMessage(R.string.com_confirm_delete)
						.setCancelable(true)
						.setPositiveButton(R.string.com_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Just one file selected
										file.delete();
										// The result of delete is not checked, and the list is
										// refreshed either way.
										fileScanManager.reFlashFileScanViewByPart();
									}// end onClick
								})
						// end OK
						.setNegativeButton(R.string.com_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}// end onClick
								}).create();
				aDialog.show();
			} else if (FILESCAN_SEND == item.getItemId()) {
				// Attaches the file as a file URI stream with the PDF MIME type and the file name
				// as subject, then lets the user pick the app through a chooser.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

				String subject = file.getName();
				String currentPath = file.getPath();
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
						.fromFile(new File(currentPath)));
				shareIntent.setType("application/pdf");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_by_zaltero));
				this.startActivity(Intent.createChooser(shareIntent, getString(R.string.choose_title)));
				
			} else if (3 == item.getItemId()) {

				// Details dialog titled with the full path; the modified time uses a 12-hour clock
				// with an AM/PM marker.
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle(file.getPath())
						.setMessage(
								getString(R.string.com_filename) + file.getName() + "\n" 
								+ getString(R.string.com_size)	+ CommonStatic.GetFileSizeString(file.getPath()) + "\n" 
								+ getString(R.string.com_createtime)
								+ DateFormat.format("yyyy/MM/dd hh:mm:ss aa",file.lastModified()).toString()).setCancelable(true)
						.setPositiveButton(R.string.com_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								dialog.cancel();
							}// end onClick
						}).create();
				alertDialog.show();
			}
		} else if (2 == item.getGroupId()) {
			if (item.getItemId() == 0) {
				if (itemSelectPosition < 0)
					Log.e("HOMEPAGE",
							"onContextItemSelected.itemSelectPosition : < 0");
				// The favourite's file name must be read before delhobbyByOne removes the row, so
				// it can find the matching history entry; if getPositionByFilename returns a
				// negative value the file is not in history and chanageAfterImage is skipped.
				delFilenameByOne = hobbyManager
						.getFilenameByPosition(itemSelectPosition);
				Log.v("delFilenameByOne", delFilenameByOne);
				delFilenameByOneId = historyManager
						.getPositionByFilename(delFilenameByOne);
				Log.v("delFilenameByOneId", delFilenameByOneId + "");
				if (delFilenameByOneId >= 0)
					historyManager.chanageAfterImage(delFilenameByOneId);
				hobbyManager.delhobbyByOne(itemSelectPosition);
				hobbyManager.reflashhobbyView(tvHPEmpty);
			} else if (item.getItemId() == 1) {
				objs = hobbyManager.getObjectByPosition(itemSelectPosition);
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.com_preferences))
						.setMessage(
								getString(R.string.com_filename)
										+ objs[1].toString() + "\n"
										+ getString(R.string.com_createtime)
										+ objs[2].toString())
						.setCancelable(true)
						.setPositiveButton(
								R.string.com_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}// end onClick
								}).create();
				alertDialog.show();
			}

		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Render View Page
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Unlike onConfigurationChanged, this path calls init(false), which allocates fresh
		// buffers and resets isCopy, and it leaves the tab at its default.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hp_main);
		Log.v("HOMEPAGE", "onCreate");
		CheckStorageStateUsable();

		// init model
		init(false);
		// create tab
		CommonStatic.createTab(tabHost, tabNames, lvIds, this, drawables);
		// init History Ctrl
		tvHPEmpty.setText(getString(R.string.hp_history_empty));
		historyManager.reflashHistoryView(tvHPEmpty);
		// init control listener
		onTabChanageListener();
		setHistoryListener();
		setFilescanListener();
		setHobbyListener();
	}

	/**
	 * Frees the application's caches and the native document library, then deletes the cached copy
	 * of the update file whose name comes from the update URL. System.exit(0) ends the whole
	 * process, so this must come last.
	 */
	@Override
	protected void onDestroy() {
		ZalteroApplication app = (ZalteroApplication) getApplication();
		BaseDocument doc = app.getZalteroDocument();

		app.DestoryAllCacheObjects();
		if (doc != null) {
			doc.DestoryLibrary();
		}

		NetLoaderHelper handler = NetLoaderHelper.CreateHelperHandler(this);
		String asyLoadFileName = NetLoaderHelper.getUpdateUrl();
		String asyLoadFileIniName = NetLoaderHelper
				.WebFileName2CacheFileName(asyLoadFileName);
		String cacheFullPath = handler
				.getCacheFileFullPathByRelativePath(asyLoadFileIniName);
		File cacheFile = new File(cacheFullPath);
		cacheFile.delete();
		System.exit(0);
	}

	/**
	 * Only on the file-scan tab, and only for the first Back event (repeat count 0), is getParents
	 * consulted and the list refreshed. A positive result, say 2, consumes the key and returns
	 * true; 0 or less falls through to the default Back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int parents = 0;
		if (DISPLAY_TYPE_FILESCAN == displayType) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& (event.getRepeatCount() == 0)) {
				parents = fileScanManager.getParents();
				fileScanManager.reFlashFileScanViewByPart();
			}
		}
		if (parents <= 0)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	/**
	 * Item 0 clears the list of the current tab, and clearing favourites also calls
	 * defaultAfterImage on history; item 2 is Paste. Both ids must match those added in
	 * onPrepareOptionsMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			if (displayType == DISPLAY_TYPE_HISTORY) {
				historyManager.clearAllHistory();
				historyManager.reflashHistoryView(tvHPEmpty);
			} else if (displayType == DISPLAY_TYPE_HOBBY) {
				hobbyManager.clearAllhobby();
				hobbyManager.reflashhobbyView(tvHPEmpty);
				historyManager.defaultAfterImage();
			}

		} else if (item.getItemId() == 2) {
			// Get active filename
			activeCurFolder = fileScanManager.getCurFolder();
			Log.v("----sourceFilename", sourceFilename.toString());
			// Create dest filename
			CommonStatic.clearStringBuffer(destFilename);
			destFilename.append(activeCurFolder);
			// Appends the source's last "/" and everything after it to the current folder; for
			// source /x/a/doc.pdf and folder /x/b this gives /x/b/doc.pdf.
			destFilename.append(sourceFilename.substring(sourceFilename
					.lastIndexOf("/")));
			Log.v("----destFilename", destFilename.toString());
			// No copy is tried unless canSdcardSaveDocument accepts the destination; otherwise a
			// toast reports too little space.
			if (!CommonStatic.canSdcardSaveDocument(destFilename.toString(),
					(float) 1.1)) {
				String ToastMsg = getString(R.string.docreader_sdcard_size_not_enough);

				ZalteroApplication.ToastToUser(this, ToastMsg);
			} else {
				// copy file
				copyState = CommonStatic.CopyFile(sourceFilename.toString(),
						destFilename.toString());
				// A positive result shows an overwrite dialog. Cover does nothing when both paths
				// name the same file, and otherwise deletes the destination and copies again. The
				// list is refreshed as soon as the dialog appears, before the user answers.
				if (copyState > 0) {
					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.setTitle(R.string.com_warning)
							.setMessage(R.string.com_file_existence)
							.setPositiveButton(R.string.com_cover,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Pasting a file onto itself leaves it in place.
											if (new File(destFilename.toString()).equals(
													new File(sourceFilename.toString()))) {
												return;
											}
											if (!new File(destFilename
													.toString()).delete()) {
												Log
														.e(
																"HOMEPAGE",
																"onOptionsItemSelected.file delete is failrue");
											}
											// file cover
											CommonStatic.CopyFile(sourceFilename
													.toString(), destFilename
													.toString());
										}
									}).setNegativeButton(R.string.com_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}// end onClick
									}).create();
					alertDialog.show();
				}
				// reflash view
				fileScanManager.reFlashFileScanViewByPart();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The menu is rebuilt each time it opens, so its items always follow the current displayType;
	 * group -1 keeps these items apart from the context-menu groups.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.clear();

		switch (displayType) {
		case DISPLAY_TYPE_HISTORY:
			menu.add(-1, 0, 0, R.string.com_menu_clear_all);
			break;
		case DISPLAY_TYPE_FILESCAN:
			if (isCopy == 1)
				menu.add(-1, 2, 0, R.string.com_paste);
			break;
		case DISPLAY_TYPE_HOBBY:
			menu.add(-1, 0, 0, R.string.com_menu_clear_all);
			break;
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		ZalteroApplication.ef("calling ActHomepage onResume");
		// The toast is shown before onShowRefreshView reloads all three lists.
		if (ToastShow && ToastShowMsg != null) {
			Toast.makeText(context, ToastShowMsg, Toast.LENGTH_LONG).show();
		}

		onShowRefreshView();

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Each branch records the tab in displayType before refreshing its list. The history and
	 * favourite branches reuse tvHPEmpty with their own empty text, while the file-scan branch
	 * hides it and resets the adapter.
	 */
	public void onTabChanageListener() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				Log
						.v("HOMEPAGE",
								"ActHomepage.onTabChanageListener : start tabChangeListener");
				if (tabId == tabNames[0]) {
					// set TVE.text
					displayType = DISPLAY_TYPE_HISTORY;
					tvHPEmpty.setText(getString(R.string.hp_history_empty));
					historyManager.reflashHistoryView(tvHPEmpty);
				}
				if (tabId == tabNames[1]) {
					displayType = DISPLAY_TYPE_FILESCAN;
					// set TVE.text
					tvHPEmpty.setVisibility(View.GONE);
					// init media info
					fileScanManager.reFlashFileAdapterByReset(lvFileScan);
				}
				if (tabId == tabNames[2]) {
					displayType = DISPLAY_TYPE_HOBBY;
					// set TVE.text
					tvHPEmpty.setText(getString(R.string.hp_hobby_empty));
					hobbyManager.reflashhobbyView(tvHPEmpty);
				}
			}
		});
	}

	/**
	 * The file-scan manager starts at the external storage root. setHobbyManager links history to
	 * favourites, so the history manager can reach the favourite data.
	 */
	private void init(boolean bIsInConfigartionChangeCase) {

		tabHost = getTabHost();
		tabNames = new String[] { getString(R.string.tab_name_history),
				getString(R.string.tab_name_filescan),
				getString(R.string.tab_name_hobby), };
		lvIds = new int[] { R.id.lvHistory, R.id.lvFileScan, R.id.lvHobby, };
		lvHistory = (ListView) findViewById(R.id.lvHistory);
		lvFileScan = (ListView) findViewById(R.id.lvFileScan);
		lvHobby = (ListView) findViewById(R.id.lvHobby);
		tvHPEmpty = (TextView) findViewById(R.id.tvhp_empty);
		tvHPEmpty.setVisibility(View.GONE);

		drawFavor_out = R.drawable.favor_out;
		drawFavor_in = R.drawable.favor_in;
		drawDefault = R.drawable.default_pdf_draw;
		// FileScanManager.
		fileScanManager = FileScanManager.getFileScanManager(context,
				new StringBuffer(Environment.getExternalStorageDirectory()
						.toString()));
		historyManager = HistoryManager.getHistoryManager(context);
		historyManager.setLvHistory(lvHistory);
		hobbyManager = HobbyManager.getHobbyManager(context);
		hobbyManager.setLvhobby(lvHobby);
		// bind hobbyModel
		historyManager.setHobbyManager(hobbyManager);
		if (!bIsInConfigartionChangeCase) {
			isCopy = 0;
			destFilename = new StringBuffer();
			sourceFilename = new StringBuffer();
			filename = new StringBuffer();
		}

		drawables = new int[] { R.drawable.hp_history_tag,
				R.drawable.hp_filemanager_tag, R.drawable.hp_favorite_tag, };
	}

	/**
	 * History and favourite views are refreshed with null in place of tvHPEmpty, unlike the
	 * tab-change path, which passes the text view.
	 */
	private void onShowRefreshView() {
		if (displayType == DISPLAY_TYPE_FILESCAN)
			tvHPEmpty.setVisibility(View.GONE);

		// 初始化 file scan
		fileScanManager.reFlashFileScanViewByPart();

		// 历史和栏目只需要重显示界面即可
		historyManager.reflashHistoryView(null);
		hobbyManager.reflashhobbyView(null);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void setHistoryListener() {

		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.v("HOMEPAGE", "start History onItemClickListener");
				// The list position is mapped through changePositionByPosition first, so the file
				// name, page and view values all come from the same stored entry.
				int newPosition = historyManager
						.changePositionByPosition(position);
				// get file name
				String historyFilename = historyManager
						.getFilenameByPosition(newPosition);

				checkStartReader(historyFilename, historyManager
						.getPageByPosition(newPosition), historyManager
						.getSizeXByPosition(newPosition), historyManager
						.getStartXByPosition(newPosition), historyManager
						.getStartYByPosition(newPosition));
			}
		});

		lvHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Returning false leaves the long click unconsumed, so the context menu still
				// opens, and it then reads this stored position.
				itemSelectPosition = historyManager
						.changePositionByPosition(position);
				return false;
			}// end onItemLongClick
		});

		// Group 0 with ids 0 for delete and 1 for details; these must match the group 0 branch of
		// onContextItemSelected.
		lvHistory.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getString(R.string.com_history_tag));
				menu.add(0, 0, 0, R.string.com_delete);
				menu.add(0, 1, 0, R.string.com_preferences);
			} // end onCreate
		});
	}

	private void setHobbyListener() {
		lvHobby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.v("HOMEPAGE", "start Hobby onItemClickListener");
				int newPosition = hobbyManager
						.changePositionByPosition(position);
				// get file name
				String hobbyFilename = hobbyManager
						.getFilenameByPosition(newPosition);

				// Favourites always open at page 0 with no saved view position.
				checkStartReader(hobbyFilename, 0, -1, -1, -1);
			}
		});
		// for context menu
		lvHobby.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				itemSelectPosition = hobbyManager
						.changePositionByPosition(position);
				return false;
			}// end onItemLongClick

		});
		lvHobby.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(getString(R.string.com_hobby_tag));
				menu.add(2, 0, 0, R.string.com_delete);
				menu.add(2, 1, 0, R.string.com_preferences);
			} // end onCreate
		});
	}

	// on filescan the list item click
	public void setFilescanListener() {
		// set single list item click to open doc
		lvFileScan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String fileScanFilename;
				boolean isDirOnItemClickCheck;

				// A true result marks a directory row, which the manager handles itself; only a
				// false result opens the file.
				isDirOnItemClickCheck = fileScanManager.isDirOnItemClickCheck(arg0, arg1, position, arg3);

				if (!isDirOnItemClickCheck) {
					CommonStatic.clearStringBuffer(filename);
					filename.append(fileScanManager.getFilenameByPosition(position));
					fileScanFilename = filename.toString();

					checkStartReader(fileScanFilename, 0, -1, -1, -1);

				}
			}
		});
		// set long click to filter dir entrance
		lvFileScan.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				boolean bRet;

				bRet = fileScanManager.isDirOnItemClickCheck(arg0, arg1, arg2, arg3);

				// filter dir
				if (bRet) {
					// Returning true consumes the long click on a directory, so no context menu
					// appears for folders; file rows store their path for the menu and return
					// false.
					return bRet;
				} else {
					CommonStatic.clearStringBuffer(filename);
					filename.append(fileScanManager.getFilenameByPosition(arg2));
					
				}

				bRet = false;
				
				return bRet;
			}// end onItemLongClick
		});
		lvFileScan.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Group 1 items; the ids must match the group 1 branches of onContextItemSelected.
				menu.setHeaderTitle(getString(R.string.com_filescan_tag));
				menu.add(1, FILESCAN_COPY, 0, R.string.com_copy);
				menu.add(1, FILESCAN_DELETE, 0, R.string.com_delete);
				menu.add(1, FILESCAN_SEND, 0, R.string.com_send);
				menu.add(1, 3, 0, R.string.com_preferences);
			} // end onCreate
		});
	}

} // end class
