/*
 * Closes the scan dialog first, then imports every scanned item through the folder adapter.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class ScanImportAllListener implements View.OnClickListener {
	ScanImportAllListener(ScanTask scanTask) {
		this.task = scanTask;
	}

	final ScanTask task;

	@Override
	public final void onClick(View view) {
		task.dialog.dismiss();
		task.booking.importAll();
	}
}
