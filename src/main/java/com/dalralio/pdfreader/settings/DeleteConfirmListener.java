/*
 * Handles OK on the delete confirmation by removing the chosen bookmark from the shared
 * BookmarkManager.
 */
package com.dalralio.pdfreader.settings;

import android.content.DialogInterface;

import com.dalralio.pdfreader.util.BookmarkManager;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BookmarkDeleteClickListener deleteClickListener;

    DeleteConfirmListener(BookmarkDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The adapter takes its count and rows from this manager, so the removal shows in the list
        // the next time it redraws.
        BookmarkManager.getInstance().removeBookmark(this.deleteClickListener.bookmark);
    }
}
