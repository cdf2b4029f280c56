package com.dalralio.bookmanager.shelf;

import java.util.ArrayList;
import java.util.List;

public final class BookHolderList {

	final StoreDiskManager manager;
    public List items;

    BookHolderList(StoreDiskManager storediskmanager) {
        manager = storediskmanager;
        items = new ArrayList();
    }
}
