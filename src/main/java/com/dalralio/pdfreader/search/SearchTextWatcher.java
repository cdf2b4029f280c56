/*
 * Keeps the cancel button and search button in step with the key field's contents after every
 * edit.
 */
package com.dalralio.pdfreader.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.dalralio.special.R;

final class SearchTextWatcher implements TextWatcher {

	final SearchListActivity activity;
	
	SearchTextWatcher(SearchListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void afterTextChanged(Editable s) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		// With text the button searches and the cancel button shows; when empty the button is
		// relabelled stop and clicking it finishes the activity.
		if (s.length() > 0) {
			activity.mCancelButton.setVisibility(View.VISIBLE);
			activity.mSearchButton.setText(R.string.search);
			activity.mGoSearch = true;
		} else {
			activity.mCancelButton.setVisibility(View.INVISIBLE);
			activity.mSearchButton.setText(R.string.stop);
			activity.mGoSearch = false;
		}
		
	}

}
