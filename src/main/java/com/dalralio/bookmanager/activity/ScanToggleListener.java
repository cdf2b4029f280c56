/*
 * Clicking either turns off BookUtils.isDebugMode or starts a folder scan on the shelf tab.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;
import android.widget.TextView;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.special.R;

final class ScanToggleListener implements View.OnClickListener {
    ScanToggleListener(MainActivity mainactivity, TextView textview) {
        activity = mainactivity;
        statusView = textview;
    }

    public final void onClick(View view)
    {
        ShelfView shelfview = (ShelfView)activity.viewList.getTab(0);
        // When debug mode is set, the click only clears it and restores the intelligent_scan
        // label. No scan starts on that click.
        if (BookUtils.isDebugMode)
        {
            BookUtils.isDebugMode = false;
            statusView.setText(R.string.intelligent_scan);
            return;
        } else
        {
            // The shelf tab at index 0 is looked up before the branch but used only here.
            shelfview.getFolderAdapter().startScan();
            return;
        }
    }

    final MainActivity activity;
    final TextView statusView;
}
