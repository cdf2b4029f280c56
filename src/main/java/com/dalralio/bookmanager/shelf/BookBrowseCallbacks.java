package com.dalralio.bookmanager.shelf;

import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveItemBase;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.category.Category;

final class BookBrowseCallbacks extends ActiveItemBase {

	final StoreDiskManager manager;

    BookBrowseCallbacks(StoreDiskManager storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final Category getItem() {
        return manager.categoryHolder.getCategory();
    }

    @Override
    public final void onStateChanged(ActiveEvent activeevent) {
        manager.dispatchEvent(activeevent);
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
        return manager.isNetDiskMode();
    }
}
