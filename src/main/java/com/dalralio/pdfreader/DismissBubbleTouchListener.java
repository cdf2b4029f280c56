/*
 * Closes the bubble dialog when a finger lifts off the view, but does not consume the touch.
 */
package com.dalralio.pdfreader;

import android.view.MotionEvent;
import android.view.View;

final class DismissBubbleTouchListener implements View.OnTouchListener {
    final PdfReaderActivity activity;

    DismissBubbleTouchListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && this.activity.mBuddleDialog != null && this.activity.mBuddleDialog.isShowing()) {
            this.activity.mBuddleDialog.dismiss();
        }
        // Returning false lets the view and later listeners still handle every touch, including
        // the lift that closed the bubble.
        return false;
    }
}
