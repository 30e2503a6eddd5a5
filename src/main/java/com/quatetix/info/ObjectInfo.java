/*
 * Plain holder for one product or news item's display fields: ids, name, description, image
 * address, price, type, publishing unit, date and title, plus consistType and comment. Every value
 * is a String, including price and date, so callers parse them before doing math or sorting; the
 * class neither checks nor converts anything. Product fields and news fields sit on the same
 * object, and nothing here records which set is filled.
 */
package com.quatetix.info;

/**
 * 产品信息
 * 
 * 
 */
public class ObjectInfo {

	// 产品ID
	private String productId;

	// 产品名称
	private String m_sProductName;

	// 内容描述
	private String m_sContent;

	// 图片地址
	private String m_sProductImage;

	// 价格
	private String m_sProductPrice;

	// 内容类型
	private String m_sProductType;

	/**
	 * 新闻ID
	 */
	private String newsId;

	// 商户ID
	private String merchantId;

	// 发文单位
	private String m_sPublDept;

	// 发文时间
	private String m_sShareDate;

	// 新闻标题
	private String m_sNewsTitle;

	/**
	 * Has no comment of its own; the class only stores and returns it.
	 */
	private String consistType;

	private String comment;

	public String getComment() {
		return comment;
	}

	public String getConsistType() {
		return consistType;
	}

	public String getContent() {
		return m_sContent;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getNewsTitle() {
		return m_sNewsTitle;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductImage() {
		return m_sProductImage;
	}

	public String getProductName() {
		return m_sProductName;
	}

	/**
	 * Price is kept as text, so "10" sorts before "9.5" in a string comparison unless it is parsed
	 * first.
	 */
	public String getProductPrice() {
		return m_sProductPrice;
	}

	public String getProductType() {
		return m_sProductType;
	}

	public String getPublDept() {
		return m_sPublDept;
	}

	/**
	 * Returned exactly as stored; no date format is checked.
	 */
	public String getShareDate() {
		return m_sShareDate;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setConsistType(String consistType) {
		this.consistType = consistType;
	}

	public void setContent(String sContent) {
		m_sContent = sContent;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setNewsTitle(String sNewsTitle) {
		m_sNewsTitle = sNewsTitle;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductImage(String sProductImage) {
		m_sProductImage = sProductImage;
	}

	public void setProductName(String sProductName) {
		m_sProductName = sProductName;
	}

	public void setProductPrice(String sProductPrice) {
		m_sProductPrice = sProductPrice;
	}

	public void setProductType(String sProductType) {
		m_sProductType = sProductType;
	}

	public void setPublDept(String sPublDept) {
		this.m_sPublDept = sPublDept;
	}

	public void setShareDate(String sShareDate) {
		m_sShareDate = sShareDate;
	}

}
