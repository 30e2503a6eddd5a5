/*
 * Declares the contract for a bitmap held in native memory and tracked by an integer address,
 * where 0 means none has been created. Subclasses create and free it, draw it onto an Android
 * Canvas, query its size, stride and data address, and copy or fill its pixels; the FPDFDIB_
 * constants name the pixel formats.
 */
package com.Zaltero.Native;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class BaseBitmap {
	public static final int FPDFDIB_BGR = 1;
	public static final int FPDFDIB_BGRx = 2;
	public static final int FPDFDIB_BGRA = 3;
	public static final int FPDFDIB_GRAY = 4;

	/**
	 * Stays 0 until a subclass stores a native address; BitmapHasCreate and toString both test it
	 * against 0.
	 */
	protected int mBitmapAddress = 0;

	public boolean BitmapHasCreate() {
		return mBitmapAddress != 0;
	}

	public abstract int CreateDIB(int width, int height, int src_format, int color, int nFPDFDIB_flags);

	public abstract int DestroyDIB();

	@Deprecated
	public abstract int CopyIncludeNatvieData(BaseBitmap bitmap);

	public abstract int DrawToCanvas(int cSx, int cSy, int esx, int esy, int w, int h, Canvas canvas);

	public abstract int DrawToCanvas(Rect src, Rect dst, Canvas canvas);

	public abstract int GetDIBDataAddress();

	public abstract int GetDIBHeight();

	public abstract int GetDIBWidth();

	public abstract int GetDIBStride();

	public abstract int GetIntRGBData(int[] rgb_data, int offset, int size);

	public abstract int Memset(int color, int size);

	@Override
	public String toString() {
		// Returns null rather than a string while no bitmap exists, so callers printing it must
		// allow for null.
		return mBitmapAddress != 0 ? "add=" + mBitmapAddress + ",w=" + GetDIBWidth() + ",h=" + GetDIBHeight() : null;
	}
}
