/*
 * Dialog button handler for the main screen that closes the dialog and then passes the activity to
 * MainActivity.resetBackKeyHandled.
 */
package com.dalralio.bookmanager.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogDismissListener(MainActivity paramMainActivity) {
		activity = paramMainActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		MainActivity.resetBackKeyHandled(activity);
	}
}
