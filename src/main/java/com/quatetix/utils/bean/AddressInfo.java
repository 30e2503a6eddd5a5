/*
 * Plain holder for four string values: imageAdd, name, termCateId and type. Its getters and
 * setters store and return them unchanged with no checks, and every field starts null.
 */
package com.quatetix.utils.bean;

public class AddressInfo {
	private String imageAdd;
	private String name;
	private String termCateId;// 学段Id
	private String type;

	public String getImageAdd() {
		return imageAdd;
	}

	public String getName() {
		return name;
	}

	public String getTermCateId() {
		return termCateId;
	}

	public String getType() {
		return type;
	}

	public void setImageAdd(String imageAdd) {
		this.imageAdd = imageAdd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTermCateId(String termCateId) {
		this.termCateId = termCateId;
	}

	public void setType(String type) {
		this.type = type;
	}

}
