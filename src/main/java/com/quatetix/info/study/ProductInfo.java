/*
 * Serializable record of three String fields with plain getters and setters; nothing is validated
 * or derived.
 */
package com.quatetix.info.study;

import java.io.Serializable;

/**
 * 商品信息对象
 */
public class ProductInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String fullname;
	private String term_cate_id;
	private String type;
	
	/**
	 * Static accessor that returns the fixed serialization version, 1, on every call.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getFullname() {
		return fullname;
	}
	public String getTerm_cate_id() {
		return term_cate_id;
	}
	public String getType() {
		return type;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public void setTerm_cate_id(String term_cate_id) {
		this.term_cate_id = term_cate_id;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		return "ProductInfo [fullname=" + fullname + ", term_cate_id="
				+ term_cate_id + ", type=" + type + "]";
	}
	
	
}
