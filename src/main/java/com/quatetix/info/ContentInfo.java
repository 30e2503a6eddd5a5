/*
 * Carries one content item's catalog metadata, download bookkeeping and list-display flags as a
 * Serializable bean with one plain getter and setter per field, none of which checks or converts
 * its value. Download state is spread over independent fields (download status, a separate status,
 * progress, speed, breakpoint, size and times), and the class never keeps them consistent, so
 * callers update them together. The DOWN_ codes run from 0 to 5, while PLAT_DONE and PLAT_FAIL
 * reuse 1 and 2, so a stored int alone does not say which set it belongs to. The static constants
 * are not part of the serialized state, and unset fields read as null, 0 or false.
 */
package com.quatetix.info;

import java.io.Serializable;

/**
 * 内容信息类
 * 
 * 
 */
public class ContentInfo implements Serializable {

	/**
	 * 未开始下载状态
	 */
	public static int DOWN_WAIT = 0;
	/**
	 * 正在进行下载状态
	 */
	public static int DOWN_ING = 1;
	/**
	 * 暂停下载状态
	 */
	public static int DOWN_PAUSE = 2;
	/**
	 * 完成下载状态
	 */
	public static int DOWN_DONE = 3;
	/**
	 * 下载失败状态
	 */
	public static int DOWN_FAIL = 4;
	/**
	 * 资源错误无法下载
	 */
	public static int DOWN_ERROR_RES = 5;

	/**
	 * 平台完成下载状态
	 */
	public static int PLAT_DONE = 1;
	/**
	 * 平台下载数据失败状态
	 */
	public static int PLAT_FAIL = 2;

	/**
	 * 内容从在线商城
	 */
	public static final String Source_ZAIXIANSHANGCHENG = "1";
	/**
	 * 内容来自图书馆
	 */
	public static final String Source_TUSHUGUAN = "2";
	/**
	 * 内容来自独览天下
	 */
	public static final String Source_DULANTIANXIA = "6";
	/**
	 * 内容来自方正报纸
	 */
	public static final String Source_FANGZHENGBAOZHI = "7";
	/**
	 * 书签字符串
	 */
	private String m_sBookMark;
	/**
	 * 类别ID
	 */
	private int m_nCategoryId;
	/**
	 * 类别名称
	 */
	private String m_sCategoryName;
	/**
	 * CO资源的MD5码
	 */
	private String m_sCoMD5;

	/**
	 * CO资源下载URL地址
	 */
	private String m_sCoUrl;

	/**
	 * 标识文件是否存在
	 */
	private int m_iIsExit;

	/**
	 * 内容概要
	 */
	private String m_sContSumm;

	/**
	 * 内容名称
	 */
	private String m_sContentName;

	/**
	 * 内容来源平台
	 */
	private String m_sContentSource;

	/**
	 * 大小
	 */
	private long m_lContentSize;

	/**
	 * 产品创建日期
	 */
	private String m_sDeliveryCreateDate;
	/**
	 * 下载项ID
	 */
	private String m_sDownloadItemId;

	/**
	 * 下载状态
	 */
	private int m_iDownloadStatus;

	/**
	 * 下载时间
	 */
	private long m_lDownloadTime;

	/**
	 * 已下载的断点
	 */
	private long m_lBreakPoint;

	/**
	 * 最近访问时间
	 */
	private long m_lLastAccessTime;
	/**
	 * 是否为文件夹
	 */
	private boolean m_bIsDirectory = false;

	/**
	 * 是否选中
	 */
	private boolean m_bIsChecked;

	/**
	 * 标记ID
	 */
	private int m_iMarkId;

	/**
	 * 用户账号
	 */
	private String m_sMemberAccount;

	/**
	 * 上架日期
	 */
	private String m_sOnShelvesDate;

	/**
	 * 原文件类型
	 */
	private String m_sOriginFileType;
	/**
	 * 版本号
	 */
	private String m_sVersion;

	/**
	 * 优先级
	 */
	private int m_iPriority;

	/**
	 * 产品GUID
	 */
	private String m_sProductGuid;

	/**
	 * 产品ID
	 */
	private int m_iProductId;

	/**
	 * 产品名称
	 */
	private String m_sProductName;

	/**
	 * 产品路径
	 */
	private String m_sProductPath;

	/**
	 * 进度
	 */
	private int m_nProgress;

	/**
	 * 状态
	 */
	private int m_nStatus;

	/**
	 * 缩略图地址
	 */
	private String m_sThumbUrl;

	/**
	 * 速度
	 */
	private int m_nSpeed;

	/**
	 * RO资源下载URL地址
	 */
	private String m_sRoUrl;

	/**
	 * RO资源的MD5码
	 */
	private String m_sRoMD5;

	/**
	 * 主题ID
	 */
	private String m_sSubjectId;

	/**
	 * 视频脚本
	 */
	private String m_sVideoScript;

	/**
	 * 元信息扩展字段
	 */
	private String m_sActors;

	/**
	 * 元信息扩展字段
	 */
	private String m_sAudioAuthors;

	/**
	 * 元信息扩展字段
	 */
	private String m_sAuthor;

	/**
	 * 元信息扩展字段
	 */
	private String m_sComposer;

	/**
	 * 元信息扩展字段
	 */
	private String m_sCountryDistrict;

	/**
	 * 元信息扩展字段
	 */
	private String m_sDirector;

	/**
	 * 元信息扩展字段
	 */
	private String m_sLanguage;

	/**
	 * 元信息扩展字段
	 */
	private String m_sLanguageCode;

	/**
	 * 元信息扩展字段
	 */
	private String m_sLanguageName;

	/**
	 * 元信息扩展字段
	 */
	private String m_sPublishDate;

	/**
	 * 元信息扩展字段
	 */
	private String m_sPressId;

	/**
	 * 元信息扩展字段
	 */
	private String m_sPressName;

	/**
	 * 元信息扩展字段
	 */
	private String m_sSinger;

	/**
	 * 内容长度(元信息扩展字段)
	 */
	private String m_sTotalTime;

	/**
	 * 是否显示checkbox
	 */
	boolean m_isShowCheckBox;
	/**
	 * 资源所属的V8名称
	 */
	private String v8Name;
	public String getV8Name() {
		return v8Name;
	}

	public void setV8Name(String v8name) {
		// The parameter is spelled v8name in lower case, so the bare v8Name here is the field;
		// renaming the parameter to v8Name would make this line assign the parameter to itself and
		// leave the field unchanged.
		v8Name = v8name;
	}

	/**
	 * First of the metadata extension fields, from actors through total time; each is a String
	 * returned unchanged and null until its setter runs.
	 */
	public String getActors() {
		return m_sActors;
	}

	public String getAudioAuthors() {
		return m_sAudioAuthors;
	}

	public String getAuthor() {
		return m_sAuthor;
	}

	public String getBookMark() {
		return m_sBookMark;
	}

	/**
	 * Returns whatever setBreakPoint stored; nothing here compares it with getContentSize or
	 * resets it when a download status changes.
	 */
	public long getBreakPoint() {
		return m_lBreakPoint;
	}

	/**
	 * Returns 0 until setCategoryId runs, so a real category id of 0 cannot be told apart from an
	 * unset one.
	 */
	public int getCategoryId() {
		return m_nCategoryId;
	}

	public String getCategoryName() {
		return m_sCategoryName;
	}

	/**
	 * Returned as stored; no hashing or comparison with downloaded data happens in this class.
	 */
	public String getCoMD5() {
		return m_sCoMD5;
	}

	public String getCoUrl() {
		return m_sCoUrl;
	}

	public String getComposer() {
		return m_sComposer;
	}

	public String getContSumm() {
		return m_sContSumm;
	}

	public String getContentName() {
		return m_sContentName;
	}

	/**
	 * A long, so sizes beyond the int range stay exact; reads 0 until set.
	 */
	public long getContentSize() {
		return m_lContentSize;
	}

	/**
	 * 内容来源平台
	 * 
	 * @return
	 */
	public String getContentSource() {
		// Compare the result with the Source_ constants using equals, since they are Strings such
		// as "1" or "6"; a null source matches none of them.
		return m_sContentSource;
	}

	public String getCountryDistrict() {
		return m_sCountryDistrict;
	}

	public String getDeliveryCreateDate() {
		return m_sDeliveryCreateDate;
	}

	public String getDirector() {
		return m_sDirector;
	}

	public String getDownloadItemId() {
		return m_sDownloadItemId;
	}

	/**
	 * Any int stored by setDownloadStatus comes back unchanged, even one outside 0 to 5; a new
	 * item reads 0, which equals DOWN_WAIT.
	 */
	public int getDownloadStatus() {
		return m_iDownloadStatus;
	}

	public long getDownloadTime() {
		return m_lDownloadTime;
	}

	/**
	 * The check flag belongs to each item, so every entry in a list keeps its own selection; false
	 * until setIsChecked(true).
	 */
	public boolean getIsChecked() {
		return m_bIsChecked;
	}

	/**
	 * The field starts false, so an item counts as a directory only after setIsDirectory(true).
	 */
	public boolean getIsDirectory() {
		return m_bIsDirectory;
	}

	/**
	 * An int rather than a boolean, so callers decide which values mean the file exists; it starts
	 * at 0.
	 */
	public int getIsExit() {
		return m_iIsExit;
	}

	public String getLanguage() {
		return m_sLanguage;
	}

	public String getLanguageCode() {
		return m_sLanguageCode;
	}

	public String getLanguageName() {
		return m_sLanguageName;
	}

	public long getLastAccessTime() {
		return m_lLastAccessTime;
	}

	public int getMarkId() {
		return m_iMarkId;
	}

	public String getMemberAccount() {
		return m_sMemberAccount;
	}

	public String getOnShelvesDate() {
		return m_sOnShelvesDate;
	}

	/**
	 * 原文件类型
	 * 
	 * @return
	 */
	public String getOriginFileType() {
		return m_sOriginFileType;
	}

	public String getPressId() {
		return m_sPressId;
	}

	public String getPressName() {
		return m_sPressName;
	}

	public int getPriority() {
		return m_iPriority;
	}

	/**
	 * A String GUID kept beside the int product id; nothing in this class links the two.
	 */
	public String getProductGuid() {
		return m_sProductGuid;
	}

	public int getProductId() {
		return m_iProductId;
	}

	public String getProductName() {
		return m_sProductName;
	}

	public String getProductPath() {
		return m_sProductPath;
	}

	/**
	 * An int with no bounds check, so a negative value or one past the caller's scale is returned
	 * unchanged.
	 */
	public int getProgress() {
		return m_nProgress;
	}

	public String getPublishDate() {
		return m_sPublishDate;
	}

	/**
	 * Pairs with getRoUrl the way getCoMD5 pairs with getCoUrl; all four values are stored
	 * independently.
	 */
	public String getRoMD5() {
		return m_sRoMD5;
	}

	public String getRoUrl() {
		return m_sRoUrl;
	}

	public String getSinger() {
		return m_sSinger;
	}

	public int getSpeed() {
		return m_nSpeed;
	}

	/**
	 * Kept apart from the download status field; neither setter touches the other field.
	 */
	public int getStatus() {
		return m_nStatus;
	}

	public String getSubjectId() {
		return m_sSubjectId;
	}

	public String getThumbUrl() {
		return m_sThumbUrl;
	}

	/**
	 * Held as a String, so any arithmetic on the length needs the caller to parse it first.
	 */
	public String getTotalTime() {
		return m_sTotalTime;
	}

	public String getVersion() {
		return m_sVersion;
	}

	public String getVideoScript() {
		return m_sVideoScript;
	}

	/**
	 * m_isShowCheckBox is package-private, so classes in com.quatetix.info can change it without
	 * this setter.
	 */
	public boolean getisShowCheckBox() {
		return m_isShowCheckBox;
	}

	public void setActors(String actors) {
		this.m_sActors = actors;
	}

	public void setAudioAuthors(String audioAuthors) {
		this.m_sAudioAuthors = audioAuthors;
	}

	public void setAuthor(String author) {
		this.m_sAuthor = author;
	}

	public void setBookMark(String sBookMark) {
		m_sBookMark = sBookMark;
	}

	public void setBreakPoint(long lBreakPoint) {
		m_lBreakPoint = lBreakPoint;
	}

	public void setCategoryId(int nCategoryId) {
		m_nCategoryId = nCategoryId;
	}

	public void setCategoryName(String sCategoryName) {
		m_sCategoryName = sCategoryName;
	}

	public void setCoMD5(String sCoMD5) {
		m_sCoMD5 = sCoMD5;
	}

	public void setCoUrl(String sCoUrl) {
		m_sCoUrl = sCoUrl;
	}

	public void setComposer(String composer) {
		this.m_sComposer = composer;
	}

	public void setContSumm(String sContSummm) {
		m_sContSumm = sContSummm;
	}

	public void setContentName(String sContentName) {
		m_sContentName = sContentName;
	}

	public void setContentSize(long lContentSize) {
		m_lContentSize = lContentSize;
	}

	/**
	 * 内容来源平台
	 * 
	 * @param contentSource
	 */
	public void setContentSource(String contentSource) {
		m_sContentSource = contentSource;
	}

	public void setCountryDistrict(String countryDistrict) {
		this.m_sCountryDistrict = countryDistrict;
	}

	public void setDeliveryCreateDate(String deliveryCreateDate) {
		m_sDeliveryCreateDate = deliveryCreateDate;
	}

	public void setDirector(String director) {
		this.m_sDirector = director;
	}

	public void setDownloadItemId(String sDownloadItemId) {
		m_sDownloadItemId = sDownloadItemId;
	}

	public void setDownloadStatus(int iDownloadStatus) {
		m_iDownloadStatus = iDownloadStatus;
	}

	public void setDownloadTime(long lDownLoadTime) {
		m_lDownloadTime = lDownLoadTime;
	}

	public void setIsChecked(boolean bIsChecked) {
		this.m_bIsChecked = bIsChecked;
	}

	public void setIsDirectory(boolean bIsDirectory) {
		this.m_bIsDirectory = bIsDirectory;
	}

	public void setIsExit(int iIsExit) {
		m_iIsExit = iIsExit;
	}

	public void setLanguage(String language) {
		this.m_sLanguage = language;
	}

	public void setLanguageCode(String languageCode) {
		this.m_sLanguageCode = languageCode;
	}

	public void setLanguageName(String languageName) {
		this.m_sLanguageName = languageName;
	}

	public void setLastAccessTime(long bLastAccessTime) {
		this.m_lLastAccessTime = bLastAccessTime;
	}

	public void setMarkId(int markId) {
		m_iMarkId = markId;
	}

	public void setMemberAccount(String memberAccount) {
		m_sMemberAccount = memberAccount;
	}

	public void setOnShelvesDate(String onShelvesDate) {
		m_sOnShelvesDate = onShelvesDate;
	}

	/**
	 * 原文件类型
	 * 
	 * @param originFileType
	 */
	public void setOriginFileType(String originFileType) {
		this.m_sOriginFileType = originFileType;
	}

	public void setPressId(String pressId) {
		this.m_sPressId = pressId;
	}

	public void setPressName(String pressName) {
		this.m_sPressName = pressName;
	}

	public void setPriority(int iPriority) {
		m_iPriority = iPriority;
	}

	public void setProductGuid(String guid) {
		m_sProductGuid = guid;
	}

	public void setProductId(int iProductId) {
		m_iProductId = iProductId;
	}

	public void setProductName(String sProductName) {
		m_sProductName = sProductName;
	}

	public void setProductPath(String sProductPath) {
		m_sProductPath = sProductPath;
	}

	public void setProgress(int nProgress) {
		m_nProgress = nProgress;
	}

	public void setPublishDate(String publishDate) {
		this.m_sPublishDate = publishDate;
	}

	public void setRoMD5(String sRoMD5) {
		m_sRoMD5 = sRoMD5;
	}

	public void setRoUrl(String sRoUrl) {
		m_sRoUrl = sRoUrl;
	}

	public void setSinger(String singer) {
		this.m_sSinger = singer;
	}

	public void setSpeed(int nSpeed) {
		m_nSpeed = nSpeed;
	}

	public void setStatus(int nStatus) {
		m_nStatus = nStatus;
	}

	public void setSubjectId(String subjectId) {
		this.m_sSubjectId = subjectId;
	}

	public void setThumbUrl(String sThumbUrl) {
		m_sThumbUrl = sThumbUrl;
	}

	public void setTotalTime(String totalTime) {
		this.m_sTotalTime = totalTime;
	}

	public void setVersion(String sVersion) {
		m_sVersion = sVersion;
	}

	public void setVideoScript(String videoScript) {
		this.m_sVideoScript = videoScript;
	}

	public void setisShowCheckBox(boolean isShowCheckBox) {
		m_isShowCheckBox = isShowCheckBox;
	}

}
