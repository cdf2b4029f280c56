/*
 * Text watcher for the size picker. It parses each non-empty edit and, when the number is within 1
 * to 49, stores it and reports it with the dialog's type to the listener.
 */
package com.dalralio.pdfreader.comment;

import android.text.Editable;
import android.text.TextWatcher;

final class SizeTextWatcher implements TextWatcher {
	final CmtSizePickerDialog dialog;

	SizeTextWatcher(CmtSizePickerDialog dialog) {
		this.dialog = dialog;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String n = s.toString();
		if (n.length() > 0) {
			int x = Integer.parseInt(n);
			// Values such as 0 or 50 are ignored, matching the bounds the increment and decrement
			// buttons keep.
			if (x > 0 && x < 50) {
				dialog.mInitialSize = x;
				dialog.mListener.sizeChanged(dialog.mInitType, dialog.mInitialSize);
			}
		}
	}
}
