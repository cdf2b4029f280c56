/*
 * Clears the search keyword and the search input in MainActivity when clicked.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

final class ClearSearchListener implements android.view.View.OnClickListener {
    ClearSearchListener(MainActivity mainactivity) {
        activity = mainactivity;
       
    }

    public final void onClick(View view)
    {
        activity.searchKeyword = "";
        activity.resetSearchInput();
        // Setting empty text fires any TextWatcher on the field, so a watcher such as
        // SearchTextWatcher would see empty text.
        activity.searchEditText.setText("");
    }

    final MainActivity activity;
}
