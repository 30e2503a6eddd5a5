/*
 * Keeps a list of recently opened files, at most 20, in a private SharedPreferences file and shows
 * it newest first in a ListView. Each entry lives in a numbered slot whose eight values are stored
 * under a tag name plus the slot number, and the saved counters CURINDEX and ACTIVEMAXNUM track
 * how many slots are filled. Adding, updating and deleting keep the slots packed from 0 by
 * shifting later slots down by one. All writes go through one shared editor, so edits staged by
 * one method are saved by whichever commit runs next. The inner adapter reads the slots directly
 * in reverse order, and its favorite icon adds or removes the entry in the HobbyManager.
 */
package com.Zaltero.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Zaltero.Mobile.PDF.ZalteroApplication;
import com.Zaltero.common.CommonStatic;
import com.dorlador.edu.R;

import java.io.File;

public class HistoryManager {
	private static HistoryManager historyManager;
	/**
	 * Static and set from outside; until it is set, reflashHistoryView does nothing.
	 */
	private static ListView lvHistory;
	
	private Context 			context;
	private HistoryAdapter 		historyAdapter;
	private HobbyManager 		hobbyManager;
	
	/**
	 * Scratch values shared by most methods; each use clears or overwrites them first, so a value
	 * is only good until the next call into this class.
	 */
	private StringBuffer 		recieveString;
	private boolean 			isExists;
	/**
	 * Reused buffer that getObjectByPosition fills and returns, so each call overwrites the array
	 * an earlier caller received.
	 */
	private Object[] 			objs;
	private int 				recieveInt;
	
	private SharedPreferences 	spHistory;
	private LayoutInflater 		inflater;
	private SharedPreferences.Editor editor;
	
	private int beforeImage;
	private int afterImage;
	/**
	 * Slot index of the row most recently drawn or clicked in the adapter; the list row index is
	 * reversed into a slot index.
	 */
	private int changePosition;
	
	private final String HISTORY_PREFERENCES = "HISTORY_PREFERENCES.xml";
	private final String CURINDEX = "CURINDEX";
	private final String ACTIVEMAXNUM = "ACTIVEMAXNUM";
	/**
	 * Keys are the tag followed by the slot number, for example "FileName3"; tags 0, 3, 4, 5, 6
	 * and 7 hold ints and tags 1 and 2 hold strings.
	 */
	private final String[] HISTORY_TAG = {"BeforeImage","FileName","CreateTime","AfterImage","Page","SizeX","StartX","StartY"};
	/**
	 * Next slot to write; every shown path changes it together with activeMaxNum, which is the
	 * number of filled slots.
	 */
	private int curIndex;
	private int activeMaxNum;
	private final int HISTORY_MAX_SIZE = 20;
	
	private int historyItemLayout;
	private int drawFavorIn;
	private int drawFavorOut;
	private int drawDefault;
	private String defaultName;
	
	
	private HistoryManager(Context con){
		this.context = con;
		recieveString = new StringBuffer();
		this.recieveInt = 0;
		objs = new Object[HISTORY_MAX_SIZE];
		isExists = false;
		spHistory = context.getSharedPreferences(HISTORY_PREFERENCES, Context.MODE_PRIVATE);
		editor = spHistory.edit();
		inflater = LayoutInflater.from(context);
		historyItemLayout = R.layout.hp_item_history;
		drawFavorIn = R.drawable.favor_in;
		drawFavorOut = R.drawable.favor_out;
		drawDefault = R.drawable.default_pdf_draw;
		this.defaultName = "unknown";
		historyAdapter = new HistoryAdapter();
	}
	/**
	 * Only the first call builds the instance, so the Context passed later is ignored.
	 */
	public static HistoryManager getHistoryManager(Context context){
		if(historyManager == null)
			historyManager = new HistoryManager(context);
		return historyManager;
	}
	public static void setLvHistory(ListView lv) {
		lvHistory = lv;
	}
	/**
	 * get history size in 20
	 * @return HISTORY_MAX_SIZE
	 */
	public int getHistorySize() {
		return this.HISTORY_MAX_SIZE;
	}
	/**
	 * get the string array of TAG
	 * @return TAG
	 */
	public String[] getHISTORY_TAG() {
		return HISTORY_TAG;
	}
	/**
	 * get the adapter of history
	 * @return adapter
	 */
	public HistoryAdapter getHistoryAdapter() {
		return historyAdapter;
	}

	/**
	 * set the adapter of history
	 */
	public void setHistoryAdapter(HistoryAdapter historyAdapter) {
		this.historyAdapter = historyAdapter;
	}
	public void setHobbyManager(HobbyManager hobbyManager) {
		this.hobbyManager = hobbyManager;
	}
	/**
	 * load the value of curIndex and activeMaxNum, resetting both to 0 if missing
	 */
	public void getCurIndexAndActiveMaxNum(SharedPreferences shar) {
		// A default of -1 marks a missing counter; if either is missing or negative both are reset
		// to 0 and saved.
		curIndex = shar.getInt(CURINDEX, -1);
		activeMaxNum = shar.getInt(ACTIVEMAXNUM, -1);
		if(curIndex < 0 || activeMaxNum < 0){
			Log.e("HISTORYMANAGER","addHistory curIndex or activeMaxNum == -1");
			curIndex = 0;
			activeMaxNum = 0;
			editor.putInt(CURINDEX, curIndex);
			editor.putInt(ACTIVEMAXNUM, activeMaxNum);
			// This commit also saves any other edits already staged on the shared editor.
			editor.commit();
		}
	}
	/**
	 * judge the file is or not exists
	 * @return true exist / false error
	 */
	public boolean isExistsFile(int position) {
		boolean isExists = false;
		CommonStatic.clearStringBuffer(recieveString);
		// A slot with no stored name yields "unknown", so the result is false without touching the
		// file system.
		recieveString.append(spHistory.getString(HISTORY_TAG[1]+position, "unknown"));
		if ("unknown".equals(recieveString.toString()))
			Log.e("HISTORYMANAGER", "HistoryAdapter.getView FileName is null");
		else {
			File file = new File(recieveString.toString());
			if (file.exists()) {
				isExists = true;
			}
		}
		
		return isExists;
	}
	/**
	 * reflash view of the ListView
	 * @return void
	 */
	public void reflashHistoryView(TextView tv) {
		if (lvHistory != null) {
			lvHistory.setAdapter(historyAdapter);
			if (tv != null) {
				// A missing counter reads as -1, so an empty or never-written history shows the
				// hint view.
				recieveInt = spHistory.getInt(ACTIVEMAXNUM,-1);
				if (recieveInt <= 0)
					tv.setVisibility(View.VISIBLE);
				else
					tv.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * judge the file is or not exists
	 * @return -1 not exist, otherwise the position in history
	 */
	public int isExcit(String filename) {
		// Scans slots 0 to activeMaxNum-1 and returns the first exact name match; slots with no
		// stored name are skipped.
		this.getCurIndexAndActiveMaxNum(spHistory);
		int position = -1;
		for (int i = 0; i < activeMaxNum; i++) {
			CommonStatic.clearStringBuffer(recieveString);
			recieveString.append(spHistory.getString(HISTORY_TAG[1]+i, defaultName));
			if (defaultName.equals(recieveString.toString())) {
				Log.e("HISTORYMANAGER", "isExcit recieveString is null");
				continue;
			}
			if (filename.equals(recieveString.toString())) {
				position = i;
				break;
			}
		}
		return position;
	}
	/**
	 * clear all history
	 * @return void
	 */
	public void clearAllHistory() {
		this.getCurIndexAndActiveMaxNum(spHistory);
		// Removals are only staged here; setCurIndexAndActiveMaxNum below commits them together
		// with the reset counters.
		for(int i = 0; i < activeMaxNum; ++i)
			for(int j = 0; j < HISTORY_TAG.length; ++j){
				editor.remove(HISTORY_TAG[j]+i);
				
			}
		curIndex = 0;
		activeMaxNum = 0;
		setCurIndexAndActiveMaxNum();
	}
	/**
	 * set the value of curIndex and activeMaxNum
	 * @return void
	 */
	public void setCurIndexAndActiveMaxNum() {
		Log.v("curIndex",""+curIndex);
		Log.v("activeMaxNum",""+activeMaxNum);
		editor.putInt(ACTIVEMAXNUM, activeMaxNum);
		editor.putInt(CURINDEX, curIndex);
		editor.commit();
	}
	/**
	 * get the filename at a position in history
	 * @return filename
	 */
	public String getFilenameByPosition(int position) {
		// The position is not checked against the counters; a slot with no name returns "unknown".
		this.getCurIndexAndActiveMaxNum(spHistory);
		CommonStatic.clearStringBuffer(recieveString);
		recieveString.append(spHistory.getString(HISTORY_TAG[1]+position, defaultName));
		if (defaultName.equals(recieveString.toString())) {
			Log.e("HISTORYMANAGER", "getFilenameByPosition recieveString is null");
		} 
		return recieveString.toString();
	}
	/**
	 * get object by position
	 * @return Object[] of the stored values
	 */
	public Object[] getObjectByPosition(int position) {
		// Only indices 0 to 4 are filled; indices 5 and above of the shared array are never
		// written anywhere, so they stay null.
		int j = 0;
		//get object
		for (j = 0; j < HISTORY_TAG.length; ++j) {
			switch (j) {
			case 0:
			case 3:
			case 4:
				// A missing int is returned as 0.
				recieveInt = spHistory.getInt(HISTORY_TAG[j]+position, -1);
				if (recieveInt < 0) {
					Log.e("HISTORYMANAGER", "getObjectByPosition recieveInt "+j+" < 0");
					recieveInt = 0;
				}
				objs[j] = recieveInt;
				break;
			case 1:
			case 2:
				CommonStatic.clearStringBuffer(recieveString);
				// With a null default, a missing name is appended as the text "null", which is
				// what the next check looks for.
				recieveString.append(spHistory.getString(HISTORY_TAG[j]+position, null));
				if ("null".equals(recieveString.toString())) {
					Log.e("HISTORYMANAGER", "delHistory recieveString is null");
					recieveString.append(defaultName);
				}
					
				objs[j] = recieveString.toString();
				break;
			default:
				break;
			}
		}
		return objs;
	}
	/**
	 * add an history
	 * @return void Object[] Object[]{int BeforeImage,String FileName,String CreateTime,int AfterImage,int Page,int SizeX,int StartX,int StartY}
	 */
	public void addHistory(Object[] objs) {
		// The filename at index 1 is required; the expected layout is listed in the javadoc above.
		if(objs != null && objs[1] != null){
			if (objs.length != HISTORY_MAX_SIZE) {
				Log.e("HISTORYMANAGER","addHistory length should be equals with 4");
			}
			this.getCurIndexAndActiveMaxNum(spHistory);
			// A file already listed is moved to the newest slot with a new CreateTime, Page 0 and
			// SizeX, StartX and StartY -1, while both images are kept.
			int isExcitRes = isExcit(objs[1].toString());
			if (isExcitRes >= 0) {
				//update CreateTime
				updateHistory(getFilenameByPosition(isExcitRes), 
						CommonStatic.getCurrentTimeString(), 0, -1, -1,-1);
				setCurIndexAndActiveMaxNum();
				return;
			}
			
			// When full, slot 0, the oldest, is dropped and the counters are reloaded because
			// delHistoryByOne lowered them; with 20 entries the new one then goes into slot 19.
			if (activeMaxNum == HISTORY_MAX_SIZE) {
				delHistoryByOne(0);
				this.getCurIndexAndActiveMaxNum(spHistory);
			}
			
			//sava object
			for (int i = 0; i < HISTORY_TAG.length; ++i) {
				switch (i) {
				// Falls through into the store shared with case 3; objs[0] is no longer null
				// there, so the favor-icon default never applies to it.
				case 0:
					if (objs[i] == null) {
						Log.e("HISTORYMANAGER","addHistory objs "+i+" is null");
						objs[i] = drawDefault;
					}
						
				case 3:
					if (objs[i] == null) {
						// A missing AfterImage shows favor_in if the HobbyManager already holds
						// this file, otherwise favor_out.
						if (hobbyManager != null && hobbyManager.isExcit(objs[1].toString()) >= 0) {
							objs[i] = drawFavorIn;
						} else {
							objs[i] = drawFavorOut;
						}
						Log.e("HISTORYMANAGER","addHistory objs "+i+" is null");
					}
					// The casts require Integer values at these indices; any other type throws
					// ClassCastException.
					editor.putInt(HISTORY_TAG[i] + curIndex, (Integer) objs[i]);
					Log.v("HISTORYMANAGER","addHistory obj"+i+" = "+(Integer) objs[i]);
					break;
				case 4:
					if (objs[i] == null) {
						Log.e("HISTORYMANAGER","addHistory objs "+i+" is null");
						objs[i] = 0;
					}
					editor.putInt(HISTORY_TAG[i] + curIndex, (Integer) objs[i]);
					Log.v("HISTORYMANAGER","addHistory obj"+i+" = "+(Integer) objs[i]);
					break;
				case 5:
				case 6:
				case 7:
					if (objs[i] == null) {
						Log.e("HISTORYMANAGER","addHistory objs "+i+" is null");
						objs[i] = -1;
					}
					editor.putInt(HISTORY_TAG[i] + curIndex, (Integer) objs[i]);
					Log.v("HISTORYMANAGER","addHistory obj"+i+" = "+(Integer) objs[i]);
					break;
				// Falls through into the string store of case 2; the name is already non-null, so
				// the time default is not applied to it.
				case 1:
					if (objs[i] == null) {
						Log.e("HISTORYMANAGER","addHistory objs "+i+" is null");
						objs[i] = defaultName;
					}
						
				case 2:
					if (objs[i] == null) {
						Log.e("HISTORYMANAGER","addHistory objs "+i+" is null");
						objs[i] = CommonStatic.getCurrentTimeString();
					}
					editor.putString(HISTORY_TAG[i] + curIndex, (String) objs[i]);
					Log.v("HISTORYMANAGER","addHistory obj"+i+" = "+(String) objs[i]);
					break;
				default:
					break;
				}
			}
			// The new entry was written at curIndex; advancing both counters and saving them
			// commits every put above.
			++curIndex;
			++activeMaxNum;
			setCurIndexAndActiveMaxNum();
		} else{
			Log.e("HISTORYMANAGER","addHistory objs is null");
		}
	}
	/**
	 * get page 
	 * @return int Page
	 */
	public int getPageByPosition(int position) {
		// A missing or negative page becomes 0, while the next three getters return -1 for a
		// missing value.
		int page = spHistory.getInt(HISTORY_TAG[4]+position, -1);
		if (page < 0) {
			Log.e("HISTORYMANAGER", "getDestPageByPosition.page is null");
			page = 0;
		}
		return page;
	}
	/**
	 * get sizeX
	 * @return int sizeX
	 */
	public int getSizeXByPosition(int position) {
		int sizeX = spHistory.getInt(HISTORY_TAG[5]+position, -1);
		if (sizeX < 0) {
			Log.e("HISTORYMANAGER", "getSizeXByPosition.sizeX == -1");
		}
		return sizeX;
	}
	/**
	 * get startX
	 * @return int startX
	 */
	public int getStartXByPosition(int position) {
		int startX = spHistory.getInt(HISTORY_TAG[6]+position, -1);
		if (startX < 0) {
			Log.e("HISTORYMANAGER", "getStartXByPosition.startX == -1");
		}
		return startX;
	}
	/**
	 * get startY
	 * @return int startY
	 */
	public int getStartYByPosition(int position) {
		int startY = spHistory.getInt(HISTORY_TAG[7]+position, -1);
		if (startY < 0) {
			Log.e("HISTORYMANAGER", "getStartYByPosition.startY == -1");
		}
		return startY;
	}
	/**
	 * get position by filename
	 * @return int position
	 */
	public int getPositionByFilename(String filename) {
		// Unlike isExcit, slots without a name are not skipped, so a filename of "unknown" matches
		// the first such slot.
		this.getCurIndexAndActiveMaxNum(spHistory);
		for (int i = 0; i < activeMaxNum; ++i) {
			CommonStatic.clearStringBuffer(recieveString);
			recieveString.append(spHistory.getString(HISTORY_TAG[1]+i, defaultName));
			if (defaultName.equals(recieveString.toString())) {
				Log.e("HISTORYMANAGER", "getPositionByFilename.recieveString is null");
			}
			if (filename.equals(recieveString.toString())) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * update an history item and move it to the last position
	 * @return void
	 */
	public void updateHistory(String filename,String createTime,int page,int sizeX,int startX,int startY) {
		if (filename != null) {
			this.getCurIndexAndActiveMaxNum(spHistory);
			// Reads come from the committed preferences while the shifted values stay staged until
			// the commit at the end, so the scan always sees the order from before this call.
			for (int i = 0; i < activeMaxNum; ++i) {
				CommonStatic.clearStringBuffer(recieveString);
				recieveString.append(spHistory.getString(HISTORY_TAG[1]+i, defaultName));
				if (defaultName.equals(recieveString.toString())) {
					Log.e("HISTORYMANAGER","updateHistory--recieveString: is null");
					continue;
				}
				if (filename.equals(recieveString.toString())) {
					// Both images are saved before the slot is overwritten by the shift, since the
					// moved entry keeps them.
					beforeImage = spHistory.getInt(HISTORY_TAG[0]+i, -1);
					afterImage = spHistory.getInt(HISTORY_TAG[3]+i, -1);
					
					// Shifts the later slots down by one; with 5 entries and a match at slot 1,
					// slots 2, 3 and 4 move to 1, 2 and 3 and the entry is rewritten at slot 4.
					for(int j = i; j < activeMaxNum-1; ++j){
						for (int k = 0; k < HISTORY_TAG.length; ++k) {
							switch (k) {
							case 0:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								recieveInt = spHistory.getInt(HISTORY_TAG[k]+(j+1), -1);
								if (recieveInt < 0) {
									Log.e("HISTORYMANAGER", "updateHistory recieveInt "+j+" < 0");
									// A missing image or page becomes 0, while a missing SizeX,
									// StartX or StartY stays -1.
									if (k != 5 && k != 6 && k != 7)
										recieveInt = 0;
									else
										recieveInt = -1;
								}
								editor.putInt(HISTORY_TAG[k]+j, recieveInt);
								break;
							case 1:
							case 2:
								CommonStatic.clearStringBuffer(recieveString);
								recieveString.append(spHistory.getString(HISTORY_TAG[k]+(j+1), defaultName));
								if (defaultName.equals(recieveString.toString())) {
									Log.e("HISTORYMANAGER", "updateHistory recieveInt "+j+" < 0");
								} 
								Log.v("----recieveString", recieveString.toString());
								editor.putString(HISTORY_TAG[k]+j, recieveString.toString());
								break;
							default:
								break;
							}
						}
					}
					//add the last item
					editor.putInt(HISTORY_TAG[0]+(activeMaxNum-1), beforeImage);
					editor.putInt(HISTORY_TAG[3]+(activeMaxNum-1), afterImage);
					editor.putString(HISTORY_TAG[1]+(activeMaxNum-1), filename);
					editor.putString(HISTORY_TAG[2]+(activeMaxNum-1), createTime);
					editor.putInt(HISTORY_TAG[4]+(activeMaxNum-1), page);
					editor.putInt(HISTORY_TAG[5]+(activeMaxNum-1), sizeX);
					editor.putInt(HISTORY_TAG[6]+(activeMaxNum-1), startX);
					editor.putInt(HISTORY_TAG[7]+(activeMaxNum-1), startY);
				}
			}
			// The only commit in this method; when no slot matches it still saves whatever earlier
			// edits were staged.
			editor.commit();
		}
	}
	/**
	 * toggle the afterimage between favor in and favor out
	 * @return int (1 if now R.drawable.favor_in, otherwise 0)
	 */
	public int chanageAfterImage(int position) {
		// A missing value reads as the default drawable and is left unchanged below.
		recieveInt = spHistory.getInt(HISTORY_TAG[3]+position, drawDefault);
		if (recieveInt == drawDefault) {
			Log.e("HISTORYMANAGER", "chanageAfterImage.mImage is default");
		}
		// Swaps favor_in and favor_out; the result is 1 only when the icon became favor_in, and 0
		// when it became favor_out or held some other value.
		if (recieveInt == drawFavorIn) {
			editor.putInt(HISTORY_TAG[3]+position, drawFavorOut);
			editor.commit();
		} else if (recieveInt == drawFavorOut) {
			editor.putInt(HISTORY_TAG[3]+position, drawFavorIn);
			editor.commit();
			return 1;
		}
		return 0;
		
	}
	/**
	 * set the image of favorite default
	 * @return void
	 */
	public void defaultAfterImage() {
		// Sets the AfterImage of every filled slot to favor_out and commits once.
		this.getCurIndexAndActiveMaxNum(spHistory);
		for(int i = 0; i < activeMaxNum; ++i)
			for(int j = 0; j < HISTORY_TAG.length; ++j){
				editor.putInt(HISTORY_TAG[3]+i, drawFavorOut);
			}
		editor.commit();
	}
	/**
	 * delete an history item by a position(change search)
	 * @return void
	 */
	public void delHistoryByOne(int changePosition) {
		// The parameter hides the field of the same name, so the adapter's current slot is not
		// changed.
		int position = changePosition;
		int j = 0;
		this.getCurIndexAndActiveMaxNum(spHistory);
		Log.v("position",position+"");
		// A position at or past the count only logs and changes nothing.
		if(position < activeMaxNum){
			// Shifts the later slots down over the deleted one; with 4 entries and position 1,
			// slots 2 and 3 move to 1 and 2 and slot 3's keys are removed.
			for(int i = position; i < activeMaxNum-1; ++i){
				for (j = 0; j < HISTORY_TAG.length; ++j) {
					switch (j) {
					case 0:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						recieveInt = spHistory.getInt(HISTORY_TAG[j]+(i+1), -1);
						if (recieveInt < 0) {
							Log.e("HISTORYMANAGER", "delHistoryByOne recieveInt "+i+" < 0");
							// Here every missing int becomes 0, including SizeX, StartX and
							// StartY.
							recieveInt = 0;
						}
						editor.putInt(HISTORY_TAG[j]+i, recieveInt);
						break;
					case 1:
					case 2:
						CommonStatic.clearStringBuffer(recieveString);
						recieveString.append(spHistory.getString(HISTORY_TAG[j]+(i+1), defaultName));
						if (defaultName.equals(recieveString.toString())) {
							Log.e("HISTORYMANAGER", "delHistoryByOne recieveInt "+i+" < 0");
							
						} 
						Log.v("----recieveString",recieveString.toString());
						editor.putString(HISTORY_TAG[j]+i, recieveString.toString());
						break;
					default:
						break;
					}
				}
			}
			for (j = 0; j < HISTORY_TAG.length; ++j) {
				editor.remove(HISTORY_TAG[j]+(activeMaxNum-1));
			}
			// Lowering both counters and saving them commits the shift and the removals.
			--curIndex;
			--activeMaxNum;
			setCurIndexAndActiveMaxNum();
		} else
			Log.e("HISTORYMANAGER","delHistory : position >= activeMaxNum");
	}
	/**
	 * Reverses a list row into a slot so the newest entry is at the top; with 5 entries row 0 maps
	 * to slot 4 and row 4 to slot 0.
	 */
	public int changePositionByPosition(int position) {
		this.getCurIndexAndActiveMaxNum(spHistory);
		return activeMaxNum-position - 1;
	}
	/**
	 * adapter showing the history list, newest first
	 */
	private class HistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is the saved ACTIVEMAXNUM, with a missing or negative value treated as
			// 0.
			recieveInt = spHistory.getInt(ACTIVEMAXNUM, -1);
			if (recieveInt < 0) {
				Log.e("HISTORYMANAGER","HistoryManager.HistoryAdapter.getCount recieve <0");
				recieveInt = 0;
			}
			return recieveInt;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			History history = null;
			changePosition = changePositionByPosition(position);
			ZalteroApplication.vf("HistoryManager position =" + position + ",changePosition="
					+ changePosition + ",convertView=" + convertView);
			// A new row view is inflated once and its child views cached in a History tag;
			// recycled views reuse that tag.
			if (convertView == null) {
				convertView = inflater.inflate(historyItemLayout, null);
				history = new History();
				history.BeforeImage = (ImageView) convertView.findViewById(R.id.HistoryItem_ImageBefore);
				history.FileName = (TextView) convertView.findViewById(R.id.HistoryItem_FileName);
				history.CreateTime = (TextView) convertView.findViewById(R.id.HistoryItem_CreateTime);
				history.AfterImage = (ImageView) convertView.findViewById(R.id.HistoryItem_ImageAfter);
				convertView.setTag(history);
			}else{
				history = (History) convertView.getTag();
			}
			// Called before the loop because isExistsFile also uses the shared string buffer the
			// loop relies on.
			isExists = isExistsFile(changePosition);
			int i = 0;
			for (i = 0; i < HISTORY_TAG.length; ++i) {
				switch (i) {
				case 0://BeforeImage
				case 3://AfterImage
					// A missing image id reads as the default drawable.
					recieveInt = spHistory.getInt(HISTORY_TAG[i]+changePosition, drawDefault);
					if (recieveInt == drawDefault) {
						Log.e("HISTORYMANAGER", "HistoryAdapter.getView case "+i+" = -1");
					}
					if (i == 0) {
						if (isExists) {
							// The stored resource id is shown only when the file still exists on
							// disk; otherwise a not-found image is shown.
							history.BeforeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), recieveInt));
						} else {
							history.BeforeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.file_no_found));
						}
					}
					if (i == 3)
						history.AfterImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), recieveInt));
					// Set on both the BeforeImage and AfterImage passes; the second assignment
					// replaces the first.
					history.AfterImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Recomputed on click because the shared field holds whichever row was
							// drawn last by then.
							changePosition = changePositionByPosition(position);
							// A file that just became a favorite is added to the HobbyManager if
							// absent; one that was unmarked is removed from it by name.
							if (chanageAfterImage(changePosition) > 0) {
								if (hobbyManager.isExcit(getFilenameByPosition(changePosition)) < 0) {
									hobbyManager.addHobby(getObjectByPosition(changePosition));
								}
							} else {
								if (hobbyManager.delHobbyByFilename(getFilenameByPosition(changePosition)) < 0) {
									Log.e("HISTORYMANAGER","getView.checkBoxsetOnClickListener is error");
								}
							}
							// A null view leaves the empty-list hint as it is, and resetting the
							// adapter redraws every row with the new icon.
							reflashHistoryView(null);
						}
					});
					break;
				case 1://FileName
				case 2://CreateTime
					CommonStatic.clearStringBuffer(recieveString);
					recieveString.append(spHistory.getString(HISTORY_TAG[i]+changePosition, defaultName));
					if (defaultName.equals(recieveString.toString())) {
						Log.e("HISTORYMANAGER", "HistoryAdapter.getView filename or creatTime is null");
					} 
					if (i == 1)
						history.FileName.setText(CommonStatic.cutFilenameToAdapter(recieveString.toString()));
					if (i == 2)
						history.CreateTime.setText(recieveString.toString());
					break;
				default:
					break;
				}
			}
			return convertView;
		}
		
	}
	/**
	 * Holds a row's child views so getView can skip looking them up again on recycled rows.
	 */
	private class History {
		public ImageView BeforeImage;
		public TextView FileName;
		public TextView CreateTime;
		public ImageView AfterImage;
	}
}
