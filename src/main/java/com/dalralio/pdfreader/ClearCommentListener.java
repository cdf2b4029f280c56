/*
 * Handles a dialog button by erasing the comments on the current page and then showing the page
 * again.
 */
package com.dalralio.pdfreader;

import android.content.DialogInterface;

import com.dalralio.pdfreader.comment.Comment;

final class ClearCommentListener implements DialogInterface.OnClickListener {
    final PdfReaderActivity activity;

    ClearCommentListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Comment cmt = this.activity.mDocument.getComment();
        // When the document has no comment object, pressing the button does nothing.
        if (cmt != null) {
            cmt.getDrawView().clearCurCmtPage();
            // Reopens the current view after clearing so the erased drawing stops showing on
            // screen.
            this.activity.mDocument.openCurrentView();
        }
    }
}
