/*
 * Serializable record of one user feed entry, plus a static lookup that turns a feed type code
 * into a short caption. Type codes are the String constants below and are held in
 * m_iUserFeedTypeId. A caller can pass getUserFeedTypeId() to getDongtaiContent to label the
 * entry. The entry's structured content sits in a FeedContentInfoNew, while counts, dates and
 * flags stay as text.
 */
package com.quatetix.info.weiba;

import java.io.Serializable;

/**
 * 用户动态
 */
public class UserFeedInfo implements Serializable {
	/**
	 * Fixed version for serialized forms; changing it breaks reading of instances serialized
	 * before.
	 */
	private static final long serialVersionUID = -5770004868877172656L;
	
    /**
     * Codes are Strings, not ints, so match them with equals; "11" and "011" are different codes.
     */
    public static final  String	UserFeed_FaqiHuati		= "11";	//发起话题
    public static final  String	UserFeed_HuifuHuati		= "12";	//回复话题
    public static final  String	UserFeed_ChengweiHaoyou	= "13";	//成为好友
    public static final  String	UserFeed_FabiaoDongtai	= "14";	//发表新动态
    public static final  String	UserFeed_GengxinTouxiang= "15";	//更新头像
    public static final  String	UserFeed_GengxinZiliao	= "16";	//更新资料
    public static final  String	UserFeed_FabiaoShuPing	= "17";	//发表书评
    public static final  String	UserFeed_ShangpinShangjia	= "18";	//商品上架	
    public static final  String UserFeed_XiugaiJiage = "19"; // 修改商品价格
    public static final  String UserFeed_GoumaiShangpin= "20"; // 购买商品
    public static final  String userFeed_DongTaiHuifu = "21"; // 动态回复
    public static final  String userFeed_ShouCangFeed = "22"; // 收藏自己分享
    public static final  String userFeed_ZengSongFeed = "23"; // 赠送自己分享
    public static final  String UserFeed_FabiaoZhengji = "24"; // 发表证集
    
	private String m_sUserFeedId;//用户动态ID
    /**
     * Holds the type code as a String, matched against the constants above with equals.
     */
    private String m_iUserFeedTypeId;//动态分类id
    private String m_sV8NickName;//用户动态的用户别名
    private String v8IcoUrl;//用户动态的用户头像
	private String v8UserType;//用户动态的用户身份
	/**
	 * Null until setFeedContentInfoNew is called; nothing here creates one.
	 */
	private FeedContentInfoNew feedContentInfoNew;//内容存放的信息
    /**
     * Millisecond time kept as text, so parse it with Long.parseLong before any arithmetic.
     * m_sCreateDate is set separately and is not derived from it.
     */
    private String createLongMill;//动态的创建时间（毫秒）
    private String m_sCreateDate;//动态显示的日期
    private String m_sTalkContentId;//话题ID
    private String m_sFeedContent;//动态显示内容
    private String m_sFeedObjectId;//动态内容的ID
    private String m_sFeedObjectType;//动态内容类型
    /**
     * The picture flag is kept as a String, and its accepted values are not checked here.
     */
    private String existsPictrue;//动态是否有图片
    private String m_sPartyObjectId;//群组ID
    private String feedSts;//是否删除
    private String m_sRemarks;//回复内容
    /**
     * Share and reply counts are text, so parse them before comparing or adding.
     */
    private String m_sShareCount;//被分享的次数
    private String m_sReplyCount;//回复次数
    private String m_sStsDate;//回复时间
    
    /**
     * Walks the codes "11" to "19" and returns the caption of the one equal to the argument. For
     * example, "14" gives 发表了新动态 and "18" gives 有新微课程上架. Every other value, including "20" to
     * "24", an unknown code or null, leaves the initial empty string in place. Because each equals
     * call is made on the constant, a null argument does not throw.
     */
    public static String getDongtaiContent(String userFeedTypeId) {
		String dongtaiCentent = "";
		// Each branch tests a distinct code, so the order of the tests does not change the result.
		if (UserFeed_FaqiHuati.equals(userFeedTypeId)) {
			dongtaiCentent = "发起了新话题";
		} else if (UserFeed_HuifuHuati.equals(userFeedTypeId)) {
			dongtaiCentent = "回复了话题";
		} else if (UserFeed_ChengweiHaoyou.equals(userFeedTypeId)) {
			dongtaiCentent = "成为好友";
		} else if (UserFeed_FabiaoDongtai.equals(userFeedTypeId)) {
			dongtaiCentent = "发表了新动态";
		} else if (UserFeed_GengxinTouxiang.equals(userFeedTypeId)) {
			dongtaiCentent = "更新了头像";
		} else if (UserFeed_GengxinZiliao.equals(userFeedTypeId)) {
			dongtaiCentent = "更新了资料";
		} else if (UserFeed_FabiaoShuPing.equals(userFeedTypeId)) {
			dongtaiCentent = "发表了书评";
		} else if (UserFeed_ShangpinShangjia.equals(userFeedTypeId)) {
			dongtaiCentent = "有新微课程上架";
		} else if(UserFeed_XiugaiJiage.equals(userFeedTypeId)) {
			dongtaiCentent = "修改了微课程价格";
		}
		return dongtaiCentent;
	}
    
	public String getCreateDate() {
		return m_sCreateDate;
	}
	public String getCreateLongMill() {
		return createLongMill;
	}
	public String getExistsPictrue() {
		return existsPictrue;
	}
	public String getFeedContent() {
		return m_sFeedContent;
	}
	public FeedContentInfoNew getFeedContentInfoNew() {
		return feedContentInfoNew;
	}
	public String getFeedObjectId() {
		return m_sFeedObjectId;
	}
	public String getFeedObjectType() {
		return m_sFeedObjectType;
	}
	public String getFeedSts() {
		return feedSts;
	}
	
	public String getPartyObjectId() {
		return m_sPartyObjectId;
	}
	public String getRemarks() {
		return m_sRemarks;
	}
	public String getReplyCount() {
		return m_sReplyCount;
	}
	public String getShareCount() {
		return m_sShareCount;
	}
	public String getStsDate() {
		return m_sStsDate;
	}
	public String getTalkContentId() {
		return m_sTalkContentId;
	}
	public String getUserFeedId() {
		return m_sUserFeedId;
	}

	public String getUserFeedTypeId() {
		return m_iUserFeedTypeId;
	}
	public String getV8IcoUrl() {
		return v8IcoUrl;
	}
	public String getV8NickName() {
		return m_sV8NickName;
	}
	public String getV8UserType() {
		return v8UserType;
	}
	
	public void setCreateDate(String createDate) {
		m_sCreateDate = createDate;
	}
	public void setCreateLongMill(String createLongMill) {
		this.createLongMill = createLongMill;
	}
	public void setExistsPictrue(String existsPictrue) {
		this.existsPictrue = existsPictrue;
	}
	public void setFeedContent(String feedContent) {
		m_sFeedContent = feedContent;
	}
	public void setFeedContentInfoNew(FeedContentInfoNew feedContentInfoNew) {
		this.feedContentInfoNew = feedContentInfoNew;
	}
	public void setFeedObjectId(String feedObjectId) {
		m_sFeedObjectId = feedObjectId;
	}
	public void setFeedObjectType(String feedObjectType) {
		m_sFeedObjectType = feedObjectType;
	}
	public void setFeedSts(String feedSts) {
		this.feedSts = feedSts;
	}
	
	public void setPartyObjectId(String partyObjectId) {
		m_sPartyObjectId = partyObjectId;
	}
	public void setRemarks(String remarks) {
		m_sRemarks = remarks;
	}
	public void setReplyCount(String replyCount) {
		m_sReplyCount = replyCount;
	}
	public void setShareCount(String shareCount) {
		m_sShareCount = shareCount;
	}
	public void setStsDate(String stsDate) {
		m_sStsDate = stsDate;
	}
	public void setTalkContentId(String talkContentId) {
		m_sTalkContentId = talkContentId;
	}
	public void setUserFeedId(String userFeedId) {
		m_sUserFeedId = userFeedId;
	}
	/**
	 * Stores the code as given without checking it against the constants, so getDongtaiContent
	 * returns an empty caption for any unmatched value.
	 */
	public void setUserFeedTypeId(String userFeedTypeId) {
		m_iUserFeedTypeId = userFeedTypeId;
	}
	public void setV8IcoUrl(String ico) {
		v8IcoUrl = ico;
	}
	public void setV8NickName(String nickName) {
		m_sV8NickName = nickName;
	}
	public void setV8UserType(String userType) {
		v8UserType = userType;
	}
}
