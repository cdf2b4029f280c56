/*
 * Cancels the comment edit in progress: when a comment session exists it calls unDoThisTime on
 * mCDV and redraws the page, then shows the index controls, hides the pen controls and returns to
 * normal status.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class CancelCommentListener implements View.OnClickListener {

    final PdfReaderActivity activity;

    CancelCommentListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.mComment != null) {
            if (this.activity.mCDV != null) {
                this.activity.mCDV.unDoThisTime();
            }

            this.activity.mDocument.openCurrentView();
        }
        this.activity.mCmtControlLayoutIndexView.setVisibility(View.VISIBLE);
        this.activity.mCmtPenControlLayoutView.setVisibility(View.GONE);
        this.activity.returnToNormalStatus();
    }
}
