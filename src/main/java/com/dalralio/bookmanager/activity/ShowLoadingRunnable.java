package com.dalralio.bookmanager.activity;

import com.dalralio.special.R;

final class ShowLoadingRunnable implements java.lang.Runnable {
    ShowLoadingRunnable(MountStateListener mountstatelistener) {
        this.mountstatelistener = mountstatelistener;
    }

    public final void run()
    {
        if (mountstatelistener.activity.welcomeView != null)
            mountstatelistener.activity.welcomeView.findViewById(R.id.loading).setVisibility(0);
    }

    final MountStateListener mountstatelistener;
}
