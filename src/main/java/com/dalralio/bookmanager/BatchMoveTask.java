/*
 * Moves a batch of books into one category as a background ProgressTask. doInBackground takes the
 * list passed as the first argument, sets each BookItem's custom name and collects the row ids
 * from their URIs. It then writes the new _customize value for all those rows with a single
 * provider update. onResult later asks the adapter to redraw.
 */
package com.dalralio.bookmanager;

import android.content.ContentValues;
import android.content.Context;

import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ShelfAdapter;
import com.dalralio.bookmanager.view.ProgressTask;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class BatchMoveTask extends ProgressTask {
	/**
	 * Set from the task argument in doInBackground; stays null until then.
	 */
	private ArrayList books = null;
	/**
	 * The category name written to every book in the batch.
	 */
	private String customize;
	/**
	 * May be null, in which case onResult does nothing.
	 */
	private ShelfAdapter callback;
	
	public BatchMoveTask(Context appContext, String customize, ShelfAdapter idP) {
		super(appContext, R.string.batchmoving, R.string.movingfail);
		this.customize = customize;
		this.callback = idP;
	}

	@Override
	public final void onResult() {
		if (this.callback != null) {
			this.callback.refreshView();
		}
	}

	@Override
	public final Object doInBackground(Object[] args) {
		// Only the first element is read and cast to ArrayList, so callers must pass the list as
		// the sole argument.
		this.books = ((ArrayList[]) args)[0];
		if (this.books != null && this.books.size() > 0) {
			StringBuilder locatelist = new StringBuilder();
			for(Iterator bookitem= this.books.iterator(); bookitem.hasNext();){
				BookItem item = (BookItem) bookitem.next();
				item.setCustomName(this.customize);
				// Takes the second path segment, which for a URI of the form currentTable/<id> is
				// the row id. For example, rows 3 and 7 build "3,7,".
				locatelist.append(item.getRowUri().getPathSegments().get(1)).append(',');
			}
			// Drops the trailing comma so the list is "3,7" and the clause reads "_id IN (3,7)".
			// The list is non-empty here, so length-1 is never negative.
			locatelist.deleteCharAt(locatelist.length()-1);
			ContentValues values = new ContentValues();
			values.put("_customize", this.customize);
        	context.getContentResolver().update(BooksDBProvider.currentTableUri, values, "_id IN (" + locatelist.toString() + ")", null);
			return true;
		} else {
			// A null or empty list skips the database write and still reports success.
			return true;
		}
	}
}
