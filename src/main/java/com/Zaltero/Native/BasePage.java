/*
 * Declares the contract for one native page of a BaseDocument: loading it by index, parsing and
 * rendering it into a BaseBitmap, reporting progress, converting points and rectangles between
 * page and device space, searching its text and reading its links. Subclasses keep the native
 * handle in mPageAddress and the page index in mPageNumber. mNeedPause is set through
 * SetPageOperateNeedPause, and its use is left to subclasses.
 */
package com.Zaltero.Native;

public abstract class BasePage {
	/**
	 * Stays -1 until a subclass records a page index; GetPageNumber returns it unchanged.
	 */
	protected int mPageNumber = -1;
	protected int mPageAddress = 0;

	public boolean mNeedPause = false;

	public abstract int ClosePage();

	public abstract int ContinueParse();

	public abstract int ContinueRender(int nRenderContext);

	public abstract int CountFoundRect();

	public abstract int CreateRenderContext();

	public abstract int DestoryRenderContext(int nRenderContext);

	public abstract void DeviceToPagePoint(int nLeft, int nTop, int nWidth, int nHeight, int nRotate, Point pixel);

	public abstract void DeviceToPageRect(int nLeft, int nTop, int nWidth, int nHeight, int nRotate, Rectangle dev);

	public abstract int FindFrom(String string, int firstRectIndex, int nFlags);

	public abstract int FindNext();

	public abstract int FindPrev();

	public abstract int GetFoundRect(int FoundRectIndex, Rectangle rect);

	public abstract int GetPageBBox(Rectangle m_bounds);

	public int GetPageNumber() {
		return mPageNumber;
	}

	public abstract int GetPageSize(Point point);

	public abstract int GetParseProgress();

	public abstract int GetRenderProgress();

	public abstract int LinkGetAction(int link, Reciever recieve);

	public abstract int LinkGetArea(int link, int area_index, Point[] point);

	public abstract int LinkGetAreaCount(int link, Reciever recieve);

	public abstract int LinkGetCount(Reciever recieve, int parseCount);

	public abstract int LoadPage(BaseDocument baseDocument, int NDIndex);

	public abstract void PageToDevicePoint(int nLeft, int nTop, int nWidth, int nHeight, int nRotate, Point pixel);

	public abstract void PageToDeviceRect(int nLeft, int nTop, int nWidth, int nHeight, int nRotate, Rectangle dev);

	public void SetPageOperateNeedPause(boolean bPause) {
		mNeedPause = bPause;
	}

	public abstract int StartParse(boolean bReParse);

	/**
	 * The RenderContext argument has the same int form as the one CreateRenderContext returns and
	 * ContinueRender and DestoryRenderContext take.
	 */
	public abstract int StartRender(BaseBitmap bitmapHandle, int clip_rect_left, int clip_rect_top, int display_width,
			int display_height, int clockwise_rotation, int nRender, Rectangle rcNeedUpdate, int RenderContext);

	@Override
	public String toString() {
		// Prints the page index and native address; for example, "BasePage:-1,0" for a page never
		// loaded.
		return "BasePage:" + mPageNumber + "," + mPageAddress;
	}
}
