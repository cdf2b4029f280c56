/*
 * Click handler that raises the size picker's value by one and shows it in the edit text.
 */
package com.dalralio.pdfreader.comment;

import android.view.View;

final class SizeIncrementListener implements View.OnClickListener {
	final CmtSizePickerDialog dialog;
	SizeIncrementListener(CmtSizePickerDialog dialog){
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.mInitialSize += 1;
		// The value is incremented first and undone at 50, so it never exceeds 49. E.g. 49 becomes
		// 50, fails the check and returns to 49.
		if (dialog.mInitialSize < 50) {
			dialog.mEditText.setText(Integer.toString((int) dialog.mInitialSize));
		} else {
			dialog.mInitialSize -= 1;
		}
	}
}
