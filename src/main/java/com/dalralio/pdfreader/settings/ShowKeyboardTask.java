/*
 * Timer task that opens the soft keyboard for the rename dialog once the short delay has passed.
 */
package com.dalralio.pdfreader.settings;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
    final BookmarkAdapter adapter;

    ShowKeyboardTask(BookmarkAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // "input_method" is the Context.INPUT_METHOD_SERVICE name. This runs on the Timer thread,
        // not the UI thread.
        InputMethodManager imm = (InputMethodManager) this.adapter.context.getSystemService("input_method");
        if (!imm.isActive()) {
            // Toggles the keyboard with no show flags and hide flags 2, which is HIDE_NOT_ALWAYS.
            // It does so only when isActive reports false.
            imm.toggleSoftInput(0, 2);
        }
    }
}
