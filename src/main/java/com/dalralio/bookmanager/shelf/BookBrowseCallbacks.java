/*
 * Adapts the shelf adapter to the ActiveItemBase callbacks. The current category is reported as
 * the item, and state changes are forwarded to the adapter. A new task queue replaces the
 * adapter's, and the select-mode and net-disk flags answer the support and edit queries.
 */
package com.dalralio.bookmanager.shelf;

import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveItemBase;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.category.Category;

final class BookBrowseCallbacks extends ActiveItemBase {

	final ShelfAdapter manager;

    BookBrowseCallbacks(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final Category getItem() {
        return manager.categoryManager.getCurrentCategory();
    }

    @Override
    public final void onStateChanged(ActiveEvent activeevent) {
        manager.onActiveEvent(activeevent);
    }

    @Override
    public final void onEventChanged(TaskQueue taskqueue) {
        manager.taskQueue = taskqueue;
    }

    @Override
    public final boolean isSupported() {
        return manager.selectMode;
    }

    @Override
    public final boolean isEditable() {
        return manager.isNetDiskSelected();
    }
}
