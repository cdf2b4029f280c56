/*
 * Makes the search button either start a search or close the activity, depending on whether the
 * key field has text.
 */
package com.dalralio.pdfreader.search;

import android.view.View;

final class GoSearchClickListener implements View.OnClickListener {

	final SearchListActivity activity;
	
	GoSearchClickListener(SearchListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		// SearchTextWatcher sets mGoSearch to true only while the field holds text, so with an
		// empty field the button acts as a close button.
		if (activity.mGoSearch){
			activity.dispearSoftKeyBoard();
			activity.startSearch();
			activity.storeSearchKey();
		}else{
			activity.finish();
		}
	}

}
