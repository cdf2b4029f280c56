/*
 * Background job that runs one PreviewLoadThread load pass, then posts the processed items to
 * PreviewManager as message 2, which is MESSAGE_STOP_THREAD there.
 */
package com.dalralio.bookmanager.preview;

import android.os.Message;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.Task;

import java.util.concurrent.ConcurrentLinkedQueue;

final class PreviewLoadTask extends Task {
    final PreviewLoadThread owner;

    PreviewLoadTask(PreviewLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public final String name() {
        return PreviewManager.TAG + ":handleMessage";
    }

    @Override
    public final void run() {
        ConcurrentLinkedQueue stopProcess = new ConcurrentLinkedQueue();
        try {
            owner.loadPending(stopProcess);
        } catch (Exception e) {
            Logger.warn();
        }
        // Posted even after a failure. The queue is then empty, because loadPending fills it only
        // at its end.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = stopProcess;
        owner.owner.handler.sendMessage(msg);
    }
}
