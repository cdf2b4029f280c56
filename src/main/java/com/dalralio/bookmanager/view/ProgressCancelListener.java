/*
 * When the progress dialog is cancelled, cancels the owning ProgressTask with interruption of its
 * running worker allowed.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final ProgressTask task;
	
	ProgressCancelListener(ProgressTask progressTask) {
		this.task = progressTask;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.task.cancel(true);
	}
}
