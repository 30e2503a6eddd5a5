/*
 * Wraps one native reflowed-page handle. AllocReflowedPage obtains it, and the parse, render and
 * size methods forward it with page and bitmap handles to the shared PDFNativeClass instance.
 * DestroyReflowedPage frees it and sets it back to 0. While no page is allocated, each forwarding
 * method returns -1, the value of RESULT_AndrError, without calling native code.
 */
package com.Zaltero.Native;

public class ReflowPage {
	private int rfPageAddress = 0;
	private PDFNativeClass mNativeClass = null;
	
	/**
	 * Keeps the shared native instance from construction onward, so a later ReleaseHandle does not
	 * affect this object.
	 */
	public ReflowPage() {
		mNativeClass = PDFNativeClass.CreateNativeHandle();
	}
	
	public boolean AllocReflowedPage() {
		rfPageAddress = mNativeClass.AllocReflowedPage();
		return rfPageAddress != 0;
	}

	/**
	 * rfPageAddress is reset to 0 after this, so other methods return -1 until the page is
	 * allocated again.
	 */
	public void DestroyReflowedPage() {
		if (rfPageAddress != 0) {
			mNativeClass.DestroyReflowedPage(rfPageAddress);
			rfPageAddress = 0;
		}
	}

	public int GetRFPageSize(Point outPoint) {
		return rfPageAddress == 0 ? -1 : mNativeClass.GetRFPageSize(rfPageAddress, outPoint);
	}

	public int RFContinueParse() {
		return rfPageAddress == 0 ? -1 : mNativeClass.RFContinueParse(rfPageAddress);
	}

	public int RFContinueRender() {
		return rfPageAddress == 0 ? -1 : mNativeClass.RFContinueRender(rfPageAddress);
	}

	/**
	 * The ternary checks the handle before it reads page.mPageAddress. With no page allocated,
	 * even a null page yields -1 instead of an exception.
	 */
	public int RFStartParse(BasePage page, float width, float height, boolean is_pageModel, int pause) {
		return rfPageAddress == 0 ? -1 : mNativeClass.RFStartParse(rfPageAddress, page.mPageAddress, width, height, is_pageModel, pause);
	}

	public int RFStartRender(BaseBitmap bmpHandle, int startX, int startY,
			int sizeX, int sizeY, int rotate, boolean antialias) {
		// As in RFStartParse, bmpHandle is read only after the handle check passes.
		return rfPageAddress == 0 ? -1 : mNativeClass.RFStartRender(bmpHandle.mBitmapAddress, rfPageAddress, startX, startY, sizeX, sizeY, rotate, antialias);
	}
}
