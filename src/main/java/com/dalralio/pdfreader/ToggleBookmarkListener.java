/*
 * Adds or removes a bookmark for the current page, looked up in BookmarkManager by the page index
 * as a string. A missing bookmark is created at once. An existing one is removed only after the
 * user confirms in a dialog whose OK action is DeleteBookmarkListener.
 */
package com.dalralio.pdfreader;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.dalralio.pdfreader.contents.LinkDestination;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.special.R;

final class ToggleBookmarkListener implements View.OnClickListener{

	final ReaderPanel reader;

	ToggleBookmarkListener(ReaderPanel reader){
		this.reader = reader;
	}	
	@Override
	public final void onClick(View v) {
		PdfReaderApplication app = (PdfReaderApplication)reader.context.getApplicationContext();
		LinkDestination dest = BookmarkManager.getInstance().findBookmark(String.valueOf(reader.pageController.getCurrentPageIndex()));
		if (dest == null) {
			// The id is the current time in milliseconds, the name joins R.string.which, the page
			// index and R.string.page, and pageNumber repeats the lookup key. The toast and icon
			// change only when addBookmark returns true.
			String id = String.valueOf(System.currentTimeMillis());
			String bookName = reader.context.getString(R.string.which) + String.valueOf(reader.pageController.getCurrentPageIndex()) + reader.context.getString(R.string.page);
			String pageNumber = String.valueOf(reader.pageController.getCurrentPageIndex());
			if (BookmarkManager.getInstance().addBookmark(bookName, id, pageNumber,false)) {
				Toast.makeText(reader.context, reader.context.getString(R.string.add_bookmark_succ), Toast.LENGTH_SHORT).show();
				reader.updateBookmarkIcon();
			}
		} else {
			reader.updateBookmarkIcon();
			// An outline that is non-null but empty makes the book loader notify its listeners
			// before the dialog appears.
			if (reader.pageController.getOutline() != null && reader.pageController.getOutline().size() == 0) {
				app.getBookLoader(reader.pageController).notifyListeners();
			}
			AlertDialog delDialog = new AlertDialog.Builder(reader.context)
				.setTitle(R.string.delete_title)
				.setPositiveButton(R.string.ok,new DeleteBookmarkListener(this,dest))
				.setNegativeButton(R.string.cancel, null).create();
			delDialog.show();
		}
	}
}
