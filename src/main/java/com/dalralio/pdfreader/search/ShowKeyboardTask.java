/*
 * Timer task that toggles the soft keyboard for the activity after the delay set in
 * showSearchSoftKeyBoard.
 */
package com.dalralio.pdfreader.search;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {

	final SearchListActivity activity;
	
	ShowKeyboardTask(SearchListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggling shows the keyboard if it is hidden, but would hide it if it is already shown.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		
	}

}
