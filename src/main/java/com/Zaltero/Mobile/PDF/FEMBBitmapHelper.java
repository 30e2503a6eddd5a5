/*
 * Wraps one native bitmap tile with the page number, start offset and page size it was drawn for,
 * plus a single-holder lock around its use. Callers lock with lockBitmap or lockSetHelperParams,
 * render, then call unlockBitmap. While the tile is locked, Destory can only mark the bitmap for
 * later deletion, and addUnlockMessageToStack can queue one callback that runs on unlock with a
 * saved copy of parameters. HandleLink clips the page's device link areas to the tile's rectangle
 * and keeps the pieces in linkAreas.
 */
package com.Zaltero.Mobile.PDF;

import com.Zaltero.Native.BaseBitmap;
import com.Zaltero.Native.BaseDocument;
import com.Zaltero.Native.BasePage;
import com.Zaltero.Native.FPDFBitmap;
import com.Zaltero.Native.FPDFDocument;
import com.Zaltero.Native.FPDFPage;
import com.Zaltero.Native.LinkArea;
import com.Zaltero.Native.Rectangle;

import java.util.ArrayList;

public class FEMBBitmapHelper
{
	/** 每张图的参数 */
	public class FEMBHelperParams
	{
		int	mPageNumber;
		int	mStartX;
		int	mStartY;
		int	mPageSizeX;
		int	mPageSizeY;

		public FEMBHelperParams()
		{
			mPageNumber = -1;
			mStartX = Integer.MAX_VALUE;
			mStartY = Integer.MAX_VALUE;
			mPageSizeX = -1;
			mPageSizeY = -1;
		}

		public FEMBHelperParams(FEMBHelperParams param)
		{
			// Copy ignores null, so building from null leaves every field at the Java default 0
			// rather than at the cleared markers.
			Copy(param);
		}

		public void Clear()
		{
			mPageNumber = -1;
			mStartX = Integer.MAX_VALUE;
			mStartY = Integer.MAX_VALUE;
			mPageSizeX = -1;
			mPageSizeY = -1;
		}

		public void Copy(FEMBHelperParams param)
		{
			if (param == null) return;
			mPageNumber = param.mPageNumber;
			mStartX = param.mStartX;
			mStartY = param.mStartY;
			mPageSizeX = param.mPageSizeX;
			mPageSizeY = param.mPageSizeY;
		}

		public String toString()
		{
			StringBuffer out = new StringBuffer();
			out.append("FEMBBitmapHelper[");
			out.append(mPageNumber).append(",");
			out.append(mStartX).append(",");
			out.append(mStartY).append(",");
			out.append(mPageSizeX).append(",");
			out.append(mPageSizeY).append(",");
			// mAddressFlags belongs to the enclosing helper, since this is an inner class.
			out.append(mAddressFlags);
			out.append("]");
			return out.toString();
		}
	}
	
	public interface ForceActionWhileUnlocked
	{
		public void action(FEMBBitmapHelper ref,FEMBHelperParams lastParam);
	}

	private final byte						Helper_Async[]				= new byte[0];
	/**
	 * lockBitmap only raises this from 0 to 1, so it works as a single-owner flag, and
	 * unlockBitmap lowers it again.
	 */
	private int								_ref_count					= 0; 
	private FEMBHelperParams				mParams;
	int										mAddressFlags;
	BaseBitmap								mBaseBitmap;

	/**
	 * Holds at most one deferred action, with __last_params as its parameter snapshot; each call
	 * to addUnlockMessageToStack replaces both.
	 */
	private ForceActionWhileUnlocked		__last_listener				= null;
	private FEMBHelperParams				__last_params;
	/**
	 * Set by Destory while the tile is locked; unlockBitmap consumes it and then returns without
	 * running a pending listener.
	 */
	private boolean							__Delete__after__unlock		= false;
	public ArrayList <Rectangle>	linkAreas;
	
	/**
	 * Copies params and flags only, so the new helper has no bitmap and no link areas.
	 */
	public FEMBBitmapHelper(FEMBBitmapHelper other)
	{
		mParams = new FEMBHelperParams(other.mParams);
		mAddressFlags = other.mAddressFlags;
	}

	FEMBBitmapHelper(BaseDocument docObj)
	{
		mParams = new FEMBHelperParams();
		mAddressFlags = 0;
		// Only an FPDFDocument gets a bitmap; any other document leaves mBaseBitmap null, which
		// makes Destory and HandleLink return early.
		if( docObj instanceof FPDFDocument )
			mBaseBitmap = new FPDFBitmap();
	}

	public boolean BitmapIsUsing()
	{
		return _ref_count > 0;
	}

	public void ClearDataValue( boolean reset_address )
	{
		mParams.Clear();
		if( reset_address )
			mAddressFlags = 0;
	}

	public void CopyData(FEMBBitmapHelper other)
	{
		mParams.Copy(other.mParams);
		mAddressFlags = other.mAddressFlags;
	}

	public boolean Destory(boolean resetData, boolean delayToDestroy )
	{
		ZalteroApplication.track("FEMBBitmapHelper: Destory [" + mParams.mPageNumber + "," + mParams.mStartX + "," + mParams.mStartY + "]");
		// Clearing the listener first means an action queued before this call never runs, even
		// when the destroy itself is postponed.
		__last_listener = null;
		if (mBaseBitmap == null) return true;
		// Nothing is freed while the tile is locked; the method returns false, and unlockBitmap
		// frees the DIB later only if delayToDestroy was true and it is called with resetData.
		if( BitmapIsUsing() ){
			__Delete__after__unlock = delayToDestroy;
			return false;
		}
		mBaseBitmap.DestroyDIB();
		// Without resetData the DIB is freed, but the params, flags and bitmap object stay in
		// place for reuse.
		if( resetData ){
			mParams.Clear();
			mAddressFlags = 0;
			_ref_count = 0;
			mBaseBitmap = null;
		}
		return true;
	}

	public void HandleLink(BasePage page )
	{
		if( null == mBaseBitmap )
			return;
		if( null == page )
			return;
		if( !(page instanceof FPDFPage) )
			return;
		// The list is reused, so results from any earlier call are discarded.
		if( null == linkAreas ){
			linkAreas = new ArrayList<Rectangle>();
		}else{
			linkAreas.clear();
		}
		// Tile rectangle in page device coordinates: a start of (100,200) with a 300x400 DIB gives
		// left 100, top 200, right 400, bottom 600.
		Rectangle bmpRect = new Rectangle();
		bmpRect.left = getStartX();
		bmpRect.top = getStartY();
		bmpRect.right = bmpRect.left + mBaseBitmap.GetDIBWidth();
		bmpRect.bottom = bmpRect.top + mBaseBitmap.GetDIBHeight();
		
		LinkArea[] linkAreaArray = ((FPDFPage)page).deviceLinkArea;
		if( null != linkAreaArray ){
			for(LinkArea linkarea : linkAreaArray){
				// Only the part of each link that overlaps this tile is kept; a null intersection
				// means no overlap.
				Rectangle displayInPage = Rectangle.IntersectionRect(bmpRect,linkarea.encloseRectangle());
				if( null == displayInPage )
					continue;
				linkAreas.add(displayInPage);				
			}
		}
	}

	/**
	 * True while a deferred action is queued.
	 */
	protected boolean RenderNeedToPause()
	{
		return __last_listener != null;
	}

	public boolean addUnlockMessageToStack(ForceActionWhileUnlocked actionClass, FEMBHelperParams lastParams)
	{
		__last_listener = actionClass;
		if (__last_params == null) __last_params = new FEMBHelperParams();
		__last_params.Copy(lastParams);
		ZalteroApplication.track("FEMBBitmapHelper: addUnlockMessageToStack :push message to MessageStack");
		return true;
	}

	public FEMBHelperParams getCopyParams()
	{
		return new FEMBHelperParams(mParams);
	}

	public int getPageIndex()
	{
		return mParams.mPageNumber;
	}

	public int getSizeX()
	{
		return mParams.mPageSizeX;
	}

	public int getSizeY() 
	{
		return mParams.mPageSizeY;
	}

	public int getStartX()
	{
		return mParams.mStartX;
	}

	public int getStartY() {
		return mParams.mStartY;
	}

	public boolean lockBitmap()
	{
		// A second lock is refused instead of nested, so callers must check the result.
		if( _ref_count > 0) return false;
		_ref_count++;
		return true;
	}

	public boolean lockSetHelperParams(FEMBHelperParams param)
	{
		// Params are copied only when the lock succeeds.
		if (lockBitmap()) {
			mParams.Copy(param);
			return true;
		}

		return false;
	}

	public void setPageIndex(int pageNumber)
	{
		mParams.mPageNumber = pageNumber;
	}

	public void setParams(FEMBHelperParams param)
	{
		mParams.Copy(param);
	}

	public void setSizeX( int pageSizeX)
	{
		mParams.mPageSizeX = pageSizeX;
	}

	public void setSizeY(int pageSizeY)
	{
		mParams.mPageSizeY = pageSizeY;
	}

	public void setStartX(int startX)
	{
		mParams.mStartX = startX;
	}

	public void setStartY(int startY)
	{
		mParams.mStartY = startY;
	}

	public String toString()
	{
		return mParams.toString();
	}

	public void unlockBitmap(boolean resetData)
	{
		// The postponed destroy returns before the listener check, so a listener queued after
		// Destory stays pending.
		if (__Delete__after__unlock) {
			if( null != mBaseBitmap && resetData ){
				mBaseBitmap.DestroyDIB();
			}
			__Delete__after__unlock = false;
			--_ref_count;
			return;
		}

		// The deferred action runs while the count is still raised, then it is cleared so it runs
		// only once.
		if (null != __last_listener) {
			__last_listener.action(this,__last_params);
			__last_listener = null;
		}
		--_ref_count;
	}	
}
