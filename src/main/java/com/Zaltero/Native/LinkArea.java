/*
 * Holds a clickable region as a four-point quadrilateral together with the native address of its
 * action, and reduces it to a bounding rectangle on request.
 */
package com.Zaltero.Native;

import com.Zaltero.Mobile.PDF.ZalteroApplication;

public class LinkArea {
	// the vertex list of the bounding quadrilateral
	public Point[] vertexs = null;
	//native address of the action object triggered if the user click or tap this area
	public int actionAddress = 0;
	
	public LinkArea(Point[] pts, int actionAddr) {
		// Only the first four points are copied into new Point objects; with null or fewer than
		// four, vertexs stays null and actionAddress stays 0.
		if (pts != null && pts.length >= 4) {
			this.vertexs = new Point[4];
			for (int i = 0; i < 4; i++) {
				this.vertexs[i] = new Point(pts[i]);
			}
			actionAddress = actionAddr;
		}
	}

	public LinkArea(int actionAddr) {
		// The four slots start empty and must hold Points before encloseRectangle or updateVertexs
		// is used.
		vertexs = new Point[4];
		actionAddress = actionAddr;
	}

	public Rectangle encloseRectangle() {
		Rectangle rect = new Rectangle();
		rect.left = rect.right = vertexs[0].x;
		rect.top = rect.bottom = vertexs[0].y;
		for (int i = 1; i < 4; i++) {
			int x = vertexs[i].x;
			int y = vertexs[i].y;
			if (x < rect.left) {
				rect.left = x;
			} else if (x > rect.right) {
				rect.right = x;
			}

			if (y < rect.top) {
				rect.top = y;
			} else if (y > rect.bottom) {
				rect.bottom = y;
			}
		}
		// Example: (0,0),(10,0),(10,5),(0,5) gives left 0, right 10, top 0, bottom 5; a zero width
		// or height returns null instead.
		if (rect.right <= rect.left || rect.bottom <= rect.top) {
			ZalteroApplication.ef("LinkArea : encloseRectangle illegal rect="
					+ rect);
			return null;
		}

		return rect;
	}

	public void updateVertexs(Point[] quad) {
		for (int i = 0; i < 4; i++) {
			this.vertexs[i].copy(quad[i]);
		}
	}
}
