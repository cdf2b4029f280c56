/*
 * Posted to MainActivity's uiHandler when a mount scan starts, to show the loading indicator.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

import com.dalralio.special.R;

final class ShowLoadingRunnable implements java.lang.Runnable {
    ShowLoadingRunnable(MountStateListener mountstatelistener) {
        this.mountstatelistener = mountstatelistener;
    }

    public final void run()
    {
        // Does nothing if the welcome view is absent.
        if (mountstatelistener.activity.welcomeView != null)
            mountstatelistener.activity.welcomeView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    final MountStateListener mountstatelistener;
}
