/*
 * Closes the scan dialog without importing anything.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class ScanImportSelfListener implements View.OnClickListener {
	ScanImportSelfListener(ScanTask scanTask) {
		this.task = scanTask;
	}

	final ScanTask task;

	@Override
	public final void onClick(View view) {
		task.dialog.dismiss();
	}
}
