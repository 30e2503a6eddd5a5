/*
 * Mutable holder for one product's detail fields, filled through setters and read back through
 * getters with no logic between them. Every field, including price, sale count, shelf date and
 * file size, is kept as a String exactly as given, so any parsing or formatting is left to the
 * code that reads it. Fields stay null until set.
 */
package com.quatetix.info.study;

public class ProDetailsInfo {
	private String productId;//商品ID
	private String consistType;//商品构成类型
	private String prodTypeId;//商品类型ID
	private String productName;//商品名称
	private String termSmallIco;//商品图片
	/**
	 * The learner count is held as text, so callers must parse it before doing any arithmetic.
	 */
	private String saleNumber;//学习人次
	private String onshervesDate;//上架时间
	/**
	 * Price is text, not a number, and nothing here checks its format or range.
	 */
	private String price;//商品价格
	private String v8Name;//V8名称
	private String fileSize;//文件大小
	private String customFlag;//是否定制商品
	
	public String getConsistType() {
		return consistType;
	}
	public String getCustomFlag() {
		return customFlag;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getOnshervesDate() {
		return onshervesDate;
	}
	public String getPrice() {
		return price;
	}
	public String getProdTypeId() {
		return prodTypeId;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductName() {
		return productName;
	}
	public String getSaleNumber() {
		return saleNumber;
	}
	public String getTermSmallIco() {
		return termSmallIco;
	}
	public String getV8Name() {
		return v8Name;
	}
	public void setConsistType(String consistType) {
		this.consistType = consistType;
	}
	public void setCustomFlag(String customFlag) {
		this.customFlag = customFlag;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public void setOnshervesDate(String onshervesDate) {
		this.onshervesDate = onshervesDate;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setProdTypeId(String prodTypeId) {
		this.prodTypeId = prodTypeId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setSaleNumber(String saleNumber) {
		this.saleNumber = saleNumber;
	}
	public void setTermSmallIco(String termSmallIco) {
		this.termSmallIco = termSmallIco;
	}
	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}
	@Override
	public String toString() {
		// Joins all eleven fields in declaration order. An unset field appears as the text null,
		// because string concatenation renders null that way.
		return "ProDetailsInfo [productId=" + productId + ", consistType="
				+ consistType + ", prodTypeId=" + prodTypeId + ", productName="
				+ productName + ", termSmallIco=" + termSmallIco
				+ ", saleNumber=" + saleNumber + ", onshervesDate="
				+ onshervesDate + ", price=" + price + ", v8Name=" + v8Name
				+ ", fileSize=" + fileSize + ", customFlag=" + customFlag + "]";
	}
	
	
}
