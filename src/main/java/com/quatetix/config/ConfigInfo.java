/*
 * Stores and reads the app's settings and account state in one private SharedPreferences file
 * named "cfgInfo", through static get/set pairs that share string keys. Every accessor first
 * refreshes the static cfg or cfgEdit holder through getcfg or getEditor. It then either reads
 * with a fallback default, or writes and commits at once, so each setter is its own synchronous
 * transaction. Besides preferences, the class derives device identifiers from the phone and Wi-Fi
 * services, picks a storage directory from Build.MODEL, hashes passwords to hex MD5, and copies
 * assets or byte arrays into the app's files directory. Several constants are computed once, when
 * the class is first initialized, from V8ConfigFile and MyApplication.getInstance(), so they keep
 * whatever those returned at that moment.
 */
package com.quatetix.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.quatetix.DRMAgent.DRMAgent;
import com.quatetix.log.LOG;
import com.quatetix.phone.AddressBook;
import com.quatetix.utils.config.V8ConfigFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConfigInfo {

	public static final String clientType = "_main";
	public static final String m_sApkCodeCfgTag = "APKCODE";
	public static final String m_sApkCodeFileName = "apkcode";
	public static final String m_sDefaultApkCode = "YOUR_DEFAULT_APK_CODE";

	public static final String trueClientType = "_teacher";

	// ....................the net config....................................

	public static final String DEFAULT_BASE_URL = null;

	/**
	 * Because DEFAULT_BASE_URL is the constant null, the ternary always takes the getV8Config
	 * branch; giving DEFAULT_BASE_URL a non-null literal is what would bypass the config lookup.
	 */
	public static final String BASE_URL = (DEFAULT_BASE_URL == null) ? getV8Config("baseUrl")
			: DEFAULT_BASE_URL;
	/**
	 * Same rule as BASE_URL: with DEFAULT_CA_URL null, the value comes from the "caUrl" entry
	 * during class initialization and is never re-read afterwards.
	 */
	public static final String DEFAULT_CA_URL = null;
	public static final String CA_URL = (DEFAULT_CA_URL == null) ? getV8Config("caUrl")
			: DEFAULT_CA_URL;

	/**
	 * Evaluated once during static initialization; the three service names below join this package
	 * name to a fixed suffix, so they follow the installed package automatically.
	 */
	public static final String PACKAGE_NOW = MyApplication.getInstance().getPackageName();

	public static final String NOTIFI_SERVICE_NAME = PACKAGE_NOW + ".com.quatetix.pushClient.NotificationService";
	public static final String DOWANLOAD_SERVICE_NAME = PACKAGE_NOW + ".com.quatetix.service.DownloadService2";
	public static final String PULL_MESSAGE_NAME = PACKAGE_NOW + ".com.quatetix.service.PullMessageService";

	public static final String VERSION_CODE_PER = "";

	/**
	 * Returned by getMainPackage and substituted by getPackageNameByApkType when the requested
	 * type equals MAIN_APK_TYPE.
	 */
	private static final String MAIN_APK_PACKAGE = "com.dorlador.edu";
	private static final String MAIN_APK_TYPE = "MajorApk";
	private static final String FOUNDER_APK_PACKAGE = "com.founder.apabi.newsreader";
	private static final String FOUNDER_APK_TYPE = "FounderApk";
	private static final String FOUNDER_APK_CODE = "FounderReader";

	public static final String CONFIG_VERSION_CODE = "2011052601";
	public static final String SERVICE_NAME_SUF = "";
	public static final String FOLDER_SUF = "";
	public static final int HISTORYR_ITEM_COUNT = 10;

	/**
	 * Both home directories end with a slash because getIconPath appends a subfolder name
	 * directly; getHomeDirFromModel picks CONFIG_HOME_DIR_2 only for the "MH900" model.
	 */
	public static final String CONFIG_HOME_DIR_1 = "/sdcard/xhrdv2.0/";
	public static final String CONFIG_HOME_DIR_2 = "/MH900/xhrdv2.0/";

	public static final String Founder_User_Name = "YOUR_FOUNDER_USER_NAME";
	public static final String Founder_User_Password = "YOUR_FOUNDER_USER_PASSWORD";

	
	public static final String ALERT_TITLE = "提示";

	
	/**
	 * getFlagUpdate falls back to FLAG_WB when no "flagUpdate" value has been stored.
	 */
	public static final int FLAG_BD = 1;
	public static final int FLAG_SC = 2;
	public static final int FLAG_WB = 0;

	public static final boolean DEBUG_MODEL = false;

	public static final int FLAG_0 = 0;
	public static final int FLAG_1 = 1;
	public static final String FACTORY_CODE = "xhrd";
	public static final String FACTORY_ID = "SanWei";
	/* USERTYPE */
	public static final String USRTYPE_YiQi = "A";
	public static final String USRTYPE_ErQi_LAO = "B";
	public static final String USRTYPE_QuanXin = "C";
	private static final String APK_TYPE = "MajorApk";

	public static final int FLAG_2 = 2;

	/* ============= for JS ======== */
	public static final String JS_QUOTEDMAK = "IPad";

	// 级别为对外开放的日志
	public static final int TOP_LOG_LEVEL = 4;

	public static final int TRUE = 1;
	public static final int FALSE = 0;

	/**
	 * getTagLogin defaults to 1, which equals UN_LOGIN, so a fresh install reads as logged out
	 * until setTagLogin stores LOGIN.
	 */
	public static final int LOGIN = 0;
	public static final int UN_LOGIN = 1;

	public static final int Update_No = 0;
	public static final int Update_Yes = 1;
	
	/**
	 * ARGB colour passed to ForegroundColorSpan in getDongtaiContent; the leading ff byte makes it
	 * fully opaque.
	 */
	private static final int COLOR_NAME = 0xff003366;
	

	private static final String SUBJECT_ID = "main";

	/**
	 * Lookup table indexed by a nibble value from 0 to 15, which byteToHexString uses to emit
	 * lowercase hex.
	 */
	private static final String[] hexDigits = new String[]{"0", "1", "2",
			"3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

	/**
	 * Static holders that nearly every accessor overwrites before use. Because they keep their
	 * last value between calls, the few getters that skip getcfg read through whatever handle an
	 * earlier call left here.
	 */
	private static SharedPreferences.Editor cfgEdit;
	private static SharedPreferences cfg;

	/**
	 * Tag passed with level 4 to LOG.LOG in every branch where the preferences handle or editor is
	 * null.
	 */
	public static String LOGTAG = "ConfigInfo";

	/**
	 * File name that readPlatformCert resolves under the files directory; getCertFile repeats the
	 * same name as a literal, so both must change together to keep pointing at one file.
	 */
	public static String sPlatformFile = "PlatformCert.der";

	public static String OS = "android";

	/**
	 * Seeds three identity entries in a single editor batch: the whitespace-free model name, the
	 * caller's terminal ID and the model-derived home directory. Returns the commit result, so
	 * false means none of the three were persisted. A null terminalID removes the key, leaving
	 * getTerminalID on its empty-string default.
	 */
	public static boolean CreatCfgfile(String terminalID) {
		ConfigInfo.cfgEdit = ConfigInfo.getEditor();
		String specID = getSpecID();
		cfgEdit.putString("TerminalSpecID", specID);
		// 2 add terminalID
		cfgEdit.putString("TerminalID", terminalID);
		String homeDir = getHomeDirFromModel();
		cfgEdit.putString("HomeDir", homeDir);
		// 3 commit
		boolean w = cfgEdit.commit();
		System.out.println("[ConfigInfo Create:]--TerminalID---" + terminalID);
		return w;
	}

	/**
	 * Appends two hex characters per byte, so the output is always twice the input length; a
	 * 16-byte MD5 digest becomes 32 characters.
	 */
	private static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	/**
	 * Java bytes are signed, so negatives are shifted into 0..255 before being split into high and
	 * low nibbles. Example: b = -1 gives n = 255, d1 = 15, d2 = 15, result "ff"; b = 10 gives d1 =
	 * 0, d2 = 10, result "0a".
	 */
	private static String byteToHexString(byte b) {
		int n = b;
		if (n < 0) {
			n = 256 + n;
		}
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	/**
	 * Removes every key in cfgInfo in one commit, including terminal ID, login state and all
	 * counters, so every getter afterwards returns its default.
	 */
	public static void clearConfig() {
		cfgEdit = getEditor();
		cfgEdit.clear();
		cfgEdit.commit();
	}

	/**
	 * Removes the per-terminal counter written by setChatMessageCount, after which
	 * getChatMessageCount returns 0 for that ID.
	 */
	public static void deleteChatMessageCount(String terminalId) {
		cfgEdit = getEditor();
		cfgEdit.remove("duihuaCount-" + terminalId);
		cfgEdit.commit();
	}

	/**
	 * Returns null both when the key is absent and when the handle is null; the null-handle branch
	 * only logs.
	 */
	public static String get1QiWenHao() {
		String wenhao = null;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			wenhao = cfg.getString("1QiWenHao", null);
		return wenhao;
	}

	/**
	 * Falls back to 2000 when "AdsPeriod" was never stored, but to 0 when the handle is null, so
	 * two different defaults can reach callers.
	 */
	public static long getAdsPeriod() {
		long temp = 0;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			temp = cfg.getLong("AdsPeriod", 2000L);
		return temp;
	}

	/**
	 * Never consults the stored APKCODE entry: it reads the "apkcode" asset and substitutes
	 * m_sDefaultApkCode when that read fails. getInitApkCode is the variant in which a stored
	 * value wins.
	 */
	public static String getApkCode() {
		String apkCode = null;
		if (apkCode == null) {
			apkCode = getApkCodeFromAssetFile();
			if (apkCode == null) {
				apkCode = m_sDefaultApkCode;
			}
		}
		return apkCode;
	}

	/**
	 * Sizes the buffer from available() and fills it with a single read, decoding with the
	 * platform default charset. Any exception, such as a missing asset, is printed and yields
	 * null, which both callers treat as "use the default". Nothing is trimmed, so a trailing
	 * newline in the asset becomes part of the code.
	 */
	public static String getApkCodeFromAssetFile() {
		String apkCode = null;
		try {
			AssetManager am = MyApplication.getInstance().getAssets();
			InputStream is = am.open(m_sApkCodeFileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			apkCode = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			apkCode = null;
		}
		LOG.LOG(4, LOGTAG, "getApkCodeFromAssetFile APKCODE : " + apkCode);
		return apkCode;
	}

	/**
	 * Returns null when nothing is stored under m_sApkCodeCfgTag, which is the signal
	 * getInitApkCode uses to fall back to the asset.
	 */
	public static String getApkCodeFromCfg() {
		cfg = getcfg();
		String apkCode = cfg.getString(m_sApkCodeCfgTag, null);
		return apkCode;
	}

	public static String getApkType() {
		return MAIN_APK_TYPE;
	}

	/**
	 * Builds the files path by hand from the package name, ending it with a slash so callers can
	 * append a file name directly.
	 */
	public static String getAppFilePath() {
		String resultPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/files/";
		return resultPath;
	}

	public static String getAuthCode() {
		cfg = getcfg();
		return cfg.getString("authCode", "");
	}

	public static String getBind2Renren() {
		String retVal = null;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			retVal = cfg.getString("RenrenBind", null);
		return retVal;
	}

	public static String getBind2Sina() {
		String retVal = null;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			retVal = cfg.getString("SinaBind", null);
		return retVal;
	}

	public static String getBind2Tencent() {
		String retVal = null;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			retVal = cfg.getString("TencentBind", null);
		return retVal;
	}

	public static String getCertBasePath() {
		String resultValue = getAppFilePath();
		return resultValue;
	}

	/**
	 * Joins the same file name as sPlatformFile to the hand-built files path.
	 */
	public static String getCertFile() {
		return getCertBasePath() + "PlatformCert.der";
	}

	/**
	 * Opens the device certificate and key named DeviceCert and DeviceKey in the files directory,
	 * verifies the fixed PIN, then asks for the certificate ID. An exception from either call is
	 * printed and null is returned, so null means no ID could be obtained.
	 */
	public static String getCertificateId() {
		String sDevCertFile = getCertBasePath() + "DeviceCert";
		DRMAgent drmAgent = new DRMAgent(sDevCertFile, getCertBasePath() + "DeviceKey");
		String retVal = null;
		try {
			drmAgent.DRM_VerifyPIN("123456".getBytes());
			retVal = drmAgent.DRM_GetCertID();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Reads the counter stored under "duihuaCount-" plus the given ID, yielding 0 for an ID with
	 * no entry. This is separate from the global "duihuaCount" read by getDuihuaCount.
	 */
	public static int getChatMessageCount(String terminalId) {
		cfg = getcfg();
		return cfg.getInt("duihuaCount-" + terminalId, 0);
	}

	/**
	 * Returns the versionName of the named installed package, or "" when the package is not found.
	 */
	private static String getComponentVersion(String packageName) {
		String versionName = "";
		try {
			versionName = MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Never returns null, since an absent "Contacts" entry becomes an empty buffer. The buffer is
	 * built fresh from the stored string, so appending to it changes nothing stored until
	 * setContacts writes it back.
	 */
	public static StringBuffer getContacts() {
		StringBuffer contacts;
		cfg = getcfg();

		contacts = new StringBuffer(cfg.getString("Contacts", ""));
		return contacts;
	}

	/**
	 * Hand-built path to the databases directory, with a trailing slash.
	 */
	public static String getDatabaseFile() {
		String resultPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/databases/";
		return resultPath;
	}

	/**
	 * Starting from "" means the result is "" rather than null when the app's own version name
	 * cannot be read.
	 */
	public static String getDesVersion() {
		String version = "";
		version = version + getComponentVersion(MyApplication.getInstance().getPackageName());
		return version;
	}

	/**
	 * Fixed external-storage paths, distinct from the files-directory paths that getCertificateId
	 * uses for the same file names.
	 */
	public static String getDeviceCert() {
		return "/sdcard/test/cert/DeviceCert";
	}

	public static String getDeviceKey() {
		return "/sdcard/test/cert/DeviceKey";
	}

	/**
	 * Prefixes content with the name and a colon, and colours the name plus the colon, since the
	 * span ends at name.length() + 1. Example: name "ab" and content "hi" give "ab:hi" with
	 * characters 0 to 3 coloured. A null name becomes "", so only the colon is coloured; a null
	 * content prints as "null".
	 */
	public static SpannableString getDongtaiContent(String name, String content) {
		String sContent = new String();
		if (name == null)
			name = "";
		sContent = name + ":" + content;
		SpannableString contentSpan = new SpannableString(sContent);
		contentSpan.setSpan(new ForegroundColorSpan(COLOR_NAME), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return contentSpan;
	}

	/**
	 * Defaults to the string "480"; getGoodUrl sends this value as the dpi parameter.
	 */
	public static String getDpiWidth() {
		cfg = getcfg();
		return cfg.getString("dpiWidth", "480");
	}

	public static int getDuihuaCount() {
		cfg = getcfg();
		return cfg.getInt("duihuaCount", 0);
	}

	/**
	 * Every setter calls this for a fresh editor, so edits from one setter are never folded into
	 * another setter's commit.
	 */
	private static SharedPreferences.Editor getEditor() {
		return getcfg().edit();
	}

	/**
	 * Reads through the static cfg without calling getcfg, so it depends on an earlier accessor
	 * having set the handle. If none has run yet, it logs and returns false; otherwise a missing
	 * key defaults to true.
	 */
	public static boolean getEnable2UnBindSina() {
		boolean tag = false;
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			tag = cfg.getBoolean("Enable2UnBindSina", true);
		return tag;
	}

	/**
	 * Same order dependence as getEnable2UnBindSina: false only when no accessor has yet set cfg,
	 * and true by default after that.
	 */
	public static boolean getEnable2UnBindTencent() {
		boolean tag = false;
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			tag = cfg.getBoolean("Enable2UnBindTencent", true);
		return tag;
	}

	/**
	 * Returns only the suffix text with the code appended; callers prepend their own message.
	 */
	public static String getErrDesc(String errorCode) {
		String content = ",错误码为：" + errorCode;
		return content;
	}

	/**
	 * Counters in this group are stored as strings under keys such as "FansCount1", defaulting to
	 * "0".
	 */
	public static String getFansCount() {
		String count = "0";
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			count = cfg.getString("FansCount1", "0");
		return count;
	}

	public static String getFeedAtCount() {
		String count = "0";
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			count = cfg.getString("FeedAt", "0");
		return count;
	}

	public static String getFeedReCount() {
		String count = "0";
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			count = cfg.getString("FeedRe", "0");
		return count;
	}

	/**
	 * Prefers the IMEI, passing the MAC address on only when getIMEI returned null, so a device
	 * with a usable IMEI never gets a MAC-based ID. The result is null when neither value is
	 * available.
	 */
	public static String getFirstTerminalID() {
		String IMEI;
		String MAC;
		String terminalID;
		IMEI = getIMEI();
		MAC = getMacAddress();
		terminalID = getTerminalIDfrom2(IMEI, (IMEI == null ? MAC : null));
		return terminalID;
	}

	/**
	 * Defaults to 1, unlike most integer counters here, which default to 0.
	 */
	public static int getFlagCount() {
		cfg = getcfg();
		return cfg.getInt("flagCount", 1);
	}

	public static int getFlagHome() {
		cfg = getcfg();
		return cfg.getInt("flagHome", 0);
	}

	public static int getFlagUpdate() {
		cfg = getcfg();
		return cfg.getInt("flagUpdate", FLAG_WB);
	}

	public static boolean getFlagWifi() {
		cfg = getcfg();
		return cfg.getBoolean("isWifi", false);
	}

	public static String getFollowCount() {
		String count = "0";
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			count = cfg.getString("FollowCount1", "0");
		return count;
	}

	public static int getFormerTitle() {
		cfg = getcfg();
		return cfg.getInt("FormerTitle", 0);
	}

	public static String getFounderApkCode() {
		return FOUNDER_APK_CODE;
	}

	public static String getFounderApkType() {
		return FOUNDER_APK_TYPE;
	}

	public static String getFounderPackage() {
		return FOUNDER_APK_PACKAGE;
	}

	public static String getFriendAppCount() {
		String count = "0";
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			count = cfg.getString("FriendApp", "0");
		return count;
	}

	public static int getFriendsCount() {
		cfg = getcfg();
		return cfg.getInt("friendsCount", 0);
	}

	public static String getGivenContacts() {
		cfg = getcfg();
		return cfg.getString("GivenContacts", null);
	}

	/**
	 * Joins the stored dpi width and token into the query in the order dpi, tokenId, productId,
	 * consistType, with every value inserted as given. Example: with nothing stored, parmeaId "p1"
	 * and paytype "2" give a URL ending "?dpi=480&tokenId=&productId=p1&consistType=2".
	 */
	public static String getGoodUrl(String parmeaId, String paytype) {

		String url = XHRD_CONSTANT.XHRD_BOSSURL + "product/Product!initProductContentPage.action"
				+ "?dpi="
				+ ConfigInfo.getDpiWidth()
				+ "&tokenId="
				+ getTokenId()
				+ "&productId="
				+ parmeaId
				+ "&consistType="
				+ paytype;
		return url;
	}

	public static boolean getHasReminder() {
		cfg = getcfg();
		boolean hasReminder = false;
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			hasReminder = cfg.getBoolean("HasReminder", false);
		return hasReminder;
	}

	/**
	 * Defaults to true when nothing is stored, so an install that never called setHasUpdated reads
	 * as already updated.
	 */
	public static boolean getHasUpdated() {
		cfg = getcfg();
		boolean hasupdated = false;
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			hasupdated = cfg.getBoolean("HasUpdated", true);
		return hasupdated;
	}

	public static String getHomeDir() {
		String resultValue;
		String defalutValue;
		cfg = getcfg();

		defalutValue = getHomeDirFromModel();
		resultValue = cfg.getString("HomeDir", defalutValue);
		// the stored value is ignored; the directory always follows the device model
		resultValue = getHomeDirFromModel();
		return resultValue;
	}

	/**
	 * Only an exact, case-sensitive match on "MH900" selects the second directory; every other
	 * model, including a null one, gets CONFIG_HOME_DIR_1.
	 */
	public static String getHomeDirFromModel() {
		String resultValue = null;
		if ("MH900".equals(Build.MODEL)) {
			resultValue = CONFIG_HOME_DIR_2;
		} else {
			resultValue = CONFIG_HOME_DIR_1; }

		return resultValue;
	}

	/**
	 * Treats a device ID shorter than six characters, or one whose first six characters are
	 * "000000", as unusable and returns null. Example: "000000123" yields null, while "123456" is
	 * returned unchanged.
	 */
	public static String getIMEI() {
		String res = ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (res != null && res.length() >= 6) {
			res = (res.substring(0, 6).equals("000000") ? null : res);
		} else {
			res = null;
		}
		return res;
	}

	/**
	 * Creates the icon folder on first use and returns the path with a trailing slash; the result
	 * of mkdirs is not checked.
	 */
	public static String getIconPath() {
		String retPath;
		retPath = getHomeDirFromModel();
		retPath += "icon/";
		File file = new File(retPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return retPath;
	}

	/**
	 * Resolves in the order stored value, asset file, m_sDefaultApkCode, and writes the winner
	 * back on every call. Example: on first launch with an asset holding "X", the asset is read
	 * and stored, so later calls return "X" from preferences even if the asset changes.
	 */
	public static String getInitApkCode() {
		String apkCode = getApkCodeFromCfg();
		if (apkCode == null) {
			apkCode = getApkCodeFromAssetFile();
			if (apkCode == null) {
				apkCode = m_sDefaultApkCode;
			}
		}
		setApkCode2Cfg(apkCode);
		return apkCode;
	}

	/**
	 * The key is "IsFirst111" and the default is true, so a new install reports true until
	 * setIsFirst(false) is committed under that same key.
	 */
	public static boolean getIsFirst() {
		boolean isFirst = false;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			isFirst = cfg.getBoolean("IsFirst111", true);
		return isFirst;
	}

	public static boolean getIsNeedStartUpdate() {
		cfg = getcfg();
		return cfg.getBoolean("isNeedStartUpdate", false);
	}

	public static boolean getIsOtherPlatFormFirstLogin() {
		boolean isFirst = false;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			isFirst = cfg.getBoolean("IsOtherPlatFormFirstLogin", false);
		return isFirst;
	}

	/**
	 * The stored key is spelled "IsSeesion", and setIsSession uses the same spelling, so the two
	 * must change together.
	 */
	public static boolean getIsSession() {
		boolean isSession = false;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			isSession = cfg.getBoolean("IsSeesion", false);
		return isSession;
	}

	/**
	 * Uses the caller's string directly as the preference key, so it shares the namespace with
	 * every other key in cfgInfo. Returns the timestamp written by setLastRefreshTime, or null.
	 */
	public static String getLastRefreshTime(String sClass) {
		String key = sClass;
		String returnValue = null;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			returnValue = cfg.getString(key, null);
		return returnValue;
	}

	public static String getLastUpdateDownlistTime() {
		cfg = getcfg();
		return cfg.getString("LastUPTime", "");
	}

	/**
	 * 2019 serves both as the null-handle fallback and as the missing-key default.
	 */
	public static int getLastVersion() {
		cfg = getcfg();
		int lastVersion = 2019;
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			lastVersion = cfg.getInt("lastversion", 2019);
		return lastVersion;
	}

	/**
	 * Both feed-date getters default to "0"; their setters store whatever string they are given.
	 */
	public static String getLatFeedAtDate() {
		String count = "0";
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			count = cfg.getString("LatGetFeedAtDate", "0");
		return count;
	}

	public static String getLatFeedReDate() {
		String time = "0";
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			time = cfg.getString("LatGetFeedDate", "0");
		return time;
	}

	public static boolean getLoginByOtherPlatform() {
		boolean isLogin = false;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			isLogin = cfg.getBoolean("OtherLogin", false);
		return isLogin;
	}

	/**
	 * An empty string stands for both "never set" and "cleared"; isYouke relies on this.
	 */
	public static String getLoginName() {
		cfg = getcfg();
		return cfg.getString("loginName", "");
	}

	public static String getLoginPassword() {
		cfg = getcfg();
		String a = cfg.getString("loginPassword", "");
		return a;
	}

	public static String getLoginPasswordMd5() {
		cfg = getcfg();
		String a = cfg.getString("loginPasswordMd5", "");
		return a;
	}

	/**
	 * Returns the MAC from the current Wi-Fi connection info, with no check on the WifiManager or
	 * connection object.
	 */
	public static String getMacAddress() {
		String res = null;
		WifiManager wm = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		res = wm.getConnectionInfo().getMacAddress();
		return res;
	}

	public static String getMainApkType() {
		return MAIN_APK_TYPE;
	}

	public static String getMainPackage() {
		return MAIN_APK_PACKAGE;
	}

	/**
	 * Returns "" when no member account is stored, otherwise the greeting followed by the account;
	 * getMemberAccount is read twice.
	 */
	public static String getMainTitle() {
		String title = "";
		if (!"".equals(getMemberAccount()))
			title = "你好，" + getMemberAccount();
		return title;
	}

	/**
	 * Shares the "MemberAccount" key with setUserInfo and getUserInfo.
	 */
	public static String getMemberAccount() {
		cfg = getcfg();
		String a = cfg.getString("MemberAccount", "");
		System.out.println("the memacc is " + a);
		return a;
	}

	public static int getMsgCount() {
		cfg = getcfg();
		return cfg.getInt("msgCount", 0);
	}

	public static String getMyFriendsCount() {
		cfg = getcfg();
		String count = "0";
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			count = cfg.getString("FriedsCount1", "0");
		return count;
	}

	public static long getNewsPeriod() {
		long temp = 0;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			temp = cfg.getLong("NewsPeriod", 10000L);
		return temp;
	}

	public static boolean getNoNotice() {
		boolean noice = false;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			noice = cfg.getBoolean("NoNotice", false);
		return noice;
	}

	public static String getOtherplatformLogin() {
		cfg = getcfg();
		String platformLogin = null;
		platformLogin = cfg.getString("otherplatformLogin", "");
		return platformLogin;
	}

	/**
	 * Maps MAIN_APK_TYPE to MAIN_APK_PACKAGE; every other value, including null, yields this app's
	 * own package name.
	 */
	public static String getPackageNameByApkType(String sApkType) {
		String resultString = MyApplication.getInstance().getPackageName();
		if (getMainApkType().equals(sApkType)) {
			resultString = getMainPackage();
		}

		return resultString;
	}

	/**
	 * Hashes the string's bytes, in the platform default charset, with MD5 and returns 32
	 * lowercase hex characters. A null pw throws inside the try, so the catch prints it and null
	 * is returned.
	 */
	public static String getPassWordMd5(String pw) {
		String mdStr = null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] bytes = pw.getBytes();
			md.update(bytes, 0, bytes.length);
			mdStr = byteArrayToHexString(md.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mdStr;
	}

	public static int getPeriod() {
		cfg = getcfg();
		return cfg.getInt("Period", 3000);
	}

	public static String getPersonTermId() {
		cfg = getcfg();
		String a = cfg.getString("personTermId", "");
		return a;
	}

	public static int getPlatformId() {
		int platformId = 0;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			platformId = cfg.getInt("PlatformId", 0);
		return platformId;
	}

	public static int getPresentCount() {
		cfg = getcfg();
		return cfg.getInt("PresentCount", 0);
	}

	// 第三方账号绑定标志位的设置
	public static boolean getRenrenBind() {
		// Also reads the static cfg without refreshing it, so it returns false until some other
		// accessor has assigned cfg.
		boolean isBind = false;
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			isBind = cfg.getBoolean("isRenrenBind", false);
		return isBind;
	}

	public static String getRenrenUId() {
		String uid = null;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			uid = cfg.getString("RenrenUId", null);
		return uid;
	}

	/**
	 * Returns null when unset, whereas getTokenId returns "".
	 */
	public static String getSessionId() {
		String sessionId = null;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			sessionId = cfg.getString("SessionId", null);
		return sessionId;
	}

	public static String getShareSet4Renren() {
		String shareSet = null;
		cfg = getcfg();
		shareSet = cfg.getString("shareSet4R", "");
		return shareSet;
	}

	public static String getShareSet4Sina() {
		String shareSet = null;
		cfg = getcfg();
		shareSet = cfg.getString("shareSet4S", "");
		return shareSet;
	}

	public static String getShareSet4Tencent() {
		String shareSet = null;
		cfg = getcfg();
		shareSet = cfg.getString("shareSet4T", "");
		return shareSet;
	}

	public static boolean getSinaBind() {
		boolean isBind = false;
		// Same order dependence as getRenrenBind: cfg must already have been assigned by another
		// accessor.
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			isBind = cfg.getBoolean("isSinaBind", false);
		return isBind;
	}

	/**
	 * Defaults to "" here while getRenrenUId defaults to null, so callers checking either must
	 * handle both forms.
	 */
	public static String getSinaUId() {
		String uid = null;
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			uid = cfg.getString("SinaUId", "");
		return uid;
	}

	public static String getSmsCount() {
		String count = "0";
		cfg = getcfg();
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			count = cfg.getString("SmsCount", "0");
		return count;
	}

	/**
	 * Removes all whitespace from Build.MODEL, so "AB 12" becomes "AB12"; CreatCfgfile stores this
	 * value as TerminalSpecID.
	 */
	public static String getSpecID() {

		String specID;
		specID = Build.MODEL;
		specID = specID.replaceAll("\\s", "");
		return specID;
	}

	public static String getSubjectID() {
		return SUBJECT_ID;
	}

	public static int getTagLogin() {
		cfg = getcfg();
		return cfg.getInt("tagLogin", 1);
	}

	public static boolean getTencentBind() {
		// Same order dependence as getRenrenBind and getSinaBind.
		boolean isBind = false;
		if (cfg == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else
			isBind = cfg.getBoolean("isTencentBind", false);
		return isBind;
	}

	// ========the specTerminalId========================

	public static String getTerminalID() {
		// Returns "" until CreatCfgfile or setTerminalID has stored a value.
		String terminalID;
		cfg = getcfg();

		terminalID = cfg.getString("TerminalID", "");
		return terminalID;
	}

	/**
	 * Prefixes the identifier with its kind, and the IMEI wins when both are given. Example: IMEI
	 * "123456" gives "IMEI123456"; IMEI null and MAC "aa:bb" gives "MACaa:bb"; both null gives
	 * null.
	 */
	public static String getTerminalIDfrom2(String IMEI, String MAC) {
		String ret;
		ret = null;
		if (IMEI == null) {
			if (MAC != null) {
				ret = "MAC" + MAC;
			}
		} else {
			ret = "IMEI" + IMEI;
		}
		return ret;
	}

	/**
	 * Falls back to the live model name when nothing is stored, so a fresh install gets the same
	 * value as getSpecID.
	 */
	public static String getTerminalSpecID() {
		String defalutValue = null;
		String resultValue = null;
		cfg = getcfg();
		defalutValue = getSpecID();
		resultValue = cfg.getString("TerminalSpecID", defalutValue);
		return resultValue;
	}

	public static String getTmpUrl() {
		cfg = getcfg();
		return cfg.getString("tmpUrl", "");

	}

	/**
	 * Returns "" when no token is stored; getGoodUrl embeds this value as it is.
	 */
	public static String getTokenId() {
		cfg = getcfg();
		String a = cfg.getString("tokenId", "");
		return a;
	}

	/**
	 * Index 0 holds the account and index 1 the password, each null when absent.
	 */
	public static String[] getUserInfo() {
		String[] userInfo = new String[2];
		cfg = getcfg();
		userInfo[0] = cfg.getString("MemberAccount", null);
		userInfo[1] = cfg.getString("MemberPassword", null);
		return userInfo;
	}

	public static String getUsrBalance() {
		String balance = "";
		cfg = getcfg();
		balance = cfg.getString("usrBalance", "");
		return balance;
	}

	public static String getUsrType() {
		cfg = getcfg();
		return cfg.getString("usrType", "");
	}

	/**
	 * Called by the static BASE_URL and CA_URL initializers, so it runs during class
	 * initialization.
	 */
	public static String getV8Config(String key) {
		return V8ConfigFile.getInstance().getValue(key);
	}

	/**
	 * Returns 0 when the package info cannot be found.
	 */
	public static int getVersionCode() {
		int code = 0;
		try {
			code = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String getWenhao() {
		cfg = getcfg();
		return cfg.getString("wenhao", "");
	}

	/**
	 * Opens "cfgInfo" with mode 0, the private mode; isCfgExist checks for the XML file of this
	 * same name.
	 */
	private static SharedPreferences getcfg() {
		SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("cfgInfo", 0);
		return preferences;
	}

	public static String getemail() {
		cfg = getcfg();
		return cfg.getString("email", "");
	}
	
	public static String getmobileNbr() {
		cfg = getcfg();
		return cfg.getString("mobileNbr", "");
	}
	public static String getname() {
		cfg = getcfg();
		return cfg.getString("name", "");
	}

	public static String getpetName() {
		cfg = getcfg();
		return cfg.getString("petNames", "");
	}
	
	public static String getqq() {
		cfg = getcfg();
		return cfg.getString("qq", "");
	}
	public static String getsex() {
		cfg = getcfg();
		return cfg.getString("sex", "");
	}

	/**
	 * Checks whether the XML file backing getcfg's preferences exists, using a hand-built path
	 * with the same "cfgInfo" name.
	 */
	public static boolean isCfgExist() {
		String filepath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/shared_prefs" + "/cfgInfo" + ".xml";
		System.out.println("the cfgpath is " + filepath);
		File temfile = new File(filepath);
		return temfile.exists();
	}

	/**
	 * Treats a null or empty login name as a visitor.
	 */
	public static boolean isYouke() {
		String userName;
		boolean isYouke = false;
		if ((userName = getLoginName()) == null || "".equals(userName))
			isYouke = true;
		return isYouke;
	}

	/**
	 * Sizes the array from available() and fills it with one read; any failure, such as a missing
	 * file, is printed and yields null.
	 */
	public static byte[] readPlatformCert() {
		byte[] ret = null;
		try {
			File file = new File(MyApplication.getInstance().getFileStreamPath(sPlatformFile).getAbsolutePath());
			FileInputStream fis = new FileInputStream(file);
			int size = fis.available();
			ret = new byte[size];
			fis.read(ret);
			fis.close();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writers in this style log and skip the write only when getEditor yields null; otherwise they
	 * commit and discard the result.
	 */
	public static void set1QiWenHao(String berlianName) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("1QiWenHao", berlianName);
			cfgEdit.commit();
		}
	}

	/**
	 * Returns false both when the editor is null and when the commit fails.
	 */
	public static boolean setAdsPeriod(long period) {
		boolean tag = false;
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putLong("AdsPeriod", period);
			tag = cfgEdit.commit();
		}
		return tag;
	}

	/**
	 * Writes under m_sApkCodeCfgTag, the key getApkCodeFromCfg reads; getInitApkCode calls this on
	 * every run.
	 */
	public static void setApkCode2Cfg(String apkCode) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString(m_sApkCodeCfgTag, apkCode);
			cfgEdit.commit();
		}
	}

	public static boolean setAuthCode(String authCode) {
		cfgEdit = getEditor();
		ConfigInfo.cfgEdit.putString("authCode", authCode);
		boolean result = ConfigInfo.cfgEdit.commit();
		return result;
	}

	public static void setBind2Renren(String bind2R) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("RenrenBind", bind2R);
			cfgEdit.commit();
		}
	}

	public static void setBind2Sina(String bind2S) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("SinaBind", bind2S);
			cfgEdit.commit();
		}
	}

	public static void setBind2Tencent(String bind2T) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("TencentBind", bind2T);
			cfgEdit.commit();
		}
	}

	/**
	 * Clamps negative counts to 0 before storing, so -3 is saved as 0. The key, "duihuaCount-"
	 * plus senderId, matches getChatMessageCount and deleteChatMessageCount.
	 */
	public static boolean setChatMessageCount(String senderId, int count) {
		count = (count < 0) ? 0 : count;
		cfgEdit = getEditor();
		cfgEdit.putInt("duihuaCount-" + senderId, count);
		boolean result = cfgEdit.commit();
		
		return result;
	}

	/**
	 * Appends each number followed by ";" to the list already stored, so repeated calls accumulate
	 * and duplicates are kept. Example: stored "a;" plus ["b", "c"] becomes "a;b;c;". A null list
	 * returns false and writes nothing.
	 */
	public static boolean setContacts(ArrayList<String> arrayList) {
		if (arrayList == null) {
			return false;
		}
		StringBuffer contacts;
		cfgEdit = getEditor();
		contacts = getContacts();
		if (contacts == null) {
			contacts = new StringBuffer("");
		}
		for (String phonenbr : arrayList) {
			contacts.append(phonenbr).append(";");
		}
		cfgEdit.putString("Contacts", contacts.toString());
		boolean result = cfgEdit.commit();

		return result;
	}

	public static boolean setDpiWidth(String dpiWidth) {
		boolean result = false;
		cfgEdit = getEditor();

		cfgEdit.putString("dpiWidth", dpiWidth);
		result = cfgEdit.commit();

		return result;
	}

	/**
	 * Clamps negatives to 0 like setChatMessageCount, but writes the single global "duihuaCount"
	 * key.
	 */
	public static boolean setDuihuaCount(int count) {
		count = (count < 0) ? 0 : count;
		cfgEdit = getEditor();
		cfgEdit.putInt("duihuaCount", count);
		boolean result = cfgEdit.commit();
		return result;
	}

	/**
	 * Refreshes only cfgEdit, so getEnable2UnBindSina still depends on some other accessor having
	 * set cfg.
	 */
	public static boolean setEnable2UnBindSina(boolean enable) {
		cfgEdit = getEditor();
		cfgEdit.putBoolean("Enable2UnBindSina", enable);
		return cfgEdit.commit();
	}

	public static boolean setEnable2UnBindTencent(boolean enable) {
		cfgEdit = getEditor();
		cfgEdit.putBoolean("Enable2UnBindTencent", enable);
		return cfgEdit.commit();
	}

	public static void setFansCount(String count) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("FansCount1", count);
			cfgEdit.commit();
		}
	}

	public static void setFeedAtCount(String count) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("FeedAt", count);
			cfgEdit.commit();
		}
	}

	public static void setFeedReCount(String count) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("FeedRe", count);
			cfgEdit.commit();
		}
	}

	public static boolean setFlagCount(int count) {
		boolean result = false;
		cfgEdit = getEditor();

		cfgEdit.putInt("flagCount", count);
		result = cfgEdit.commit();

		return result;
	}

	public static boolean setFlagHome(int isTabHost) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putInt("flagHome", isTabHost);
		result = cfgEdit.commit();

		return result;
	}

	public static boolean setFlagUpdate(int update) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putInt("flagUpdate", update);
		result = cfgEdit.commit();

		return result;
	}

	public static boolean setFlagWifi(boolean flagWifi) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putBoolean("isWifi", flagWifi);
		result = cfgEdit.commit();

		return result;
	}

	public static void setFollowCount(String count) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("FollowCount1", count);
			cfgEdit.commit();
		}
	}

	public static boolean setFormerTitle(int title) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putInt("FormerTitle", title);
		result = cfgEdit.commit();

		return result;
	}

	public static void setFriendAppCount(String count) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("FriendApp", count);
			cfgEdit.commit();
		}
	}

	public static boolean setFriendsCount(int count) {
		boolean result = false;
		cfgEdit = getEditor();

		cfgEdit.putInt("friendsCount", count);
		result = cfgEdit.commit();

		return result;
	}

	/**
	 * Appends name and phone pairs, each followed by ";", to the stored string, starting from ";"
	 * when nothing is stored yet. Example: no stored value and one entry with name "n" and phone
	 * "1" stores ";n;1;". A null list returns false without writing.
	 */
	public static boolean setGivenContacts(ArrayList<AddressBook> givenContactanbs) {
		if (givenContactanbs == null) {
			return false;
		}
		cfgEdit = getEditor();
		String contacts = getGivenContacts();
		contacts = (contacts == null) ? ";" : contacts;
		for (AddressBook addresbook : givenContactanbs) {
			contacts += (addresbook.getName() + ";");
			contacts += (addresbook.getPhone() + ";");

		}
		cfgEdit.putString("GivenContacts", contacts);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static void setHasReminder(boolean hasIcon) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putBoolean("HasReminder", hasIcon);
			cfgEdit.commit();
		}
	}

	public static void setHasUpdated(boolean hasupdated) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putBoolean("HasUpdated", hasupdated);
			cfgEdit.commit();
		}
	}

	/**
	 * Writes the same "HomeDir" key that CreatCfgfile seeds.
	 */
	public static boolean setHomeDIr(String homeDir) {
		boolean result = false;
		cfgEdit = ConfigInfo.getEditor();

		cfgEdit.putString("HomeDir", homeDir);
		result = cfgEdit.commit();

		return result;
	}
	
	public static void setIsFirst(boolean isfirst) {

		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putBoolean("IsFirst111", isfirst);
			cfgEdit.commit();
		}
	}

	public static boolean setIsNeedStartUpdate(boolean isNeed) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putBoolean("isNeedStartUpdate", isNeed);
		result = cfgEdit.commit();

		return result;
	}

	public static void setIsOtherPlatFormFirstLogin(boolean isfirst) {
		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putBoolean("IsOtherPlatFormFirstLogin", isfirst);
			cfgEdit.commit();
		}
	}

	public static void setIsSession(boolean isSession) {
		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putBoolean("IsSeesion", isSession);
			cfgEdit.commit();
		}
	}

	/**
	 * Stores the current local time formatted "yyyy-MM-dd HH:mm:ss" under the caller's string as
	 * key; HH is the 24-hour clock, so 3 pm is written as 15.
	 */
	public static void setLastRefreshTime(String sClass) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = s.format(new Date());
		String key = sClass;
		cfgEdit = getEditor();
		if (cfgEdit == null){
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		}else {
			cfgEdit.putString(key, date);
			cfgEdit.commit();
		}
	}

	public static boolean setLastUpdateDownlistTime(String uptime) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putString("LastUPTime", uptime);
		result = cfgEdit.commit();

		return result;
	}

	public static void setLastVersion(int version) {
		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putInt("lastversion", version);
			cfgEdit.commit();
		}
	}

	public static void setLatFeedAtDate(String date) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("LatGetFeedAtDate", date);
			cfgEdit.commit();
		}
	}

	public static void setLatFeedReDate(String date) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("LatGetFeedDate", date);
			cfgEdit.commit();
		}
	}

	public static void setLoginByOtherPlatform(boolean isLogin) {
		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putBoolean("OtherLogin", isLogin);
			cfgEdit.commit();
		}
	}

	public static boolean setLoginName(String loginName) {
		cfgEdit = getEditor();
		cfgEdit.putString("loginName", loginName);
		boolean result = cfgEdit.commit();

		return result;
	}

	public static boolean setLoginPassword(String loginPassword) {
		cfgEdit = getEditor();
		cfgEdit.putString("loginPassword", loginPassword);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static boolean setLoginPasswordMd5(String loginPasswordMd5) {
		cfgEdit = getEditor();
		cfgEdit.putString("loginPasswordMd5", loginPasswordMd5);
		boolean result = cfgEdit.commit();
		return result;
	}
	
	public static boolean setMemberAccount(String memberAccount) {
		cfgEdit = getEditor();
		cfgEdit.putString("MemberAccount", memberAccount);
		boolean result = cfgEdit.commit();
		System.out.println("setmemacc is " + memberAccount);
		return result;
	}

	public static boolean setMsgCount(int count) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putInt("msgCount", count);
		result = cfgEdit.commit();
		return result;
	}

	public static void setMyFriendsCount(String count) {
		cfgEdit = getEditor();
		// The key "FriedsCount1" matches the one getMyFriendsCount reads.
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("FriedsCount1", count);
			cfgEdit.commit();
		}
	}

	public static boolean setNewsPeriod(long period) {
		boolean tag = false;
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putLong("NewsPeriod", period);
			tag = cfgEdit.commit();
		}
		return tag;
	}

	public static void setNoNotice(boolean noNotice) {
		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putBoolean("NoNotice", noNotice);
			cfgEdit.commit();
		}
	}

	public static boolean setOtherplatformLogin(String platformLogin) {
		cfgEdit = getEditor();
		cfgEdit.putString("otherplatformLogin", platformLogin);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static boolean setPeriod(int period) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putInt("Period", period);
		result = cfgEdit.commit();
		return result;
	}

	public static boolean setPersonTermId(String personTermId) {
		cfgEdit = getEditor();
		cfgEdit.putString("personTermId", personTermId);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static void setPlatformId(int platformId) {
		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putInt("PlatformId", platformId);
			cfgEdit.commit();
		}
	}

	public static boolean setPresentCount(int count) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putInt("PresentCount", count);
		result = cfgEdit.commit();
		return result;
	}

	public static boolean setRenrenBind(boolean tag) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putBoolean("isRenrenBind", tag);
		result = cfgEdit.commit();
		return result;
	}

	/**
	 * The method name differs from getRenrenUId, but both use the "RenrenUId" key.
	 */
	public static void setRenrenaUId(String uid) {
		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putString("RenrenUId", uid);
			cfgEdit.commit();
		}
	}

	public static void setSessionId(String sessionId) {
		cfgEdit = getEditor();
		if (cfgEdit == null)
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		else {
			cfgEdit.putString("SessionId", sessionId);
			cfgEdit.commit();
		}

	}

	public static boolean setShareSet4RenRen(String value) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putString("shareSet4R", value);
		result = cfgEdit.commit();

		return result;
	}

	public static boolean setShareSet4Sina(String value) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putString("shareSet4S", value);
		result = cfgEdit.commit();

		return result;
	}

	// 设置腾讯微博的分享选项
	public static boolean setShareSet4Tencent(String value) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putString("shareSet4T", value);
		result = cfgEdit.commit();

		return result;
	}

	public static boolean setSinaBind(boolean tag) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putBoolean("isSinaBind", tag);
		result = cfgEdit.commit();
		return result;
	}

	public static void setSinaUId(String uid) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("SinaUId", uid);
			cfgEdit.commit();
		}
	}

	public static void setSmsCount(String count) {
		cfgEdit = getEditor();
		if (cfgEdit == null) {
			LOG.LOG(4, LOGTAG, "获取配置文件句柄错误");
		} else {
			cfgEdit.putString("SmsCount", count);
			cfgEdit.commit();
		}
	}

	// =======set the specTerminalId======================
	public static boolean setSpecID(String specID) {
		// Writes the TerminalSpecID key that CreatCfgfile seeds, overriding the model-name
		// fallback in getTerminalSpecID.
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putString("TerminalSpecID", specID);
		result = cfgEdit.commit();

		return result;
	}

	public static boolean setTagLogin(int logged) {
		// LOGIN (0) and UN_LOGIN (1) are the constants matching these ints; getTagLogin defaults
		// to UN_LOGIN.
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putInt("tagLogin", logged);
		result = cfgEdit.commit();
		return result;
	}

	// 绑定腾讯微的布尔值设定
	public static boolean setTencentBind(boolean tag) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putBoolean("isTencentBind", tag);
		result = cfgEdit.commit();
		return result;
	}

	// modify terminalID
	public static boolean setTerminalID(String termId) {
		// Overwrites the ID first seeded by CreatCfgfile.
		boolean result = false;
		ConfigInfo.cfgEdit = ConfigInfo.getEditor();
		cfgEdit.putString("TerminalID", termId);
		result = cfgEdit.commit();

		return result;
	}

	public static boolean setTmpUrl(String url) {
		cfgEdit = getEditor();
		cfgEdit.putString("tmpUrl", url);
		boolean result = cfgEdit.commit();
		return result;
	}

	// 保存 tokenId
	public static boolean setTokenId(String tokenId) {
		cfgEdit = getEditor();
		cfgEdit.putString("tokenId", tokenId);
		boolean result = cfgEdit.commit();
		return result;
	}

	/**
	 * Writes both keys in one commit, so the account and password are saved or lost together; the
	 * account key is the one setMemberAccount also writes.
	 */
	public static boolean setUserInfo(String account, String password) {
		cfgEdit = getEditor();
		cfgEdit.putString("MemberAccount", account);
		cfgEdit.putString("MemberPassword", password);
		boolean result = cfgEdit.commit();
		return result;
	}

	/**
	 * Rejects a null balance with false before any editor is opened.
	 */
	public static boolean setUsrBalance(String balance) {
		boolean result = false;
		if (balance == null)
			return result;
		cfgEdit = getEditor();
		cfgEdit.putString("usrBalance", balance);
		result = cfgEdit.commit();
		return result;
	}

	public static boolean setUsrType(String usrType) {
		cfgEdit = getEditor();
		cfgEdit.putString("usrType", usrType);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static boolean setWenhao(String wenhao) {
		cfgEdit = getEditor();
		cfgEdit.putString("wenhao", wenhao);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static boolean setemail(String email) {
		cfgEdit = getEditor();
		cfgEdit.putString("email", email);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static boolean setmobileNbr(String mobileNbr) {
		boolean result = false;
		cfgEdit = getEditor();
		cfgEdit.putString("mobileNbr", mobileNbr);
		result = cfgEdit.commit();
		return result;
	}

	public static boolean setname(String name) {
		cfgEdit = getEditor();
		cfgEdit.putString("name", name);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static boolean setpetNames(String petName) {
		cfgEdit = getEditor();
		cfgEdit.putString("petNames", petName);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static boolean setqq(String qq) {
		cfgEdit = getEditor();
		cfgEdit.putString("qq", qq);
		boolean result = cfgEdit.commit();
		return result;
	}

	public static boolean setsex(String sex) {
		cfgEdit = getEditor();
		cfgEdit.putString("sex", sex);
		boolean result = cfgEdit.commit();
		return result;
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1, creating the file in the app's files
	 * directory with MODE_WORLD_READABLE. Closes the input stream it was given as well as its own
	 * output after copying; any exception is printed and not rethrown.
	 */
	public static void writePrivateFile(InputStream in, String fileName) {
		try {
			OutputStream os = MyApplication.getInstance().openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[4096];
			int r;
			while ((r = in.read(buffer)) != -1) {
				os.write(buffer, 0, r);
			}
			os.flush();
			in.close();
			os.close();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Opens the named asset and hands it to the stream overload, which closes it; an asset that
	 * cannot be opened is printed and nothing is written.
	 */
	public static void writePrivateFile(String assetName, String resultName) {
		try {
			writePrivateFile(MyApplication.getInstance().getAssets().open(assetName), resultName);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Does nothing when either argument is null; otherwise wraps the bytes and delegates to the
	 * stream overload.
	 */
	public static void writePrivateFile(byte[] src, String resultName) {
		if (src != null && resultName != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(src);
			writePrivateFile(bis, resultName);
		}
	}
}
