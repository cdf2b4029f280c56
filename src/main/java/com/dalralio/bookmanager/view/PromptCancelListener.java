/*
 * Cancel handler for a JavaScript prompt dialog. When the dialog is cancelled, for example by back
 * or an outside touch, the prompt result is cancelled so the page stops waiting.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelListener implements DialogInterface.OnCancelListener {
    final JsPromptResult result;
    final ShopChromeClient owner;

    PromptCancelListener(ShopChromeClient owner, JsPromptResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.result.cancel();
    }
}
