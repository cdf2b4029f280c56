/*
 * Supplies GridRow objects to an Android list and turns each one into a GridRowView; image cells
 * in those views report taps to the selector passed in, through the adapter's shared
 * rowClickListener.
 */
package com.dalralio.bookstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class GridRowAdapter extends BaseAdapter {
    /**
     * One listener serves every image cell and tells rows apart by the row number stored in each
     * view's tag.
     */
    View.OnClickListener rowClickListener = new GridRowClickListener(this);
    ResponseListener selector;
    private Context context;
    private List rows;

    public GridRowAdapter(Context context, List rows, ResponseListener selector) {
        super();
        this.context = context;
        this.rows = rows;
        this.selector = selector;
    }

    @Override
    public final int getCount() {
        return this.rows.size();
    }

    @Override
    public final Object getItem(int position) {
        return (GridRow) this.rows.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a fresh row view, and position 0 gets
        // the distinct first-row styling.
        GridRow row = (GridRow) this.rows.get(position);
        return new GridRowView(this, this.context, row, position);
    }
}
