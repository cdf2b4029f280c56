/*
 * When the import progress dialog is cancelled, sets the static BookUtils.isNetworkCheckEnabled
 * flag to false.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;

import com.dalralio.bookmanager.BookUtils;

final class ImportCancelListener implements DialogInterface.OnCancelListener {
	final ImportTask task;
	
	ImportCancelListener(ImportTask importTask) {
		this.task = importTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		BookUtils.isNetworkCheckEnabled = false;
	}
}
