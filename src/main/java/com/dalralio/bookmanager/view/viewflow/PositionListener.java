package com.dalralio.bookmanager.view.viewflow;

/**
 * Listens to changes of the current scroll position of a {@link ViewFlow}.
 */
public interface PositionListener {

    /**
     * Called if the current view changed.
     *
     * @param position The position of the view, which now is shown.
     */
    void onPositionChanged(int position);
}
