/*
 * Shows a two-tab screen, bookmarks and document outline, and jumps the app's current page when an
 * entry is picked. onCreate reads the file name from the launching intent, then init binds views
 * and managers, the tabs are built and listeners attached; onConfigurationChanged repeats the same
 * sequence with the stored file name. Picking a bookmark or a leaf outline entry writes the page
 * into the shared ZalteroApplication and closes the activity. A new bookmark is added through the
 * options menu, which opens a dialog that stores the name, the current page and a time string.
 */
package com.Zaltero.Mobile.PDF;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.common.CommonStatic;
import com.Zaltero.manager.BookMarkManager;
import com.Zaltero.manager.OutLineListener;
import com.Zaltero.manager.OutLineManager;
import com.dorlador.edu.R;

import java.util.ArrayList;

public class ActBookmark extends TabActivity {

	private TabHost tabHost;

	private String[] tabNames;
	private int drawables[];
	private int rlIds[];

	/**
	 * Static, so one manager is shared by all instances of this activity; each init replaces it
	 * with the manager for the current file.
	 */
	private static BookMarkManager bookMarkManager;
	private OutLineManager outLineManager;
	private OutLineListener outLineListener;

	private ListView lvBookMark;
	private ListView lvOutLine;
	private LinearLayout llOutLine;

	private Button bookmarkDelBtn = null;
	private Button bookmarkCancelBtn = null;
	private String mFilename;

	/**
	 * Needs setContentView to have run and mFilename to be set, since both the view lookups and
	 * the bookmark manager depend on them.
	 */
	private void init() {
		tabHost = getTabHost();
		tabNames = new String[] { getString(R.string.tabBookMark),
				getString(R.string.tabOutLine) };
		rlIds = new int[] { R.id.rlBookMark, R.id.llOutLine };

		// Called before the manager for mFilename is fetched below, so the release comes first in
		// every init.
		BookMarkManager.ReleaseBookMarkHandle();

		bookMarkManager = BookMarkManager.getBookMarkManager(context, mFilename);
		outLineManager = OutLineManager.getOutLineManager(context);
		outLineListener = OutLineManager.getOutLineListener();
		lvBookMark = (ListView) findViewById(R.id.lvBookMark);
		lvOutLine = (ListView) findViewById(R.id.lvOutLine);
		bookmarkDelBtn = (Button) findViewById(R.id.delBookMark);
		bookmarkCancelBtn = (Button) findViewById(R.id.cancelBookMark);
		
		outLineManager.setLvOutLine(lvOutLine);

		drawables = new int[] { R.drawable.hp_bookmark_tag,
				R.drawable.hp_outline_tag };
		// Starts disabled; only changeDelBtnEnable turns it on.
		bookmarkDelBtn.setEnabled(false);
	}

	/**
	 * check the select count of bookmark is empty or not ,if it's not empty
	 * item s ,set effective
	 * 
	 * @param isDistroy
	 */
	public void changeDelBtnEnable(boolean isDistroy) {
		// A true argument enables the button even when no checkbox is selected.
		if (isDistroy || bookMarkManager.isCheckBoxSelected()) {

			bookmarkDelBtn.setEnabled(true);
		} else {
			bookmarkDelBtn.setEnabled(false);
		}
	}

	/**
	 * delete button removes the selected bookmarks, cancel button closes
	 */
	protected void onBookmarkBtnsOnClickListener() {
		bookmarkDelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bookMarkManager.removeBookMark();
			}
		});

		bookmarkCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	protected void onBookmarkItemClickListener() {
		lvBookMark.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The stored page is text; for example "12" becomes 12 and is applied only if the
				// document has more than 12 pages, while "abc" leaves -1 and changes nothing. The
				// screen closes either way.
				String strPage = bookMarkManager.getPageByPosition(position);
				ZalteroApplication app = (ZalteroApplication) getApplication();
				int pageIndex = -1;
				try {
					pageIndex = Integer.parseInt(strPage);
				} catch (NumberFormatException e) {
					// on a NumberFormatException the value stays -1
				}

				if (pageIndex >= 0
						&& pageIndex < app.getZalteroDocument().GetPageCount()) {
					app.setCurrentPageIndex(pageIndex);
				}
				finish();
			}
		});

		lvBookMark.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private final String addBkDialogTitle = "ADD BOOKMARK";
	/**
	 * Serves both as the only menu item id and as the dialog id, so the menu and onCreateDialog
	 * stay linked through this value.
	 */
	private final int menuAddBookMarkItemId = 0;
	private final Context context = this;
	private EditText dialogEditText;
	private Button dialogBtnYES;
	private Button dialogBtnCANCEL;

	/**
	 * The layout is set again and all views, tabs and listeners are bound to the new views;
	 * mFilename keeps the value read in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.bm_main);
		init();

		CommonStatic.createTab(tabHost, tabNames, rlIds, this, drawables);
		bookMarkManager.reflashBookMark(lvBookMark);
		onTabChangeListener();
		onBookmarkBtnsOnClickListener();
		onBookmarkItemClickListener();
		onOutLineItemOnClickListener();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bm_main);
		Intent intent = getIntent();
		mFilename = intent.getStringExtra("FILENAME");
		init();

		CommonStatic.createTab(tabHost, tabNames, rlIds, this, drawables);
		bookMarkManager.reflashBookMark(lvBookMark);
		onTabChangeListener();
		onBookmarkBtnsOnClickListener();
		onBookmarkItemClickListener();
		onOutLineItemOnClickListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, menuAddBookMarkItemId, 0, R.string.bm_menu_add);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item opens the add dialog, since only one item is ever added to the menu.
		showDialog(menuAddBookMarkItemId);
		return super.onOptionsItemSelected(item);
	}

	protected void onDialogItemOnclickListener() {
		// The dialog views exist only after onCreateDialog has set them, so without it there is
		// nothing to wire.
		if (dialogEditText == null) {
			Log.e("BOOKMARK",
					"ActBookMark.onDialogItemOnclickListener.dialogEditText is null");
			return;
		}
		dialogEditText.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});

		dialogBtnYES.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The record holds the entered name, the current page index and the current time
				// string, in that order.
				String[] mtmp = new String[3];
				mtmp[0] = new String(dialogEditText.getText() + "");
				mtmp[1] = String.valueOf(((ZalteroApplication) getApplication()).getCurrentPageIndex());
				mtmp[2] = "" + CommonStatic.getCurrentTimeString();
				// The list is refreshed right after the update so the new entry shows at once.
				bookMarkManager.updateBookMark(mtmp);
				bookMarkManager.reflashBookMark(lvBookMark);
				// removeDialog rather than dismiss, so the next showDialog runs onCreateDialog
				// again and rebinds fresh dialog views.
				removeDialog(menuAddBookMarkItemId);
			}
		});

		dialogBtnCANCEL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				removeDialog(menuAddBookMarkItemId);

			}
		});
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Allowed as a case label because the field is a final int with a constant initializer.
		case menuAddBookMarkItemId:
			dialog = new Dialog(context);
			dialog.setTitle(addBkDialogTitle);
			dialog.setContentView(R.layout.bm_dialog);
			dialog.setCancelable(true);
			dialogEditText = (EditText) dialog
					.findViewById(R.id.bkDialog_AddBookName);
			dialogBtnYES = (Button) dialog.findViewById(R.id.bkDialog_Yes);
			dialogBtnCANCEL = (Button) dialog.findViewById(R.id.bkDialog_Cancel);

			onDialogItemOnclickListener();
			break;
		default:
			dialog = null;
			Log.e("BOOKMARK", "ActBookMark.onCreateDialog.id out size");
		}
		return dialog;
	}

	protected void onStop() {
		super.onStop();
		// The activity closes whenever it stops, so it is never resumed from the background.
		finish();
	}

	/**
	 * Filled when the outline tab is selected and cleared when a parent row is clicked.
	 */
	private ArrayList<BookMarkNode> bookMarkNodes;

	protected void onTabChangeListener() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				if (getString(R.string.tabBookMark).equals(tabId)) {
					bookMarkManager.reflashBookMark(lvBookMark);
				}
				if (getString(R.string.tabOutLine).equals(tabId)) {
					// Without a listener the outline tab keeps whatever list it showed before.
					if (outLineListener != null) {
						bookMarkNodes = outLineListener
								.updateOutLineAdapter(null);
						outLineManager.setBookMarkNodes(bookMarkNodes);
						outLineManager.reflashOutLine();
					}
				}
			}
		});
	}

	/**
	 * 在outLine项上响应事件
	 * 
	 */
	protected void onOutLineItemOnClickListener() {
		lvOutLine.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 得到application，用来解析出pageIndex
				ZalteroApplication app = (ZalteroApplication) getApplication();
				BookMarkNode node = outLineManager.getBookMardNode(arg2);
				if (node != null) {
					// A negative level marks a parent row. The level of the entry at position 1 is
					// passed to updateOutLineByParents; for example level 2 yields the entries
					// above it, and if the first of those still has level 1 or more, an empty node
					// with level -1 is put in front so the user can climb again.
					if (outLineManager.getBookMardNode(arg2).nodeLevel < 0) {// 父节点的处理
						int nodeLevel = outLineManager.getBookMardNode(1).nodeLevel;
						// Clears the list fetched when the outline tab was chosen before the new
						// entries replace it in the manager.
						bookMarkNodes.clear();
						ArrayList<BookMarkNode> nodes = outLineListener
								.updateOutLineByParents(nodeLevel);
						if (nodes.get(0).nodeLevel >= 1) {
							BookMarkNode mNode = BookMarkNode
									.CreateEmptyNodeForLiubin();
							mNode.nodeLevel = -1;
							nodes.add(0, mNode);
						}
						outLineManager.setBookMarkNodes(nodes);
						outLineManager.reflashOutLine();
					} else {// 子节点的处理
						// A leaf entry's destination is resolved through the open document and
						// applied only if it is a valid page index; the screen closes either way.
						int pageIndex = node.getBookMarkDestPage(app
								.getZalteroDocument()); // 需要解析出要跳转的pageIndex
						if (pageIndex >= 0
								&& pageIndex < app.getZalteroDocument()
										.GetPageCount()) {
							app.setCurrentPageIndex(pageIndex);
						}
						finish();
					}
				}
			}
		});
	}

}
