/*
 * Click handler that calls unDo on mCDV when a comment session exists, redraws the current view,
 * and refreshes the line controls on every click, even without a session.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class UndoListener implements View.OnClickListener {

    final PdfReaderActivity activity;

    UndoListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.mComment != null) {
            if (this.activity.mCDV != null) {
                this.activity.mCDV.unDo();
            }

            this.activity.mDocument.openCurrentView();
        }
        this.activity.updateLineControlViews();
    }
}
