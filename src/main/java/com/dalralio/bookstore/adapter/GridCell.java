/*
 * Pairs one grid cell's content with a kind code that GridRowView uses to choose a text or image
 * widget.
 */
package com.dalralio.bookstore.adapter;

public final class GridCell {
    public Object value;
    int kind;

    public GridCell(Object o, int k) {
        this.value = o;
        this.kind = k;
    }
}
