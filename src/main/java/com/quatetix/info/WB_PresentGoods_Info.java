package com.quatetix.info;

/**
 * Product record whose fields are declared after the accessors. All Strings start null and
 * bIsCheck starts false.
 */
public class WB_PresentGoods_Info {

	/**
	 * @return the m_sContSumm
	 */
	public String getContSumm() {
		return m_sContSumm;
	}

	/**
	 * @return the bIsCheck
	 */
	public boolean getIsCheck() {
		return bIsCheck;
	}

	/**
	 * @return the m_sProductDesc
	 */
	public String getProductDesc() {
		return m_sProductDesc;
	}

	/**
	 * @return the m_sProductId
	 */

	public String getProductId() {
		return m_sProductId;
	}

	/**
	 * @return the m_sProductName
	 */
	public String getProductName() {
		return m_sProductName;
	}

	/**
	 * @param m_sContSumm the m_sContSumm to set
	 */
	public void setContSumm(String m_sContSumm) {
		this.m_sContSumm = m_sContSumm;
	}

	/**
	 * @param m_bIsCheck the m_bIsCheck to set
	 */
	public void setIsCheck(boolean m_bIsCheck) {
		this.bIsCheck = m_bIsCheck;
	}

	/**
	 * @param m_sProductDesc the m_sProductDesc to set
	 */
	public void setProductDesc(String m_sProductDesc) {
		this.m_sProductDesc = m_sProductDesc;
	}

	/**
	 * @param m_sProductId the m_sProductId to set
	 */
	public void setProductId(String m_sProductId) {
		this.m_sProductId = m_sProductId;
	}

	/**
	 * @param m_sProductName the m_sProductName to set
	 */
	public void setProductName(String m_sProductName) {
		this.m_sProductName = m_sProductName;
	}

	private String	m_sProductName;
	private String	m_sProductDesc;

	private String	m_sProductId;
	private String	m_sContSumm;

	/**
	 * Explicit false matches the Java default; getIsCheck returns false until setIsCheck(true) is
	 * called.
	 */
	private boolean	bIsCheck=false;

}
