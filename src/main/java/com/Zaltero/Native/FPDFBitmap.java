/*
 * Implements BaseBitmap through a PDFNativeClass handle. Creating, freeing, drawing and filling
 * run inside a lock on an array shared with FPDFPage, so these steps are serialized with any code
 * that locks the same object. Nearly every entry point first returns -100 while
 * PDFNativeClass.getEMBState() is non-zero. Most failures are passed to PDFNativeClass.ErrorHanlde
 * with the call's arguments. The size and address getters check that state but take no lock.
 */
package com.Zaltero.Native;

import android.graphics.Canvas;
import android.graphics.Rect;

public class FPDFBitmap extends BaseBitmap {
	/**
	 * This is the same array object as FPDFPage.Page_Async, so synchronizing on it uses one
	 * monitor shared with that class.
	 */
	private static final byte[] Bitmap_Async = FPDFPage.Page_Async;
	private PDFNativeClass mNativeClass = null;

	public FPDFBitmap() {
		InitAndrJFPDF();
	}

	private void InitAndrJFPDF() {
		mNativeClass = PDFNativeClass.CreateNativeHandle();
	}

	/**
	 * Only checks that the given bitmap is an FPDFBitmap; no data is copied.
	 */
	@Deprecated
	@Override
	public int CopyIncludeNatvieData(BaseBitmap bitmap) {

		// The same state check as in the other methods; here it runs without the lock.
		if (PDFNativeClass.getEMBState() != 0)
			return -100;

		if (bitmap == null || !(bitmap instanceof FPDFBitmap)) {
			return -1;
		}

		return 0;
	}

	@Override
	public int CreateDIB(int width, int height, int src_format, int stride, int nFPDFDIB_flags) {
		Reciever rec = new Reciever();

		int ret = 0;
		synchronized (Bitmap_Async) {
			if (PDFNativeClass.getEMBState() != 0) {
				return -100;
			}
			ret = mNativeClass.CreateDIB(width, height, src_format, stride, rec, nFPDFDIB_flags);
			if (ret == 0) {
				mBitmapAddress = rec.mRecieveValue;
			}
		}

		// The failure is reported after the lock is released, with every argument in the message.
		if (ret != 0) {
			reportError(ret, "FPDFBitmap: CreateDIB return " + ret + ";width=" + width + ",height=" + height + ",format=" + src_format + ",stride=" + stride
					+ ",flags=" + nFPDFDIB_flags);
		}
		return ret;
	}

	@Override
	public int DestroyDIB() {
		// A bitmap that was never created counts as freed. On failure the address is kept, so
		// BitmapHasCreate still returns true.
		if (mBitmapAddress == 0) {
			return 0;
		}

		int ret = 0;
		synchronized (Bitmap_Async) {
			if (PDFNativeClass.getEMBState() != 0) {
				return -100;
			}
			ret = mNativeClass.DestoryDIB(mBitmapAddress);
			if (ret == 0) {
				mBitmapAddress = 0;
			}
		}

		if (ret != 0) {
			reportError(ret, "FPDFBitmap: DestroyDIB return " + ret);
		}
		return ret;
	}

	@Override
	public int DrawToCanvas(int cSx, int cSy, int esx, int esy, int w, int h, Canvas canvas) {
		int ret = -1;

		// Returns -1 without locking when there is no bitmap or the canvas is null.
		if (mBitmapAddress == 0 || canvas == null) {
			return ret;
		}

		synchronized (Bitmap_Async) {
			if (PDFNativeClass.getEMBState() != 0) {
				return -100;
			}
			ret = mNativeClass.DrawToCanvas(mBitmapAddress, cSx, cSy, esx, esy, w, h, canvas, false);
		}

		if (ret != 0) {
			reportError(ret, "FPDFBitmap: DrawToCanvas return " + ret + ";cSx=" + cSx + ",cSy=" + cSy + ",esx=" + esx + "esy=" + esy + ",w=" + w + ",h=" + h);
		}
		return ret;
	}

	@Override
	public int DrawToCanvas(Rect src, Rect dst, Canvas canvas) {
		int ret = -1;

		// src is not checked here; it is handed to the native call as given.
		if (mBitmapAddress == 0 || dst == null || canvas == null) {
			return ret;
		}

		synchronized (Bitmap_Async) {
			if (PDFNativeClass.getEMBState() != 0) {
				return -100;
			}
			ret = mNativeClass.DrawToCanvas(mBitmapAddress, src, dst, canvas, false);
		}

		if (ret != 0) {
			reportError(ret, "FPDFBitmap: DrawToCanvas return " + ret + ";src=" + src + ",dst=" + dst);
		}
		return ret;
	}

	@Override
	public int GetDIBDataAddress() {
		if (PDFNativeClass.getEMBState() != 0)
			return -100;

		if (mBitmapAddress == 0) {
			return 0;
		}

		// this function need query native address pointed by the input bitmap.
		return mNativeClass.GetDibData(mBitmapAddress);
	}

	@Override
	public int GetDIBHeight() {
		if (PDFNativeClass.getEMBState() != 0)
			return -100;

		// -1 means no bitmap, and -100 means the state check failed; callers must tell these apart
		// from a real height.
		if (mBitmapAddress == 0) {
			return -1;
		}

		// this function need query the height of the input bitmap.
		return mNativeClass.GetDIBHeight(mBitmapAddress);
	}

	@Override
	public int GetDIBStride() {
		if (PDFNativeClass.getEMBState() != 0)
			return -100;

		if (mBitmapAddress == 0) {
			return -1;
		}

		// this function need query the stride of the input bitmap.
		return mNativeClass.GetDIBStride(mBitmapAddress);
	}

	@Override
	public int GetDIBWidth() {
		if (PDFNativeClass.getEMBState() != 0)
			return -100;

		if (mBitmapAddress == 0) {
			return -1;
		}

		// this function need query the width of the input bitmap.
		return mNativeClass.GetDIBWidth(mBitmapAddress);
	}

	@Override
	public int GetIntRGBData(int[] rgb_data, int offset, int size) {
		if (PDFNativeClass.getEMBState() != 0)
			return -100;

		// The offset and size are passed through unchecked against the array length.
		if (mBitmapAddress == 0 || rgb_data == null) {
			return -1;
		}

		// this function need query GetDibDataAsArray of the input bitmap.
		int ret = mNativeClass.GetDibDataAsArray(mBitmapAddress, rgb_data, offset, size);
		if (ret != 0) {
			reportError(ret, "FPDFBitmap: GetIntRGBData return " + ret + ";offset=" + offset + ",size=" + size);
		}
		return ret;
	}

	@Override
	public int Memset(int color, int size) {
		if (mBitmapAddress == 0) {
			return -1;
		}

		// A negative size fills the whole buffer, height times stride; for example, 100 rows with
		// a stride of 400 bytes gives 40000.
		if (size < 0) {// get default dibsize
			size = GetDIBHeight() * GetDIBStride();
		}

		int ret = 0;
		synchronized (Bitmap_Async) {
			if (PDFNativeClass.getEMBState() != 0) {
				return -100;
			}
			// The data address is looked up inside the lock, so the fill targets the buffer that
			// exists at that moment.
			ret = mNativeClass.Memset(GetDIBDataAddress(), color, size);
		}

		if (ret != 0) {
			reportError(ret, "FPDFBitmap: Memset return " + ret + ";color=" + color + ",size=" + size);
		}
		return ret;
	}

	/**
	 * The failure paths in this class that report an error pass through here.
	 */
	public void reportError(int ret, String logMessage) {
		PDFNativeClass.ErrorHanlde(ret, logMessage);
	}
}
