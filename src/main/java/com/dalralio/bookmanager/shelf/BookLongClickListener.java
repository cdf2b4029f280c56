package com.dalralio.bookmanager.shelf;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.preview.IconFactory;

final class BookLongClickListener
    implements android.view.View.OnLongClickListener {

	final StoreDiskManager manager;

    BookLongClickListener(StoreDiskManager storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final boolean onLongClick(View view) {
        BookViewHolder bookviewholder = (BookViewHolder)view.getTag();
        BookItem bookitem = bookviewholder.item;
        String s = StoreDiskManager.TAG;
        String s1 = (new StringBuilder("click obj=")).append(bookitem.getFilePath()).append("|size=").append(bookitem.getFileSize()).append("|lasttime=").append(bookitem.getLastOpenTime()).append("|time=").append(bookitem.getModifiedTime()).toString();
        Logger.debug();
        if (manager.gridView.isShown()) {
            if (!manager.selectMode && !manager.locked) {
                Drawable drawable2 = IconFactory.initInstance(manager.context).getBookIcon(bookitem);
                boolean flag3;
                if (1 == manager.viewMode)
                    flag3 = true;
                else
                    flag3 = false;
                if (flag3)
                    bookviewholder.coverView.getLocationOnScreen(manager.location);
                else {
                    manager.location[0] = 55 + (int)manager.touchX;
                    manager.location[1] = -15 + (int)manager.touchY;
                }
                manager.offsetX = manager.location[0] - (int)manager.touchX;
                manager.offsetY = manager.location[1] - (int)manager.touchY;
                manager.showPreview(drawable2, manager.location, bookitem);
            }
        } else
        if (!manager.selectMode && !manager.isNetDiskMode()) {
            manager.handleItemLongClick(bookitem);
        }
        return true;
    }
}
