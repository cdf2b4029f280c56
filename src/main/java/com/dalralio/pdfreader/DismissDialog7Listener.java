/*
 * Click handler that closes managed dialog 7 without removing it, so the next show reuses the same
 * instance.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class DismissDialog7Listener implements View.OnClickListener {

    final PdfReaderActivity activity;

    DismissDialog7Listener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissDialog(7);
    }
}
