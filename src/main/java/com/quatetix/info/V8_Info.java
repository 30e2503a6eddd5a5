/*
 * Holds one profile record as string fields plus a boolean selection flag, and defines the
 * single-letter and word codes that callers compare those fields against. Every accessor stores or
 * returns its field directly with no checks. Only isCheck, m_sV8Desc and m_sV8Sign start with a
 * value; the rest stay null until set.
 */
package com.quatetix.info;

public class V8_Info {
	/**
	 * The code constants are plain strings, so tests against them need equals rather than ==, and
	 * several codes share one value.
	 */
	public final static String V8_FEMALE       = "W";
	public final static String V8_Follow       = "A";
	public final static String V8_GeRen        = "S";
	/**
	 * V8_GeRenShangHu and V8_MALE are both "M", so an equality test cannot tell them apart by
	 * value.
	 */
	public final static String V8_GeRenShangHu = "M";
	public final static String V8_MALE         = "M";
	public final static String V8_MingRen      = "F";
	public final static String V8_OTHER        = "other";
	public final static String V8_OTHERSELF    = "otherSelf";
	public final static String V8_QiYeShangHu  = "C";
	public final static String V8_SELF         = "self";

	/**
	 * Shares the value "C" with V8_QiYeShangHu, so both constants match the same string.
	 */
	public final static String V8_Cancle       = "C";

	private String m_sFriendSts;
	/**
	 * Starts false and is changed only through setISCheck; read it back with getIsCheck.
	 */
	private boolean isCheck=false;
	private String m_sSex;
	/**
	 * Counts such as this one, along with the fans, friends and goods counts, are kept as text, so
	 * callers must parse them before doing arithmetic.
	 */
	private String m_sV8AttentCount;
	/**
	 * Starts as an empty string rather than null, so getV8Desc returns non-null until setV8Desc is
	 * called with null.
	 */
	private String m_sV8Desc = "";

	private String m_sV8FansCount;
	private String m_sV8FollowSelf;
	private String m_sV8FriendCount;
	private String m_sV8GoodsCount;
	private String m_sV8Ico;
	private String m_sV8Id;
	private String m_sV8Name;
	private String m_sV8NickName;
	private String m_sV8Scope;

	/**
	 * Default placeholder text returned by getV8Sign until setV8Sign replaces it; passing null to
	 * the setter removes this default.
	 */
	private String m_sV8Sign = "您还没有编辑您的签名";

	private String m_sV8TypeIcon;
	private String m_sV8TypeId;
	private String m_sV8Url;

	private String m_sV8UserId;
	private String m_sV8UserType;
	/**
	 * Unlike its neighbours this field has no m_s prefix, but it is accessed the same way, through
	 * getV8Relationship and setV8Relationship.
	 */
	private String v8Relationship;

	public String getFriendSts() {
		return m_sFriendSts;
	}

	public boolean getIsCheck() {
		return isCheck;
	}

	public String getSex() {
		return m_sSex;
	}

	public String getV8AttentCount() {
		return m_sV8AttentCount;
	}

	public String getV8Desc() {
		return m_sV8Desc;
	}

	public String getV8FansCount() {
		return m_sV8FansCount;
	}

	public String getV8FollowSelf() {
		return m_sV8FollowSelf;
	}

	public String getV8FriendCount() {
		return m_sV8FriendCount;
	}

	public String getV8GoodsCount() {
		return m_sV8GoodsCount;
	}

	public String getV8Ico() {
		return m_sV8Ico;
	}

	public String getV8Id() {
		return m_sV8Id;
	}

	public String getV8Name() {
		return m_sV8Name;
	}

	public String getV8NickName() {
		return m_sV8NickName;
	}

	public String getV8Relationship() {
		return v8Relationship;
	}

	public String getV8Scope() {
		return m_sV8Scope;
	}

	public String getV8Sign() {
		return m_sV8Sign;
	}

	public String getV8TypeIcon() {
		return m_sV8TypeIcon;
	}

	public String getV8TypeId() {
		return m_sV8TypeId;
	}

	public String getV8Url() {
		return m_sV8Url;
	}

	public String getV8UserId() {
		return m_sV8UserId;
	}

	public String getV8UserType() {
		return m_sV8UserType;
	}

	public void setFriendSts(String m_sFriendSts) {
		this.m_sFriendSts = m_sFriendSts;
	}

	public void setISCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setSex(String m_sSex) {
		this.m_sSex = m_sSex;
	}

	public void setV8AttentCount(String m_sV8AttentCount) {
		this.m_sV8AttentCount = m_sV8AttentCount;
	}

	public void setV8Desc(String m_sV8Desc) {
		this.m_sV8Desc = m_sV8Desc;
	}

	public void setV8FansCount(String m_sV8FansCount) {
		this.m_sV8FansCount = m_sV8FansCount;
	}

	public void setV8FollowSelf(String m_sV8FollowSelf) {
		this.m_sV8FollowSelf = m_sV8FollowSelf;
	}

	public void setV8FriendCount(String m_sV8FriendCount) {
		this.m_sV8FriendCount = m_sV8FriendCount;
	}

	public void setV8GoodsCount(String m_sV8GoodsCount) {
		this.m_sV8GoodsCount = m_sV8GoodsCount;
	}

	public void setV8Ico(String m_sV8Ico) {
		this.m_sV8Ico = m_sV8Ico;
	}

	public void setV8Id(String m_sV8Id) {
		this.m_sV8Id = m_sV8Id;
	}

	public void setV8Name(String m_sV8Name) {
		this.m_sV8Name = m_sV8Name;
	}

	public void setV8NickName(String m_sV8NickName) {
		this.m_sV8NickName = m_sV8NickName;
	}

	public void setV8Relationship(String v8Relationship) {
		this.v8Relationship = v8Relationship;
	}

	public void setV8Scope(String m_sV8Scope) {
		this.m_sV8Scope = m_sV8Scope;
	}

	public void setV8Sign(String m_sV8Sign) {
		this.m_sV8Sign = m_sV8Sign;
	}

	public void setV8TypeIcon(String m_sV8TypeIcon) {
		this.m_sV8TypeIcon = m_sV8TypeIcon;
	}

	public void setV8TypeId(String m_sV8TypeId) {
		this.m_sV8TypeId = m_sV8TypeId;
	}

	public void setV8Url(String m_sV8Url) {
		this.m_sV8Url = m_sV8Url;
	}

	public void setV8UserId(String m_sV8UserId) {
		this.m_sV8UserId = m_sV8UserId;
	}

	public void setV8UserType(String m_sV8UserType) {
		this.m_sV8UserType = m_sV8UserType;
	}

}
