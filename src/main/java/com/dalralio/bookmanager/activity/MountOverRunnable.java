/*
 * Runs on MainActivity's uiHandler when a mount scan finishes.
 */
package com.dalralio.bookmanager.activity;

import com.dalralio.bookmanager.view.ShelfView;

final class MountOverRunnable implements java.lang.Runnable {
    MountOverRunnable(MountStateListener mountstatelistener) {
        mountStateListener = mountstatelistener;
     
    }

    public final void run()
    {
        // Hides the loading view, then refreshes the download manager against rootView and the
        // shelf tab at index 0.
        mountStateListener.activity.hideLoadingView();
        mountStateListener.activity.downloadManager.refresh(mountStateListener.activity.rootView);
        ((ShelfView) mountStateListener.activity.viewList.getTab(0)).refreshFolder();
    }

    final MountStateListener mountStateListener;
}
