/*
 * Runnable that copies the Lambskin assets to storage and then opens the document with the three
 * integers given at construction, in that order.
 */
package com.dalralio.pdfreader;

final class OpenDocumentTask implements Runnable {
	final PdfReaderActivity activity;
	private int openArg1;
	private int openArg2;
	private int openArg3;

	public OpenDocumentTask(final PdfReaderActivity activity, int arg1, int arg2, int arg3) {
		this.activity = activity;
		openArg1 = arg1;
		openArg2 = arg2;
		openArg3 = arg3;
	}

	@Override
	public final void run() {
		activity.copyAssetsLambskinToStorage();
		activity.openDocumentBlock(openArg1, openArg2, openArg3);
	}
}
