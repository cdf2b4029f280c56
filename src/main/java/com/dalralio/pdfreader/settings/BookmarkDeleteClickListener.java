/*
 * Asks the user to confirm deleting one bookmark, and passes the OK choice on to
 * DeleteConfirmListener.
 */
package com.dalralio.pdfreader.settings;

import android.app.AlertDialog;
import android.view.View;

import com.dalralio.pdfreader.contents.LinkDestination;
import com.dalralio.special.R;

final class BookmarkDeleteClickListener implements View.OnClickListener {
    final BookmarkAdapter adapter;
    final LinkDestination bookmark;

    BookmarkDeleteClickListener(BookmarkAdapter adapter, LinkDestination bookmark) {
        this.adapter = adapter;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder title = new AlertDialog.Builder(this.adapter.context).setTitle(R.string.delete_title);
        // Cancel has no listener, so it only closes the dialog. OK removes the bookmark this
        // listener was created with.
        title.setPositiveButton(R.string.ok, new DeleteConfirmListener(this)).setNegativeButton(R.string.cancel, null).create().show();
    }
}
