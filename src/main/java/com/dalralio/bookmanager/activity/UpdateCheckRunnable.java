/*
 * Runs the update checks for MainActivity.
 */
package com.dalralio.bookmanager.activity;

import com.dalralio.bookmanager.upgrade.UpdateWelcomeService;
import com.dalralio.bookmanager.upgrade.UpgradeInstaller;

final class UpdateCheckRunnable implements Runnable {
    UpdateCheckRunnable(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void run()
    {
       // Obtains the UpgradeInstaller instance using the activity's workHandler, then starts
       // UpdateWelcomeService.
       UpgradeInstaller.getInstance(activity, activity.workHandler);
       UpdateWelcomeService.start(activity);
    }

    final MainActivity activity;
}
