/*
 * When run, refreshes the preview manager's progress for one book against the adapter's current
 * book list, reading both through the callback.
 */
package com.dalralio.bookmanager.shelf;

final class PreviewPostRunnable implements Runnable {

    final PreviewCallback callback;
    final BookItem item;

    PreviewPostRunnable(PreviewCallback previewcallback, BookItem bookitem) {
        callback = previewcallback;
        item = bookitem;
    }

    @Override
    public final void run() {
    	callback.previewer.refreshProgress(callback.manager.booksList, item);
    }
}
