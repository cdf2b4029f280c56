/*
 * Turns a tap on an image cell into a row selection: it parses the row number that GridRowView
 * stored as the view's tag and passes it to the adapter's selector.
 */
package com.dalralio.bookstore.adapter;

import android.view.View;

final class GridRowClickListener implements View.OnClickListener {
    final GridRowAdapter owner;

    GridRowClickListener(GridRowAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        this.owner.selector.setPosition(Integer.parseInt(v.getTag().toString()));
    }
}
