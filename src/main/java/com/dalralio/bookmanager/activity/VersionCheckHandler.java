/*
 * Updates MoreActivity's version text from messages on this handler.
 */
package com.dalralio.bookmanager.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalralio.special.R;

final class VersionCheckHandler extends Handler {
    VersionCheckHandler(MoreActivity moreactivity) {
        activity = moreactivity;
    }

    public final void handleMessage(Message message) {
        // what = 0 shows the new-version text and reveals newVersionTip. what = 1 shows the
        // up-to-date text but leaves newVersionTip as it is. Other values are ignored.
        switch (message.what) {
        case 0: 
            activity.updateInfo.setText(R.string.find_new_version_tip);
            activity.newVersionTip.setVisibility(View.VISIBLE);
            break;
        case 1: 
            activity.updateInfo.setText(R.string.already_new_version_tip);
            break;
        default:
            break;
        }
    }

    final MoreActivity activity;
}
