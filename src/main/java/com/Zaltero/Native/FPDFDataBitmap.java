/*
 * Manages a native bitmap through PDFNativeClass, like FPDFBitmap, but with no shared lock and no
 * state check. It also copies pixels into the public Java array mRgbData. CreateDIB sizes that
 * array, and GetIntRGBData copies native data into it.
 */
package com.Zaltero.Native;

public class FPDFDataBitmap extends BaseDataBitmap {
	private PDFNativeClass mNativeClass = null;

	public FPDFDataBitmap() {
		InitAndrJFPDF();
	}

	private void InitAndrJFPDF() {
		mNativeClass = PDFNativeClass.CreateNativeHandle();
	}

	@Override
	public int CreateDIB(int width, int height, int src_format, int stride, int nFPDFDIB_flags) {
		Reciever rec = new Reciever();

		int ret = mNativeClass.CreateDIB(width, height, src_format, stride, rec, nFPDFDIB_flags);
		if (ret == 0) {
			// Only after a successful create is the old native bitmap freed and replaced. On
			// failure, the previous bitmap and array stay as they were.
			if (mBitmapAddress != 0) {
				mNativeClass.DestoryDIB(mBitmapAddress);
			}
			mBitmapAddress = rec.mRecieveValue;

			// One int per pixel; for example, a 200 by 100 bitmap gets 20000 entries.
			mRgbData = new int[width * height];
		}

		return ret;
	}

	@Override
	public int DestroyDIB() {
		if (mBitmapAddress == 0) {
			return 0;
		}

		int ret = mNativeClass.DestoryDIB(mBitmapAddress);
		if (ret == 0) {
			mBitmapAddress = 0;
		}
		return ret;
	}

	@Override
	public int GetDIBHeight() {
		if (mBitmapAddress == 0) {
			return -1;
		}

		return mNativeClass.GetDIBHeight(mBitmapAddress);
	}

	@Override
	public int GetDIBStride() {
		if (mBitmapAddress == 0) {
			return -1;
		}

		return mNativeClass.GetDIBStride(mBitmapAddress);
	}

	@Override
	public int GetDIBWidth() {
		if (mBitmapAddress == 0) {
			return -1;
		}

		return mNativeClass.GetDIBWidth(mBitmapAddress);
	}

	@Override
	public int GetIntRGBData(int offset, int size) {
		// Needs a successful CreateDIB first, since that is what allocates mRgbData.
		if (mBitmapAddress == 0 || mRgbData == null) {
			return -1;
		}

		return mNativeClass.GetDibDataAsArray(mBitmapAddress, mRgbData, offset, size);
	}
}
