/*
 * Holds one timetable cell: the int column, the int row and the course name. Both ints default to
 * 0, and 0 is itself a valid cell, so an unset cell lands in the first column and row.
 */
package com.quatetix.info.study;

/**
 * 课程表中的一格：x 为星期列（0..6），y 为节次行（0..7），content 为课程名。
 * Stored in stu_table by utils.DB.SqliteHelper.
 */
public class CourseInfo {

	private int x;//星期
	private int y;//节次
	private String content;//课程名

	public String getContent() {
		return content;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
}
