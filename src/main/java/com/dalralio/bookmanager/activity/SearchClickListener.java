/*
 * Runs the search or cancels it, depending on the search state in MainActivity.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

final class SearchClickListener implements android.view.View.OnClickListener {
    SearchClickListener(MainActivity mainactivity) {
        activity = mainactivity;
      
    }

    public final void onClick(View view)
    {
        // searchEnabled is set by SearchTextWatcher. It is true only while the keyword is
        // non-empty.
        if (activity.searchEnabled)
        {
            MainActivity.doSearch(activity);
            return;
        } else
        {
            // With nothing typed, the click closes the search view and resets the input.
            activity.hideSearchViewIfShown();
            activity.resetSearchInput();
            return;
        }
    }

    final MainActivity activity;
}
