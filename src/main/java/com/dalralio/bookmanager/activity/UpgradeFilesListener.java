/*
 * When a dialog button is pressed, it checks the given upgrade files and shows an error toast if
 * the check fails.
 */
package com.dalralio.bookmanager.activity;

import android.content.DialogInterface;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.upgrade.UpgradeInstaller;
import com.dalralio.special.R;

final class UpgradeFilesListener implements android.content.DialogInterface.OnClickListener {
    UpgradeFilesListener(MainActivity mainactivity, String as[]) {
        activity = mainactivity;
        files = as;
     
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // A failed check shows the download_fileerr_info toast. The dialog closes in either case,
        // whatever button index i is.
        if (!UpgradeInstaller.checkUpgrade(files))
            BookUtils.showToast(activity, activity.getResources().getString(R.string.download_fileerr_info));
        dialoginterface.dismiss();
    }

    final MainActivity activity;
    final String files[];
}
