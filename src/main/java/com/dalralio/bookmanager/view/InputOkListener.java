/*
 * Confirms the text dialog. Non-empty input goes to the TextInputCallback, empty input is dropped,
 * and the dialog is dismissed in both cases.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;

final class InputOkListener implements DialogInterface.OnClickListener {
	InputOkListener(InputTextDialog inputTextDialog) {
		this.dialog = inputTextDialog;
	}

	final InputTextDialog dialog;

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		String inputText = this.dialog.input.getText().toString();
		if (inputText.length() > 0) {
			this.dialog.callback.onInputConfirmed(inputText);
		}
		this.dialog.dismiss();
	}
}
