/*
 * When run, this task marks its book as the download manager's current item and then updates that
 * book's read record, in that order.
 */
package com.dalralio.bookmanager.active;

import com.dalralio.bookmanager.shelf.BookItem;

final class ReadRecordUpdateTask extends Task
{
    final BookDownloadManager owner;
    final BookItem bookInfo;

    ReadRecordUpdateTask(BookDownloadManager manager, BookItem item)
    {
        this.owner = manager;
        this.bookInfo = item;
    }

    @Override
    public final String name()
    {
        return BookDownloadManager.TAG + " readUpdate";
    }

    @Override
    public final void run()
    {
        this.owner.setCurrentItem(this.bookInfo);
        this.bookInfo.updateReadRecord();
    }
}
