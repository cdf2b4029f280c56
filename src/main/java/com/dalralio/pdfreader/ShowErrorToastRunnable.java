/*
 * Runnable that shows a long toast saying the document could not be opened, using the activity as
 * the toast's context.
 */
package com.dalralio.pdfreader;

import android.widget.Toast;

import com.dalralio.special.R;

final class ShowErrorToastRunnable implements Runnable {
    final PdfReaderActivity activity;

    ShowErrorToastRunnable(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, R.string.error_opening_document, Toast.LENGTH_LONG).show();
    }
}
