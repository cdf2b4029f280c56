/*
 * Background thread that builds missing icons. Each requestLoad posts to its own Handler, which
 * queues a PreviewLoadTask. That task runs loadPending over PreviewManager.viewMap and returns the
 * items for display.
 */
package com.dalralio.bookmanager.preview;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.RepeatPolicy;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.shelf.BookItem;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

final class PreviewLoadThread extends HandlerThread implements Handler.Callback {

    private Handler handler;

    private TaskQueue taskExecutor;

    final PreviewManager owner;

    private final ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();

    public PreviewLoadThread(PreviewManager owner) {
        super(PreviewManager.TAG);
        this.owner = owner;
    }

    public final void requestLoad() {
        Logger.debug();
        // getLooper yields a Looper only after the thread has started, so start must come before
        // the first call; the Handler and TaskQueue are then created once.
        if (handler == null) {
            handler = new Handler(getLooper(), this);
            taskExecutor = new TaskQueue();
        }
        handler.sendEmptyMessage(0);
    }

    public final void loadPending(ConcurrentLinkedQueue result) {
        pending.clear();

        for (Iterator it2 = owner.viewMap.values().iterator(); it2.hasNext();) {
            PreviewItem value = (PreviewItem) it2.next();
            // Items without a drawable, or at status 3, are marked 1. The contains check uses
            // equals, so an item bound to several views is processed once.
            if (value.isLoaded()) {
                value.getState().status = 1;
            }
            if (!pending.contains(value)) {
                pending.add(value);
            } else {
                String message = "obtainPhotoIdsToLoad:contains=" + ((BookItem) value).getTitle();
                Logger.debug();
            }
        }
        for (Iterator itr = pending.iterator(); itr.hasNext();) {
            PreviewItem value = (PreviewItem) itr.next();
            // Only items with a missing drawable pass here. An item marked 1 with a live drawable
            // fails the status-3 test and is not rebuilt.
            if (value.isLoaded()) {
                value.setDrawable(owner.iconFactory.getFileTypeIcon(value));
            }
        }
        result.addAll(pending);

        pending.clear();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        PreviewLoadTask task = new PreviewLoadTask(this);
        taskExecutor.enqueue(task, RepeatPolicy.ClearOther);
        return true;
    }
}
