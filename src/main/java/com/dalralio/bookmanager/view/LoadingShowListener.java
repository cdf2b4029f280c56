/*
 * Starts the dialog's LoadingView each time it is shown, and skips the call if the view was not
 * found.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;

final class LoadingShowListener implements DialogInterface.OnShowListener {
	LoadingShowListener(LoadingDialog loadingDialog) {
		this.dialog = loadingDialog;
	}

	final LoadingDialog dialog;
	@Override
	public final void onShow(DialogInterface dlg) {
		if (dialog.loadingView != null) {
			dialog.loadingView.start();
		}
	}
}
