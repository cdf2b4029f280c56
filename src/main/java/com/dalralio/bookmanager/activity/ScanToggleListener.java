package com.dalralio.bookmanager.activity;

import android.view.View;
import android.widget.TextView;

import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.special.R;

final class ScanToggleListener implements View.OnClickListener {
    ScanToggleListener(MainActivity mainactivity, TextView textview) {
        activity = mainactivity;
        statusView = textview;
    }

    public final void onClick(View view)
    {
        ShelfView shelfview = (ShelfView)activity.viewList.getPage(0);
        if (shelfview.getScanner().isScanning())
        {
            shelfview.getScanner().stopScan();
            statusView.setText(R.string.intelligent_scan);
            return;
        } else
        {
            shelfview.refreshFolderBooks();
            return;
        }
    }

    final MainActivity activity;
    final TextView statusView;
}
