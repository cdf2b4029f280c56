/*
 * Opens the about dialog when a view in MoreActivity is clicked.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

import com.dalralio.bookmanager.view.BaseDialog;
import com.dalralio.special.R;

final class AboutClickListener implements View.OnClickListener {
    AboutClickListener(MoreActivity moreactivity) {
        activity = moreactivity;
        
    }

    public final void onClick(View view)
    {
        // Each click builds a new dialog and stores it in activity.otherDialog. The layout is set
        // and initAboutDialog runs before show, so the content is filled in before the dialog
        // appears.
        activity.otherDialog = new BaseDialog(activity);
        activity.otherDialog.setCustomLayout(R.layout.about_dialog_content);
        activity.initAboutDialog(activity.otherDialog);
        activity.otherDialog.show();
    }

    final MoreActivity activity;
}
