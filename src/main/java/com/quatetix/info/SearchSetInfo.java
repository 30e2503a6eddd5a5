/*
 * Stores four strings for one search-set entry. The accessors keep the m_s prefix in their names,
 * so callers must use names like getM_sSearchLink, not getSearchLink.
 */
package com.quatetix.info;

public class SearchSetInfo {
	private String m_sCommSearchSetId;
	private String m_sSearchContent;
	/**
	 * Stored as a plain string; nothing here checks its format.
	 */
	private String m_sSearchLink;
	private String m_sSearchSetType;

	public String getM_sCommSearchSetId() {
		return m_sCommSearchSetId;
	}

	public String getM_sSearchContent() {
		return m_sSearchContent;
	}

	public String getM_sSearchLink() {
		return m_sSearchLink;
	}

	public String getM_sSearchSetType() {
		return m_sSearchSetType;
	}

	public void setM_sCommSearchSetId(String m_sCommSearchSetId) {
		this.m_sCommSearchSetId = m_sCommSearchSetId;
	}

	public void setM_sSearchContent(String m_sSearchContent) {
		this.m_sSearchContent = m_sSearchContent;
	}

	public void setM_sSearchLink(String m_sSearchLink) {
		this.m_sSearchLink = m_sSearchLink;
	}

	public void setM_sSearchSetType(String m_sSearchSetType) {
		this.m_sSearchSetType = m_sSearchSetType;
	}
}
