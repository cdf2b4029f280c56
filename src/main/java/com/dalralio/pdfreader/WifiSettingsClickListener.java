/*
 * Dialog button listener that opens the system Wi-Fi settings screen through the context given at
 * construction, whichever button was pressed.
 */
package com.dalralio.pdfreader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    WifiSettingsClickListener(Context context) {
        this.context = context;
    }

    final Context context;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The intent sets no FLAG_ACTIVITY_NEW_TASK, so the context must be able to start
        // activities without it, such as an Activity.
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

}
