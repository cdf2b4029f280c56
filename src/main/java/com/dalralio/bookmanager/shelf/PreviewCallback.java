/*
 * Reacts to an item selection by posting a PreviewPostRunnable to the adapter's handler, so the
 * preview manager's refreshProgress runs on the handler's thread rather than the caller's.
 */
package com.dalralio.bookmanager.shelf;

import com.dalralio.bookmanager.preview.PreviewManager;

final class PreviewCallback implements OnItemActionListener {

	final ShelfAdapter manager;
    final PreviewManager previewer;

    PreviewCallback(ShelfAdapter storediskmanager, PreviewManager previewmanager) {
        manager = storediskmanager;
        previewer = previewmanager;
    }

    @Override
    public final void onItemSelected(BookItem bookitem) {
        manager.handler.post(new PreviewPostRunnable(this, bookitem));
    }
}
