package com.quatetix.info;

/**
 * 升级的版本信息
 */
public class VersionInfo {

	/**
	 * Defaults to false. getUpdate reports only what setUpdate last stored; nothing here compares
	 * versions.
	 */
	private boolean	m_bUpdate;
	/**
	 * The current version is a long while m_sLatestVersion is a String, so comparing the two needs
	 * a parse done outside this class.
	 */
	private long	m_lCurrVerion;

	private String	m_sComponentID;
	private String	m_sComponentName;
	private String	m_sDesc;
	private String	m_sFileName;

	/**
	 * URL and local file path are independent Strings; setting one does not derive the other.
	 */
	private String	m_sFTPFileURL;
	private String	m_sLatestVersion;
	private String	m_sLocalApkFile;
	/**
	 * Stored exactly as set; no hashing or checking of m_sLocalApkFile is done here.
	 */
	private String	m_sMD5;
	/**
	 * Kept as a String. The spelling "Relase" is part of the accessor names getRelaseDate and
	 * setRelaseDate.
	 */
	private String	m_sRelaseDate;

	/**
	 * @return the m_bUpdate
	 */
	public boolean getUpdate() {
		return m_bUpdate;
	}

	/**
	 * @return the m_sComponentID
	 */
	public String getComponentID() {
		return m_sComponentID;
	}

	/**
	 * @return the m_sComponentName
	 */
	public String getComponentName() {
		return m_sComponentName;
	}

	/**
	 * @return the m_lCurrVerion
	 */
	public long getCurrVerion() {
		return m_lCurrVerion;
	}

	/**
	 * @return the m_sDesc
	 */
	public String getDesc() {
		return m_sDesc;
	}

	/**
	 * @return the m_sFTPFileURL
	 */
	public String getFTPFileURL() {
		return m_sFTPFileURL;
	}

	/**
	 * @return the m_sFileName
	 */
	public String getFileName() {
		return m_sFileName;
	}

	/**
	 * @return the m_sLatestVersion
	 */
	public String getLatestVersion() {
		return m_sLatestVersion;
	}

	/**
	 * @return the m_sLocalApkFile
	 */
	public String getLocalApkFile() {
		return m_sLocalApkFile;
	}

	/**
	 * @return the m_sMD5
	 */
	public String getMD5() {
		return m_sMD5;
	}

	/**
	 * @return the m_sRelaseDate
	 */
	public String getRelaseDate() {
		return m_sRelaseDate;
	}

	/**
	 * @param m_bUpdate the m_bUpdate to set
	 */
	public void setUpdate(boolean m_bUpdate) {
		this.m_bUpdate = m_bUpdate;
	}

	/**
	 * @param m_sComponentID the m_sComponentID to set
	 */
	public void setComponentID(String m_sComponentID) {
		this.m_sComponentID = m_sComponentID;
	}

	/**
	 * @param m_sComponentName the m_sComponentName to set
	 */
	public void setComponentName(String m_sComponentName) {
		this.m_sComponentName = m_sComponentName;
	}

	/**
	 * @param m_lCurrVerion the m_lCurrVerion to set
	 */
	public void setCurrVerion(long m_lCurrVerion) {
		this.m_lCurrVerion = m_lCurrVerion;
	}

	/**
	 * @param m_sDesc the m_sDesc to set
	 */
	public void setDesc(String m_sDesc) {
		this.m_sDesc = m_sDesc;
	}

	public void setFTPFileURL(String m_sFTPFileURL) {
		this.m_sFTPFileURL = m_sFTPFileURL;
	}

	public void setFileName(String m_sFileName) {
		this.m_sFileName = m_sFileName;
	}

	/**
	 * @param m_sLatestVersion the m_sLatestVersion to set
	 */
	public void setLatestVersion(String m_sLatestVersion) {
		this.m_sLatestVersion = m_sLatestVersion;
	}

	/**
	 * @param m_sLocalApkFile the m_sLocalApkFile to set
	 */
	public void setLocalApkFile(String m_sLocalApkFile) {
		this.m_sLocalApkFile = m_sLocalApkFile;
	}

	/**
	 * @param m_sMD5 the m_sMD5 to set
	 */
	public void setMD5(String m_sMD5) {
		this.m_sMD5 = m_sMD5;
	}

	public void setRelaseDate(String m_sRelaseDate) {
		this.m_sRelaseDate = m_sRelaseDate;
	}

}
