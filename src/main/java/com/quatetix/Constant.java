/*
 * Collects app-wide constants: a JSON endpoint URL built at load time from ConfigInfo, image cache
 * directories, messaging host and ports, string keys for stored values and extras, and integer
 * result and request codes. Interface fields are implicitly public static final, so callers read
 * them directly as Constant.X.
 */
package com.quatetix;

import android.os.Environment;

import com.quatetix.config.ConfigInfo;

public interface Constant {
	/**
	 * Built once when Constant is first initialized: the configured baseUrl with "interface"
	 * appended directly, so the result depends on baseUrl ending in a slash, and a null config
	 * value would make concat throw during initialization.
	 */
	public final static String requsetUrl4Json=ConfigInfo.getV8Config("baseUrl").concat("interface");
	/**
	 * Literal int and String fields here are compile-time constants and get copied into the
	 * classes that use them, so changing one needs those classes rebuilt; requsetUrl4Json and
	 * SDCARD_CACHE_IMG_PATH are computed at run time instead.
	 */
	public final static int V8User = 2;
	
	public final static String Local_CACHE_IMG_PATH = "/data/data/com.dorlador/files/images/";	
	/**
	 * Resolved once at class initialization from Environment.getExternalStorageDirectory(), so it
	 * keeps that path for the life of the process.
	 */
	public final static String SDCARD_CACHE_IMG_PATH = Environment.getExternalStorageDirectory().getPath()+"/images/";
	public final static String MH900_CACHE_IMG_PATH = "/MH900/xhrdv2.0/images/";
	
	
	//----------配置文件地址------------------------
	//FileUrl
	public final static String CourseXMLUrl = "http://content.example/sns_resource/category-config.xml";

	/**
	 * Messaging server address and ports; 5222 is the standard XMPP client port.
	 */
	public static final String xmppHost = "203.0.113.10";
	public static final int xmppPort = 5222;
	public static final int xmppBindPort = 8082;

	
	public final static boolean isFansPhone = true;
	
	public static final String ClassId = "classId";
	public static final int TADEACTIVITY = 1000;
	public static final int EDUINFOACTIVITY = 1001;
	public static final String LoginName = "LOGIN_NAMe";
	public static final String LoginPassword = "LOGIN_PASSWORD";
	/**
	 * Holds the same key string as LoginPassword, so both constants address one stored value.
	 */
	public static final String LoginPasswordMd5 = "LOGIN_PASSWORD";
	public static final String Man = "M";
	public static final String Women = "W";
	public static final String apiKey = "1234567890";
	
	public static final String From = "from";
	public static final String HasImproved = "hasImproved";

	/**
	 * Several codes share a value (FAILED and NewUser are 1, NO_NET and Net_Error are 3, SUCCESS
	 * and User_Register_OK are 0), so a code only has meaning against the constant expected by the
	 * call that produced it.
	 */
	public static final int NewUser = 1;
	public static final int TIME_OUT = 2;
	public static final int NO_NET = 3;
	public static final int Net_Error = 3;
	public static final int User_Name_Is_Used = 4;
	public static final int User_Name_Is_NOT_Used = 5;
	public static final int TokenId_Invalid = 7;
	public static final int FAILED = 1;
	public static final int SUCCESS = 0;
	public static final int User_Register_OK = 0;
	public static final int Update_Ok = 1;
	public static final int Update_Fail = 2;
	public static final int Timer_Tick = 48;
	public static final int XINWENXIANGXI = 187;
	public static final int SHANGPINXIANGXI = 170;
	public static final int TOPFORACTIVITY = 48112;
	public static final int Max_Email_Length = 30;
	
	//v8
	
	public static final String StudentType = "StudentType";
	public static final String UserType = "UserType";
	
	/**
	 * These two keys differ only in letter case and are distinct strings.
	 */
	public static final String v8Id = "V8ID";
	public static final String V8Id = "v8Id";
	
	public static final int tuijiancateid = 1601;//推荐课程栏目id
	public static final int chinaTeacherCateid = 1665;//中国教育资讯id
	public static final String chinaTeacherLiWeiTing = "165142";
	public static final String chinaTeacherNews = "12730";//教师资讯
}
