/*
 * Holds the cells of one grid row as an array, used as given, which GridRowView walks by index.
 */
package com.dalralio.bookstore.adapter;

public final class GridRow {
    private GridCell[] cells;

    public GridRow(GridCell[] cs) {
        this.cells = cs;
    }

    public final int cellCount() {
        return this.cells.length;
    }

    public final GridCell getCell(int i) {
        // An index at or past the end yields null rather than throwing.
        if (i >= this.cells.length)
            return null;
        return this.cells[i];
    }
}
