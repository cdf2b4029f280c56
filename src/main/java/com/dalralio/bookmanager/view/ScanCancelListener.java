/*
 * Lets the dialog's cancel view end the scan early through ScanTask.finishScan.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class ScanCancelListener implements View.OnClickListener {
	ScanCancelListener(ScanTask scanTask) {
		this.task = scanTask;
	}

	final ScanTask task;

	@Override
	public final void onClick(View view) {
		task.finishScan();
	}
}
