/*
 * Holds a single chat message as mutable fields: id, send date kept as a string, who, sender,
 * content, type, and read and send-status flags. Getters and setters pass values straight through,
 * so callers can set whichever fields they need in any order.
 */
package com.quatetix.info.chat;

public class DH_MessageInfo {
	private String m_sMessageId=null;
	private String m_tSendDate=null;
	private String who;
	private String m_sSender=null;
	private String m_sContent=null;
	private boolean m_bRead=false;
	/**
	 * Starts true while the read flag starts false, so a new object counts as sent and unread
	 * until a setter changes them.
	 */
	private boolean m_bSendStatus=true;
	private String m_sType=null;
	public String getM_sContent() {
		return m_sContent;
	}
	public String getM_sMessageId() {
		return m_sMessageId;
	}
	public String getM_sSender() {
		return m_sSender;
	}
	public String getM_sType() {
		return m_sType;
	}
	public String getM_tSendDate() {
		return m_tSendDate;
	}
	public String getWho() {
		return who;
	}
	public boolean isM_bRead() {
		return m_bRead;
	}
	public boolean isM_bSendStatus() {
		return m_bSendStatus;
	}
	public void setM_bRead(boolean m_bRead) {
		this.m_bRead = m_bRead;
	}
	public void setM_bSendStatus(boolean m_bSendStatus) {
		this.m_bSendStatus = m_bSendStatus;
	}
	public void setM_sContent(String m_sContent) {
		this.m_sContent = m_sContent;
	}
	public void setM_sMessageId(String m_sMessageId) {
		this.m_sMessageId = m_sMessageId;
	}
	public void setM_sSender(String m_sSender) {
		this.m_sSender = m_sSender;
	}
	public void setM_sType(String m_sType) {
		this.m_sType = m_sType;
	}
	public void setM_tSendDate(String m_tSendDate) {
		this.m_tSendDate = m_tSendDate;
	}
	public void setWho(String who) {
		this.who = who;
	}
	
	
}
