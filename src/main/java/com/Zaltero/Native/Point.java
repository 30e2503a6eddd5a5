/*
 * A mutable integer coordinate pair; the copy constructor and copy() both overwrite x and y from
 * another Point.
 */
package com.Zaltero.Native;

/**
 * A mutable int point. Native methods fill x and y in place, so the class keeps this name and
 * these two fields.
 */
public class Point {
	public int x;
	public int y;

	public Point() {
		x = 0;
		y = 0;
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(Point src) {	//浅复制
		x = src.x;
		y = src.y;
	}

	/**
	 * Reuses this object instead of allocating a new one; a null src throws NullPointerException.
	 */
	public void copy(Point src) {
		x = src.x;
		y = src.y;
	}

	public String toString() {
		return String.format("com.Zaltero.Native.Point(%d,%d)", x, y);
	}
}
