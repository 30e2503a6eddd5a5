/*
 * Holds the app's shared constants: service URLs derived from ConfigInfo.BASE_URL, key names for
 * passing values, and numeric or string codes for binding, content types, platforms and feedback
 * kinds. It also holds text length limits and home activity class names. Everything is static and
 * final, so the class only groups values.
 */
package com.quatetix.config;

public class XHRD_CONSTANT {
	
	/**
	 * Copied from ConfigInfo.BASE_URL when this class initialises.
	 */
	public static final String XHRD_BOSSURL = ConfigInfo.BASE_URL;

	public static final String MIME_HTML = "text/html";
	public static final String ENCODE_UTF = "utf-8";
	public final static String MSGINFO_TAG= "MsgInfo";
	public final static String RDGUANJIA_MSGINFO_TAG = "RDGJ_MsgInfo";
	public final static String URL_TAG = "Url";
	public final static String OPER_TAG = "operId";
	public final static String NEWSID_TAG = "newsId";
	public final static String V8ID_TAG = "v8Id";
	public final static String V8USERTYPE_TAG = "v8UserType";
	public final static String V8USERID_TAG = "v8UserId";
	public final static String V8NAME_TAG = "v8Name"; 
	public static final String IMGFORMAT_TAG = "png";
	public final static String CLASSNAME_TAG = "className";
	public final static String CLASSIFYNAME_TAG = "classifyName";
	public final static String CLASSIFY_TAG = "classifyId";
	public final static String CHONGZHI_TAG = "chongzhi";
	public final static String V8ISFOLLOW_TAG = "v8IsFollow";
	public final static String TAG_IsNeedLogin = "IsNeedLogin";
	public final static String VALUE_IsNeedLogin = "true";
	public static final String TAG_IsFromNotice = "IsFromNotice";
	public static final String MESSAGETYPE = "MessageType";
	public static final String SHAREINFO_TAG = "ShareInfo";
	public static final String USERFEEDINFO_TAG = "UserfeedInfo";
	public static final String REPLYINFO_TAG = "ReplyInfos";
	public static final String TAG_CONTENTINFO = "ContentInfo";
	public static final String TAG_FRIENDSTS = "FriendSts";
	
	/**
	 * Bind actions are strings running from REFRESHTOKEN "1" up to UNBIND "4", declared in reverse
	 * order of value.
	 */
	public final static String UNBIND = "4";
	public final static String BIND = "3";
	public final static String REBIND = "2";
	public final static String REFRESHTOKEN = "1";
	
	/**
	 * Content-type ids are multiples of 1000, from TUSHU 1000 to DULANTIANXIA 6000, split between
	 * this block and the one below; TUSHUGUAN is 233, outside that pattern.
	 */
	public final static int QIKAN = 3000;
	public final static int YINYUE = 4000;
	public final static int SHIPIN = 5000;
	public final static int DULANTIANXIA = 6000;
	public final static String RDGJ = "RDGJ";
	
	public static final String Sms="sms";
	public static final String At = "at";
	public static final String Msg ="msg";
	public static final String FriendsApp="friendsApp";
	public static final String FeedAt="feedAt";
	public static final String FeedRe="feedRe";
	/**
	 * Platform ids run from 1 to 5, but the last two declarations are out of order, 5 before 4;
	 * check values, not positions, when adding one.
	 */
	public final static int Sina_Platform=1;
	public final static int Tencent_Platform=2;
	public final static int Renren_Platform=3;
	public final static int Kaixin_Platform=5;
	public final static int Sohu_Platform=4;
	
	
	/**
	 * Feedback kinds are numbered 1 to 12 without gaps, so a new kind would take 13.
	 */
	public final static int XINXIFANKUI = 1;
	public final static int FABUDONGTAI = 2;
	public final static int PINGLUN = 3;
	public final static int XIUGAIBAMING = 4;
	public final static int XIUGAIZHENMING = 5;
	public final static int XIUGAIQIANMING = 6;
	public final static int SIXIN = 7;
	public final static int DONGTAIHUIFU = 8;
	public final static int LIUYAN = 9;
	public final static int XINWEN = 10;
	public final static int XIUGAIYOUXIANG = 11;
	public final static int ZHENGJI = 12;
	
	public final static int UN_LOGIN_CODE = 111111;

	public final static int NOTIFY_ONGOING_ID = 9876543;
	
	/**
	 * BASE_URL is prefixed with no separator added, so any separator this relative action path
	 * needs must come from BASE_URL.
	 */
	public final static String Chongzhi_URL = XHRD_BOSSURL + "recharge/RechargeManage!showRechargeMode.action";

	public final static int TUSHU = 1000;
	public final static int BAOZHI = 2000;
	public final static int TUSHUGUAN = 233;
	/**
	 * Maximum character counts for the V8 name, slogan and description, and for the true name.
	 */
	public static final int MAX_LENGTH_V8NAME = 8;
	public static final int MAX_LENGTH_V8SLOGAN = 32;
	public static final int MAX_LENGTH_V8DESC = 280;
	public static final int MAX_LENGTH_TRUENAME = 16;

	/**
	 * Fully qualified class names are kept as strings, so the compiler does not catch renamed or
	 * moved activities, and these entries must be edited by hand.
	 */
	public final static String HOME_CLASSNAMES[] = new String[] {
		"com.quatetix.view.weiba.weibahome.WB_HomeActivity",
		"com.quatetix.view.local.BD_MyBookShelfActivity",
		"com.quatetix.view.shop.SC_ClassifiRankActivity"
	};
}
