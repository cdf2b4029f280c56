/*
 * Wraps a database cursor so it can also be used as a CrossProcessCursor. Window filling, window
 * access and moves go straight to the wrapped cursor, and the other calls go through
 * CursorWrapper. BooksDBProvider wraps its download cursors in this class.
 */
package com.dalralio.bookmanager;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

final class ProviderCursor extends CursorWrapper implements CrossProcessCursor {
	private CrossProcessCursor mCrossProcessCursor;
	final BooksDBProvider provider;

	public ProviderCursor(BooksDBProvider naive, Cursor cursor) {
		super(cursor);
		this.provider = naive;
		// The cast throws ClassCastException if the cursor does not implement CrossProcessCursor.
		this.mCrossProcessCursor = (CrossProcessCursor) cursor;
	}

	public final void fillWindow(int position, CursorWindow window) {
		this.mCrossProcessCursor.fillWindow(position, window);
	}

	public final CursorWindow getWindow() {
		return this.mCrossProcessCursor.getWindow();
	}

	public final boolean onMove(int oldPosition, int newPosition) {
		return this.mCrossProcessCursor.onMove(oldPosition, newPosition);
	}
}
