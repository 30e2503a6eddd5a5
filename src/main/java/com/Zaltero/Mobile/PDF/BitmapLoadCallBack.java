/*
 * Listener contract for rendering progress; only CanDrawBitmapNow returns a value, a yes/no answer
 * that the calling thread gets for one helper.
 */
package com.Zaltero.Mobile.PDF;

/**
 * Render threads report to the reader through this: a load starts, a block is ready, all are
 * ready, or an error occurred.
 */
public interface BitmapLoadCallBack {
	void startLoadInform();
	void BitmapDataLoaded(FEMBBitmapHelper helper);
	void informComplete();
	void LoadBitmapOccurError(String error);
	boolean CanDrawBitmapNow(FEMBBitmapHelper helper);
}
