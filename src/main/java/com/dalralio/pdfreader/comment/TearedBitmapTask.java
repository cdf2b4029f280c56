/*
 * Runnable that recycles any previous torn bitmap, fetches a new one from the listener for the
 * draw view's path with page number 0, and asks the listener to show it.
 */
package com.dalralio.pdfreader.comment;

final class TearedBitmapTask implements Runnable {
	final CmtDrawView drawView;

	TearedBitmapTask(CmtDrawView drawView) {
		this.drawView = drawView;
	}

	public final void run() {
		// Recycling before the field is overwritten frees the old bitmap's pixel memory instead of
		// leaving it to the collector.
		if (drawView.mTearedBmp != null) {
			drawView.mTearedBmp.recycle();
			drawView.mTearedBmp = null;
		}
		int pageNumber = 0;
		drawView.mTearedBmp = drawView.mListener.getTearedBitmap(
				drawView.myPath, pageNumber);
		drawView.mListener.showTearedBitmap();
	}
}
