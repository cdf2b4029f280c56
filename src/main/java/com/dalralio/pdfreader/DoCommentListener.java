/*
 * Calls doThisTime on mCDV, which must be non-null here, then shows the index controls, hides the
 * pen controls and returns to normal status.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class DoCommentListener implements View.OnClickListener {

    final PdfReaderActivity activity;

    DoCommentListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.mCDV.doThisTime();
        this.activity.mCmtControlLayoutIndexView.setVisibility(View.VISIBLE);
        this.activity.mCmtPenControlLayoutView.setVisibility(View.GONE);
        this.activity.returnToNormalStatus();
    }
}
