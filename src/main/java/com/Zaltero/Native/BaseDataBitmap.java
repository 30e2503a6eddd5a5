package com.Zaltero.Native;

import com.Zaltero.Mobile.PDF.FEMBBitmapHelper;

public abstract class BaseDataBitmap {
	/**
	 * Filled by GetIntRGBData in subclasses; stays null until a DIB has been created.
	 */
	public int[] mRgbData = null;

	protected int mBitmapAddress = 0;

	private FEMBBitmapHelper mBitmapMessage = null;

	/**
	 * Stores a copy of the given helper, or copies its data into the helper
	 * already stored.
	 * 
	 * @param bitmapMessage
	 *            the helper whose data is kept.
	 */
	public void setBitmapMessage(FEMBBitmapHelper bitmapMessage) {
		// The first call builds a new helper from the argument; later calls keep that same
		// instance and only copy data into it.
		if (mBitmapMessage == null) {
			mBitmapMessage = new FEMBBitmapHelper(bitmapMessage);
		} else {
			mBitmapMessage.CopyData(bitmapMessage);
		}
	}

	public abstract int CreateDIB(int width, int height, int src_format, int color, int nFPDFDIB_flags);

	public abstract int DestroyDIB();

	public abstract int GetDIBHeight();

	public abstract int GetDIBStride();

	public abstract int GetDIBWidth();

	public abstract int GetIntRGBData(int offset, int size);
}
