/*
 * Integer rectangle with left, top, right and bottom edges, passed to and from native calls. It
 * has helpers for intersection, containment, value equality, emptiness and moving, plus conversion
 * to an Android Rect.
 */
package com.Zaltero.Native;

import android.graphics.Rect;

public class Rectangle {
	public int left;
	public int top;
	public int right;
	public int bottom;
	
	public Rectangle() {
		left = 0;
		top = 0;
		right = 0;
		bottom = 0;
	}

	public Rectangle(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	public Rectangle(Rectangle src) {	//浅复制
		left = src.left;
		top = src.top;
		right = src.right;
		bottom = src.bottom;
	}

	/**
	 * 计算两个矩形的交集
	 * @param 参与比较矩形1
	 * @param 参与比较矩形2
	 * @return 得到的交集矩形(交集没有或比较失败则为空)
	*/
	public static Rectangle IntersectionRect(Rectangle rect1, Rectangle rect2) {
	    Rectangle result = null;
	    
	    if (rect1 == null || rect2 == null) {
	    	result = null;
	    } else {
	    	Rectangle intersectionRect = new Rectangle();
	    	// Takes the larger top and left and the smaller bottom and right. For example,
	    	// (0,0,10,10) and (5,5,20,20) give (5,5,10,10).
	    	intersectionRect.top = (rect1.top > rect2.top) ? rect1.top : rect2.top;
	    	intersectionRect.bottom = (rect1.bottom > rect2.bottom) ? rect2.bottom : rect1.bottom;
	    	intersectionRect.left = (rect1.left > rect2.left) ? rect1.left : rect2.left;
	        intersectionRect.right = (rect1.right > rect2.right) ? rect2.right : rect1.right;       
	        
	        // Rectangles that only touch or do not overlap give null, because a zero width or
	        // height is rejected here.
	        if (intersectionRect.top >= intersectionRect.bottom ||
	            intersectionRect.left >= intersectionRect.right) {
	            result = null;
	        } else {
	            result = intersectionRect;
	        }
	        
	        return result;
	    }
	    
	    return result; 
	}

	/**
	 * All four edges are inclusive, so a point lying on right or bottom counts as inside.
	 */
	public boolean Contains(Point pt) {
		boolean result = false;

		if (pt == null) {
			result = false;
		} else {
			if (pt.x >= left && pt.x <= right &&
				pt.y >= top && pt.y <= bottom) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Also inclusive, so a rectangle with the same values as this one is contained.
	 */
	public boolean Contains(Rectangle rect) {
		boolean result = false;

		if (rect == null) {
			result = false;
		} else {
			if (rect.left >= left && rect.right <= right &&
				rect.top >= top && rect.bottom <= bottom) {
				result = true;
			}
		}

		return result;
	}

	public boolean ValuesEqual(Rectangle rect) {
		boolean result = false;

		if (rect == null) {
			result = false;
		} else {
			if (this.left == rect.left && this.right == rect.right &&
				this.top == rect.top && this.bottom == rect.bottom) {
				result = true;
			}
		}

		return result;
	}
	
	public void copy(Rectangle src) {	//浅复制
		left = src.left;
		top = src.top;
		right = src.right;
		bottom = src.bottom;
	}
	
	/**
	 * Zero width or height counts as empty, and so does an inverted rectangle with right below
	 * left.
	 */
	public boolean isEmpty() {
		return right <= left || bottom <= top;
	}
	
	public void move(int x, int y) {
		left += x;
		right += x;
		top += y;
		bottom += y;
	}

	public Rect toAndroidRect() {
		return new Rect(left, top, right, bottom);
	}
	 
	@Override
	public String toString() {
		return String.format("com.Foxit.Native.Rectangle[ltrb](%d,%d,%d,%d)", left, top, right, bottom);
	}
}
