/*
 * Key listener that swallows every key event sent to the view it is attached to.
 */
package com.dalralio.pdfreader;

import android.view.KeyEvent;
import android.view.View;

final class ConsumeKeyListener implements View.OnKeyListener {
    final PdfReaderActivity activity;

    ConsumeKeyListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true marks each key as handled, so no other key handling for that view runs.
        return true;
    }
}
