/*
 * Mutable row for one user in a list, with identity, profile, relationship status, counts and a
 * batch-selection flag. Unlike the String counts in ContactsInfo, the four counts here are ints
 * and default to 0. Accessors pass values through unchanged.
 */
package com.quatetix.info.weiba;

public class WB_liebiao_Info {
	/**
	 * UserId and m_sUserID are separate fields with separate accessors, getUserId and
	 * getM_sUserID; setting one does not change the other.
	 */
	private String UserId;
	private String m_sV8ID;
	private String m_sV8UserType;//用户身份
	/**
	 * m_sUserType is likewise independent of m_sV8UserType.
	 */
	private String m_sUserType;
	private String m_sV8HeadIco;//用户头像URL
	private String m_sV8Name;//用户别名
	private String m_sV8NickName;//昵称
	private String m_sUserID;//用户ID
	private String m_sV8Sign;//个性签名
	private String objId;
	
	private String friendSts;//好友状态
	private String followStsF;//关注状态
	/**
	 * The counts are ints, so an unset count reads as 0 rather than null, and a missing value
	 * cannot be told apart from a real zero.
	 */
	private int m_nFansCount;//粉丝数量
	private int m_nFollowCount;//关注数
	private int m_nFriendCount;//好友数量
	private int m_nProductCount;//商品数量
	/**
	 * False on construction, and only setIsCheck changes it.
	 */
	private boolean isCheck = false;//批量是否已被选择
    private String pyName; //姓名首字母信息
	
	
	public int getFollowCount() {
		return m_nFollowCount;
	}
	public String getFollowStsF() {
		return followStsF;
	}
	public int getFriendCount() {
		return m_nFriendCount;
	}
	public String getFriendSts() {
		return friendSts;
	}
	public boolean getIsCheck()
	{
		return isCheck ;
	}
	/**
	 * The fan-count getter and setter keep the field's prefixed name, unlike the other counts, so
	 * code looking for getFansCount will not find it.
	 */
	public int getM_nFansCount() {
		return m_nFansCount;
	}
	public String getM_sUserID() {
		return m_sUserID;
	}
	public String getObjId() {
		return objId;
	}
	public int getProductCount() {
		return m_nProductCount;
	}
	public String getPyName() {
        return pyName;
    }
	public String getUserId() {
		return UserId;
	}
	public String getUserType() {
		return m_sUserType;
	}
	public String getV8HeadIco() {
		return m_sV8HeadIco;
	}
	public String getV8ID() {
		return m_sV8ID;
	}
	public String getV8Name() {
		return m_sV8Name;
	}
	public String getV8NickName() {
		return m_sV8NickName;
	}
	public String getV8Sign() {
		return m_sV8Sign;
	}
	public String getV8UserType() {
		return m_sV8UserType;
	}
	public void setFollowCount(int followCount) {
		m_nFollowCount = followCount;
	}
	public void setFollowStsF(String followStsF) {
		this.followStsF = followStsF;
	}
	public void setFriendCount(int friendCount) {
		m_nFriendCount = friendCount;
	}
	public void setFriendSts(String friendSts) {
		this.friendSts = friendSts;
	}
	public void setIsCheck(boolean isCheck)
	{
		this.isCheck=isCheck;
	}
	public void setM_nFansCount(int count) {
		m_nFansCount = count;
	}
	public void setM_sUserID(String userID) {
		m_sUserID = userID;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public void setProductCount(int productCount) {
		m_nProductCount = productCount;
	}
	/**
	 * Stores its argument unchanged as pyName; nothing here computes it from the name fields.
	 */
	public void setPyName(String sortKey) {
        this.pyName = sortKey;
    }
	public void setUserId(String userId) {
		UserId = userId;
	}
	public void setUserType(String userType) {
		m_sUserType = userType;
	}
	public void setV8HeadIco(String headIco) {
		m_sV8HeadIco = headIco;
	}
	public void setV8ID(String v8id) {
		m_sV8ID = v8id;
	}
	public void setV8Name(String name) {
		m_sV8Name = name;
	}
	public void setV8NickName(String nickName) {
		m_sV8NickName = nickName;
	}
	public void setV8Sign(String sign) {
		m_sV8Sign = sign;
	}
	public void setV8UserType(String userType) {
		m_sV8UserType = userType;
	}
}
