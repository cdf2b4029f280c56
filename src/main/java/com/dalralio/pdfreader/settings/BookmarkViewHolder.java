/*
 * Caches the four child views of a bookmark row so that recycled rows skip the findViewById
 * lookups.
 */
package com.dalralio.pdfreader.settings;

import android.widget.Button;
import android.widget.TextView;

final class BookmarkViewHolder {
    Button deleteButton;
    Button editButton;
    final BookmarkAdapter owner;
    TextView pageView;
    TextView dateView;

    BookmarkViewHolder(BookmarkAdapter bookmarkAdapter) {
        this.owner = bookmarkAdapter;
    }
}
