/*
 * Holds one opened page of the shared document. open obtains a native page handle for a page
 * number using the crop status and rates from AppSettings, and pageClose releases the page's pixel
 * buffer and native page. Both run under mPageLock, so opening and closing the same page object do
 * not interleave, and open closes any page already held before reusing the object. Links added
 * through addAnnotLink stay in mCmtLinks until the page is closed, and the usage flags are plain
 * state that other classes set and read.
 */
package com.dalralio.pdfreader;

import android.graphics.RectF;

import com.dalralio.pdfreader.comment.CmtAnnotLink;
import com.dalralio.pdfreader.exception.PageLoadException;

import java.util.ArrayList;

/** 
* 页面控制单元
*  
*/
class PdfPage {
	public PageStatus mPageState;
	public int mNumber;
	public int mRotate;

	private boolean mInUsing = false;
	private boolean mNeedUse = true;
	private boolean mUsedForZoom = false;
	public float mOriginHeight = 0;
	/**
	 * Passed to nativeOpenPage with the page, and read back by getMediaBox in left, top, right,
	 * bottom order.
	 */
	protected float[] mMediabox = { 0, 0, 0, 0 };
	private float mMatrix[] = { 0, 0, 0, 0, 0, 0 };
	protected long mHandle = 0;
	private Object mPageLock = new Object();

	public boolean mNeedCrop;

	private ArrayList mCmtLinks;

	private native long nativeOpenPage(long handle, float[] media, int number, int crop, float[] rates, float[] rates2,
			PdfPage pdfpage) throws PageLoadException;

	private native void nativeClosePage(long handle);
	private synchronized native void nativeDelPixBuf(long pagehandle, int index);
	
	public native void nativeSetScreenSize (int[] screenSize);
	
	public PdfPage() {
		mPageState = PageStatus.PAGE_OK;
		mNeedCrop = false;
		mCmtLinks = new ArrayList();
	}

	public void addAnnotLink(int type, int targetPage, float left, float top, float right, float bottom, int pageHeight) {
		CmtAnnotLink cmtLink = null;
		switch (type)
		{
		// Type 0 builds a link whose source page is this page's current mNumber.
		case 0:
			cmtLink = new CmtAnnotLink(type, mNumber, left, top, right, bottom, targetPage);
			break;
		}

		mCmtLinks.add(cmtLink);
	}

	public ArrayList getLinks() {
		return mCmtLinks;
	}

	public RectF getMediaBox() {
		return new RectF(mMediabox[0], mMediabox[1], mMediabox[2], mMediabox[3]);
	}

	public boolean getNeedUse() {
		return mNeedUse;
	}

	public float getOriginHeight() {
		return mOriginHeight;
	}

	public boolean getUsing() {
		return mInUsing;
	}

	public boolean isUsedForZoom() {
		return mUsedForZoom;
	}

	public void open(PdfDocument doc, int number) throws PageLoadException {
		synchronized (mPageLock) {
			if (mHandle != 0) {
				pageClose();
			}
			mNumber = number;
			// The page is opened against whichever document PdfDocument currently holds, and the
			// page object itself is passed along with the settings.
			mHandle = nativeOpenPage(PdfDocument.mHandle, mMediabox, number,
					AppSettings.getSettingInstanse().getCropStatus(), AppSettings.getSettingInstanse().getmManualRate(),
					AppSettings.getSettingInstanse().getmZoomRate(), this);
		}
	}

	public void pageClose() {
		synchronized (mPageLock) {
			if (mHandle != 0) {
				// Links go first, then pixel buffer index 0, then the native page; zeroing the
				// handle afterwards makes a second close do nothing.
				removeLinks();

				nativeDelPixBuf(mHandle, 0);

				nativeClosePage(mHandle);
				mHandle = 0;
				mNumber = 0;
			}
		}
	}

	public void removeLinks() {
		// Clearing before replacing also empties any list a caller got earlier from getLinks.
		mCmtLinks.clear();
		mCmtLinks = new ArrayList();
	}

	public void setNeedUse(boolean mNeedUse) {
		this.mNeedUse = mNeedUse;
	}

	public void setOriginHeight(float mOriginHeight) {
		this.mOriginHeight = mOriginHeight;
	}

	public void setUsedForZoom(boolean mUsedForZoom) {
		this.mUsedForZoom = mUsedForZoom;
	}

	public void setUsing(boolean mInUsing) {
		this.mInUsing = mInUsing;
	}

}
