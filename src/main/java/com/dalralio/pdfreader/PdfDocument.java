/*
 * Wraps one native PDF document handle. initOpen opens a file through the native library, and the
 * other instance methods pass the stored handle to native calls for password and encryption info,
 * outline loading, and reading and saving comments. The handle is static, so every instance and
 * the static search methods share whichever document was opened last, and PdfPage and PdfView read
 * it directly. Opening closes any earlier document first, and close zeroes the handle and page
 * count.
 */
package com.dalralio.pdfreader;

import com.dalralio.pdfreader.comment.Comment;
import com.dalralio.pdfreader.exception.PageSearchException;
import com.dalralio.pdfreader.exception.PasswordNeededException;
import com.dalralio.pdfreader.exception.WrongPasswordException;

import java.util.ArrayList;

/** 
* 文件打开、关闭
 */
class PdfDocument {
	/**
	 * Zero means no document is open; close and initOpen both test it.
	 */
	protected static long mHandle = 0;
	public int mPageCount = 0;
	public int mFontsCount = 1;
	private String mFileName = null;

	private native long nativeOpen(int action, String name, String pdfname, String savename, int size)
			throws PasswordNeededException, WrongPasswordException;

	private native int nativeGetPassType(long handle);

	private native int nativeEncryptType(long handle);

	private native void nativeLoadOutline(long ctx, ArrayList arrOutline);

	private native int nativeReadComment(long doc, Comment cmt);

	private native int nativeSaveComment(long doc, ArrayList arrcmt);

	private native void nativeClose(long handle);

	private static native void nativeSearchTxt(String keyword, int caseSensitive, long handle, ArrayList arr,
			SearchAction searchAction) throws PageSearchException;

	private static native void nativeCloseSearch() throws PageSearchException;

	public static void pdfCloseSearch() throws PageSearchException {
		nativeCloseSearch();
	}

	public static void pdfSearch(String keyword, int caseSensitive, ArrayList arr, SearchAction searchAction)
			throws PageSearchException {
		nativeSearchTxt(keyword, caseSensitive, mHandle, arr, searchAction);

	}

	public int GetPassType() {
		return nativeGetPassType(mHandle);
	}

	public void close() {
		if (mHandle != 0) {
			nativeClose(mHandle);
			// Zeroing the handle makes a repeated close do nothing.
			mHandle = 0;
			setPageCount(0);
		}
	}

	public int encryptType() {
		return nativeEncryptType(mHandle);
	}

	public String fileName() {
		return mFileName;
	}

	public int getFontsCount() {
		return mFontsCount;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public long initOpen(String filename, String pdfname, int action, String savename, int size)
			throws PasswordNeededException, WrongPasswordException {
		// The earlier native document is released before the shared handle is overwritten.
		if (mHandle != 0)
			close();
		mFileName = filename;
		// If nativeOpen throws for a missing or wrong password, the assignment does not happen and
		// mHandle stays zero from the close above, while mFileName already holds the new name.
		mHandle = nativeOpen(action, filename, pdfname, savename, size);
		return mHandle;
	}

	public void pdfLoadOutline(ArrayList arrOutline) {
		nativeLoadOutline(mHandle, arrOutline);
	}

	public int readCommentFromPDF(Comment cmt) {
		return nativeReadComment(mHandle, cmt);
	}

	public int saveCommentToPDF(ArrayList arrcmt) {
		return nativeSaveComment(mHandle, arrcmt);
	}

	public void setPageCount(int mPageCount) {
		this.mPageCount = mPageCount;
	}
}
