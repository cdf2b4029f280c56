/*
 * Dialog button handler that retries a book's download and maps the result code to a toast. -1
 * shows the missing-storage message and -2 the directory-creation error; any other code shows
 * nothing.
 */
package com.dalralio.bookmanager.shelf;

import android.content.DialogInterface;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.special.R;

final class StorageErrorDialogListener
    implements android.content.DialogInterface.OnClickListener {

    final ShelfAdapter manager;
    final BookItem item;

    StorageErrorDialogListener(ShelfAdapter storediskmanager, BookItem bookitem) {
        manager = storediskmanager;
        item = bookitem;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        int j = manager.downloadManager.retryDownload(item);
        if (-1 == j)
            BookUtils.showToast(manager.context, manager.context.getText(R.string.refresh_sdcard_noexist));
        else
        if (-2 == j)
            BookUtils.showToast(manager.context, manager.context.getText(R.string.bookdown_dealing_mkdir_err));
    }
}
