/*
 * Holds a collect entry's id, title and validity date, all as strings with no parsing. It is
 * Serializable so it can be serialized as the collect field of ActiveInfo.
 */
package com.quatetix.info.recommend;

public class Collect implements java.io.Serializable {
	private String collectId;
	private String collectTitle;
	private String validityDate;
	public String getCollectId() {
		return collectId;
	}
	public String getCollectTitle() {
		return collectTitle;
	}
	public String getValidityDate() {
		return validityDate;
	}
	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}
	public void setCollectTitle(String collectTitle) {
		this.collectTitle = collectTitle;
	}
	public void setValidityDate(String validityDate) {
		this.validityDate = validityDate;
	}
	
	
}
