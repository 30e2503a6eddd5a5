package com.Zaltero.Native;

import java.io.FileDescriptor;

public abstract class BaseDocument {
	protected int mLibMaxSize;

	protected String mFileName = null;
	protected boolean mLoadDocumentNeedPause = false;

	/**
	 * Native handles; 0 means the library or document has not been created.
	 */
	protected int mLibraryAddress = 0;
	protected int mDocumentAddress = 0;
	protected boolean mDocumentOpened = false;

	/**
	 * Decodes a UTF-16LE byte array, such as an outline title, into a trimmed
	 * string.
	 * 
	 * @param bUTF16LEByte
	 *            the byte array encoded in UTF-16LE.
	 * @return the decoded string, or null if the input is null or cannot be
	 *         decoded.
	 */
	public static String GetUTF16LECharCodeFromByte(byte[] bUTF16LEByte) {
		// Worked example: bytes {0x41,0x00,0x20,0x00} decode to "A " and trim to "A".
		String OutlineTitle = null;

		// A null input gives null, never an empty string.
		if (bUTF16LEByte != null) {
			try {
				OutlineTitle = new String(bUTF16LEByte, "UTF-16LE");
			} catch (Exception e) {
				// Any decoding failure yields null instead of propagating the exception.
				return null;
			}
			// String.trim drops leading and trailing characters up to U+0020, which includes NUL
			// characters at either end.
			OutlineTitle = OutlineTitle.trim();
		}

		return OutlineTitle;
	}

	public abstract int ActionGetIntData(int action, int nData0, int nData1, int nData2);

	public abstract String ActionGetStringData(int action, int nData0, int nData1, int nData2);

	public abstract Point ActionGetTypeAndSize(int action);

	public abstract int BookMarkGetAction(int bookMark, Reciever receiver);

	public abstract int BookMarkGetFirstChild(int bookMark, Reciever receiver);

	public abstract int BookMarkGetNextSibling(int bookMark, Reciever receiver);

	public abstract int BookMarkGetPage(int bookMark, Reciever receiver);

	public abstract String BookMarkGetTitle(int bookMark);

	public abstract int CloseDocument();

	public abstract int CloseTemporaryFile();

	public abstract int ContinueLoadDocument();

	/**
	 * This function use for continue the save document task by async call.
	 */
	public abstract int ContinueSaveDocument(boolean bAsync);

	public abstract int DestoryLibrary();

	public abstract boolean DocumentHaveOpened();

	/**
	 * This function use for Free caches.
	 */
	public abstract void FreeCaches();

	public abstract String GetDocInfoString(String key);

	public abstract int GetDocumentPermissions();

	public abstract int GetPageCount();

	public abstract int InitLibrary(int maxSize);

	/**
	 * This function is called for recovering the FPDFDocument after a OOM
	 * exception .
	 */
	public abstract int OOMDataRecovery(String newFileName, String password);

	/**
	 * This function use for Search the speficy page content by text.
	 * 
	 * @param nStartPage
	 *            the start pageIndex for search.
	 * @param SearchText
	 *            the specify find content.
	 * @param UCaseInsensitive
	 *            is case sensitive.
	 */
	public abstract int QuickSearch(int nStartPage, String SearchText, boolean UCaseInsensitive);

	/**
	 * This function would save document.
	 * 
	 * @param strPath
	 *            the save path.
	 * @param nSaveFlag
	 *            the save flag.
	 * @param bIncremental
	 *            If you need continue incremental save operation; Pass true.
	 */
	public abstract int SaveDocument(String strPath, int nSaveFlag, boolean bIncremental);

	public abstract void SetEMBListener(PDFNativeClass.FEMBListener listener);

	/**
	 * Sets the halftone limit.
	 * 
	 * @param nLimit  the halftone limitted
	 */
	public abstract void SetHalftoneLimit(int nLimit);

	/**
	 * Only stores the flag; subclasses decide when mLoadDocumentNeedPause is read.
	 */
	public void SetLoadDocumentNeedPause(boolean bLoadDocumentNeedPause) {
		mLoadDocumentNeedPause = bLoadDocumentNeedPause;
	}

	/**
	 * This function use for Async load the document content.
	 * 
	 * @param SourcePath
	 *            the loading document path.
	 * @param password
	 *            the password for load document.
	 * @param tempPath
	 *            the Path of temporary File.
	 */
	public abstract int StartLoadDocument(String SourcePath, String password, String tempPath);

	/**
	 * This function use for Async load the document content .
	 * 
	 * @param file
	 *            the given file pointer for the document.
	 * @param password
	 *            the password for load document.
	 * @param tempPath
	 *            the Path of temporary File.
	 */
	public abstract int StartLoadDocumentWithFd(FileDescriptor file, String password, String tempPath);

	/**
	 * This function use for initiate temporary File.
	 * 
	 * @param path
	 *            the Path of temporary File.
	 * @param password
	 *            the password for load document.
	 */
	public abstract int StartTemporaryFile(String path, String password);

	/**
	 * Flushes any data written to the temp file.
	 */
	public abstract void TemporaryFileFlush();
}
