/*
 * Key handler for the text picker dialog that treats Enter as a press of its OK button.
 */
package com.dalralio.pdfreader.comment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

final class TextPickerEnterKeyListener implements View.OnKeyListener {
	final CmtTextPickerDialog dialog;
	final Button ok;

	TextPickerEnterKeyListener(CmtTextPickerDialog dialog, Button ok) {
		this.dialog = dialog;
		this.ok = ok;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down triggers, so one press clicks once; returning true consumes the event, and
		// other keys return false.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			ok.performClick();
			return true;
		}
		return false;
	}
}
