/*
 * Holds the app's shared constants and static helpers: resource ids for icons, nine pencil colours
 * kept as four parallel groups (normal drawable, selected drawable, ARGB value, control id), list
 * limits and log tags, plus utilities for file names, sizes, copying, free storage, timestamps,
 * tabs and a warning dialog. The two colour methods link the groups by name: a control id gives an
 * ARGB value, and that value gives back the normal or selected drawable, with red as the fallback
 * in both. The helpers keep no state and each one stands alone. The file methods take plain path
 * strings and report most problems through return values and log lines.
 */
package com.Zaltero.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.TabHost;

import com.Zaltero.Mobile.PDF.ZalteroApplication;
import com.dorlador.edu.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonStatic {
	public static final int DRAW_DIR_DEFAULT_ICON = R.drawable.folder_image;
	public static final int DRAW_FileScan_UPDIR_DEFAULT_ICON = R.drawable.upfolder_image;
	public static final int DRAW_OutLine_UPDIR_DEFAULT_ICON = R.drawable.outline_up;
	public static final int DRAW_PDF_DEFAULT_ICON = R.drawable.default_pdf_draw;
	public static final int DRAW_UNKONW = R.drawable.unknow_file;
	public static final int DRAW_FAVOR_IN = R.drawable.favor_in;
	public static final int DRAW_FAVOR_OUT = R.drawable.favor_out;
	public static final int DRAW_HASCHILD = R.drawable.has_child;
	
	/**
	 * Icons for the nine pencil colours; each name matches one entry in the _Selected, _NUM and
	 * _Control groups below, and the two lookup methods rely on that pairing.
	 */
	public static final int DRAW_COLOR_Black = R.drawable.pencil_color_black;
	public static final int DRAW_COLOR_Blue = R.drawable.pencil_color_blue;
	public static final int DRAW_COLOR_BULENESS = R.drawable.pencil_color_blueness;
	public static final int DRAW_COLOR_GREEN = R.drawable.pencil_color_green;
	public static final int DRAW_COLOR_ORANGE = R.drawable.pencil_color_orange;
	public static final int DRAW_COLOR_PINK = R.drawable.pencil_color_pink;
	public static final int DRAW_COLOR_PURPLE = R.drawable.pencil_color_purple;
	public static final int DRAW_COLOR_Red = R.drawable.pencil_color_red;
	public static final int DRAW_COLOR_YELLOW = R.drawable.pencil_color_yellow;
	
	/**
	 * Highlighted variants, returned by getDrawableIdByColorNum when isSelected is true.
	 */
	public static final int DRAW_COLOR_Black_Selected = R.drawable.pencil_color_black_selected;
	public static final int DRAW_COLOR_Blue_Selected = R.drawable.pencil_color_blue_selected;
	public static final int DRAW_COLOR_BULENESS_Selected = R.drawable.pencil_color_blueness_selected;
	public static final int DRAW_COLOR_GREEN_Selected = R.drawable.pencil_color_green_selected;
	public static final int DRAW_COLOR_ORANGE_Selected = R.drawable.pencil_color_orange_selected;
	public static final int DRAW_COLOR_PINK_Selected = R.drawable.pencil_color_pink_selected;
	public static final int DRAW_COLOR_PURPLE_Selected = R.drawable.pencil_color_purple_selected;
	public static final int DRAW_COLOR_Red_Selected = R.drawable.pencil_color_red_selected;
	public static final int DRAW_COLOR_YELLOW_Selected = R.drawable.pencil_color_yellow_selected;
	
	
	/**
	 * Colour values as ARGB ints with a 0xFF alpha byte, so all are fully opaque; they serve as
	 * switch labels in getDrawableIdByColorNum, so each must stay distinct.
	 */
	public static final int DRAW_COLOR_Black_NUM = 0xFF000000;
	public static final int DRAW_COLOR_Blue_NUM = 0xFF0033FF;
	public static final int DRAW_COLOR_BULENESS_NUM = 0xFF0CE9F1;
	public static final int DRAW_COLOR_GREEN_NUM = 0xFF20E915;
	public static final int DRAW_COLOR_ORANGE_NUM = 0xFFFE6500;
	public static final int DRAW_COLOR_PINK_NUM = 0xFFFE00E9;
	public static final int DRAW_COLOR_PURPLE_NUM = 0xFFB900FE;
	public static final int DRAW_COLOR_Red_NUM = 0xFFFF0000;
	public static final int DRAW_COLOR_YELLOW_NUM = 0xFFFEE800;
	
	/**
	 * View ids of the colour pickers; getColorNumByControlID turns a clicked id into the matching
	 * ARGB value.
	 */
	public static final int DRAW_COLOR_Black_Control = R.id.op_main_color_default_black;
	public static final int DRAW_COLOR_Blue_Control = R.id.op_main_color_default_blue;
	public static final int DRAW_COLOR_BULENESS_Control = R.id.op_main_color_default_blueness;
	public static final int DRAW_COLOR_GREEN_Control = R.id.op_main_color_default_green;
	public static final int DRAW_COLOR_ORANGE_Control = R.id.op_main_color_default_orange;
	public static final int DRAW_COLOR_PINK_Control = R.id.op_main_color_default_pink;
	public static final int DRAW_COLOR_PURPLE_Control = R.id.op_main_color_default_purple;
	public static final int DRAW_COLOR_Red_Control = R.id.op_main_color_default_red;
	public static final int DRAW_COLOR_YELLOW_Control = R.id.op_main_color_default_yellow;
	
	/**
	 * Red is the default in all three forms, and both lookup methods fall back to a red value for
	 * input they do not know.
	 */
	public static final int DRAW_DEFAULT_COLOR = DRAW_COLOR_Red;
	public static final int DRAW_DEFAULT_COLOR_Selected = DRAW_COLOR_Red_Selected;
	public static final int DRAW_DEFAULT_COLOR_NUM = DRAW_COLOR_Red_NUM;
	
	public static final String UPFOLDER = "..";
	public static final String FILE_TYPE = ".pdf";
	public static final String DEFAULT_NAME = "unknown"; //默认文档名

	/**
	 * MAX_FILE_LONG caps the characters cutFilenameToAdapter keeps before it appends ETC.
	 */
	public static final int MAX_ITEM_NUM = 20; // 最大20条
	public static final int MAX_FILE_LONG = 20; // 最大字符长度
	public static final String ETC = "...";
	
	/**
	 * Log tags; this class itself logs under COMMON_TAG.
	 */
	public static final String COMMON_TAG = "COMMONIMPL";
	public static final String CONFIGURE_TAG = "CONFIGURE";
	public static final String HISTORYMANAGER_TAG = "HISTORYMANAGER";
	public static final String BOOKMARK_TAG = "BOOKMARK";
	public static final String BOOKMARKMANAGER_TAG = "BOOKMARKMANAGER";
	public static final String HOBBYMANAGER_TAG = "HOBBYMANAGER";
	public static final String CONFIGUREMANAGER_TAG = "CONFIGUREMANAGER";
	public static final String FILESCANMANAGER_TAG = "FILESCANMANAGER";
	public static final String OUTLINEMANAGER_TAG = "OUTLINEMANAGER";
	public static final String HOMEPAGE_TAG = "HOMEPAGE";
	public static final String OPTION_MANAGER_TAG="OPTIONMANAGER";
	public static final int HISTORY_ITEM_LAYOUT = R.layout.hp_item_history;
	
	/**
	 * Turns a path into a short display label: strips every whitespace character, keeps only the
	 * part after the last slash, then cuts to MAX_FILE_LONG characters plus ETC. For example,
	 * "/sdcard/My Book.pdf" becomes "MyBook.pdf", and a 25-character name becomes its first 20
	 * characters followed by "...", 23 in all.
	 */
	public static String cutFilenameToAdapter(String filename){
		//去除filename中的空格,\t,\r,\n
		Pattern pat = Pattern.compile("\\s*|\t|\r|\n");
		// \s* can match the empty string, which replacing with nothing leaves unchanged, so the
		// net effect is that all whitespace is removed, including spaces inside the name and not
		// only at its ends.
		Matcher mat = pat.matcher(filename);
		String center = mat.replaceAll("");
		
		//文件名长度超出范围则截断，加上...
		int lastSpot = center.lastIndexOf("/");
		// Whitespace is removed before this split; a name without any slash gives -1 here and is
		// kept whole.
		if(lastSpot >= 0){
			center = center.substring(lastSpot + 1);
		}
		// A name of exactly 20 characters is kept as it is; only longer ones get the ellipsis.
		if(center.length() > MAX_FILE_LONG){
			center = center.substring(0, MAX_FILE_LONG) + ETC;
		}
		return center;
	}
	
	/**
	 * Empties the buffer in place so the caller can reuse the same object; null is logged and
	 * ignored, and an already empty buffer is left untouched.
	 */
	public static void clearStringBuffer(StringBuffer sb){
		if(sb == null){
			Log.e(COMMON_TAG, "CommonStatic.clearStringBuffer sb is null");
			return;
		}
		
		
		if (!"".equals(sb.toString())) {
			sb.delete(0, sb.length());
		}
		
	}
	
	/**
	 * Formats the int with two decimals and at least one integer digit, so 5 gives "5.00" and 1234
	 * gives "1234.00"; the pattern has no grouping, and DecimalFormat takes its symbols from the
	 * default locale, so the decimal separator may differ.
	 */
	public static String intToFloatReturnStringByTwo(int num){
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(num);
	}
	
	/**
	 * Shows a warning that the file does not exist, with texts taken from the given context's
	 * string resources; its single button just cancels the dialog.
	 */
	public static void alertDialogByFileNoFound(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog ad = builder.setTitle(context.getString(R.string.com_warning))
				.setMessage(context.getString(R.string.com_file_no_existence))
				.setNegativeButton(context.getString(R.string.com_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create();
		ad.show();
	}
	
	/**
	 * Adds one tab per index i, using tagName[i] as both tag and label, tabIconID[i] as icon and
	 * tabContentID[i] as the content view id, in array order.
	 */
	public static void createTab(TabHost tabHost,String[] tagName,int[] tabContentID,Activity activity,int[] tabIconID){
		Log.v(COMMON_TAG, "start createTab");
		// Each check below logs and returns before any tab is added, leaving the host as it was.
		if(tabHost == null){
			Log.e(COMMON_TAG, "createTab : tabHost is null");
			return;
		}
		
		if((tagName == null) || (tabContentID == null)){
			Log.e(COMMON_TAG, "createTab : tabNames and ids is null!");
			return ;
		}
		
		if((tagName.length == 0) || (tabContentID.length == 0)){
			Log.e(COMMON_TAG, "createTab : tabNames and ids length is  0!");
			return ;
		}
		
		
		// Tags and content ids must pair one to one; the icon array is read with the same index.
		if(tagName.length != tabContentID.length){
			Log.e(COMMON_TAG, "createTab : tabNames and ids length is difference");
			return ;
		}
		
		for(int i = 0; i < tabContentID.length; ++i) {
			tabHost.addTab(tabHost.newTabSpec(tagName[i])
					.setIndicator(tagName[i], activity.getResources().getDrawable(tabIconID[i]))
					.setContent(tabContentID[i]));
		}
	}
	
	/**
	 * Uses a 12-hour hh field followed by the aa am/pm marker, so the marker is what tells morning
	 * from afternoon.
	 */
	public static String getCurrentTimeString(){
		return DateFormat.format("yyyy/MM/dd hh:mm:ss aa", System.currentTimeMillis()).toString();
	}
	
	/**
	 * Returns true only if free external storage is strictly greater than the file size times
	 * zoomRate; a 10 MB file with zoomRate 1.5 needs more than 15 MB free. When storage is not
	 * mounted the free size is 0, so with a non-negative zoomRate the answer is false; a missing
	 * file counts as 0 bytes.
	 */
	public static boolean canSdcardSaveDocument(String filePath , float zoomRate){
		long sdcardLength = sdcardAvaiableSize();
		long fileLength = new File(filePath).length();
		// Multiplying by the float zoomRate makes this a float comparison of the two sizes.
		if(sdcardLength <= (fileLength * zoomRate)){
			return false;
		}
		return true;
	}
	
	/**
	 * Free bytes on external storage, or 0 when it is not mounted.
	 */
	public static long sdcardAvaiableSize(){
		long size = 0;
		String sdcard = Environment.MEDIA_MOUNTED;
		String state = Environment.getExternalStorageState();
		if(sdcard.equals(state)){
			File file = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(file.getPath());
			// Both factors are held as long before multiplying, so large volumes do not overflow
			// int; 1,000,000 blocks of 4096 bytes is 4,096,000,000, beyond the int range.
			long blockSize = stat.getBlockSize();
			long aviableBlocks = stat.getAvailableBlocks();
			size = aviableBlocks * blockSize;
		}
		
		return size;
	}
	
	/**
	 * Copies srcFile to a new file objFile. Returns 0 on success or when both paths are the same
	 * string, 1 if objFile already exists, and -1 if it cannot be created or if reading, writing
	 * or closing fails.
	 */
	public static int CopyFile(String srcFile, String objFile){
		if(srcFile.equals(objFile)){
			return 0;
		}
		
		File srcF = new File(srcFile);
		File objF = new File(objFile);
		if(objF.exists()){
			Log.e(COMMON_TAG,"CopyFile.b is exists");
			 return 1;
		}else{
			try{
				// The destination is created before the source is opened, so a missing source
				// still leaves an empty objFile behind, and a second call then returns 1.
				objF.createNewFile();
				Log.v("-------------","CopyFile.b createNewFile");
			}catch (IOException e) {
				Log.e(COMMON_TAG,"CopyFile.b createNewFile is failure");
				return -1;
			}
		}
		
		
		FileInputStream fis = null;
		FileOutputStream fsos = null;
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		
		
	try{
			fis = new FileInputStream(srcF);
			fsos = new FileOutputStream(objF);
			is = new BufferedInputStream(fis);
			os = new BufferedOutputStream(fsos);
			
			// Data moves in 8 KB chunks directly between the two file streams until read returns
			// -1 at end of file.
			byte[] b = new byte[8 * 1024];
			int len;
			while ((len = fis.read(b)) != -1) {
				fsos.write(b, 0, len);
			}
			return 0;
		}catch (Exception e){
			Log.e(COMMON_TAG, "CopyFile reading and writing is failure");
			return -1;
		}finally{
			// A return inside this finally replaces the try block's result, so a close failure
			// yields -1 even after a complete copy.
			try {
				
				if(os != null){
					os.close();
				}
				if(fsos != null){
					fsos.close();
				}
				
				if(is != null){
					is.close();
				}
				
				if(fis != null){
					fis.close();
				}
			}catch (Exception e1) {
				Log.e(COMMON_TAG, "CopyFile close is failure");
				return -1;
			}
				
		}
		
		
	}
	public static boolean isExistsByFilename(String filename){
		
		File file = new File(filename);
		if(file.exists()){
			return true;
		}
		return false;
	}
	
	/**
	 * Formats a file's size with a unit chosen by 1024-based thresholds, rounded to at most two
	 * decimals; a missing file gives "0" with no unit. For 1500 bytes, 1500/1024 = 1.4648, times
	 * 100 rounds to 146, giving "1.46 KB"; 1536 gives "1.5 KB" because Float.toString drops the
	 * trailing zero.
	 */
	public static String GetFileSizeString(String filename){
		File file = new File(filename);
		String fsString = "0";
		if(file.exists()){
			long length = file.length();
			if(length < 1024){
				fsString = Long.toString(length) + " B";
			}else if(length < (1024 * 1024) ){
				float szB = Math.round((((float) length)/1024)*100)/100f;
				fsString = Float.toString(szB) + " KB";
			}else if(length < (1024 * 1024 * 1024) ){
				float szC = Math.round((((float) length)/(1024 * 1024))*100)/100f;
				fsString = Float.toString(szC) + " MB";
			}else{
				float szD = Math.round((((float) length)/(1024 * 1024 * 1024))*100)/100f;
				fsString = Float.toString(szD) + " GB";
			}
		}
		return fsString;
		
	}
	
	/**
	 * Maps a colour picker's view id to its ARGB value; an unknown id is reported through
	 * ZalteroApplication.ef and yields the default red.
	 */
	public static int getColorNumByControlID(int controlID){
		int colorNum = 0;
		switch (controlID) {
		case DRAW_COLOR_Black_Control:
			colorNum = DRAW_COLOR_Black_NUM;
			break;
		case DRAW_COLOR_Blue_Control:
			colorNum = DRAW_COLOR_Blue_NUM;
			break;
		case DRAW_COLOR_BULENESS_Control:
			colorNum = DRAW_COLOR_BULENESS_NUM;
			break;
		case DRAW_COLOR_GREEN_Control:
			colorNum = DRAW_COLOR_GREEN_NUM;
			break;
		case DRAW_COLOR_ORANGE_Control:
			colorNum = DRAW_COLOR_ORANGE_NUM;
			break;
		case DRAW_COLOR_PINK_Control:
			colorNum = DRAW_COLOR_PINK_NUM;
			break;
		case DRAW_COLOR_PURPLE_Control:
			colorNum = DRAW_COLOR_PURPLE_NUM;
			break;
		case DRAW_COLOR_Red_Control:
			colorNum = DRAW_COLOR_Red_NUM;
			break;
		case DRAW_COLOR_YELLOW_Control:
			colorNum = DRAW_COLOR_YELLOW_NUM;
			break;
			
		default:
			colorNum = DRAW_DEFAULT_COLOR_NUM;
			ZalteroApplication.ef("CommonStatic getColorNumByControlID id is not idetifyed");
			break;
		}
		return colorNum;
	}
	
	/**
	 * Maps an ARGB value back to its pencil drawable, the highlighted one when isSelected is true.
	 * Only the nine _NUM values match; any other value is reported through ZalteroApplication.ef
	 * and a red drawable is returned.
	 */
	public static int getDrawableIdByColorNum(int num,boolean isSelected){
		int colorID = DRAW_DEFAULT_COLOR_Selected;
		if(isSelected){
			switch (num) {
			case DRAW_COLOR_Black_NUM:
				colorID = DRAW_COLOR_Black_Selected;
				break;
			case DRAW_COLOR_Blue_NUM:
				colorID = DRAW_COLOR_Blue_Selected;
				break;
			case DRAW_COLOR_BULENESS_NUM:
				colorID = DRAW_COLOR_BULENESS_Selected;
				break;
			case DRAW_COLOR_GREEN_NUM:
				colorID = DRAW_COLOR_GREEN_Selected;
				break;
			case DRAW_COLOR_ORANGE_NUM:
				colorID = DRAW_COLOR_ORANGE_Selected;
				break;
			case DRAW_COLOR_PINK_NUM:
				colorID = DRAW_COLOR_PINK_Selected;
				break;
			case DRAW_COLOR_PURPLE_NUM:
				colorID = DRAW_COLOR_PURPLE_Selected;
				break;
			case DRAW_COLOR_Red_NUM:
				colorID = DRAW_COLOR_Red_Selected;
				break;
			case DRAW_COLOR_YELLOW_NUM:
				colorID = DRAW_COLOR_YELLOW_Selected;
				break;
			default:
				ZalteroApplication.ef("CommonStatic getDrawableIdByColorNum num is not idetifyed,selected =ture");
				colorID = DRAW_COLOR_Red;
				break;
			}
		}else{
			switch (num) {
			case DRAW_COLOR_Black_NUM:
				colorID = DRAW_COLOR_Black;
				break;
			case DRAW_COLOR_Blue_NUM:
				colorID = DRAW_COLOR_Blue;
				break;
			case DRAW_COLOR_BULENESS_NUM:
				colorID = DRAW_COLOR_BULENESS;
				break;
			case DRAW_COLOR_GREEN_NUM:
				colorID = DRAW_COLOR_GREEN;
				break;
			case DRAW_COLOR_ORANGE_NUM:
				colorID = DRAW_COLOR_ORANGE;
				break;
			case DRAW_COLOR_PINK_NUM:
				colorID = DRAW_COLOR_PINK;
				break;
			case DRAW_COLOR_PURPLE_NUM:
				colorID = DRAW_COLOR_PURPLE;
				break;
			case DRAW_COLOR_Red_NUM:
				colorID = DRAW_COLOR_Red;
				break;
			case DRAW_COLOR_YELLOW_NUM:
				colorID = DRAW_COLOR_YELLOW;
				break;
			default:
				ZalteroApplication.ef("CommonStatic getDrawableIdByColorNum num is not idetifyed,selected = false");
				break;
			}
		}
		return colorID;
	}

}
