/*
 * Keeps the reader's settings in the app's default shared preferences through one lazily created
 * instance. It also maps pencil colours between colour ints, palette view ids and drawable ids.
 * Every getter reads its key afresh through readInt or readBoolean, which supply a per-key default
 * when nothing is stored, and caches the result in a field. Every setter first copies its value
 * into the static recieveInt or recieveBool, then calls writeInt or writeBoolean, which store that
 * static under the key and commit, so the copy must come first. The three openness keys share one
 * cached field, holding whichever was read or set last.
 */
package com.Zaltero.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.dorlador.edu.R;

import java.util.ArrayList;
import java.util.List;

public class OpManager implements IOptionManager{
	/**
	 * Backing store and its single editor, both made in the constructor and reused by every read
	 * and write.
	 */
	private SharedPreferences spOption;
    private SharedPreferences.Editor editorOption;
	/**
	 * Lazily created shared instance; the context given on the first getOptionManager call decides
	 * which preferences are used.
	 */
	private static OpManager optionManager = null; 
	private static final String OPTION_MANAGER_TAG = "OPTIONMANAGER";
	/**
	 * Preference keys; each getter and setter pair uses one of these, and readInt and readBoolean
	 * pick their defaults by comparing the key against them.
	 */
	private final String BRIGHTNESS_TAG = "brightness";
	private final String REFLOW_IMAGE_TAG = "IsImageByReflow";
	private final String IMAGE_FIRST_TAG = "imageFirst";
	private final String IMAGE_SECOND_TAG = "imageSecond";
	private final String IMAGE_THIRD_TAG = "imageThird";
	private final String OPENNESS_PENCIL_TAG = "pencil_openness";
	private final String OPENNESS_HIGHLIGHT_TAG = "highlight_openness";
	private final String OPENNESS_NOTE_TAG = "note_openness";
	private final String LINKSTATIC_TAG = "respondState";
	private final String BEZIERCURVE_TAG = "BezierCurve";
	private final String POWERSAVINGMODE_TAG = "PowerSavingMode";
	private int brightness;
	private int imageFirst;
	private int imageSecond;
	private int imageThird;
	private int openness;
	private int linkState;
	private boolean isImageByReflow;
	private boolean isBezierCurve;
	private boolean isPowerSavingMode;
	private int mSizeX;
	private int mStartX;
	private int mStartY;
	/**
	 * Static hand-off slots shared by all calls: setters fill them before writeInt or writeBoolean
	 * store them, and reads leave the last value read in them.
	 */
	private static int recieveInt = 0;
	private static boolean recieveBool = false;
	/**
	 * Unselected palette drawables, one per colour, returned by getDrawableIdByColorNum when
	 * isSelected is false.
	 */
	private final int DRAW_COLOR_BULENESS=R.drawable.pencil_color_blueness;
	private final int DRAW_COLOR_GREEN=R.drawable.pencil_color_green;
	private final int DRAW_COLOR_ORANGE=R.drawable.pencil_color_orange;
	private final int DRAW_COLOR_PINK=R.drawable.pencil_color_pink;
	private final int DRAW_COLOR_PURPLE=R.drawable.pencil_color_purple;
	private final int DRAW_COLOR_YELLOW=R.drawable.pencil_color_yellow;
	private final int DRAW_COLOR_Red=R.drawable.pencil_color_red;
	private final int DRAW_COLOR_Blue=R.drawable.pencil_color_blue;
	private final int DRAW_COLOR_Black=R.drawable.pencil_color_black;
	
	/**
	 * Selected variants of the same nine drawables, returned when isSelected is true.
	 */
	private final int DRAW_COLOR_BULENESS_Selected=R.drawable.pencil_color_blueness_selected;
	private final int DRAW_COLOR_GREEN_Selected=R.drawable.pencil_color_green_selected;
	private final int DRAW_COLOR_ORANGE_Selected=R.drawable.pencil_color_orange_selected;
	private final int DRAW_COLOR_PINK_Selected=R.drawable.pencil_color_pink_selected;
	private final int DRAW_COLOR_PURPLE_Selected=R.drawable.pencil_color_purple_selected;
	private final int DRAW_COLOR_YELLOW_Selected=R.drawable.pencil_color_yellow_selected;
	private final int DRAW_COLOR_Red_Selected=R.drawable.pencil_color_red_selected;
	private final int DRAW_COLOR_Blue_Selected=R.drawable.pencil_color_blue_selected;
	private final int DRAW_COLOR_Black_Selected=R.drawable.pencil_color_black_selected;
	/**
	 * Colour ints that are stored in preferences and used as switch keys; red and black reuse the
	 * platform constants, so the Color.RED and Color.BLACK case labels match them.
	 */
	private final int DRAW_COLOR_BULENESS_NUM= 0xff0ce9f1;
	private final int DRAW_COLOR_GREEN_NUM= 0xff20e915;
	private final int DRAW_COLOR_ORANGE_NUM= 0xfffe6500;
	private final int DRAW_COLOR_PINK_NUM= 0xfffe00e9;
	private final int DRAW_COLOR_PURPLE_NUM= 0xffb900fe;
	private final int DRAW_COLOR_YELLOW_NUM= 0xfffee800;
	private final int DRAW_COLOR_Red_NUM= Color.RED;
	private final int DRAW_COLOR_Blue_NUM= 0xff0033ff;
	private final int DRAW_COLOR_Black_NUM= Color.BLACK;
	
	/**
	 * Palette view ids, paired with the colours by getColorNumByRID and getRIdByColorNum.
	 */
	private final int DRAW_COLOR_BULENESS_Control= R.id.op_main_color_default_blueness;
	private final int DRAW_COLOR_GREEN_Control= R.id.op_main_color_default_green;
	private final int DRAW_COLOR_ORANGE_Control= R.id.op_main_color_default_orange;
	private final int DRAW_COLOR_PINK_Control= R.id.op_main_color_default_pink;
	private final int DRAW_COLOR_PURPLE_Control= R.id.op_main_color_default_purple;
	private final int DRAW_COLOR_YELLOW_Control= R.id.op_main_color_default_yellow;
	private final int DRAW_COLOR_Red_Control= R.id.op_main_color_default_red;
	private final int DRAW_COLOR_Blue_Control= R.id.op_main_color_default_blue;
	private final int DRAW_COLOR_Black_Control= R.id.op_main_color_default_black;
	/**
	 * Fallbacks used when a colour or an id is not one of the nine.
	 */
	private final int DRAW_DEFAULT_COLOR=R.drawable.pencil_color_red;
	private final int DRAW_DEFAULT_COLOR_Selected=R.drawable.pencil_color_red_selected;
	private final int DRAW_DEFAULT_COLOR_NUM=Color.RED;
	
	public final String OPTION_SHARED_PREFERENCES_NAME="option.xml";
	
	/**
	 * Private, so instances come only from getOptionManager; the editor made here is kept for the
	 * object's lifetime.
	 */
	private OpManager(Context context){
		spOption= PreferenceManager.getDefaultSharedPreferences(context);
		editorOption = spOption.edit();
	}
	
	/**
	 * 将屏幕亮度转化为seekBar的进度
	 */
	public static int brightPro2sbPro(float brightPro){
		// Inverse of sbPro2brightPro, truncated toward zero: 0.55 gives 61.11 - 11 = 50.11, so 50;
		// 1.0 gives 100.
		return (int)(1000*brightPro/9-11);
	}
	/**
	 * 将seekBar的进度转化为屏幕亮度
	 */
	public static float sbPro2brightPro(int sbPro){
		// Maps progress 0..100 linearly onto 0.1..1.0: 0 gives 0.1, 50 gives 0.55 and 100 gives
		// 1.0.
		return 0.1f+9.0f*sbPro/1000;
	}
	
	/*
	 * 获得曲线功能开启状态
	 */
	public boolean getBezierCurve(){
		// Defaults to false when never stored.
		isBezierCurve = readBoolean(BEZIERCURVE_TAG);
		return isBezierCurve;
	}
	

	public int getBrightness() {
		// The stored value is seekBar progress, not a window brightness; it defaults to 50, which
		// sbPro2brightPro turns into 0.55.
		brightness=readInt(BRIGHTNESS_TAG);
		return brightness;
	}
	
	/**
	 * Turns a palette view id into its colour int; an unknown id logs an error and yields red.
	 */
	public int getColorNumByRID(int id){
		int colorNum;
		
		switch (id) {
		case R.id.op_main_color_default_blueness:
			colorNum=DRAW_COLOR_BULENESS_NUM;
			break;
		case R.id.op_main_color_default_green:
			colorNum=DRAW_COLOR_GREEN_NUM;
			break;
		case R.id.op_main_color_default_orange:
			colorNum=DRAW_COLOR_ORANGE_NUM;
			break;
		case R.id.op_main_color_default_pink:
			colorNum=DRAW_COLOR_PINK_NUM;
			break;
		case R.id.op_main_color_default_purple:
			colorNum=DRAW_COLOR_PURPLE_NUM;
			break;
		case R.id.op_main_color_default_yellow:
			colorNum=DRAW_COLOR_YELLOW_NUM;
			break;
		case R.id.op_main_color_default_red:
			colorNum=DRAW_COLOR_Red_NUM;
			break;
		case R.id.op_main_color_default_blue:
			colorNum=DRAW_COLOR_Blue_NUM;
			break;
		case R.id.op_main_color_default_black:
			colorNum=DRAW_COLOR_Black_NUM;
			break;
		default:
			colorNum=DRAW_DEFAULT_COLOR_NUM;
			Log.e(OPTION_MANAGER_TAG, "getColorNumByControlID id is not idetifyed");
			break;
		}
		return colorNum;
	}
	
	/**
	 * Builds a new list on each call, in the order blueness, green, orange, pink, purple, yellow,
	 * red, blue, black.
	 */
	public List<Integer> getColorNums(){
		List<Integer> nums = new ArrayList<Integer>();
		nums.add(DRAW_COLOR_BULENESS_NUM);
		nums.add(DRAW_COLOR_GREEN_NUM);
		nums.add(DRAW_COLOR_ORANGE_NUM);
		nums.add(DRAW_COLOR_PINK_NUM);
		nums.add(DRAW_COLOR_PURPLE_NUM);
		nums.add(DRAW_COLOR_YELLOW_NUM);
		nums.add(DRAW_COLOR_Red_NUM);
		nums.add(DRAW_COLOR_Blue_NUM);
		nums.add(DRAW_COLOR_Black_NUM);
		return nums;
	}
	
	/**
	 * Picks the selected or unselected drawable set by isSelected, then matches the colour int; an
	 * unknown colour logs an error and falls back to one of the two red drawables.
	 */
	public int getDrawableIdByColorNum(int colorNum,boolean isSelected){
		int drawableId=DRAW_DEFAULT_COLOR_Selected;
		if (isSelected) {
			switch (colorNum) {
			
			case Color.BLACK:
				drawableId =DRAW_COLOR_Black_Selected;
				break;
			case DRAW_COLOR_Blue_NUM:
				drawableId =DRAW_COLOR_Blue_Selected;
				break;
			case DRAW_COLOR_BULENESS_NUM:
				drawableId =DRAW_COLOR_BULENESS_Selected;
				break;
			case DRAW_COLOR_GREEN_NUM:
				drawableId =DRAW_COLOR_GREEN_Selected;
				break;
			case DRAW_COLOR_PURPLE_NUM:
				drawableId =DRAW_COLOR_PURPLE_Selected;
				break;
			case DRAW_COLOR_PINK_NUM:
				drawableId =DRAW_COLOR_PINK_Selected;
				break;
			case DRAW_COLOR_ORANGE_NUM:
				drawableId =DRAW_COLOR_ORANGE_Selected;
				break;
			
			case DRAW_COLOR_YELLOW_NUM:
				drawableId =DRAW_COLOR_YELLOW_Selected;
				break;
			case Color.RED:
				drawableId =DRAW_COLOR_Red_Selected;
				break;
				
			default:
				drawableId =DRAW_DEFAULT_COLOR;
				Log.e(OPTION_MANAGER_TAG, "getDrawableIdByColorNum num is not idetifyed,selected = ture");
				break;
			}
		} else {
			switch (colorNum) {
			case Color.BLACK:
			drawableId =DRAW_COLOR_Black;
			break;
		case DRAW_COLOR_Blue_NUM:
			drawableId =DRAW_COLOR_Blue;
			break;
		case DRAW_COLOR_BULENESS_NUM:
			drawableId =DRAW_COLOR_BULENESS;
			break;
		case DRAW_COLOR_GREEN_NUM:
			drawableId =DRAW_COLOR_GREEN;
			break;
		case DRAW_COLOR_PURPLE_NUM:
			drawableId =DRAW_COLOR_PURPLE;
			break;
		case DRAW_COLOR_PINK_NUM:
			drawableId =DRAW_COLOR_PINK;
			break;
		case DRAW_COLOR_ORANGE_NUM:
			drawableId =DRAW_COLOR_ORANGE;
			break;
		
		case DRAW_COLOR_YELLOW_NUM:
			drawableId =DRAW_COLOR_YELLOW;
			break;
		case Color.RED:
			drawableId =DRAW_COLOR_Red;
			break;
		default:
			drawableId =DRAW_DEFAULT_COLOR_Selected;
			Log.e(OPTION_MANAGER_TAG, "getDrawableIdByColorNum num is not idetifyed,selected = false");
			break;
		}
		}
		return drawableId;
	}
	
	/**
	 * Shares the openness field with the note and pencil getters; defaults to 80.
	 */
	public int getHighlightOpenness() {
		openness = readInt(OPENNESS_HIGHLIGHT_TAG);
		return openness;
	}


	/**
	 * Creates the instance on the first call only; later calls ignore their context.
	 */
	public static OpManager getOptionManager(Context context) {
		if (optionManager == null) {
			optionManager = new OpManager(context);
		}
		return optionManager;
	}
	
	public boolean getImageByReflow() {
		isImageByReflow = readBoolean(REFLOW_IMAGE_TAG);
		return isImageByReflow;
	}

	/**
	 * Defaults to the yellow colour int when unset.
	 */
	public int getImageFirst() {
		imageFirst = readInt(IMAGE_FIRST_TAG);
		return imageFirst;
	}

	/**
	 * Defaults to the blue colour int when unset.
	 */
	public int getImageSecond() {
		imageSecond = readInt(IMAGE_SECOND_TAG);
		return imageSecond;
	}

	/**
	 * Defaults to Color.BLACK when unset.
	 */
	public int getImageThird() {
		imageThird = readInt(IMAGE_THIRD_TAG);
		return imageThird;
	}
	
	/*
	 * 获得联动状态，默认值为2
	 */
	public int getLinkState(){
		linkState = readInt(LINKSTATIC_TAG);
		return linkState;
	}
	
	/**
	 * Reads the same key as getLinkState.
	 */
	public int getLinkedModel() {
		return getLinkState();
	}
	
	public int getNoteOpenness() {
		openness = readInt(OPENNESS_NOTE_TAG);
		return openness;
	}
	
	public int getPencilOpenness() {
		openness = readInt(OPENNESS_PENCIL_TAG);
		return openness;
	}
	
	/*
	 * 获得节电模式状态
	 * @return true  如果开启了节电模式
	 * @return false 如果关闭了节电模式
	 */
	public boolean getPowerSavingMode(){
		// Unlike the other boolean settings, this one defaults to true when never stored.
		isPowerSavingMode = readBoolean(POWERSAVINGMODE_TAG);
		return isPowerSavingMode;
	}
	
	/**
	 * Reverse of getColorNumByRID for the nine palette colours, so a stored colour can find its
	 * palette view; unknown values log an error.
	 */
	public int getRIdByColorNum(int colorNum){
		int rID;
		
		switch (colorNum) {
		case DRAW_COLOR_BULENESS_NUM:
			rID=DRAW_COLOR_BULENESS_Control;
			break;
		case DRAW_COLOR_GREEN_NUM:
			rID=DRAW_COLOR_GREEN_Control;
			break;
		case DRAW_COLOR_ORANGE_NUM:
			rID=DRAW_COLOR_ORANGE_Control;
			break;
		case DRAW_COLOR_PINK_NUM:
			rID=DRAW_COLOR_PINK_Control;
			break;
		case DRAW_COLOR_PURPLE_NUM:
			rID=DRAW_COLOR_PURPLE_Control;
			break;
		case DRAW_COLOR_YELLOW_NUM:
			rID=DRAW_COLOR_YELLOW_Control;
			break;
		case Color.RED:
			rID=DRAW_COLOR_Red_Control;
			break;
		case DRAW_COLOR_Blue_NUM:
			rID=DRAW_COLOR_Blue_Control;
			break;
		case Color.BLACK:
			rID=DRAW_COLOR_Black_Control;
			break;
		default:
			rID=DRAW_DEFAULT_COLOR;
			Log.e(OPTION_MANAGER_TAG, "getColorNumByControlID id is not idetifyed");
			break;
		}
		return rID;
	}
	
	/**
	 * Zeroes the shared recieveInt only when it is negative, logging the key.
	 */
	private void checkRecieveInt(String valueName){
		if (recieveInt<0) {
			Log.e(OPTION_MANAGER_TAG, valueName+"--recieveInt"+" : is -1");
			recieveInt=0;
		}
	}
	
	/*
	 * 读取布尔型设置
	 * @param key  标识本功能进行操作的关键字
	 */
	private boolean readBoolean(String key) {
			// Power saving is the only boolean key whose default is true.
			if (key.equals(POWERSAVINGMODE_TAG)) {
				recieveBool = spOption.getBoolean(key,true);	
			}else{
				recieveBool = spOption.getBoolean(key,false);
			}
		return recieveBool;
	}

	/*
	 * 读取整型设置
	 * @param key  标识本功能进行操作的关键字
	 */
	private int readInt(String key) {
		// Any key not matched below is read with -1 as its default.
		int defaultValue=-1;
		if (key.equals(BRIGHTNESS_TAG)) {
			defaultValue=50;
		}else if (key.equals(IMAGE_FIRST_TAG)) {
			defaultValue=DRAW_COLOR_YELLOW_NUM;
		}else if (key.equals(IMAGE_SECOND_TAG)) {
			defaultValue=DRAW_COLOR_Blue_NUM;
		}else if (key.equals(IMAGE_THIRD_TAG)) {
			defaultValue=Color.BLACK;
		}else if (key.equals(OPENNESS_NOTE_TAG)||key.equals(OPENNESS_PENCIL_TAG) || key.equals(OPENNESS_HIGHLIGHT_TAG)) {
			defaultValue=80;
		}else if (key.equals(LINKSTATIC_TAG)) {
			defaultValue=2;
		}
		
		// Runs before getInt, so it acts on the value left by the previous read or write; the
		// value returned here comes straight from preferences.
		checkRecieveInt(key);
		recieveInt = spOption.getInt(key, defaultValue);
		return recieveInt;
	}
	
	/**
	 * Reads the same preference as getBezierCurve.
	 */
	public boolean isBezierCurve() {
		return getBezierCurve();
	}

	/**
	 * Reads the same preference as getPowerSavingMode.
	 */
	public boolean isPowerSavingModel() {
		return getPowerSavingMode();
	}
	
	/**
	 * Reads the same preference as getImageByReflow.
	 */
	public boolean isReflowModel(){
		return getImageByReflow();
	}

	/**
	 * Reads the stored progress, converts it with sbPro2brightPro and sets it as this activity
	 * window's brightness; the default 50 gives 0.55. Only the given activity's window changes.
	 */
	public void setActionBrightness(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		float value =sbPro2brightPro(getBrightness());
		lp.screenBrightness = value;
		activity.getWindow().setAttributes(lp);
	}
	
	/*
	 * 开关曲线绘制
	 * @param isBezierCurve
	 * true 开启
	 * false 关闭
	 */
	public void setBezierCurve(boolean isBezierCurve) {
		// The static copy must be set before writeBoolean, which stores recieveBool rather than
		// taking an argument.
		this.isBezierCurve = isBezierCurve;
		recieveBool=isBezierCurve;
		writeBoolean(BEZIERCURVE_TAG);
	}
	
	public void setBrightness(int brightness) {
		this.brightness = brightness;
		// The value is seekBar progress; recieveInt must be assigned before writeInt, because
		// writeInt stores that static.
		recieveInt=brightness;
		writeInt(BRIGHTNESS_TAG);
	}
	
	public void setHighlightOpenness(int openness) {
		// Also overwrites the openness cache shared with the note and pencil settings.
		this.openness = openness;
		recieveInt=openness;
		writeInt(OPENNESS_HIGHLIGHT_TAG);
	}
	
	public void setImageByReflow(boolean isImageByReflow) {
		// Same pattern as the other setters: field, then static slot, then write.
		this.isImageByReflow = isImageByReflow;
		recieveBool = isImageByReflow;
		writeBoolean(REFLOW_IMAGE_TAG);
	}
	
	public void setImageFirst(int imageFirst) {
		this.imageFirst =imageFirst;
		recieveInt=imageFirst;
		writeInt(IMAGE_FIRST_TAG);
	}
	
	public void setImageSecond(int imageSecond) {
		this.imageSecond = imageSecond;
		recieveInt = imageSecond;
		writeInt(IMAGE_SECOND_TAG);
	}
	
	public void setImageThird(int imageThird) {
		this.imageThird = imageThird;
		recieveInt= imageThird;
		writeInt(IMAGE_THIRD_TAG);
	}
	
	public void setLinkState(int linkState) {
		this.linkState = linkState;
		// Any int is stored as given; getLinkState falls back to 2 only when nothing is stored.
		recieveInt = linkState;
		writeInt(LINKSTATIC_TAG);
	}
	
	public void setNoteOpenness(int openness) {
		this.openness = openness;
		recieveInt=openness;
		writeInt(OPENNESS_NOTE_TAG);
	}
	
	public void setPencilOpenness(int openness) {
		this.openness = openness;
		recieveInt=openness;
		writeInt(OPENNESS_PENCIL_TAG);
	}
	
	public void setPowerSavingMode(boolean isPowerSavingMode){
		this.isPowerSavingMode = isPowerSavingMode;
		recieveBool = isPowerSavingMode;
		writeBoolean(POWERSAVINGMODE_TAG);
	}
	
	/*
	 * 保存布尔型设置
	 * @param key  标识本功能进行操作的关键字
	 */
	private void writeBoolean(String key) {
		// commit writes synchronously before returning.
		editorOption.putBoolean(key,recieveBool);		
		editorOption.commit();	
	}

	/*
	 * 保存整型设置
	 * @param key  标识本功能进行操作的关键字
	 */
	private void writeInt(String key) {
		// Stores whatever recieveInt holds at this moment, so callers must set it first.
		editorOption.putInt(key,recieveInt);		
		editorOption.commit();
	}	
}
