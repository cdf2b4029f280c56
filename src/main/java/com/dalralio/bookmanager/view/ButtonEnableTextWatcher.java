/*
 * Turns the dialog's OK button on only while its input field holds text, and checks again after
 * every edit.
 */
package com.dalralio.bookmanager.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ButtonEnableTextWatcher implements TextWatcher {
	ButtonEnableTextWatcher (InputTextDialog dialog, View okButton) {
		this.dialog = dialog;
		this.button = okButton;
	}

	final InputTextDialog dialog;
	final View button;
	
	@Override
	public final void afterTextChanged(Editable s) {
		// Reads the dialog's field rather than s, so the state follows the whole current text.
		// Deleting the last character gives "", which disables the button.
		String text = dialog.input.getText().toString();
		if (text != null && text.length() != 0) {
			button.setEnabled(true);
		} else {
			button.setEnabled(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
