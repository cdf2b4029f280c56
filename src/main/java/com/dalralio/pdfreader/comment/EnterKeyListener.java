/*
 * Key handler for the pop-up text edit dialog that treats Enter as a press of its OK button.
 */
package com.dalralio.pdfreader.comment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

final class EnterKeyListener implements View.OnKeyListener {
	final CmtPopTextEditDialog dialog;
	final Button ok;

	EnterKeyListener(CmtPopTextEditDialog dialog, Button ok) {
		this.dialog = dialog;
		this.ok = ok;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down triggers, so one Enter press clicks OK once; other keys return false and
		// are handled normally.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			ok.performClick();
			return true;
		}
		return false;
	}
}
