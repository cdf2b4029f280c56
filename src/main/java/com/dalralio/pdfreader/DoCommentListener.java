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
        this.activity.mCmtControlLayoutIndexView.setVisibility(0);
        this.activity.mCmtPenControlLayoutView.setVisibility(8);
        this.activity.returnToNormalStatus();
    }
}
