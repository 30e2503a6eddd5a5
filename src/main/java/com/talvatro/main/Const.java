/*
 * Keeps shared playback settings and the play list in static fields that are read and written
 * program-wide.
 */
package com.talvatro.main;

import java.util.HashMap;
import java.util.List;

public class Const {
	public static final int TITLE_HEIGHT = 24;

	public static boolean isCode = true;
	public static Boolean isPotrait = true;
	public static int speed = 10;

	public static String filePath = "";
	public static int listchange = 0;
	public static String progress;
	public static List<HashMap<String, String>> playlist; // 播放资源列表

	public static void changelistchange() {
		listchange++;
	}
	
	public static int setPlayList(List<HashMap<String, String>> list) {
		playlist = list;
		// The list is stored before its size is read, so a null list is kept and then throws
		// NullPointerException.
		return playlist.size();
	}

}
