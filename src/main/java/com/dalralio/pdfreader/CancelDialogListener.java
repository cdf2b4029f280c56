/*
 * Handles a dialog button by cancelling the dialog and then tearing down the reader activity.
 */
package com.dalralio.pdfreader;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final PdfReaderActivity activity;

    CancelDialogListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Runs after cancel(), so any cancel handling on the dialog fires before the activity is
        // destroyed.
        this.activity.doDestory();
    }
}
