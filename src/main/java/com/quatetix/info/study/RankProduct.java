/*
 * Plain holder for one product in a search result. Every field, including price and download
 * count, is stored as a String by setters that do no checks. Fields never set read as null, so
 * display code must handle missing values.
 */
package com.quatetix.info.study;

/**
 * 课程搜索结果（下载排行/最新）中的一个商品，由 SearchCourseManager 从应答逐项填入。
 */
public class RankProduct {

	private String productId;//商品ID
	private String productName;//商品名称
	private String productTypeId;//商品类型ID
	private String onshervesDate;//上架时间
	/**
	 * The price is text as received; parse it before any arithmetic.
	 */
	private String price;//商品价格
	private String v8Name;//上传者V8名称
	/**
	 * The download count is text, so a string sort would put "100" before "99"; parse it first.
	 */
	private String downLoadNumber;//下载量
	private String termSmallIco;//商品图片

	public String getDownLoadNumber() {
		return downLoadNumber;
	}

	public String getOnshervesDate() {
		return onshervesDate;
	}

	public String getPrice() {
		return price;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductTypeId() {
		return productTypeId;
	}

	public String getTermSmallIco() {
		return termSmallIco;
	}

	public String getV8Name() {
		return v8Name;
	}

	public void setDownLoadNumber(String downLoadNumber) {
		this.downLoadNumber = downLoadNumber;
	}

	public void setOnshervesDate(String onshervesDate) {
		this.onshervesDate = onshervesDate;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public void setTermSmallIco(String termSmallIco) {
		this.termSmallIco = termSmallIco;
	}

	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}
}
