/*
 * Replaces any password dialog on screen with a new one from onCreateDialog(1), after setting the
 * prompt_password hint.
 */
package com.dalralio.pdfreader;

import com.dalralio.special.R;

final class PasswordDialogTask implements Runnable {
	final PdfReaderActivity activity;

	PasswordDialogTask(final PdfReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.mPasswdDialog != null) {
			activity.mPasswdDialog.dismiss();
		}

		// The hint is set before the dialog is created, so the new dialog can read it.
		activity.mPasswdHint = activity.getString(R.string.prompt_password);

		activity.mPasswdDialog = activity.onCreateDialog(1);

		// Any exception from show() is ignored, so the dialog may not appear.
		try {
			activity.mPasswdDialog.show();
		} catch (Exception e) {
		}
	}
}
