/*
 * Carries one search result entry as seven string fields, set and read through matching accessors
 * whose names drop the m_s prefix. Nothing is validated, and every field stays null until its
 * setter runs.
 */
package com.quatetix.info;

public class SearchInfo {

	private String m_sConsisType;
	private String m_sDesc;
	private String m_sInfoId;
	private String m_sInfoType;

	private String m_sName;
	private String m_sUserTypeIco;

	/**
	 * Kept as a raw string; no accessor here checks or converts its value.
	 */
	private String m_sV8UserType;

	public String getConsisType() {
		return m_sConsisType;
	}

	public String getDesc() {
		return m_sDesc;
	}

	public String getInfoId() {
		return m_sInfoId;
	}

	public String getInfoType() {
		return m_sInfoType;
	}

	public String getName() {
		return m_sName;
	}

	public String getUserTypeIco() {
		return m_sUserTypeIco;
	}

	public String getV8UserType() {
		return m_sV8UserType;
	}

	public void setConsisType(String m_sConsisType) {
		this.m_sConsisType = m_sConsisType;
	}

	public void setDesc(String m_sDesc) {
		this.m_sDesc = m_sDesc;
	}

	public void setInfoId(String m_sInfoId) {
		this.m_sInfoId = m_sInfoId;
	}

	public void setInfoType(String m_sInfoType) {
		this.m_sInfoType = m_sInfoType;
	}

	public void setName(String m_sName) {
		this.m_sName = m_sName;
	}

	public void setUserTypeIco(String m_sUserTypeIco) {
		this.m_sUserTypeIco = m_sUserTypeIco;
	}

	public void setV8UserType(String m_sV8UserType) {
		this.m_sV8UserType = m_sV8UserType;
	}

}
