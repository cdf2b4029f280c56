/*
 * Dialog button handler that dismisses whichever dialog raised the click, whatever button was
 * pressed.
 */
package com.dalralio.pdfreader;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    
    final PdfReaderActivity activity;

    DialogDismissListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
