/*
 * Turns a hardware Enter key in the key field into a click on the search button.
 */
package com.dalralio.pdfreader.search;

import android.view.KeyEvent;
import android.view.View;

final class SearchKeyListener implements View.OnKeyListener {

	final SearchListActivity activity;
	
	SearchKeyListener(SearchListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		
		// Only the key-down event triggers, so one press does not fire the search twice for down
		// and up.
		if ((KeyEvent.KEYCODE_ENTER == keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.mSearchButton.performClick();
			return true;
		}
		return false;
	}

}
