/*
 * Empties the activity's key field on click; the resulting text change lets SearchTextWatcher
 * update the buttons.
 */
package com.dalralio.pdfreader.search;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final SearchListActivity activity;
	
	CancelClickListener(SearchListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.mKeyEditText.setText(null);
		
	}

}
