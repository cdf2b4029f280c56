/*
 * Opens a result: it stops any running search and returns the chosen result's page number to the
 * caller before finishing.
 */
package com.dalralio.pdfreader.search;

import android.view.View;
import android.widget.AdapterView;

final class ResultItemClickListener implements AdapterView.OnItemClickListener {

	final SearchListActivity activity;
	
	ResultItemClickListener(SearchListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView arg0, View v, int position,
			long arg3) {
		activity.mIsSearching = false;
		activity.mAction.searchClose();
		
		// The list holds SearchContent items in the same order as the adapter positions, so the
		// clicked position indexes it directly.
		int pageNo = ((SearchContent) activity.mSearchContent.get(position)).getPageNo();
		// The page number is passed as the activity result code, so the caller reads it from the
		// result code rather than from an Intent.
		activity.setResult(pageNo);
		activity.finish();
		
	}

}
