/*
 * Plain holder for a product's id, name, page URL and image URL, all as strings. The setters store
 * values without checks, and the getters return null until a value is set.
 */
package com.quatetix.info;

/**
 * 精品推荐商品条目（&lt;productItem&gt;：productId, productName, productUrl, productImgUrl）。
 * Not the same as info.square.ProductInfo / info.study.ProductInfo.
 */
public class ProductInfo {

	private String productId;//产品ID
	private String productName;//产品名称
	private String productUrl;//产品页面地址
	private String productImgUrl;//产品图片地址

	public String getProductId() {
		return productId;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}
}
