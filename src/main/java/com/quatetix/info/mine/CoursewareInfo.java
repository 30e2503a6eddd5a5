/*
 * Plain holder for one product row. Every field is kept as a String, including price, download
 * count and file size, and the setters store values without checks. Any field left unset reads as
 * null, and callers that compare or sort by these values must parse them first.
 */
package com.quatetix.info.mine;

/**
 * 课件（商品）条目：课件列表、他的课程、排行和开眼界列表的一行。
 * Every value is kept as the String read from the reply (&lt;categoryProduct&gt;, &lt;productInfo&gt;…).
 */
public class CoursewareInfo {

	private String productId;//商品ID
	private String productName;//商品名称
	private String productTypeId;//商品类型ID
	private String onshervesDate;//上架时间
	/**
	 * The price is kept as text, so compare it only after a numeric parse; as strings, "10" sorts
	 * before "9".
	 */
	private String price;//商品价格
	private String v8Name;//上传者V8名称
	/**
	 * Also text, and null when the reply had no value; parse it before counting or sorting, as
	 * with price.
	 */
	private String downLoadNumber;//下载量
	private String termSmallIco;//商品图片
	private String fileSize;//文件大小
	/**
	 * Stored as received; this class gives its values no meaning.
	 */
	private String customFlag;//是否定制商品

	public String getCustomFlag() {
		return customFlag;
	}

	public String getDownLoadNumber() {
		return downLoadNumber;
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

	public void setCustomFlag(String customFlag) {
		this.customFlag = customFlag;
	}

	public void setDownLoadNumber(String downLoadNumber) {
		this.downLoadNumber = downLoadNumber;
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
