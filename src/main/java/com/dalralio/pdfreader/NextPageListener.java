/*
 * Next-page click: sets the next button's background alpha to 255, calls mDocument.gotoPage(1,
 * true), then fadeTraTurnPageButton(false, true).
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;

final class NextPageListener implements View.OnClickListener {

    final PdfReaderActivity activity;

    NextPageListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // If gotoPage throws, the fade call is skipped and the button keeps full alpha.
            this.activity.mNextButton.getBackground().setAlpha(255);
            this.activity.mNextButton.invalidate();
            this.activity.mDocument.gotoPage(1, true);
            this.activity.fadeTraTurnPageButton(false, true);
        } catch (PageLoadException e) {
            e.printStackTrace();
        }
    }
}
