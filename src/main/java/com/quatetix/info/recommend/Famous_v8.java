/*
 * Holds one Famous_v8 record: v8Id, v8Name, v8UserType, v8Ico, v8Sign, v8Relationship, and fans
 * and product counts. Every field, counts included, is a String, so values are kept exactly as
 * given and comparisons or sums need parsing first. toString prints every field in declaration
 * order, with null shown as the text null.
 */
package com.quatetix.info.recommend;

public class Famous_v8 {

	private String v8Id;
	private String v8Name;
	private String v8UserType;
	private String v8Ico;
	private String v8Sign;
	/**
	 * Stored as text, so an empty or non-numeric value passes through unchanged and only fails
	 * once someone parses it.
	 */
	private String fansCount;
	private String productCount;
	private String v8Relationship;

	public String getFansCount() {
		return fansCount;
	}

	public String getProductCount() {
		return productCount;
	}

	public String getV8Ico() {
		return v8Ico;
	}

	public String getV8Id() {
		return v8Id;
	}

	public String getV8Name() {
		return v8Name;
	}

	public String getV8Relationship() {
		return v8Relationship;
	}

	public String getV8Sign() {
		return v8Sign;
	}

	public String getV8UserType() {
		return v8UserType;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public void setV8Ico(String v8Ico) {
		this.v8Ico = v8Ico;
	}

	public void setV8Id(String v8Id) {
		this.v8Id = v8Id;
	}

	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}

	public void setV8Relationship(String v8Relationship) {
		this.v8Relationship = v8Relationship;
	}

	public void setV8Sign(String v8Sign) {
		this.v8Sign = v8Sign;
	}

	public void setV8UserType(String v8UserType) {
		this.v8UserType = v8UserType;
	}

	@Override
	public String toString() {
		return "Famous_v8 [v8Id=" + v8Id + ", v8Name=" + v8Name + ", v8UserType=" + v8UserType + ", v8Ico=" + v8Ico
				+ ", v8Sign=" + v8Sign + ", fansCount=" + fansCount + ", productCount=" + productCount
				+ ", v8Relationship=" + v8Relationship + "]";
	}

}
