/*
 * Runs a search when Enter is pressed in a view of MainActivity.
 */
package com.dalralio.bookmanager.activity;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
    EnterKeyListener(MainActivity mainactivity) {
        activity = mainactivity;
     
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // Only the key-down half of Enter is handled. The key-up event passes through.
        if (KeyEvent.KEYCODE_ENTER == i && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (activity.searchEnabled)
                MainActivity.doSearch(activity);
            // Enter is consumed even when search is disabled, so the view never receives it.
            return true;
        } else
        {
            return false;
        }
    }

    final MainActivity activity;
}
