/*
 * Toggles the search view in MainActivity and redraws a view it was built with.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

final class InvalidateClickListener implements View.OnClickListener {
    InvalidateClickListener(MainActivity mainactivity, View view) {
        activity = mainactivity;
        this.view = view;
    }

    public final void onClick(View view1)
    {
        activity.toggleSearchView();
        // Invalidates the captured view, not the clicked one, so that view is redrawn after the
        // toggle.
        view.invalidate();
    }

    final MainActivity activity;
    final View view;
}
