/*
 * Holds one Famous_Sort entry: image address, name, term category id, type and download number,
 * all strings. toString lists every field in declaration order for debugging.
 */
package com.quatetix.info.recommend;

public class Famous_Sort {
	private String imageAdd;
	private String name;
	private String termCateId;
	private String type;
	private String downloadNum;

	/**
	 * A string, not a number, so any arithmetic or ordering by it needs parsing by the caller
	 * first.
	 */
	public String getDownloadNum() {
		return downloadNum;
	}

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

	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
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

	@Override
	public String toString() {
		return "Famous_Sort [imageAdd=" + imageAdd + ", name=" + name + ", termCateId=" + termCateId + ", type="
				+ type + ", downloadNum=" + downloadNum + "]";
	}

}
