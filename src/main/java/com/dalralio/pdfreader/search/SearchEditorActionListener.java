/*
 * Runs a search when the soft keyboard's search action is pressed by clicking the search button,
 * then hides the keyboard.
 */
package com.dalralio.pdfreader.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchListActivity activity;
	
	SearchEditorActionListener(SearchListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.mSearchButton.performClick();
			activity.dispearSoftKeyBoard();
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

}
