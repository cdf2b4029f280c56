/*
 * Cancel handler for the text picker; it tells the listener through textCanceled, then dismisses
 * the dialog.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

final class TextPickerCancelListener implements View.OnClickListener {
	final CmtTextPickerDialog dialog;

	TextPickerCancelListener(CmtTextPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.mListener.textCanceled();
		dialog.dismiss();
	}
}
