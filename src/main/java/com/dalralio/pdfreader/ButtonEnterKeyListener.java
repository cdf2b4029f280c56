/*
 * Key listener that turns an Enter key-down on the watched view into a click on the supplied
 * button.
 */
package com.dalralio.pdfreader;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

final class ButtonEnterKeyListener implements View.OnKeyListener {

    final PdfReaderActivity activity;
    
    final Button enterButton;

    ButtonEnterKeyListener(PdfReaderActivity activity, Button enterButton) {
        this.activity = activity;
        this.enterButton = enterButton;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returns true only for Enter key-down; key-up and every other key return false so normal
        // key handling goes on.
        boolean handled = true;
        // 66 is KEYCODE_ENTER, 0 is ACTION_DOWN
        if ((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            this.enterButton.performClick();
        } else {
            handled = false;
        }
        return handled;
    }
}
