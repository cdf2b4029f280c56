/*
 * Closes the AlertDialog it was built with when any of that dialog's buttons is pressed.
 */
package com.dalralio.bookmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class AlertDismissListener implements android.content.DialogInterface.OnClickListener {
    AlertDismissListener(MainActivity mainactivity, AlertDialog alertdialog) {
        activity = mainactivity;
        dialog = alertdialog;
    }

    /**
     * The button index i is ignored, so every button simply closes the dialog.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialog.dismiss();
    }

    final MainActivity activity;
    final AlertDialog dialog;
}
