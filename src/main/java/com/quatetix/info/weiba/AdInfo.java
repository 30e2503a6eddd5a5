/*
 * Advertisement record holding an image URL, a target URL and a one-letter type code; nothing is
 * validated or derived.
 */
package com.quatetix.info.weiba;

/**
 * 广告
 */
public class AdInfo {
	/**
	 * Compare advertType against these codes with equals; the setter stores whatever string it is
	 * given.
	 */
	public static final String ADTYPE_PRODUCT = "P"; // 商品信息
	public static final String ADTYPE_V8 = "V"; // V8信息
	public static final String ADTYPE_CATEGORY = "F"; // 商品类别信息
	public static final String ADTYPE_OTHER = "O"; // 其他
	
	private String m_sAdPicUrl;//广告图片URL
	private String m_sAdUrl;//广告连接地址URL
	private String advertType;//广告类型(P--商品信息，V--V8信息，F--商品类别信息，O--其它)
	
	public String getAdPicUrl() {
		return m_sAdPicUrl;
	}
	public String getAdUrl() {
		return m_sAdUrl;
	}
	public String getAdvertType() {
		return advertType;
	}
	public void setAdPicUrl(String adPicUrl) {
		m_sAdPicUrl = adPicUrl;
	}
	public void setAdUrl(String adUrl) {
		m_sAdUrl = adUrl;
	}
	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}
}
