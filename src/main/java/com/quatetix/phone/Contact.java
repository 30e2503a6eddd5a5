/*
 * Plain bean for one contact entry: an id, a display name, an optional pinyin name used for
 * ordering, one phone number, and a selection flag that starts off.
 */
package com.quatetix.phone;

/**
 * 类似于通讯录的，联系人实体类
 * 
 * 
 */
public class Contact {
	/**
	 * Holds whatever id the reader supplies. ContactUtils stores the Phone row _id, while
	 * ReadContacts stores the contact _id.
	 */
	private String sId;

	private String sName;
	/**
	 * Left null by readers that have no pinyin source, such as the unsorted and search readers.
	 */
	private String sPYName;
	private String sPhone;
	private boolean bIsOn=false;

	public String getsId() {
		return sId;
	}
	/**
	 * 获取联系人选择状态
	 * @return
	 * 函数名：isbIsOn
	 * 参数：@return
	 * 返回类型：boolean
	 */
	public boolean isbIsOn() {
		return bIsOn;
	}
	
	public String getsName() {
		return sName;
	}
	
	public String getsPYName() {
		return sPYName;
	}
	
	public String getsPhone() {
		return sPhone;
	}
	/**
	 * 设置联系人的选择状态
	 * @param bIsOn
	 * 函数名：setbIsOn
	 * 参数：@param bIsOn
	 * 返回类型：void
	 */
	public void setbIsOn(boolean bIsOn) {
		this.bIsOn = bIsOn;
	}
	
	public void setsId(String sId) {
		this.sId = sId;
	}
	
	
	public void setsName(String sName) {
		this.sName = sName;
	}
	
	public void setsPYName(String sPYName) {
		this.sPYName = sPYName;
	}
	
	public void setsPhone(String sPhone) {
		this.sPhone = sPhone;
	}
	
}
