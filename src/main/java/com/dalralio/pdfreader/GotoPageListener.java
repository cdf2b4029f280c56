/*
 * Opens the page number typed into the goto dialog, accepting only values from 1 to the page
 * count.
 */
package com.dalralio.pdfreader;

import android.view.View;
import android.widget.EditText;

import com.dalralio.special.R;

final class GotoPageListener implements View.OnClickListener {

    final PdfReaderActivity activity;

    GotoPageListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Non-numeric text throws here; the catch sends 322 and still closes dialog 15.
            int pageNo = Integer.parseInt(
		((EditText) this.activity.mGotoDialog
		 .findViewById(R.id.pageno_editText)).getText()
		.toString());
            if ((pageNo <= 0) || (pageNo > this.activity.mDocument.getDocument()
			      .getPageCount())) {
                // Out-of-range values such as 0 send 322 and return early, which leaves the dialog
                // open.
                this.activity.mProgressHandler.sendEmptyMessage(322);
                return;
            }
            this.activity.openPage(pageNo,false);
        } catch (Exception e) {
            this.activity.mProgressHandler.sendEmptyMessage(322);
        }

        this.activity.dismissDialog(15);
    }
}
