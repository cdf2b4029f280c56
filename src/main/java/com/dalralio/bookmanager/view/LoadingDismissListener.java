/*
 * Stops the dialog's LoadingView on dismiss, and skips the call if the view was not found.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;

final class LoadingDismissListener implements DialogInterface.OnDismissListener {
	LoadingDismissListener(LoadingDialog loadingDialog) {
		this.dialog = loadingDialog;
	}

	final LoadingDialog dialog;
	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (this.dialog.loadingView != null) {
			this.dialog.loadingView.stop();
		}
	}
}
