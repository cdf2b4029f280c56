/*
 * Runs as the positive-button action of the delete dialog built by ToggleBookmarkListener. It
 * removes the given destination, refreshes the bookmark icon through the parent's reader, shows
 * the top bar and confirms with a short toast.
 */
package com.dalralio.pdfreader;

import android.content.DialogInterface;
import android.widget.Toast;

import com.dalralio.pdfreader.contents.LinkDestination;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.special.R;

final class DeleteBookmarkListener implements DialogInterface.OnClickListener{

	final LinkDestination dest;
	final ToggleBookmarkListener parent;

	DeleteBookmarkListener(ToggleBookmarkListener parent, LinkDestination dest){
		this.parent = parent;
		this.dest = dest;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Runs only on confirmation; Cancel in that dialog leaves the bookmark in place.
		BookmarkManager.getInstance().removeBookmark(dest);
		parent.reader.updateBookmarkIcon();
		parent.reader.setTopBarVisible(true);
		Toast.makeText(parent.reader.context, parent.reader.context.getString(R.string.del_bookmark_succ), Toast.LENGTH_SHORT).show();
	}

}
