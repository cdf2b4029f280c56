/*
 * Bridges a page to the native renderer for drawing and text selection. createView turns an
 * Android Matrix into the six-value page matrix, asks the native side for the view bounds and
 * caches them in mViewRect for the width and height getters. fillSmallBitmap and fillFitBitmap
 * clear a bitmap to opaque black and have native code fill it. The selection and color-inversion
 * methods are synchronized on the instance, bitmap fills share one static lock, and handles are
 * read at call time from PdfDocument's static field and the given page.
 */
package com.dalralio.pdfreader;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.dalralio.pdfreader.exception.PageRenderException;

/** 
 * pdf视图绘制管理
 */
class PdfView
{
	public PageViewState mViewState;
	/**
	 * Static, so bitmap fills from every PdfView are serialized, not just those of one instance.
	 */
	private static final Object sBitmapLock = new Object();

	private final Rect mViewRect;
	/**
	 * Filled by nativeCreateView in left, top, right, bottom order.
	 */
	private int[] mViewBounds;
	private float[] mMatrixValues;
	private float[] mPageMatrix;
	private float mZoom;

	private native void nativeCreateDraw(long param1, long param2, byte[] param3,
			int param4, int param5, int param6, String param7, int param8) throws PageRenderException;

	private native void nativeGetFitBuf1(long mutexPtr, Bitmap bitmap, int[] param3, boolean param4);

	private native void nativeCreateView(long doc, long pagePtr, int pageNumber, int[] param4,
			float[] param5, boolean param6, boolean param7) throws PageRenderException;

	private native void nativeGetSmallBuf1(long mutexPtr, Bitmap bitmap, int[] param3);

	private native String nativeGetSelectText(int param1, int param2);

	private native void nativeInvertColors(long param1, boolean param2, int param3, int param4);

	private native void nativeInvertSearchColors(int param1, boolean param2);

	private native int  nativeIsPressTextRegion(int mode,long param1, int param2, int param3, int param4);

	private native void nativeSelectClear();

	private native void nativeSelectMove(int param1, int param2, int param3, int param4, TextSelectAction param5);

	private native int nativeSelectPress(int mode,TextSelectAction param1, int param2, int param3, long param4,
			int param5);

	private native void nativeSelectRelease();

	public PdfView() {
		this.mMatrixValues = new float[9];
		this.mViewBounds = new int[]{0, 0, 0, 0};
		this.mPageMatrix = new float[]{0, 0, 0, 0, 0, 0};
		// Zoom starts at 1 and is only stored here; within this class only getZoom reads it.
		this.mZoom = 1;
		this.mViewState = PageViewState.VIEW_OK;
		this.mViewRect = new Rect();
	}

	public final float getZoom() {
		return this.mZoom;
	}

	public final synchronized int selectPress(int mode, int x, int y, long doc, boolean bStart) {
		int b = 0;
		// The native call takes the start flag as an int, 1 for true and 0 for false.
		if (bStart)
			b = 1;
		return nativeSelectPress(mode,TextSelectAction.getInstanse(), x, y, doc, b);
	}

	public final void setZoom(float zoom) {
		this.mZoom = zoom;
	}

	public final synchronized void invertSearchColors(int mode) {
		nativeInvertSearchColors(mode, false);
	}

	public final synchronized void selectMove(int mode, int x, int y, boolean bStart) {
		int b = 0;
		if (bStart)
			b = 1;
		nativeSelectMove(mode, x, y, b, TextSelectAction.getInstanse());
	}

	public final synchronized void invertColors(long doc, int mode, int action) {
		nativeInvertColors(doc, false, mode, action);
	}

	public final void fillSmallBitmap(long bitmap, Bitmap bufBitmap, Rect src) {
		// A null bitmap skips the fill entirely.
		if (bufBitmap != null) {
			synchronized (sBitmapLock) {
				// 顺序左，上，右，下
				int buf[] = { src.left, src.top, src.right, src.bottom };
				// Erasing to opaque black first means any area the native fill leaves untouched
				// shows black instead of earlier content.
				bufBitmap.eraseColor(0xff000000);
				nativeGetSmallBuf1(bitmap, bufBitmap, buf);
			}
		}
	}

	public final void fillFitBitmap(long bitmap, Bitmap bufBitmap, int[] buf, boolean b) {
		if (bufBitmap != null) {
			synchronized (sBitmapLock) {
				bufBitmap.eraseColor(0xff000000);
				nativeGetFitBuf1(bitmap, bufBitmap, buf, b);
			}
		}
	}

	public final void createDraw(PdfPage page, int width, int height, String bytes) throws PageRenderException {
		// No byte buffer is passed; the draw size and the string argument go to the native side
		// together with both handles.
		nativeCreateDraw(PdfDocument.mHandle, page.mHandle, null,
		 0, width, height, bytes, 0);
	}

	public final void createView(PdfPage page, Matrix matrix, boolean bPortrait) throws PageRenderException {
		// 此处注意 x, y 的位置
		matrix.getValues(this.mMatrixValues);

		// Android stores the matrix row by row as scaleX, skewX, transX, skewY, scaleY, transY,
		// and this reorders it to scaleX, skewY, skewX, scaleY, transX, transY; a scale of 2 with
		// a translation of (10, 20) turns 2, 0, 10, 0, 2, 20 into 2, 0, 0, 2, 10, 20.
		this.mPageMatrix[0] = this.mMatrixValues[0];
		this.mPageMatrix[1] = this.mMatrixValues[3];
		this.mPageMatrix[2] = this.mMatrixValues[1];
		this.mPageMatrix[3] = this.mMatrixValues[4];
		this.mPageMatrix[4] = this.mMatrixValues[2];
		this.mPageMatrix[5] = this.mMatrixValues[5];

		// The native call writes the resulting bounds into mViewBounds, which are then copied into
		// mViewRect.
		nativeCreateView(PdfDocument.mHandle, page.mHandle, page.mNumber,
				this.mViewBounds, this.mPageMatrix, bPortrait, false);

		// 注意顺序!!!左，上，右，下
		this.mViewRect.left = this.mViewBounds[0];
		this.mViewRect.top = this.mViewBounds[1];
		this.mViewRect.right = this.mViewBounds[2];
		this.mViewRect.bottom = this.mViewBounds[3];
	}
	
	public final synchronized boolean isPressTextRegion(int mode, long pageIndex, int x, int y, int radius)
	{
		boolean bIs = false;
		// Any non-negative native result counts as a hit, so 0 gives true and -1 gives false.
		if (nativeIsPressTextRegion(mode,pageIndex, x, y, radius) >= 0)
			bIs = true;

		return bIs;
	}

	public final String getSelectText(int mode) {
		return this.nativeGetSelectText(mode, 0);
	}

	public final int [] getViewBounds() {
		// Returns the live array that createView refills, not a copy.
		return this.mViewBounds;
	}

	public final int getViewHeight() {
		// Height is bottom minus top from the last createView; bounds of 0, 0, 600, 800 give a
		// width of 600 and a height of 800.
		return this.mViewRect.height();
	}

	public final int getViewWidth() {
		return this.mViewRect.width();
	}

	public final synchronized void selectRelease() {
		nativeSelectRelease();
	}

	public final synchronized void selectClear() {
		nativeSelectClear();
	}
}
