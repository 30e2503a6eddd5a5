/*
 * Holds a grade's title and gradeId as strings, with plain accessors that do no checks.
 */
package com.quatetix.utils.bean;

public class GradeInfo {
	private String title;
	private String gradeId;

	public String getGradeId() {
		return gradeId;
	}

	public String getTitle() {
		return title;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
