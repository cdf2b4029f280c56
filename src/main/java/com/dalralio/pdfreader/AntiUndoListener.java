/*
 * Click handler that calls antiUndo on mCDV when a comment session exists and then redraws the
 * current view.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class AntiUndoListener implements View.OnClickListener {

    final PdfReaderActivity activity;

    AntiUndoListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.mComment != null) {
            if (this.activity.mCDV != null) {
                this.activity.mCDV.antiUndo();
            }

            this.activity.mDocument.openCurrentView();
        }
        // Runs even without mComment, so the line controls are refreshed on every click.
        this.activity.updateLineControlViews();
    }
}
