/*
 * Closes the dialog it was built with when a view in MoreActivity is clicked.
 */
package com.dalralio.bookmanager.activity;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final MoreActivity activity;
    final Dialog dialog;

    DismissDialogListener(MoreActivity moreactivity, Dialog dialog) {
        activity = moreactivity;
        this.dialog = dialog;
    }

    public final void onClick(View view)
    {
        // The clicked view is ignored. Only the captured dialog is closed.
        dialog.dismiss();
    }
}
