/*
 * Click handler that lowers the size picker's value by one and shows it in the edit text.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

final class SizeDecrementListener implements View.OnClickListener {
	final CmtSizePickerDialog dialog;

	SizeDecrementListener(CmtSizePickerDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.mInitialSize -= 1;
		// The value is decremented first and undone if not positive, so it never drops below 1.
		// E.g. 1 becomes 0, fails the check and returns to 1, and the text is unchanged.
		if (dialog.mInitialSize > 0) {
			dialog.mEditText.setText(Integer.toString((int) dialog.mInitialSize));
		} else {
			dialog.mInitialSize += 1;
		}
	}
}
