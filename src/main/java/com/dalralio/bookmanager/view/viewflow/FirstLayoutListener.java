package com.dalralio.bookmanager.view.viewflow;

import android.view.ViewTreeObserver;

/**
 * An OnGlobalLayoutListener, which moves this {@link ViewFlow} to the given position, when its {@link ViewTreeObserver}
 * dispatches a global layout event  and removes itself afterwards.
 */
final class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewFlow flow;

    FirstLayoutListener(final ViewFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before setSelection so that any layout pass it triggers does not run this
        // listener again. The selection is applied once.
        flow.getViewTreeObserver().removeGlobalOnLayoutListener(flow.firstLayoutListener);
        flow.setSelection(flow.currentAdapterIndex);
    }
}
