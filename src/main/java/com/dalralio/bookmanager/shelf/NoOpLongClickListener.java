/*
 * Consumes every long press without doing anything, so no click follows it.
 */
package com.dalralio.bookmanager.shelf;

import android.view.View;

final class NoOpLongClickListener
    implements android.view.View.OnLongClickListener {

	final ShelfAdapter manager;

    NoOpLongClickListener(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
