/*
 * Dialog button handler that opens the system wireless settings screen through the context of the
 * owning click listener's adapter.
 */
package com.dalralio.bookmanager.shelf;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenWirelessSettingsListener implements
            DialogInterface.OnClickListener {

    	final BookItemClickListener listener;

        OpenWirelessSettingsListener(BookItemClickListener bookitemclicklistener) {
        	listener = bookitemclicklistener;
        }

        @Override
        public final void onClick(DialogInterface dialoginterface, int i) {
            // Any failure to start the settings activity is swallowed, so the dialog is still
            // dismissed.
            try {
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                listener.manager.context.startActivity(intent);
            }
            catch(Exception exception) { }
            dialoginterface.dismiss();
        }
    }
