/*
 * Opens a dialog for entering a new title for one bookmark and then brings up the soft keyboard.
 * The OK button passes the text to BookmarkInputOkListener.
 */
package com.dalralio.pdfreader.settings;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.dalralio.pdfreader.contents.LinkDestination;
import com.dalralio.special.R;

import java.util.Timer;

final class AddBookmarkClickListener implements View.OnClickListener {
    final BookmarkAdapter adapter;
    final LinkDestination bookmark;

    AddBookmarkClickListener(BookmarkAdapter adapter, LinkDestination bookmark) {
        this.adapter = adapter;
        this.bookmark = bookmark;
    }

    @Override
    public final void onClick(View v) {
        EditText editText = new EditText(this.adapter.context);
        // Caps input at 30 characters, so a pasted longer title is cut while being entered.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // Stores the dialog on the adapter, so the adapter's dialog field always points to the
        // most recent one. Cancel has no listener and only closes the dialog.
        this.adapter.dialog = new AlertDialog.Builder(this.adapter.context).setTitle(R.string.bookmark_dialog_title).setView(editText).setPositiveButton(R.string.ok, new BookmarkInputOkListener(this, editText)).setNegativeButton(R.string.cancel, null).create();
        this.adapter.dialog.show();
        // Waits 200 ms on a background Timer thread before showing the keyboard, giving the dialog
        // time to appear first.
        new Timer().schedule(new ShowKeyboardTask(this.adapter), 200L);
    }
}
