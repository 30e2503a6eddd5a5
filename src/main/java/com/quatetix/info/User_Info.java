package com.quatetix.info;

/**
 * 登录用户的信息
 */
public class User_Info {

	/**
	 * Every field starts null, and each setter stores the value as given. Nothing here checks
	 * format, emptiness or consistency between fields.
	 */
	private String	m_sAccount;
	private String	m_sEmailAddress;

	private String	m_sLoginName;
	private String	m_sLoginType;
	/**
	 * Spelled "Nomal" as in getNomalAuthCode and setNomalAuthCode; keep all three in step when
	 * renaming.
	 */
	private String	m_sNomalAuthCode;
	/**
	 * Held as a plain String for the object's whole life. getPassword hands back the same value
	 * with no masking or clearing.
	 */
	private String	m_sPassword;
	private String	m_sPetName;
	/**
	 * Kept apart from m_sNomalAuthCode; setting one never changes the other.
	 */
	private String	m_sPhoneAuthCode;
	private String	m_sPhoneNum;
	private String	m_sReferrer;
	private String	m_sUserId;
	/**
	 * Same accessor names as V8_Info.getV8Id and setV8Id, but a separate field. Copying between
	 * the two is left to callers.
	 */
	private String	m_sV8Id	;
	/**
	 * @return the m_sAccount
	 */
	public String getAccount() {
		return m_sAccount;
	}

	/**
	 * @return the m_sEmailAddress
	 */
	public String getEmailAddress() {
		return m_sEmailAddress;
	}

	/**
	 * @return the m_sLoginName
	 */
	public String getLoginName() {
		return m_sLoginName;
	}

	/**
	 * @return the m_sLoginType
	 */
	public String getLoginType() {
		return m_sLoginType;
	}

	/**
	 * @return the m_sNomalAuthCode
	 */
	public String getNomalAuthCode() {
		return m_sNomalAuthCode;
	}

	/**
	 * @return the m_sPassword
	 */
	public String getPassword() {
		return m_sPassword;
	}

	/**
	 * @return the m_sPetName
	 */
	public String getPetName() {
		return m_sPetName;
	}

	/**
	 * @return the m_sPhoneAuthCode
	 */
	public String getPhoneAuthCode() {
		return m_sPhoneAuthCode;
	}

	/**
	 * @return the m_sPhoneNum
	 */
	public String getPhoneNum() {
		return m_sPhoneNum;
	}

	/**
	 * @return the m_sReferrer
	 */
	public String getReferrer() {
		return m_sReferrer;
	}

	/**
	 * @return the m_sUserId
	 */
	public String getUserId() {
		return m_sUserId;
	}

	/**
	 * @return the m_sV8Id
	 */
	public String getV8Id() {
		return m_sV8Id;
	}

	/**
	 * @param m_sAccount the m_sAccount to set
	 */
	public void setAccount(String m_sAccount) {
		this.m_sAccount = m_sAccount;
	}

	/**
	 * @param m_sEmailAddress the m_sEmailAddress to set
	 */
	public void setEmailAddress(String m_sEmailAddress) {
		this.m_sEmailAddress = m_sEmailAddress;
	}

	/**
	 * @param m_sLoginName the m_sLoginName to set
	 */
	public void setLoginName(String m_sLoginName) {
		this.m_sLoginName = m_sLoginName;
	}

	/**
	 * @param m_sLoginType the m_sLoginType to set
	 */
	public void setLoginType(String m_sLoginType) {
		this.m_sLoginType = m_sLoginType;
	}

	/**
	 * @param m_sNomalAuthCode the m_sNomalAuthCode to set
	 */
	public void setNomalAuthCode(String m_sNomalAuthCode) {
		this.m_sNomalAuthCode = m_sNomalAuthCode;
	}

	/**
	 * @param m_sPassword the m_sPassword to set
	 */
	public void setPassword(String m_sPassword) {
		this.m_sPassword = m_sPassword;
	}

	/**
	 * @param m_sPetName the m_sPetName to set
	 */
	public void setPetName(String m_sPetName) {
		this.m_sPetName = m_sPetName;
	}

	/**
	 * @param m_sPhoneAuthCode the m_sPhoneAuthCode to set
	 */
	public void setPhoneAuthCode(String m_sPhoneAuthCode) {
		this.m_sPhoneAuthCode = m_sPhoneAuthCode;
	}

	/**
	 * @param m_sPhoneNum the m_sPhoneNum to set
	 */
	public void setPhoneNum(String m_sPhoneNum) {
		this.m_sPhoneNum = m_sPhoneNum;
	}

	/**
	 * @param m_sReferrer the m_sReferrer to set
	 */
	public void setReferrer(String m_sReferrer) {
		this.m_sReferrer = m_sReferrer;
	}

	/**
	 * @param m_sUserId the m_sUserId to set
	 */
	public void setUserId(String m_sUserId) {
		this.m_sUserId = m_sUserId;
	}

	/**
	 * @param m_sV8Id the m_sV8Id to set
	 */
	public void setV8Id(String m_sV8Id) {
		this.m_sV8Id = m_sV8Id;
	}

}
