/*
 * Holder for one course row. The type id and download count are ints, while price and the shelf
 * date stay as text. Because those two are primitives, they read as 0 when never set, which cannot
 * be told apart from a real 0.
 */
package com.quatetix.info.square;

/**
 * 开眼界课程条目（往期/下载排行列表的一行）。
 * productTypeId is a number: 6 音频, 81 视频, anything else a book. onshervesDate has the form
 * YYYY-MM-DDThh:mm:ss+hh:mm.
 */
public class OpenEyesInfo {
	private int productTypeId;//商品类型ID
	private String productName;//课程名称
	private int downLoadNumber;//下载量
	/**
	 * The price is a string, so "0" and "0.0" are different values; parse it before testing for a
	 * free course.
	 */
	private String price;//价格（点），"0.0"为免费
	private String v8Name;//上传者姓名
	/**
	 * Kept as text; parse it before comparing or sorting dates.
	 */
	private String onshervesDate;//上架时间
	private String termSmallIco;//课程图片

	public int getDownLoadNumber() {
		return downLoadNumber;
	}

	public String getOnshervesDate() {
		return onshervesDate;
	}

	public String getPrice() {
		return price;
	}

	public String getProductName() {
		return productName;
	}

	public int getProductTypeId() {
		return productTypeId;
	}

	public String getTermSmallIco() {
		return termSmallIco;
	}

	public String getV8Name() {
		return v8Name;
	}

	public void setDownLoadNumber(int downLoadNumber) {
		this.downLoadNumber = downLoadNumber;
	}

	public void setOnshervesDate(String onshervesDate) {
		this.onshervesDate = onshervesDate;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductTypeId(int productTypeId) {
		this.productTypeId = productTypeId;
	}

	public void setTermSmallIco(String termSmallIco) {
		this.termSmallIco = termSmallIco;
	}

	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}
}
