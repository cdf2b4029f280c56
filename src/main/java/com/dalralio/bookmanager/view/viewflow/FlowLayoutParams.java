package com.dalralio.bookmanager.view.viewflow;

import android.view.ViewGroup;

/**
 * Layout parameters specific to a view of this {@link ViewFlow}
 */
public final class FlowLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Used by RecycleBin as an unchecked index into its per-type scrap lists, so it must be below
     * the view type count.
     */
    int viewType = 0;
    int position;

    public FlowLayoutParams() {
        super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
