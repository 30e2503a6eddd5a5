/*
 * Wraps one native PDF engine handle behind the BaseDocument API. The constructor creates the
 * PDFNativeClass handle, InitLibrary stores the library address, and a load call stores the
 * document address that most later calls forward to the native method. Nearly every public method
 * first checks PDFNativeClass.getEMBState() and returns early with a neutral value (0, null, -100
 * or nothing) when it is nonzero. Document calls then return -1 or a similar value until a load
 * has stored an address. Nonzero native results are mostly passed to reportError.
 */
package com.Zaltero.Native;

import com.Zaltero.Mobile.PDF.ZalteroApplication;

import java.io.FileDescriptor;

public class FPDFDocument extends BaseDocument {
	/**
	 * Kept with the inherited mFileName so _StartLoadDocument can read them; all three are cleared
	 * when a load fails.
	 */
	private String mFontFile = null;
	private String mPassword = null;
	/**
	 * Assigned only in the constructor path, so every native call in this class goes through the
	 * same handle.
	 */
	private PDFNativeClass mNativeClass = null;

	public FPDFDocument() {
		super();
		InitAndrJFPDF();
	}

	private void InitAndrJFPDF() {
		mNativeClass = PDFNativeClass.CreateNativeHandle();
	}

	/**
	 * Loads the file named in mFileName with the stored font file and password, returning -1
	 * without a native call when no name is set; the Reciever collects the native document
	 * address.
	 */
	private int _StartLoadDocument() {
		int errCode;
		if (mFileName == null) {
			return -1;
		}
		Reciever reciever = new Reciever();
		errCode = mNativeClass.StartLoadDocument(mFileName, mFontFile,
				mPassword, reciever, mLoadDocumentNeedPause);

		// 8: the document was found but still needs a password
		if (errCode != 0 && errCode != 8) {
			// Any failure other than 8 clears the stored inputs and leaves the document address
			// untouched.
			mFileName = null;
			mFontFile = null;
			mPassword = null;
		} else {
			// With code 8 the address is still stored but the document is not marked opened; only
			// 0 sets mDocumentOpened.
			if (errCode == 0) {
				mDocumentOpened = true;
			}
			mDocumentAddress = reciever.mRecieveValue;
		}
		return errCode;
	}

	@Override
	public int ActionGetIntData(int pageIndex, int type, int part, int key) {
		if (PDFNativeClass.getEMBState() != 0) {
			return 0;
		}

		if (mDocumentAddress == 0) {
			// Integer.MIN_VALUE signals that no document is loaded, keeping it apart from the 0
			// returned by the EMB guard above.
			return -2147483648;
		}
		int nativeVauleKey = mNativeClass.ActionGetIntData(mDocumentAddress,
				pageIndex, type, part, key);
		return nativeVauleKey;
	}

	@Override
	public String ActionGetStringData(int pageIndex, int type, int part,
			int key) {
		if (PDFNativeClass.getEMBState() != 0) {
			return null;
		}
		if (mDocumentAddress == 0) {
			return null;
		}
		String ret = null;
		String temp = mNativeClass.ActionGetStringData(mDocumentAddress,
				pageIndex, type, part, key);
		if (temp != null) {
			// Surrounding whitespace from the native string is trimmed; a null native result stays
			// null.
			ret = temp.trim();
		}
		return ret;
	}

	@Override
	public Point ActionGetTypeAndSize(int actionAddr) {
		if (PDFNativeClass.getEMBState() != 0) {
			return null;
		}
		if (mDocumentAddress == 0) {
			return null;
		}
		Reciever type = new Reciever();
		Reciever size = new Reciever();
		int errCode = mNativeClass.ActionGetType(mDocumentAddress, actionAddr,
				type, size);
		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: ActionGetTypeAndSize return "
					+ errCode);
			return null;
		}

		// Packs the two out-values into a Point: x holds the action type and y its size.
		Point point = new Point(type.mRecieveValue, size.mRecieveValue);
		return point;
	}

	public void AnnotCleanHistroy() {
		if (PDFNativeClass.getEMBState() != 0) {
			return;
		}
		mNativeClass.AnnotCleanHistroy();
	}

	public int AnnotGetHistoryCount() {
		if (PDFNativeClass.getEMBState() != 0) {
			return 0;
		}

		return mNativeClass.AnnotGetHistoryCount();
	}

	public void AnnotSetRTModeOn(int on, int undoActive) {
		if (PDFNativeClass.getEMBState() != 0) {
			return;
		}
		mNativeClass.AnnotSetRTModeOn(on, undoActive);
	}

	@Override
	public int BookMarkGetAction(int bookMarkAddress, Reciever addr) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}

		// -100 marks the EMB guard and -1 a missing document; other values are the native status,
		// which is also reported when nonzero.
		if (mDocumentAddress == 0) {
			return -1;
		}

		int errCode = mNativeClass.BookMarkGetAction(mDocumentAddress,
				bookMarkAddress, addr);

		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: BookMarkGetAction return "
					+ errCode);
		}
		return errCode;
	}

	@Override
	public int BookMarkGetFirstChild(int rootBookMarkAddress,
			Reciever ItemBookMarkAddress) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		if (mDocumentAddress == 0) {
			return -1;
		}

		int errCode = mNativeClass.BookMarkGetFirstChild(mDocumentAddress,
				rootBookMarkAddress, ItemBookMarkAddress);
		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: BookMarkGetFirstChild return "
					+ errCode);
		}
		return errCode;
	}

	@Override
	public int BookMarkGetNextSibling(int bookMarkAddress,
			Reciever ItemBookMarkAddress) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}

		if (mDocumentAddress == 0) {
			return -1;

		}

		int errCode = mNativeClass.BookMarkGetNextSibling(mDocumentAddress,
				bookMarkAddress, ItemBookMarkAddress);

		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: BookMarkGetNextSibling return "
					+ errCode);
		}
		return errCode;
	}

	@Override
	public int BookMarkGetPage(int bookMarkAddress, Reciever page) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		if (mDocumentAddress == 0) {
			return -1;
		}
		// Unlike the other bookmark calls, a nonzero status here is returned without reportError.
		int errCode = mNativeClass.BookMarkGetPage(mDocumentAddress,
				bookMarkAddress, page);
		return errCode;
	}

	@Override
	public String BookMarkGetTitle(int bookMarkAddress) {
		if (PDFNativeClass.getEMBState() != 0) {
			return null;
		}
		if (mDocumentAddress == 0) {
			return null;
		}
		String strTitle = mNativeClass.BookMarkGetTitle(bookMarkAddress);

		return strTitle;
	}

	@Override
	public int CloseDocument() {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		if (mDocumentAddress == 0) {
			return -1;
		}
		// Temporary files are closed before the document itself.
		mNativeClass.CloseTemporaryFile();

		int errCode = mNativeClass.CloseDocument(mDocumentAddress);
		// The address is cleared only on success, so a failed close leaves it set.
		if (errCode == 0) {
			mDocumentAddress = 0;
		}
		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: CloseDocument return "
					+ errCode);
		}
		// Caches are freed and the opened flag cleared whatever the native close returned.
		mNativeClass.FreeCaches();
		mDocumentOpened = false;
		return errCode;
	}

	@Override
	public int CloseTemporaryFile() {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}

		mNativeClass.CloseTemporaryFile();
		return 0;
	}

	@Override
	public int ContinueLoadDocument() {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		if (mDocumentAddress == 0) {
			return -1;
		}

		int errCode;
		// Resumes a load using the same pause setting; a 0 result is what marks the document
		// opened.
		errCode = mNativeClass.ContinueLoadDocument(mDocumentAddress,
				mLoadDocumentNeedPause);
		if (errCode != 0) {
			reportError(errCode,
					"FPDFDocument: ContinueLoadDocument return " + errCode);
		} else {
			mDocumentOpened = true;
		}
		return errCode;
	}

	@Override
	public int ContinueSaveDocument(boolean needPause) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}

		if (mDocumentAddress == 0) {
			return -1;
		}

		int errCode = mNativeClass
				.ContinueSaveDocument(mDocumentAddress, needPause);
		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: ContinueSaveDocument return "
					+ errCode + ";needPause=" + needPause);
		}

		return errCode;
	}

	@Override
	public int DestoryLibrary() {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}

		int errCode = 0;
		// With no library address there is no native call, errCode stays 0, and the address is
		// simply zeroed.
		if (mLibraryAddress != 0) {
			errCode = mNativeClass.DestoryLibrary(mLibraryAddress);
		}
		if (errCode == 0) {
			mLibraryAddress = 0;
		}
		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: DestoryLibrary return "
					+ errCode);
		}
		return errCode;
	}

	@Override
	public boolean DocumentHaveOpened() {
		return mDocumentOpened;
	}

	@Override
	public void FreeCaches() {
		if (PDFNativeClass.getEMBState() != 0) {
			return;
		}
		mNativeClass.FreeCaches();
	}

	@Override
	public String GetDocInfoString(String key) {
		if (PDFNativeClass.getEMBState() != 0) {
			return null;
		}
		if (mDocumentAddress == 0) {
			return null;
		}

		// The native side returns raw bytes, decoded here as UTF-16LE by the inherited helper;
		// null bytes give a null string.
		byte[] strData = mNativeClass.GetDocInfoString(mDocumentAddress, key);
		String strTitle = null;
		if (strData != null) {
			strTitle = GetUTF16LECharCodeFromByte(strData);
		}
		return strTitle;
	}

	@Override
	public int GetDocumentPermissions() {

		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		// Without a document this returns 0 rather than -1, unlike the other guarded calls.
		if (mDocumentAddress == 0) {
			return 0;
		}

		int errCode = mNativeClass.GetDocumentPermissions(mDocumentAddress);
		return errCode;
	}

	@Override
	public int GetPageCount() {
		if (PDFNativeClass.getEMBState() != 0) {
			return 0;
		}
		// The EMB guard yields 0 pages while a missing document yields -1, so callers can tell the
		// two apart.
		if (mDocumentAddress == 0) {
			return -1;
		}

		int pagecount = mNativeClass.GetPageCount(mDocumentAddress);
		return pagecount;
	}

	@Override
	public int InitLibrary(int cache_size) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}

		// An existing library is destroyed first, so only one library address is held at a time.
		if (mLibraryAddress != 0) {
			DestoryLibrary();
		}
		Reciever reciever = new Reciever();
		int errCode;

		errCode = mNativeClass.InitLibrary(cache_size, reciever, false);
		if (errCode == 0) {
			// The six CMap tables are loaded only after a successful init, before the library
			// address is stored.
			mNativeClass.LoadCMap_GB();
			mNativeClass.LoadCMap_GB_Ext();
			mNativeClass.LoadCMap_CNS();
			mNativeClass.LoadCMap_Korea();
			mNativeClass.LoadCMap_Japan();
			mNativeClass.LoadCMap_Japan_Ext();
			mLibraryAddress = reciever.mRecieveValue;
		}

		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: InitLibrary return " + errCode
					+ ";size=" + cache_size);
		}

		return errCode;
	}

	@Override
	public int OOMDataRecovery(String annotFile, String historyFile) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		if (mDocumentAddress == 0) {
			return -1;
		}

		int errCode;
		errCode = mNativeClass.OOMDataRecovery(mDocumentAddress, annotFile,
				historyFile);

		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: OOMDataRecovery return "
					+ errCode + ";annotFile=" + annotFile + ",historyFile="
					+ historyFile);

		}

		return errCode;
	}

	@Override
	public int QuickSearch(int startPage, String searchString, boolean isMatch) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		if (mDocumentAddress == 0) {
			return -1;
		}

		int returnSearchCode;
		returnSearchCode = mNativeClass.QuickSearch(mDocumentAddress,
				startPage, searchString, isMatch);
		// Any nonzero search code is reported as an error as well as returned.
		if (returnSearchCode != 0) {
			reportError(returnSearchCode, "FPDFDocument: QuickSearch return "
					+ returnSearchCode);

		}

		return returnSearchCode;
	}

	@Override
	public int SaveDocument(String path, int flag, boolean needPause) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		if (mDocumentAddress == 0) {
			return -1;
		}
		int errCode;
		errCode = mNativeClass.SaveDocument(mDocumentAddress, path, flag,
				needPause);

		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: SaveDocument return "
					+ errCode + ";filename=" + path + ",flag=" + flag
					+ ",needPause=" + needPause);

		}

		return errCode;

	}

	@Override
	public void SetEMBListener(PDFNativeClass.FEMBListener listener) {
		// Registers the listener without the EMB guard, so it can be set in any state.
		mNativeClass.setEMBListener(listener);
	}

	@Override
	public void SetHalftoneLimit(int limit) {
		if (PDFNativeClass.getEMBState() != 0) {
			return;
		}

		mNativeClass.SetHalftoneLimit(limit);
	}

	@Override
	public int StartLoadDocument(String filename, String fontFile,
			String password) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}

		int errCode;
		// Stored first because _StartLoadDocument reads the inputs from these fields.
		mFileName = filename;
		mFontFile = fontFile;
		mPassword = password;
		errCode = _StartLoadDocument();

		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: StartLoadDocument return "
					+ errCode + ";fileName=" + filename + ",fontFile="
					+ fontFile + ",password=" + (password != null ? "***" : null));
		}
		return errCode;
	}
	
	@Override
	public int StartLoadDocumentWithFd(FileDescriptor fd, String fontFile,
			String password) {
		// Loads from an already-open descriptor instead of a path and never sets mFileName; a null
		// descriptor gives -1 with no native call.
		if(fd == null) {
			return -1;
		}
		int errCode = -1;
		Reciever reciever = new Reciever();
		
		ZalteroApplication.ef("FPDFDocument StartLoadDocumentWithFd");
		errCode = mNativeClass.StartLoadDocumentWithFd(fd,fontFile,password,reciever,mLoadDocumentNeedPause);

		// 8: the document was found but still needs a password
		if (errCode != 0 && errCode != 8) {
			mFileName = null;
			mFontFile = null;
			mPassword = null;
		} else {
			if (errCode == 0) {
				mDocumentOpened = true;
			}
			mDocumentAddress = reciever.mRecieveValue;
		}
		return errCode;
	}

	@Override
	public int StartTemporaryFile(String annotFile, String historyFile) {
		if (PDFNativeClass.getEMBState() != 0) {
			return -100;
		}
		int errCode;
		errCode = mNativeClass.StartTemporaryFile(annotFile, historyFile);

		if (errCode != 0) {
			reportError(errCode, "FPDFDocument: StartTemporaryFile return "
					+ errCode + ";annotFile=" + annotFile + ",historyFile="
					+ historyFile);

		}
		return errCode;

	}

	@Override
	public void TemporaryFileFlush() {
		if (PDFNativeClass.getEMBState() != 0) {
			return;
		}
		mNativeClass.TemporaryFileFlush();
	}

	/**
	 * Every error report in this class is routed to the static PDFNativeClass.ErrorHanlde.
	 */
	public void reportError(int errCode, String errMes) {
		PDFNativeClass.ErrorHanlde(errCode, errMes);
	}
}
