/*
 * Serializable container of five ProductInfo slots. Each slot is set and read through its own
 * named field rather than by index, so the set of slots is fixed at compile time. Any slot may be
 * null until its setter is called.
 */
package com.quatetix.info.study;

import java.io.Serializable;

/**
 * 商品栏目对象
 */
public class SortInfo implements Serializable {
	/**
	 * Serializing a SortInfo also writes each non-null ProductInfo it holds.
	 */
	private static final long serialVersionUID = 1L;
	private ProductInfo one_education;
	private ProductInfo two_mind;
	private ProductInfo three_method;
	private ProductInfo four_ts_relation;
	private ProductInfo five_theory;
	public ProductInfo getFive_theory() {
		return five_theory;
	}
	public ProductInfo getFour_ts_relation() {
		return four_ts_relation;
	}
	public ProductInfo getOne_education() {
		return one_education;
	}
	public ProductInfo getThree_method() {
		return three_method;
	}
	public ProductInfo getTwo_mind() {
		return two_mind;
	}
	public void setFive_theory(ProductInfo five_theory) {
		this.five_theory = five_theory;
	}
	public void setFour_ts_relation(ProductInfo four_ts_relation) {
		this.four_ts_relation = four_ts_relation;
	}
	public void setOne_education(ProductInfo one_education) {
		this.one_education = one_education;
	}
	public void setThree_method(ProductInfo three_method) {
		this.three_method = three_method;
	}
	public void setTwo_mind(ProductInfo two_mind) {
		this.two_mind = two_mind;
	}
	@Override
	public String toString() {
		// Nests each slot's ProductInfo.toString output. An unset slot prints as null, so a fresh
		// instance yields five null entries.
		return "SortInfo [one_education=" + one_education + ", two_mind="
				+ two_mind + ", three_method=" + three_method
				+ ", four_ts_relation=" + four_ts_relation + ", five_theory="
				+ five_theory + "]";
	}
	
}
