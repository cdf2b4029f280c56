/*
 * Orders books by the parent path of their file, as computed by ShelfAdapter.getParentPath, not by
 * title; books in the same folder compare equal.
 */
package com.dalralio.bookmanager.shelf;

import java.util.Comparator;

final class BookNameComparator
    implements Comparator {

	final ShelfAdapter manager;

    BookNameComparator(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        BookItem bookitem = (BookItem)obj;
        BookItem bookitem1 = (BookItem)obj1;
        return ShelfAdapter.getParentPath(bookitem.getFilePath()).compareTo(ShelfAdapter.getParentPath(bookitem1.getFilePath()));
    }
}
