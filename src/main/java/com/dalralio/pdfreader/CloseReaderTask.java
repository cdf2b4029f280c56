/*
 * Runnable that stops the reader's worker threads, closes the document, clears the open flag and
 * asks the handler to end the screen.
 */
package com.dalralio.pdfreader;

import com.dalralio.bookmanager.AppSettings2;

final class CloseReaderTask implements Runnable {
	final PdfReaderActivity activity;

	CloseReaderTask(final PdfReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.destoryOpenThread();
		activity.destoryViewThread();
		activity.destoryRenderThread();

		// A null document or one with zero pages is not closed.
		if (activity.mDocument != null && activity.mDocument.getDocument().getPageCount() != 0) {
			activity.mDocument.closeDocument();
		}

		AppSettings2.isReaderOpen = false;

		// Handler code 329 dismisses dialog 17 and finishes the activity.
		activity.mProgressHandler.sendEmptyMessage(329);

	}
}
