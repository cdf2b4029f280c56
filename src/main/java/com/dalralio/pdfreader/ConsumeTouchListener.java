/*
 * Swallows every touch by returning true, so the view's own touch and click handling never receive
 * the event.
 */
package com.dalralio.pdfreader;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {

    final PdfReaderActivity activity;

    ConsumeTouchListener(PdfReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
