/*
 * Starts dragging a book on long press when the list view is visible and the adapter is neither in
 * select mode nor suspended. When the list is hidden, it opens the book menu instead, but only for
 * a local book outside select mode. The press is always consumed.
 */
package com.dalralio.bookmanager.shelf;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.preview.IconFactory;

final class BookLongClickListener
    implements android.view.View.OnLongClickListener {

	final ShelfAdapter manager;

    BookLongClickListener(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final boolean onLongClick(View view) {
        BookViewHolder bookviewholder = (BookViewHolder)view.getTag();
        BookItem bookitem = bookviewholder.item;
        String s1 = (new StringBuilder("click obj=")).append(bookitem.getFilePath()).append("|size=").append(bookitem.getFileSize()).append("|lasttime=").append(bookitem.getLastOpenTime()).append("|time=").append(bookitem.getModifiedTime()).toString();
        Logger.debug();
        if (manager.listView.isShown()) {
            if (!manager.selectMode && !manager.suspended) {
                Drawable drawable2 = IconFactory.initInstance(manager.context).getBookIcon(bookitem);
                boolean flag3;
                if (1 == manager.mode)
                    flag3 = true;
                else
                    flag3 = false;
                // Mode 1 anchors the drag image at the cover's screen position. Other modes place
                // it 55 to the right of and 15 above the last touch, so a touch at (100, 200)
                // gives (155, 185).
                if (flag3)
                    bookviewholder.coverView.getLocationOnScreen(manager.viewLocation);
                else {
                    manager.viewLocation[0] = 55 + (int)manager.touchX;
                    manager.viewLocation[1] = -15 + (int)manager.touchY;
                }
                // Keeping the offset from touch to image origin lets the drag image hold its place
                // relative to the finger; outside mode 1 it is always (55, -15).
                manager.dragOffsetX = manager.viewLocation[0] - (int)manager.touchX;
                manager.dragOffsetY = manager.viewLocation[1] - (int)manager.touchY;
                manager.startDrag(drawable2, manager.viewLocation, bookitem);
            }
        } else
        if (!manager.selectMode && !manager.isNetDiskSelected()) {
            manager.showBookMenu(bookitem);
        }
        return true;
    }
}
