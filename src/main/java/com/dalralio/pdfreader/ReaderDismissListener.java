/*
 * Dialog button listener that keeps a reference to the reader activity and does nothing when
 * clicked.
 */
package com.dalralio.pdfreader;

import android.content.DialogInterface;

/**
 * dialog点击响应事件
 * 
 */
final class ReaderDismissListener implements DialogInterface.OnClickListener {

	final PdfReaderActivity activity;

	ReaderDismissListener(PdfReaderActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
