/*
 * Serializable holder for one address entry: a cantCode, a cantName and the superCode of the entry
 * above it, so entries link upward by code. The fixed serialVersionUID keeps earlier serialized
 * forms readable while the fields stay compatible.
 */
package com.quatetix.utils.bean;

import java.io.Serializable;

public class CityInfo implements Serializable {

	/**
	 * 省区地址实体类
	 */
	private static final long serialVersionUID = 6146705465653425303L;
	private String cantCode;
	private String cantName;
	private String superCode;// 上级城市Code

	public String getCantCode() {
		return cantCode;
	}

	public String getCantName() {
		return cantName;
	}

	public String getSuperCode() {
		return superCode;
	}

	public void setCantCode(String cantCode) {
		this.cantCode = cantCode;
	}

	public void setCantName(String cantName) {
		this.cantName = cantName;
	}

	public void setSuperCode(String superCode) {
		this.superCode = superCode;
	}

}
