/*
 * Holds six int counts: activities, education info, products, ranks, teacher news and v8 entries.
 * Each count defaults to 0 and the setters store any int, including negatives, unchecked, so a 0
 * cannot be told apart from a count that was never set.
 */
package com.quatetix.info.recommend;

/**
 * 各类内容数量的统计类
 * 
 */
public class StatisticsInfo {
	private int activeCount;
	private int educationInfoCount;
	private int productCount;
	private int rankCount;
	private int teacherNewsCount;
	private int v8Count;

	public int getActiveCount() {
		return activeCount;
	}

	public int getEducationInfoCount() {
		return educationInfoCount;
	}

	public int getProductCount() {
		return productCount;
	}

	public int getRankCount() {
		return rankCount;
	}

	public int getTeacherNewsCount() {
		return teacherNewsCount;
	}

	public int getV8Count() {
		return v8Count;
	}

	public void setActiveCount(int activeCount) {
		this.activeCount = activeCount;
	}

	public void setEducationInfoCount(int educationInfoCount) {
		this.educationInfoCount = educationInfoCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public void setRankCount(int rankCount) {
		this.rankCount = rankCount;
	}

	public void setTeacherNewsCount(int teacherNewsCount) {
		this.teacherNewsCount = teacherNewsCount;
	}

	public void setV8Count(int v8Count) {
		this.v8Count = v8Count;
	}

}
