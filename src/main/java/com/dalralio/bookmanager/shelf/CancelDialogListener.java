/*
 * Dialog button handler that cancels its dialog whichever button index it receives, so any cancel
 * listener on that dialog runs.
 */
package com.dalralio.bookmanager.shelf;

import android.content.DialogInterface;

final class CancelDialogListener
    implements android.content.DialogInterface.OnClickListener {

	final ShelfAdapter manager;

    CancelDialogListener(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();
    }
}
