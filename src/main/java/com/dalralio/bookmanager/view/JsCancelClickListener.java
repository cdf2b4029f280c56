/*
 * Negative-button handler for a JavaScript dialog shown by ShopChromeClient. Cancelling the
 * JsResult lets the page's script continue as if the user declined.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelClickListener implements DialogInterface.OnClickListener {
    final JsResult result;
    final ShopChromeClient owner;

    JsCancelClickListener(ShopChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.cancel();
    }
}
