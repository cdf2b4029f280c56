/*
 * Previous-page click that mirrors the next-page handler with gotoPage(-1, true) and
 * fadeTraTurnPageButton(true, false), but only when menuScrollLayout's menu is closed.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;

final class PrevPageListener implements View.OnClickListener {

    final PdfReaderActivity activity;

    PrevPageListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // A tap while the menu is open only closes the menu and never turns the page.
            if (this.activity.menuScrollLayout.isMenuOpen()) {
                this.activity.menuScrollLayout.closeMenu();
            } else {
                this.activity.mPrevButton.getBackground().setAlpha(255);
                this.activity.mPrevButton.invalidate();
                this.activity.mDocument.gotoPage(-1, true);
                this.activity.fadeTraTurnPageButton(true, false);
            }
        } catch (PageLoadException e) {
            e.printStackTrace();
        }
    }
}
