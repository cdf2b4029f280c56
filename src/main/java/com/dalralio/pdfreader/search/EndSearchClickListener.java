/*
 * Stops a running search at the user's request and restores the idle layout.
 */
package com.dalralio.pdfreader.search;

import android.view.View;

final class EndSearchClickListener implements View.OnClickListener {

	final SearchListActivity activity;
	
	EndSearchClickListener(SearchListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The flag must be cleared before showEndButton, because the posted runnable reads it to
		// pick the idle layout.
		activity.mIsSearching = false;
		activity.showEndButton();
		activity.mAction.searchClose();
		
	}

}
