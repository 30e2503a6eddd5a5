/*
 * Mutable record for one contact entry, holding profile data, follow and friend status, counts and
 * blacklist details in one flat object. The int contactsType selects which list the entry belongs
 * to, using the constants below. All other fields are Strings or a boolean set through plain
 * setters, so counts and dates arrive as text and readers must parse them. Nothing is computed or
 * checked between setter and getter.
 */
package com.quatetix.info.weiba;

/**
 * 联系人对象
 */
public class ContactsInfo {
	/**
	 * Values meant for contactsType. A new instance holds 0, the int default, which matches none
	 * of them until setContactsType is called.
	 */
	public static final int FUNS = 1; // 粉丝
	public static final int FRIENDS = 2; // 好友
	public static final int FRIREQ = 3; // 好友添加申请
	
	/**
	 * This is an int rather than a String, so compare it with == against FUNS, FRIENDS or FRIREQ.
	 */
	private int m_iContactsType;
	private String m_sShield;//是否屏蔽
	private String m_sFriendId;//联系人ID
	/**
	 * Starts false for every new instance, and only setIsCheck changes it.
	 */
	private boolean isCheck = false;//批量是否已被选择(为false时表示没有被 选择，为true时已被选中)
	
	private String m_sV8ID;//V8ID
	private String m_sV8UserId;//用户id
	private String m_sV8UserType;//用户类型
	private String m_sV8HeadIco;//用户头像
	private String m_sV8Name;//用户别名
	private String m_sV8NickName;//昵称
	private String sex;//性别
	private String m_sUserTypeIco;
	
	private String followStsA;//是否关注
	private String friendSts;//是否好友
	/**
	 * The counts are strings as received. Convert them with Integer.parseInt or similar before
	 * comparing or summing, and expect null if they were never set.
	 */
	private String fansCount;//粉丝数量
	private String followCount;//关注数量
	private String productCount;//商品数量

    private String pyName; //姓名首字母信息

    
    /**
     * The blacklist fields are independent of m_sShield and of each other; setting one updates
     * nothing else.
     */
    private String blacklistId;//黑名单主键
    private String objId;//对应对象主键
    private String blacklistSts;//黑名单状态
    private String blacklistLever;//被拉黑的等级
    private String blacklistDate;//创建时间
	
	public String getV8HeadIco() {
		return m_sV8HeadIco;
	}
	public void setV8HeadIco(String headIco) {
		m_sV8HeadIco = headIco;
	}
	public int getContactsType() {
		return m_iContactsType;
	}
	public void setContactsType(int contactsType) {
		m_iContactsType = contactsType;
	}
	public String getShield() {
		return m_sShield;
	}
	public void setShield(String shield) {
		m_sShield = shield;
	}
	public String getFriendId() {
		return m_sFriendId;
	}
	public void setFriendId(String friendId) {
		m_sFriendId = friendId;
	}
	/**
	 * The boolean getter is named getIsCheck rather than isCheck and is paired with setIsCheck.
	 */
	public boolean getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public String getV8ID() {
		return m_sV8ID;
	}
	public void setV8ID(String v8id) {
		m_sV8ID = v8id;
	}
	public String getV8UserId() {
		return m_sV8UserId;
	}
	public void setV8UserId(String userId) {
		m_sV8UserId = userId;
	}
	public String getV8UserType() {
		return m_sV8UserType;
	}
	public void setV8UserType(String userType) {
		m_sV8UserType = userType;
	}
	public String getV8Name() {
		return m_sV8Name;
	}
	public void setV8Name(String name) {
		m_sV8Name = name;
	}
	public String getV8NickName() {
		return m_sV8NickName;
	}
	public void setV8NickName(String nickName) {
		m_sV8NickName = nickName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserTypeIco() {
		return m_sUserTypeIco;
	}
	public void setUserTypeIco(String userTypeIco) {
		m_sUserTypeIco = userTypeIco;
	}
	public String getFollowStsA() {
		return followStsA;
	}
	public void setFollowStsA(String followStsA) {
		this.followStsA = followStsA;
	}
	public String getFriendSts() {
		return friendSts;
	}
	
    public String getPyName() {
        return pyName;
    }

    /**
     * Stores the argument unchanged under pyName. Nothing here derives it from the name fields, so
     * callers must supply it.
     */
    public void setPyName(String sortKey) {
        this.pyName = sortKey;
    }

    
	public void setFriendSts(String friendSts) {
		this.friendSts = friendSts;
	}
	public String getFansCount() {
		return fansCount;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public String getFollowCount() {
		return followCount;
	}
	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}
	public String getProductCount() {
		return productCount;
	}
	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}
	
	public String getBlacklistId() {
		return blacklistId;
	}
	public void setBlacklistId(String blacklistId) {
		this.blacklistId = blacklistId;
	}
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public String getBlacklistSts() {
		return blacklistSts;
	}
	public void setBlacklistSts(String blacklistSts) {
		this.blacklistSts = blacklistSts;
	}
	public String getBlacklistLever() {
		return blacklistLever;
	}
	public void setBlacklistLever(String blacklistLever) {
		this.blacklistLever = blacklistLever;
	}
	public String getBlacklistDate() {
		return blacklistDate;
	}
	public void setBlacklistDate(String blacklistDate) {
		this.blacklistDate = blacklistDate;
	}
	
}
