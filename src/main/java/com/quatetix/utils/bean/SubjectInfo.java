/*
 * Plain mutable bean pairing a subject title with its subject id; the setters accept any value,
 * including null.
 */
package com.quatetix.utils.bean;

/**
 * Holds a subject title and its id, both Strings, with no checks (the subject counterpart of GradeInfo).
 */
public class SubjectInfo {

	private String title;
	private String subjectId;

	public String getSubjectId() {
		return subjectId;
	}

	public String getTitle() {
		return title;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
