/*
 * Hides a hint overlay on the first touch and records progress. The dismissed flag is set and hint
 * step position + 1 is saved, so hint 0 stores step 1. The touch is consumed.
 */
package com.dalralio.bookmanager.shelf;

import android.view.MotionEvent;
import android.view.View;

import com.dalralio.bookmanager.AppSettings2;

final class TouchHintDismissListener
    implements android.view.View.OnTouchListener {

    final ShelfAdapter manager;
    final View hintView;
    final int position;

    TouchHintDismissListener(ShelfAdapter storediskmanager, int i, View view) {
        manager = storediskmanager;
        position = i;
        hintView = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        AppSettings2.hintDismissed = true;
        AppSettings2.saveHintStep(manager.context, 1 + position);
        hintView.setVisibility(View.GONE);
        return true;
    }
}
