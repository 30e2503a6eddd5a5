/*
 * Holds one chat-list entry as plain mutable fields: the chat id, type, nick name, Ico, title, the
 * last message's content and date as strings, and a new-message count. Each getter and setter
 * reads or writes one field directly with no checks, so values stay null (the count stays 0) until
 * set. toString renders the fields as bracketed tagged lines between START and END markers for
 * logging.
 */
package com.quatetix.info.chat;

public class DH_ChatInfo{
	private String m_sChatId =null;
	private String m_sType=null;
	private String m_sNickName=null;
	private String m_sIco=null;
	private String m_sTitle=null;
	private String m_sLastMessageContent=null;
	private String m_sLastMessageDate=null;
	/**
	 * Starts at 0, and the setter stores any int, including negatives, unchecked.
	 */
	private int m_nNewMessageNum=0;
	public int getM_nNewMessageNum() {
		return m_nNewMessageNum;
	}
	public String getM_sChatId() {
		return m_sChatId;
	}
	public String getM_sIco() {
		return m_sIco;
	}
	public String getM_sLastMessageContent() {
		return m_sLastMessageContent;
	}
	public String getM_sLastMessageDate() {
		return m_sLastMessageDate;
	}
	public String getM_sNickName() {
		return m_sNickName;
	}
	public String getM_sTitle() {
		return m_sTitle;
	}
	public String getM_sType() {
		return m_sType;
	}
	public void setM_nNewMessageNum(int m_nNewMessageNum) {
		this.m_nNewMessageNum = m_nNewMessageNum;
	}
	public void setM_sChatId(String m_sChatId) {
		this.m_sChatId = m_sChatId;
	}
	public void setM_sIco(String m_sIco) {
		this.m_sIco = m_sIco;
	}
	public void setM_sLastMessageContent(String m_sLastMessageContent) {
		this.m_sLastMessageContent = m_sLastMessageContent;
	}
	public void setM_sLastMessageDate(String m_sLastMessageDate) {
		this.m_sLastMessageDate = m_sLastMessageDate;
	}
	public void setM_sNickName(String m_sNickName) {
		this.m_sNickName = m_sNickName;
	}
	public void setM_sTitle(String m_sTitle) {
		this.m_sTitle = m_sTitle;
	}
	public void setM_sType(String m_sType) {
		this.m_sType = m_sType;
	}
	@Override
	public String toString() {
		// Null fields print as the text null, and the new-message count is left out of the output.
		return "[ChatInfo][START]" + "\n[ChatId][" + m_sChatId + "]" + "\n[Type][" + m_sType + "]"
				+ "\n[NickName][" + m_sNickName + "]" + "\n[Ico][" + m_sIco + "]" + "\n[Title][" + m_sTitle
				+ "]" + "\n[Content][" + m_sLastMessageContent + "]" + "\n[LastDate][" + m_sLastMessageDate
				+ "]"+ "\n[END]" + "\n";
	}
	
	
	
}
