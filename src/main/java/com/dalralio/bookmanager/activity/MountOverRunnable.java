package com.dalralio.bookmanager.activity;

final class MountOverRunnable implements java.lang.Runnable {
    MountOverRunnable(MountStateListener mountstatelistener) {
        mountStateListener = mountstatelistener;
     
    }

    public final void run()
    {
        mountStateListener.activity.hideLoadingView();
        mountStateListener.activity.downloadManager.refresh(mountStateListener.activity.mountOverView);
        mountStateListener.activity.onScanFinished();
    }

    final MountStateListener mountStateListener;
}
