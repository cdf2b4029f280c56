/*
 * Checks the title typed in the rename dialog and, if it is acceptable, renames the bookmark and
 * refreshes the list. Otherwise it shows a warning toast.
 */
package com.dalralio.pdfreader.settings;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.special.R;

final class BookmarkInputOkListener implements DialogInterface.OnClickListener {
    final AddBookmarkClickListener addListener;
    final EditText input;

    BookmarkInputOkListener(AddBookmarkClickListener addListener, EditText input) {
        this.addListener = addListener;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String bookMarkTitle = this.input.getText().toString();
        BookmarkAdapter adapter = this.addListener.adapter;
        // Deletes each run of allowed characters: CJK unified ideographs, ASCII letters, digits,
        // hyphens, underscores and whitespace. The title passes only if nothing remains. For
        // example, "Ch-3 notes" passes, while "a!b" leaves "!" and fails.
        boolean flag = bookMarkTitle.replaceAll("[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*", "").length() == 0;
        if (flag) {
            // A title that is empty or only whitespace passes the check but is ignored, so the
            // dialog closes with no change.
            if (!bookMarkTitle.trim().equals("")) {
                BookmarkManager.getInstance().renameBookmark(this.addListener.bookmark, bookMarkTitle);
                this.addListener.adapter.notifyDataSetChanged();
            }
        } else {
            ReaderUtil.showToast(this.addListener.adapter.context.getString(R.string.bookmark_specialstr), this.addListener.adapter.context);
        }
    }
}
