/*
 * Reads the password typed into the dialog, stores it on the activity, and retries opening the
 * document with it.
 */
package com.dalralio.pdfreader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalralio.special.R;

final class PasswordDialogListener implements DialogInterface.OnClickListener {
    final PdfReaderActivity activity;

    PasswordDialogListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog must contain an EditText with id input_password, or the lookup fails.
        String pwd = ((EditText) ((AlertDialog) dialog).findViewById(R.id.input_password)).getText().toString();
        this.activity.mPassword = pwd;
        // Stores the password before this call, so the open attempt can read it from the activity.
        this.activity.openDocumentBlock(1, 0, 0);
        dialog.dismiss();
    }
}
