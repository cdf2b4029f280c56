/*
 * On dismiss, releases the scan image view and nulls the task's dialog, so later finishScan calls
 * skip dismissing it.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;

final class ScanDismissListener implements DialogInterface.OnDismissListener {
	ScanDismissListener(ScanTask scanTask) {
		this.task = scanTask;
	}

	final ScanTask task;

	@Override
	public final void onDismiss(DialogInterface dialog) {
		task.imageView.release();
		task.dialog = null;
	}
}
