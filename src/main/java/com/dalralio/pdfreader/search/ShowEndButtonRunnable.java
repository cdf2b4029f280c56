/*
 * Switches the screen between the searching layout and the idle layout according to mIsSearching,
 * on the handler thread.
 */
package com.dalralio.pdfreader.search;

import android.text.InputType;
import android.view.View;

final class ShowEndButtonRunnable implements Runnable {

	final SearchListActivity activity;
	
	ShowEndButtonRunnable(SearchListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.mIsSearching) {

			activity.mSearchButton.setVisibility(View.GONE);
			activity.mEndSearchButton.setVisibility(View.VISIBLE);

			// TYPE_NULL stops the key from being edited while a search runs, and TYPE_CLASS_TEXT
			// in the idle branch allows editing again.
			activity.mKeyEditText.setInputType(InputType.TYPE_NULL);
			activity.mProcessLayout.setVisibility(View.VISIBLE);
			activity.mNoMatcheLayout.setVisibility(View.GONE);

		} else {

			// With no results from the action, the no-match message is shown and stale rows are
			// cleared; otherwise the no-match layout keeps its previous visibility.
			if(activity.mAction.getArrSearchContent().size()==0){
				activity.mNoMatcheLayout.setVisibility(View.VISIBLE);
				activity.mSearchContent.clear();
				activity.mAdapter.notifyDataSetChanged();
			}

			activity.mSearchButton.setVisibility(View.VISIBLE);
			activity.mEndSearchButton.setVisibility(View.GONE);
			activity.mKeyEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			activity.mProcessLayout.setVisibility(View.GONE);
		}
	}

}
