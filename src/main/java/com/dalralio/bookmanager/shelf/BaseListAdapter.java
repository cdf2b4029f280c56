package com.dalralio.bookmanager.shelf;

import android.widget.BaseAdapter;

/**
 * The base of the shelf and folder list adapters: tells the list that its data changed.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    public final void notifyChanged() {
        notifyDataSetChanged();
    }

    public final void notifyInvalidated() {
        notifyDataSetInvalidated();
    }

    public final void refreshList() {
        notifyDataSetChanged();
    }
}
