/*
 * Handles a dialog button: it re-shows the encrypt dialog's parent dialog if that parent exists
 * but is hidden, then dismisses the encrypt dialog itself.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final CategoryEncryptDialog dialog;

    DismissClickListener(CategoryEncryptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!(this.dialog.parentDialog == null || this.dialog.parentDialog.isShowing())) {
            this.dialog.parentDialog.show();
        }
        this.dialog.dismiss();
    }
}
