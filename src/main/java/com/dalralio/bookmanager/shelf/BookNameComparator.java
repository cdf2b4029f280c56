package com.dalralio.bookmanager.shelf;

import java.util.Comparator;

final class BookNameComparator
    implements Comparator {

	final StoreDiskManager manager;

    BookNameComparator(StoreDiskManager storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        BookItem bookitem = (BookItem)obj;
        BookItem bookitem1 = (BookItem)obj1;
        return StoreDiskManager.sortKey(bookitem.getFilePath()).compareTo(StoreDiskManager.sortKey(bookitem1.getFilePath()));
    }
}
