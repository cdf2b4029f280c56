/*
 * Lists the saved bookmarks, showing each one's title and the time it was saved. Rows are read by
 * position straight from the BookmarkManager singleton, so the list follows whatever that manager
 * holds. Each row's edit button opens a rename dialog through AddBookmarkClickListener. Its delete
 * button asks for confirmation through BookmarkDeleteClickListener. Both share this adapter's
 * context and dialog fields.
 */
package com.dalralio.pdfreader.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalralio.pdfreader.contents.LinkDestination;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.pdfreader.util.Flags;
import com.dalralio.special.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class BookmarkAdapter extends BaseAdapter {
    /**
     * Set by AddBookmarkClickListener to the rename dialog that is currently open.
     */
    AlertDialog dialog;
    Context context;

    public BookmarkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return BookmarkManager.getInstance().getCount();
    }

    @Override
    public final Object getItem(int position) {
        return BookmarkManager.getInstance().getBookmark(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are positions, not bookmark identities, so an id shifts when an earlier bookmark
        // is removed.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BookmarkViewHolder viewHolder;
        // Builds a new row and its holder only when there is no recycled row. Otherwise it reuses
        // the holder kept in the recycled row's tag.
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.bookmark_item, parent, false);
            viewHolder = new BookmarkViewHolder(this);
            viewHolder.deleteButton = (Button) view.findViewById(R.id.delete_button);
            viewHolder.editButton = (Button) view.findViewById(R.id.edit_button);
            viewHolder.dateView = (TextView) view.findViewById(R.id.bookmark_date);
            viewHolder.pageView = (TextView) view.findViewById(R.id.bookmark_page);
            // Each text view gets half of Flags.fourthValue minus 5 pixels; for example 720 gives
            // 360 − 5 = 355.
            viewHolder.pageView.setMaxWidth(((Flags.fourthValue * 1) / 2) - 5);
            viewHolder.dateView.setMaxWidth(((Flags.fourthValue * 1) / 2) - 5);
            view.setTag(viewHolder);
        } else {
            // Reapplies the width limits on reused rows in case Flags.fourthValue has changed
            // since the row was built.
            viewHolder = (BookmarkViewHolder) convertView.getTag();
            view = convertView;
            viewHolder.pageView.setMaxWidth(((Flags.fourthValue * 1) / 2) - 5);
            viewHolder.dateView.setMaxWidth(((Flags.fourthValue * 1) / 2) - 5);
        }
        view.setBackgroundResource(R.drawable.buttoncolor);
        LinkDestination bookmark = BookmarkManager.getInstance().getBookmark(position);
        // For a null bookmark, a recycled row keeps its old text, visibility and listeners.
        if (bookmark != null) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd k:mm");
                // The bookmark target holds the save time as epoch milliseconds in text form. The
                // format's "k" prints the hour as 1–24.
                Date date = new Date(Long.parseLong(bookmark.getTarget()));
                String str = bookmark.getAnchor();
                // Anchors of 50 or more characters get "..." appended, and the text itself is not
                // shortened here.
                if (bookmark.getAnchor().length() >= 50) {
                    str = str + "...";
                }
                viewHolder.pageView.setText(str);
                viewHolder.dateView.setText(dateFormat.format(date));
            } catch (Exception e) {
                viewHolder.pageView.setText("errors");
                viewHolder.dateView.setText("errors");
                e.printStackTrace();
            }
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.pageView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.editButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setClickable(true);
            // The buttons are made non-focusable so that the row itself can still receive list
            // item clicks.
            viewHolder.deleteButton.setFocusable(false);
            viewHolder.deleteButton.setOnClickListener(new BookmarkDeleteClickListener(this, bookmark));
            viewHolder.editButton.setClickable(true);
            viewHolder.editButton.setFocusable(false);
            // New listeners are attached on every bind, so a recycled row always acts on the
            // bookmark it currently shows.
            viewHolder.editButton.setOnClickListener(new AddBookmarkClickListener(this, bookmark));
        }
        view.setFocusable(false);
        return view;
    }
}
