/*
 * Listens for mount-scan state changes and posts view updates to MainActivity's uiHandler, so the
 * view work runs on that handler's thread.
 */
package com.dalralio.bookmanager.activity;

import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveListener;
import com.dalralio.bookmanager.active.TaskQueue;

final class MountStateListener implements ActiveListener {
    MountStateListener(MainActivity mainactivity) {
        activity = mainactivity;
     
    }

    /**
     * Queue changes are ignored.
     */
    public final void onEventChanged(TaskQueue taskqueue)
    {
    }

    public final void onStateChanged(ActiveEvent activeevent)
    {
        // ActiveEvent.MountScaning shows the loading indicator and MountScanOver refreshes the
        // views. Any other event is ignored.
        if (ActiveEvent.MountScaning == activeevent)
            activity.uiHandler.post(new ShowLoadingRunnable(this));
        else
        if (ActiveEvent.MountScanOver == activeevent)
            activity.uiHandler.post(new MountOverRunnable(this));
    }

    final MainActivity activity;
}
