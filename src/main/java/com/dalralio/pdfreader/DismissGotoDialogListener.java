/*
 * Click handler that closes managed dialog 15, the dialog GotoPageListener also closes, without
 * opening any page.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class DismissGotoDialogListener implements View.OnClickListener {

    final PdfReaderActivity activity;
    
    DismissGotoDialogListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissDialog(15);
    }
}
