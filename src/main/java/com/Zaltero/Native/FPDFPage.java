/*
 * Wraps a native page handle held in mPageAddress, where 0 means no page is loaded. Loading,
 * parsing, rendering, search, text selection, reflow, link lookup and annotation edits all forward
 * to a per-instance PDFNativeClass. Each wrapper checks PDFNativeClass.getEMBState before its
 * native call and, when the state is nonzero, returns -100 (or false, null or nothing). Most
 * wrappers also hold the static Page_Async lock. A zero status from StartParse or ContinueParse
 * flattens the page's links into linkAreas; ConvertLinkToDeviceCoordinate then maps them for
 * GetPointLinkAction. Reflow uses a second handle from AllocReflowedPage, selection keeps a native
 * handle in mSelectpos from SelectStart to SelectRelease, and ClosePage frees the page, its reflow
 * handle and its link list.
 */
package com.Zaltero.Native;

import com.Zaltero.Mobile.PDF.ZalteroApplication;

import java.util.ArrayList;

public class FPDFPage extends BasePage{
	
	/**
	 * FPDFEMB_ANNOT, FPDFEMB_LCD_TEXT and FPDFEMB_BGR_STRIPE are distinct single bits (1, 2, 4),
	 * so any mix of them can be OR-ed into one int without overlap.
	 */
	public static final int FPDFEMB_ANNOT = 1;
	
	public static final int FPDFEMB_LCD_TEXT = 2;
	
	public static final int FPDFEMB_BGR_STRIPE = 4;
	/**
	 * Static, so one monitor is shared by every FPDFPage instance, and native calls that take it
	 * are serialized across all pages, not just within one. The array's content is never read; it
	 * serves only as the lock object.
	 */
	public static final byte[] Page_Async = new byte[0];
	/**
	 * Created once per instance by the constructor; every native call below goes through it, while
	 * the engine-state check is a static call on PDFNativeClass.
	 */
	private PDFNativeClass mNativeClass = null;
	/**
	 * Page-space link areas filled by LoadAllLinkData, one entry per area rather than per link;
	 * entries are appended on each load and removed only by ClosePage.
	 */
	public ArrayList<LinkArea> linkAreas = null;
	/**
	 * Device-space counterparts of linkAreas in the same index order, built by
	 * ConvertLinkToDeviceCoordinate; GetPointLinkAction searches only this array.
	 */
	public LinkArea[] deviceLinkArea = null;
	/**
	 * Native selection handle from SelectStart, with 0 meaning no active selection; the Select
	 * methods and AnnotRTAddHighlight refuse to run while it is 0.
	 */
	private int mSelectpos = 0;
	/**
	 * Handle of the reflowed page from AllocReflowedPage, 0 when none; it is kept apart from
	 * mPageAddress and released by DestroyReflowedPage or ClosePage.
	 */
	private int rfPageAddress = 0;
	
	
	public FPDFPage()
	{
		this.InitAndrJFPDF();
	}
	
	/**
	 * Runs only from the constructor, so mNativeClass is set before any other method can use it.
	 */
	private void InitAndrJFPDF()
	{
		mNativeClass = PDFNativeClass.CreateNativeHandle();
	}
	
	
	/**
	 * Flattens the page's links into linkAreas. LinkGetCount gives the number of links, then each
	 * link's area count and its single action are read, and every area becomes one LinkArea
	 * carrying that link's action. For example, 2 links with 3 and 1 areas add 4 entries, and the
	 * first three share link 0's action. Returns 0 on success or when there are no links, -1
	 * without a page or for a negative count, else the first failing status; areas added before a
	 * failure stay in the list.
	 */
	private int LoadAllLinkData()
	{
		int ret = -1;
		if (mPageAddress == 0 )
		{
			return ret;
		}
		// One Reciever is the out-parameter for the count, for each area count and for each action
		// in turn, so its value is read right after each call.
		Reciever link = new Reciever();
		ret = (int)this.LinkGetCount(link, 0);
		if (ret != 0)
		{
			ZalteroApplication.ef("FPDFPage:LoadAllLinkData:LinkGetCount return "+ret);
			return ret;
		}
		int linkCount = link.mRecieveValue;
		if (linkCount == 0)
		{
			return ret;
		}else if (linkCount < 0)
		{
			//something is not right
			ZalteroApplication.ef("FPDFPage:LoadAllLinkData:linkCount="+linkCount);
			return -1;
		}
		if (this.linkAreas == null)
		{
			linkAreas = new ArrayList<LinkArea>();
		}
		// Four scratch points, allocated once outside the loops, are filled by each LinkGetArea
		// call and handed to a new LinkArea.
		Point[] vertexs = new Point[4];
		for (int n=0 ; n<4 ; n++)
		{
			vertexs[n] = new Point();
		}
		int areaCount = 0;
		int actionAdd = 0;
		int n = 0;
		int xx = 0;
		for (n = 0; n < linkCount; n++) {
			ret = (int) this.LinkGetAreaCount(n, link);
			if (ret != 0) {
				// something is not right
				ZalteroApplication.ef("FPDFPage:LoadAllLinkData:LinkGetAreaCount return " + ret + ",i=" + n);
				return ret;
			}
			areaCount = link.mRecieveValue;
			ret = (int)this.LinkGetAction(n, link);
			if (ret != 0) {
				// something is not right
				ZalteroApplication.ef("FPDFPage:LoadAllLinkData: LinkGetAction return " + ret + ",i=" + n);
				return ret;
			}
			actionAdd = link.mRecieveValue;
			for (xx = 0; xx < areaCount; xx++) {
				ret = (int) this.LinkGetArea(n, xx, vertexs);
				if (ret != 0) {
					// something is not right
					ZalteroApplication.ef("FPDFPage:LoadAllLinkData: LinkGetArea return " + ret);
					return ret;
				}
				LinkArea linkArea = new LinkArea(vertexs, actionAdd);
				linkAreas.add(linkArea);
			}
		}
		
		ret = 0;
		return ret;
	}
	
	@Override
	public int ClosePage()
	{
		int ret = 0;
		if (mPageAddress == 0 )
		{
			return 0;
		}else{
			// Under the shared lock, the close, the reflow cleanup and the cache free run as one
			// step. DestroyReflowedPage takes the same monitor again, which works because Java
			// monitors are reentrant.
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.ClosePage(mPageAddress);
				// Handle, page number and selection are reset only when the native close succeeds,
				// so a failed close leaves the page state as it was and a later ClosePage can try
				// again.
				if (ret == 0)
				{
					mPageAddress = 0;
					mPageNumber = -1;
					// The selection went with the page.
					mSelectpos = 0;
				}
				/**
				 * If the reflow page exists, destroy it.
				 */
				if (rfPageAddress != 0)
				{
					DestroyReflowedPage();
					rfPageAddress = 0;
				}
				// Called whatever the close status was.
				mNativeClass.FreeCaches();
			}
			// Cleared regardless of the close status, so the next LoadAllLinkData starts from an
			// empty list.
			if (linkAreas != null)
			{
				linkAreas.clear();
			}
			
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: ClosePage return "+ret);
			}
			return ret;
		}
	}
	
	/**
	 * Resumes a parse begun by StartParse. On status 0 it loads link data in a second locked
	 * block, so the returned status becomes LoadAllLinkData's. The lock is released between the
	 * two blocks, so calls on other pages can run in between.
	 */
	@Override
	public int ContinueParse()
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.ContinueParsePage(mPageAddress,mNeedPause);
			}
			if (ret == 0)
			{
				synchronized(Page_Async){
					ret = LoadAllLinkData();
				}
			}

			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: ContinueParse return "+ret);
			}
			return ret;
		}
	}
	
	/**
	 * Resumes a render begun by StartRender, passing the inherited mNeedPause and the caller's
	 * flags.
	 */
	@Override
	public int ContinueRender(int flags)
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.ContinueRenderPage(mPageAddress,mNeedPause, flags);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: ContinueRender return "+ret);
			}
			return ret;
		}
	}
	
	/**
	 * Returns the native count as is: a nonnegative value is a count, while -1 means no page and
	 * -100 a nonzero engine state.
	 */
	@Override
	public int CountFoundRect()
	{
		if (mPageAddress == 0)
		{
			return -1;
		}
		if (PDFNativeClass.getEMBState() != 0)
		{
			return -100;
		}
		return (int)mNativeClass.CountFoundRect(mPageAddress);
	}
	
	/**
	 * On success, returns the context value carried by the Reciever. A failed native call and a
	 * missing page both yield 0, and a nonzero engine state yields -100.
	 */
	@Override
	public int CreateRenderContext()
	{
		int ret = 0, right = 0;
		if (mPageAddress == 0)
		{
			return ret;
		}else{
			Reciever receive = new Reciever();
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			ret= mNativeClass.CreateRenderContext(mPageAddress,receive);
			return (ret == 0?receive.mRecieveValue:right);
		}
	}
	
	/**
	 * ccp is a value from CreateRenderContext; the native status is passed back without being
	 * reported.
	 */
	@Override
	public int DestoryRenderContext(int ccp)
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			return mNativeClass.DestoryRenderContext(mPageAddress,ccp);
		}
	}

	
	/**
	 * Does nothing when there is no reflowed page. If the engine state is nonzero, the handle is
	 * kept, so a later call can still free it.
	 */
	public void DestroyReflowedPage()
	{

		if (rfPageAddress != 0)
		{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return ;
				}
				mNativeClass.DestroyReflowedPage(rfPageAddress);
				rfPageAddress = 0;
			}
		}
	
	}
	
	/**
	 * No page check here. The result comes back only through po, and on a nonzero engine state po
	 * is left unchanged.
	 */
	@Override
	public void DeviceToPagePoint(int startx, int starty, int sizex, int sizey, int rotate, Point po)
	{
		if (PDFNativeClass.getEMBState() != 0)
		{
			return;
		}
		mNativeClass.DeviceToPagePoint(mPageAddress, startx, starty, sizex, sizey, rotate, po);
	}
	
	/**
	 * Same contract as DeviceToPagePoint, with the result coming back through rect.
	 */
	@Override
	public void DeviceToPageRect(int startx, int starty, int sizex, int sizey, int rotate, Rectangle rect)
	{
		if (PDFNativeClass.getEMBState() != 0)
		{
			return;
		}
		mNativeClass.DeviceToPageRect(mPageAddress, startx, starty, sizex, sizey, rotate, rect);
	}
	
	/**
	 * Only this search call passes the match text and options; FindNext and FindPrev take just the
	 * page handle. A nonzero status is reported together with the pattern and arguments.
	 */
	@Override
	public int FindFrom(String match, int moveNext, int isMatchCase)
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret=  mNativeClass.FindFrom(mPageAddress, match, moveNext, isMatchCase);
			}

			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: FindFrom return "+ret+";pattern="+match+",pos="+moveNext+",flags="+isMatchCase);
			}
			return ret;
		}
	}
	
	@Override
	public int FindNext()
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret=  mNativeClass.FindNext(mPageAddress);
			}

			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: FindNext return "+ret);
			}
			return ret;
		}
	}
	
	@Override
	public int FindPrev()
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret=  mNativeClass.FindPrev(mPageAddress);
			}

			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: FindPrev return "+ret);
			}
			return ret;
		}
	}
	
	/**
	 * index picks one of the rectangles counted by CountFoundRect; the rectangle is written into
	 * rect and only the status is returned.
	 */
	@Override
	public int GetFoundRect(int index, Rectangle rect)
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			ret=  mNativeClass.GetFoundRect(mPageAddress,index,rect);
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: GetFoundRect return "+ret+";index="+index);
			}
			return ret;
		}
	}
	
	/**
	 * A null rect is rejected before any native call; the box arrives through rect.
	 */
	@Override
	public int GetPageBBox(Rectangle rect)
	{
		if (rect == null || mPageAddress == 0)
		{
			return (int)-1;
		}
		if (PDFNativeClass.getEMBState() != 0)
		{
			return -100;
		}
		int ret = (int)mNativeClass.GetPageBBox(mPageAddress, rect);
		if(ret != 0)
		{
			this.ef(ret, "FPDFPage: GetPageBBox return "+ret);
		}
		return ret;
	}
	
	/**
	 * The native call fills sz, whose x and y toString labels as width and height; a null sz is
	 * rejected up front.
	 */
	@Override
	public int GetPageSize(Point sz)
	{
		if (mPageAddress == 0 || sz == null)
		{
			return -1;
		}else{
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			int ret = (int)this.mNativeClass.GetPageSize(mPageAddress, sz);
			
			ZalteroApplication.vf("GetPageSize /////////s");
			
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: GetPageSize return "+ret);
			}
			return ret;
		}
	}
	
	/**
	 * The engine state is checked before the page, so with no page and a nonzero state this
	 * returns -100 rather than -1.
	 */
	@Override
	public int GetParseProgress()
	{
		if (PDFNativeClass.getEMBState() != 0)
		{
			return -100;
		}
		int ret = mPageAddress == 0 ?  -1 : (int)mNativeClass.GetParseProgress(mPageAddress);
		return ret;
	}
	
	/**
	 * Maps every page-space link area to device space, with origin 0,0 and rotation 0. Existing
	 * entries in deviceLinkArea are updated in place while the link count stays the same; a page
	 * with no links leaves no areas.
	 */
	public int ConvertLinkToDeviceCoordinate(int deviceWidth, int deviceHeight)
	{
		int ret = 0;
		if (linkAreas == null || linkAreas.size()<=0)
		{
			deviceLinkArea = null;
			return ret;
		}
		int linkCount = linkAreas.size();
		// The array is reused while the link count is unchanged, so repeated calls for new device
		// sizes create no new LinkArea objects; any change of count starts a fresh array of nulls.
		if (deviceLinkArea == null || deviceLinkArea.length != linkCount)
		{
			deviceLinkArea = new LinkArea[linkCount];
		}
		Point[] vertexs = new Point[4];
		for (int n=0 ; n<4 ; n++)
		{
			vertexs[n] = new Point();
		}
		LinkArea pageLinkArea;
		for (int u=0 ; u<linkCount ; u++)
		{
			pageLinkArea = linkAreas.get(u);
			for (int i=0 ; i<4 ; i++)
			{
				// Each vertex is copied into a scratch point before conversion, so the page-space
				// vertices in linkAreas stay as loaded and can be mapped again for another device
				// size.
				vertexs[i].copy(pageLinkArea.vertexs[i]);
				this.PageToDevicePoint(0, 0, deviceWidth, deviceHeight, 0, vertexs[i]);
			}
			// New slots get a fresh LinkArea; reused slots only have their vertices replaced.
			if (deviceLinkArea[u] == null)
			{
				deviceLinkArea[u] = new LinkArea(vertexs, pageLinkArea.actionAddress);
			} else {
				deviceLinkArea[u].updateVertexs(vertexs);
			}
		}
		return ret;
	}
	
	/**
	 * Checks a device point against each area's enclosing rectangle in array order and returns the
	 * first match's action. Returns 0 when nothing matches or no device areas exist. It reads
	 * deviceLinkArea as last converted, so ConvertLinkToDeviceCoordinate has to run for the
	 * current device size first.
	 */
	public int GetPointLinkAction(int x, int y)
	{
		int actionAdd = 0;
		if (deviceLinkArea == null)
		{
			return actionAdd;
		}
		int size = deviceLinkArea.length;
		if (size<=0)
		{
			return actionAdd;
		}
		Point po = new Point(x,y);
		Rectangle rect;
		for (int i=0 ; i<size ; i++)
		{
			rect = deviceLinkArea[i].encloseRectangle();
			if (rect != null && rect.Contains(po))
			{
				actionAdd = deviceLinkArea[i].actionAddress;
				break;
			}
		}
		return actionAdd;
	}
	
	/**
	 * Reads the reflowed page's size through sz, as toString does; it needs a handle from a
	 * successful AllocReflowedPage, else -1.
	 */
	public int GetRFPageSize(Point sz)
	{
		if (rfPageAddress == 0)
		{
			return -1;
		}else{
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			int ret =  mNativeClass.GetRFPageSize(rfPageAddress, sz);
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: GetRFPageSize return "+ret);
			}
			return ret;
		}
	}
	
	/**
	 * Returns the native value as is; any nonzero value is also passed to ef.
	 */
	@Override
	public int GetRenderProgress()
	{
		if (mPageAddress == 0)
		{
			return -1;
		}else{
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			int ret =  mNativeClass.GetRenderProgress(mPageAddress);
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: GetRenderProgress return "+ret);
			}
			return ret;
		}
	}
	
	/**
	 * The action value arrives in linkActionAddr, and LoadAllLinkData stores it in every LinkArea
	 * of that link.
	 */
	@Override
	public int LinkGetAction(int linkIndex, Reciever linkActionAddr)
	{
		if (mPageAddress == 0)
		{
			return -1;
		}else{
			int ret;
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = (int)this.mNativeClass.LinkGetAction(mPageAddress, linkIndex, linkActionAddr);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: LinkGetAction return "+ret+";linkIndex="+linkIndex);
			}
			return ret;
		}
	}
	
	/**
	 * po receives the area's corner points; LoadAllLinkData passes four preallocated points.
	 */
	@Override
	public int LinkGetArea(int linkIndex, int areaIndex, Point[] po)
	{
		if (mPageAddress == 0)
		{
			return -1;
		}else{
			int ret;
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = (int)this.mNativeClass.LinkGetArea(mPageAddress, linkIndex, areaIndex, po);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: LinkGetArea return "+ret+";linkIndex="+linkIndex+",areaIndex="+areaIndex);
			}
			return ret;
		}
	}
	
	/**
	 * The area count arrives in retAreacount.
	 */
	@Override
	public int LinkGetAreaCount(int linkIndex, Reciever retAreacount)
	{
		if (mPageAddress == 0)
		{
			return -1;
		}else{
			int ret;
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = (int)this.mNativeClass.LinkGetAreaCount(mPageAddress, linkIndex, retAreacount);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: LinkGetAreaCount return "+ret+";linkIndex="+linkIndex);
			}
			return ret;
		}
	}
	
	/**
	 * The link count arrives in link; reserve is passed through unchanged, and LoadAllLinkData
	 * passes 0.
	 */
	@Override
	public int LinkGetCount(Reciever link, int reserve)
	{
		if (mPageAddress == 0)
		{
			return -1;
		}else{
			int ret;
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = (int)this.mNativeClass.LinkGetCount(mPageAddress, link, reserve);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: LinkGetCount return "+ret+";reserved="+reserve);
			}
			return ret;
		}
	}
	
	/**
	 * Sets mPageNumber and mPageAddress only on success, so a failed load keeps whatever page this
	 * object already held.
	 */
	@Override
	public int LoadPage(BaseDocument doc, int pageIndex)
	{
		int ret = 0;
		if (doc == null || doc.mDocumentAddress == 0)
		{
			ret = -1;
			return ret;
		}
		else
		{
			Reciever page = new Reciever();
			ZalteroApplication.mf("#######FPDFPage LoadPage");
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.LoadPage(doc.mDocumentAddress, page, pageIndex);
				if (ret == 0)
				{
					mPageNumber = pageIndex;
					mPageAddress = page.mRecieveValue;
				}
			}
	
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: LoadPage return "+ret+";doc="+doc+",pageIndex="+pageIndex);
			}
			return ret;
		}
		
	}
	
	/**
	 * The reverse of DeviceToPagePoint; ConvertLinkToDeviceCoordinate relies on it converting po
	 * in place.
	 */
	@Override
	public void PageToDevicePoint(int startx, int starty, int sizex, int sizey, int rotate, Point po)
	{
		if (PDFNativeClass.getEMBState() != 0)
		{
			return;
		}
		mNativeClass.PageToDevicePoint(mPageAddress, startx, starty, sizex, sizey, rotate, po);
	}
	
	@Override
	public void PageToDeviceRect(int startx, int starty, int sizex, int sizey, int rotate, Rectangle rect)
	{
		if (PDFNativeClass.getEMBState() != 0)
		{
			return;
		}
		mNativeClass.PageToDeviceRect(mPageAddress, startx, starty, sizex, sizey, rotate, rect);
	}
	/**
	 * Continue to parse the reflow page.<br>
	 * @return 0 on success, otherwise an error code.
	 */
	public int RFContinueParse()
	{
		// Needs a handle from AllocReflowedPage; without one it returns -1 and makes no native
		// call.
		int ret = 0;
		if (rfPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = this.mNativeClass.RFContinueParse(rfPageAddress);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: RFContinueParse return "+ret);
			}
			return ret;
		}
	
	}
	/**
	 * Continue to render the reflow page.<br>
	 * @return same as @return in the function <code>RFContinueParse()</code>
	 */
	public int RFContinueRender()
	{
		int ret = 0;
		if (rfPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.RFContinueRender(rfPageAddress);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: RFContinueRender return "+ret);
			}
			return ret;
		}
	}
	/**
	 * Start to parse reflow page.<br>
	 * @param devicePageWidth
	 * @param devicePageHeight
	 * @return same as @return in the function <code>RFContinueParse()</code>
	 */
	public int RFStartParse(float devicePageWidth, float devicePageHeight, int flags)
	{
		// Passes both the reflow handle and mPageAddress, so the reflow is built from the page
		// this object has loaded.
		int ret = 0;
		if (rfPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.RFStartParse(rfPageAddress, mPageAddress, devicePageWidth, devicePageHeight, mNeedPause, flags);
			}
		
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: RFStartParse return "+ret+";width="+devicePageWidth+",fitheight="+devicePageHeight+",flags="+flags);
			}
			return ret;
		}
	}
	/**
	 * Start to render reflow page, draw the reflow page into the given area in the given bitmap.<br>
	 * @param bitmap
	 * @return same as @return in the function <code>RFContinueParse()</code>
	 */
	public int RFStartRender(BaseBitmap bitmap, int startx, int starty, int sizex, int sizey, int rotate)
	{
		int ret = 0;
		if (rfPageAddress == 0 || bitmap == null)
		{
			ret = -1;
			return ret;
		}else{
			// The bitmap is prepared with Memset(-1, -1) outside the lock, before the engine state
			// is checked.
			bitmap.Memset(-1, -1);
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.RFStartRender(bitmap.mBitmapAddress, rfPageAddress,startx, starty, sizex, sizey, rotate, mNeedPause);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: RFStartRender return "+ret+";bitmap="+bitmap+",stx"+startx+",sty="+starty+",szx="+sizex+",szy="+sizey+",r="+rotate);
			}
			return ret;
		}
	}
	/**
	 * Alloc the reflowed page.<br>
	 * @return return true if the reflow page was successfully created, otherwise return false.
	 */
	public boolean AllocReflowedPage()
	{
		// Any existing reflowed page is freed first, so at most one reflow handle is held; a 0
		// handle from the native call means failure.
		this.DestroyReflowedPage();
		synchronized(Page_Async){
			if (PDFNativeClass.getEMBState() != 0)
			{
				return false;
			}
			rfPageAddress = mNativeClass.AllocReflowedPage();
		}
		return rfPageAddress == 0?false:true;
	}
	
	/**
	 * Start to render the page.<br>
	 */
	@Override
	public int StartRender(BaseBitmap bitmap, int startx, int starty, int sizex, int sizey, int rotate, int flags, Rectangle clipRect, int paintFlags)
	{
		int ret = 0;
		if (mPageAddress == 0 || bitmap == null)
		{
			ret = -1;
			return ret;
		}else{
			ZalteroApplication.mf("FPDFPage StartRender startx="+ startx + "starty="+ starty +"sizex=" + sizex +"sizey="+sizey);
			bitmap.Memset(-1, -1);
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				// clipRect and paintFlags go straight to the native call; ContinueRender later
				// resumes this render.
				ret = mNativeClass.StartRenderPage(mPageAddress,bitmap.mBitmapAddress,startx, starty, sizex, sizey, rotate, flags, clipRect, mNeedPause, paintFlags);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: StartRender return "+ret+";bitmap="+bitmap+",stx="+startx+",sty="+starty+",szx="+sizex+",szy="+sizey+",r="+rotate+",f="+flags+",clip="+clipRect);
			}
			return ret;
		}
	}
	/**
	 * Start to parse the page.<br>
	 */
	@Override
	public int StartParse(boolean flags)
	{
		// ret starts at -100, but every path that reaches the end overwrites it.
		int ret = -100;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}
		int retint = 0;
		// Both blocks lock the same shared monitor. The state is checked again in the second block
		// because the lock is dropped between them.
		byte[] lock = Page_Async;
		synchronized(lock){
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			retint = mNativeClass.StartParsePage(mPageAddress,flags,mNeedPause);
		}
		if (retint == 0)
		{
			synchronized(lock){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				// On a zero start status, the returned status becomes LoadAllLinkData's.
				ret = LoadAllLinkData();
			}
		} else {
			ret = retint;
		}

		if(ret != 0)
		{
			this.ef(ret, "FPDFPage: StartParse return "+ret+";textOnly="+flags);
		}
		return ret;
	}
	
	/**
	 * Being the select action.
	 * @param devicex
	 * @param devicey
	 * @return 0 is select success.<br>
	 * 2 means nothing was selected.<br>
	 * -1 means there is no page or select service is already started.<br>
	 */

	public int SelectStart(int devicex, int devicey)
	{
		int ret = -1;
		// A SelectStart while a selection is already active returns -1 without a native call, so
		// SelectRelease has to come first.
		if (mPageAddress != 0 && mSelectpos == 0){

			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				// The native result is stored even when it is 0, so a failed start leaves no
				// active selection and the method returns 2.
				mSelectpos = mNativeClass.SelectStart(mPageAddress, devicex, devicey);
			}
			if (mSelectpos != 0)
			{
				ret = 0;
			}else{
				ret = 2;
			}

		}
		return ret;
	}
	/**
	 * Being the select move.
	 * @param devicex
	 * @param devicey
	 * @return
	 */
	public int SelectMove(int devicex, int devicey)
	{
		int ret = 0;
		if (mPageAddress == 0 || mSelectpos == 0)
		{
			ret = -1;
			return ret;
		}

		synchronized(Page_Async){
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			// Returns the native status for the active selection without reporting it.
			ret = mNativeClass.SelectMove(mPageAddress, devicex, devicey, mSelectpos);
		}

		return ret;
	}
	/**
	 * Being the select release.<br>
	 * @return
	 */
	public int SelectRelease()
	{
		int ret = 0;
		if (mPageAddress == 0 || mSelectpos == 0)
		{
			ret = -1;
			return ret;
		}

		synchronized(Page_Async){
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			ret = mNativeClass.SelectRelease(mPageAddress, mSelectpos);
		}

		// Cleared whatever the native release returned, so a failed release still ends the
		// selection here; only a nonzero engine state returns early and keeps it.
		mSelectpos = 0;

		return ret;
	}
	/**
	 * Counts the rectangles of the active selection; SelectGetRect takes indexes among them.
	 */
	public int SelectCountRect()
	{
		int ret = 0;
		if (mPageAddress == 0 || mSelectpos == 0)
		{
			ret = -1;
			return ret;
		}

		synchronized(Page_Async){

			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			ret = mNativeClass.SelectCountRect(mPageAddress, mSelectpos);
		}
		return ret;
	}

	/**
	 * Returns a new Rectangle filled by the native call on status 0, and null for no page, no
	 * selection, a nonzero engine state or a nonzero native status.
	 */
	public Rectangle SelectGetRect(int index)
	{
		Rectangle ret = null;
		if (mPageAddress == 0 || mSelectpos == 0)
		{
			return ret;
		}

		Rectangle rect = new Rectangle();
		synchronized(Page_Async){
			if (PDFNativeClass.getEMBState() != 0)
			{
				return ret;
			}
			if (mNativeClass.SelectGetRect(mPageAddress, mSelectpos, index, rect) == 0)
				ret = rect;
		}

		return ret;
	}

	/**
	 * Start to render the annotation real-time.<br>
	 * @param bitmap
	 * @return
	 */

	public int AnnotRTStartRender(BaseBitmap bitmap, int startx, int starty, int sizex, int sizey, int rotate)
	{
		int ret = 0;
		// Also rejects a bitmap whose native address is 0; unlike StartRender, it does not call
		// Memset on the bitmap first.
		if (mPageAddress == 0 || bitmap == null || bitmap.mBitmapAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotRTStartRender(bitmap.mBitmapAddress, mPageAddress,startx, starty, sizex, sizey, rotate, mNeedPause);
			}
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: AnnotRTStartRender return "+ret+";bitmap="+bitmap+",stx"+startx+",sty="+starty+",szx="+sizex+",szy="+sizey+",r="+rotate);
			}
			return ret;
		}
	}
	/**
	 * Translate the bounding rectangle in the device coordinates system into the page coordinates system.<br>
	 */
	public int AnnotTranslateRectForRTRender(int startx, int starty, int sizex, int sizey, int rotate)
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
			return ret;
		}else{
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			ret = mNativeClass.AnnotTranslateRectForRTRender(mPageAddress,startx, starty, sizex, sizey, rotate);
			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: AnnotTranslateRectForRTRender return "+ret+";stx"+startx+",sty="+starty+",szx="+sizex+",szy="+sizey+",r="+rotate);
			}
		}
		return ret;

	}

	/**
	 * Passes a Reciever and this page's number. The receiver's value is not read here; only the
	 * status is returned.
	 */
	public int AnnotUndo()
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
		}else{
			Reciever page = new Reciever();
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotUndo(page,mPageAddress,FPDFPage.this.mPageNumber);
			}

			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: AnnotUndo return "+ret);
			}
		}
		return ret;
	}
	
	/**
	 * Makes the same native AnnotUndo call with -1 as the page number and, on success, returns the
	 * receiver's value instead of the status. Otherwise it returns -1 with no page, -100 on a
	 * nonzero engine state, or the failing status.
	 */
	public int AnnotGetUndoPageIndex()
	{
		int ret = -1;
		if (mPageAddress == 0)
		{

		}else{

			Reciever reciever = new Reciever();
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotUndo(reciever,mPageAddress,-1);
			}
			if(ret == 0)
			{
				ret = reciever.mRecieveValue;
			}else {
				this.ef(ret, "FPDFPage: AnnotGetUndoPageIndex return "+ret);
			}
		}
		return ret;
	}
	
	/**
	 * Same shape as AnnotUndo: the receiver's value is not read, and only the status is returned.
	 */
	public int AnnotRedo()
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
		}else{
			Reciever reciever = new Reciever();
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotRedo(reciever, mPageAddress,FPDFPage.this.mPageNumber);
			}

			if(ret != 0)
			{
				this.ef(ret, "FPDFPage: AnnotRedo return "+ret);
			}
		}
		return ret;
	}
	
	/**
	 * Same pattern as AnnotGetUndoPageIndex, using AnnotRedo with -1 as the page number; the
	 * receiver's value is returned on success.
	 */
	public int AnnotGetRedoPageNumber()
	{
		int ret = -1;
		if (mPageAddress == 0)
		{

		}else{

			Reciever reciever = new Reciever();
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotRedo(reciever,mPageAddress,-1);
			}
			if(ret == 0)
			{
				ret = reciever.mRecieveValue;
			}else {
				this.ef(ret, "FPDFPage: AnnotGetRedoPageNumber return "+ret);
			}
		}
		return ret;
	}
	
	public int AnnotRTAddHighlight(String color,int opacity, int mode)
 {
	    int ret;
		// Needs an active selection, because the highlight is applied through mSelectpos; a null
		// color, no page or no selection gives -1 before locking. The status is not reported.
		if (mPageAddress == 0 || mSelectpos == 0 || color == null)
		{

			ret = -1;
			return ret;
		}

		synchronized(Page_Async){

			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			ret = mNativeClass.AnnotRTAddHighlight(mPageAddress,color,opacity,mode, mSelectpos);
		}

		return ret;
	}
	
	/**
	 * The failure report labels offset as position and pageStart as types; the native status is
	 * returned as is.
	 */
	public int AnnotRTDelete(Point offset, int pageStart)
	{
		int ret = 0;
		if (mPageAddress == 0 || offset == null)
		{
			ret = -1;
			return ret;
		}
		synchronized(Page_Async){
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			ret = mNativeClass.AnnotRTDelete(mPageAddress, offset, pageStart);
		}

		if(ret != 0)
		{
			this.ef(ret, "FPDFPage: AnnotRTDelete return "+ret+";position="+offset+",types="+pageStart);
		}

		return ret;
	}
	
	public int AnnotSetStringInfo(int pageIndex, int pageStart, String value)
	{
		int ret = 0;
		if (mPageAddress == 0)
		{
			ret = -1;
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotSetStringInfo(mPageAddress,pageIndex, pageStart, value);
			}
		}
		
		return ret;
	}
	
	/**
	 * Decodes the native bytes with BaseDocument.GetUTF16LECharCodeFromByte. Returns null with no
	 * page, on a nonzero engine state, or when the native call gives null.
	 */
	public String AnnotGetStringInfo(int pageIndex, int pageStart)
	{
		String ret = null;
		if (mPageAddress == 0)
		{
			
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return ret;
				}
				byte[] byInfo = mNativeClass.AnnotGetStringInfo(mPageAddress,pageIndex,pageStart);
				if (byInfo != null)
				{
					ret = BaseDocument.GetUTF16LECharCodeFromByte(byInfo);
				}
			}
		}
		return ret;
	}
	
	/**
	 * The result arrives in info; returns -1 with no page, otherwise the native status.
	 */
	public int AnnotGetIntInfo(int pageIndex, int pageStart, Reciever info)
	{
		int ret = -1;
		if (mPageAddress == 0)
		{
			
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotGetIntInfo(mPageAddress, pageIndex, pageStart, info);
			}
		}
		return ret;
	}
	
	/**
	 * Returns the native value directly, with -1 for no page and -100 for a nonzero engine state.
	 */
	public int AnnotGetIndexAtPoint(int x, int y)
	{
		int ret = -1;
		if (mPageAddress == 0)
		{
			
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotGetIndexAtPoint(mPageAddress, x, y);
			}
		}
		return ret;
	}
	
	/**
	 * On success, returns the count from the Reciever. Any native failure is reported and
	 * collapsed to -1, the same value as having no page.
	 */
	public int AnnotGetCount()
	{
		int ret = -1;
		if (mPageAddress == 0)
		{
			
		}else{
			Reciever reciever = new Reciever();
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotGetCount(mPageAddress, reciever);
			}
			if (ret == 0)
			{
				ret = reciever.mRecieveValue;
			} else {
				this.ef(ret, "FPDFPage: AnnotGetCount return "+ret);
				ret = -1;
			}
		}
		return ret;
	}
	
	/**
	 * A missing page or any null author, date or rt gives -1 without a native call; the status is
	 * not reported.
	 */
	public int AnnotRTAddNote(String author, String date,int color,int opacity, Rectangle rt)
	{
		int ret = -1;
		if (mPageAddress == 0 || author == null || date == null || rt == null)
		{
			
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotRTAddNote(mPageAddress,author,date,color,opacity,rt);
			}
		}
		return ret;
	}
	
	public int AnnotSetIntInfo(int pageIndex, int pageStart,int value)
	  {
	    
		
		int ret = -1;
		if (mPageAddress == 0)
		{
			
		}else{
			synchronized(Page_Async){
				if (PDFNativeClass.getEMBState() != 0)
				{
					return -100;
				}
				ret = mNativeClass.AnnotSetIntInfo(mPageAddress, pageIndex,pageStart,value);
			}
		}
		return ret;
	}
	
	
	/**
	 * A missing page, null data or null author gives -1 before locking; a nonzero status is
	 * reported with all arguments.
	 */
	public int AnnotRTAddPencil(Line[] data,String author,int color,int opacity, int useBezier,int lineWidth)
	{
		int ret = 0;
		if (mPageAddress == 0 || data == null || author ==null)
		{
			ret = -1;
			return ret;
		}
		
		synchronized(Page_Async){
			if (PDFNativeClass.getEMBState() != 0)
			{
				return -100;
			}
			ret = mNativeClass.AnnotRTAddPencil(mPageAddress,data,author,color,opacity,useBezier,lineWidth);
		}
		
		if(ret != 0)
		{
			this.ef(ret, "FPDFPage: AnnotRTAddPencil return "+ret+";data="+data+",author="+author+",color="+color+",opacity="+opacity+",usebezier="+useBezier+",lineWidth="+lineWidth);
		}
		
		return ret;
	}
	
	/**
	 * Forwards a status code and message to PDFNativeClass.ErrorHanlde; every caller in this class
	 * passes only nonzero statuses.
	 */
	public void ef(int errorcode, String statement)
	{
		PDFNativeClass.ErrorHanlde(errorcode, statement);
	}
	
	
	
	@Override
	public String toString()
	{
		// Returns null with no loaded page. Otherwise it calls GetPageSize, so building the string
		// makes native calls, and a failed size call leaves sz with whatever a new Point holds.
		// The same Point is reused for the reflow size.
		String ret = null;
		if (mPageAddress == 0)
		{
		} else {
			Point sz = new Point();
			this.GetPageSize(sz);
			StringBuilder sb = new StringBuilder();
			sb.append("pageAdd="+mPageAddress+",w="+sz.x+",h="+sz.y);
			if (rfPageAddress != 0)
			{
				this.GetRFPageSize(sz);
				sb.append(",rfAdd="+rfPageAddress+",rfw="+sz.x+",rfh="+sz.y);
			}
			ret = sb.toString();
		}
		return ret;
	}
	
}
