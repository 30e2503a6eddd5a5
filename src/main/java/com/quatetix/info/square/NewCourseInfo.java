/*
 * Read-only holder for one new course. It has getters but no setters or constructor, so its fields
 * can only be filled by code that writes fields directly, such as reflection. Every value is a
 * String and reads as null when absent.
 */
package com.quatetix.info.square;

/**
 * 最新微课程：getNewCourseList 应答中一个 &lt;newProduct&gt; 的内容。
 * XStream (NewCourseManager) fills the fields by name, so every field name equals a child tag of
 * &lt;newProduct&gt;; a tag without a field here makes the whole list fail to parse.
 */
public class NewCourseInfo {
	private String productId;//商品ID
	private String productName;//商品名称
	private String termSmallIco;//商品图片
	private String downLoadNumber;//下载量
	private String v8Name;//上传者V8名称
	private String customFlag;//是否定制商品（"2"为定制）
	/**
	 * The price is text as received; compare it numerically only after parsing.
	 */
	private String price;//商品价格（点）
	private String fileSize;//文件大小（M）

	public String getCustomFlag() {
		return customFlag;
	}

	public String getDownLoadNumber() {
		return downLoadNumber;
	}

	public String getFileSize() {
		return fileSize;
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

	public String getTermSmallIco() {
		return termSmallIco;
	}

	public String getV8Name() {
		return v8Name;
	}
}
