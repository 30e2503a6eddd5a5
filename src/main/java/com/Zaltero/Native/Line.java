/*
 * A mutable stroke holder; a new Line has zero points and a null array until it is filled.
 */
package com.Zaltero.Native;

/**
 * One pencil stroke handed to native AnnotRTAddPencil: pointCount points in page space.
 */
public class Line {
	public int pointCount;
	public Point[] points;

	public Line() {
		pointCount = 0;
		points = null;
	}
}
