/*
 * Holds a mutable list of items tied to one shelf adapter, starting empty.
 */
package com.dalralio.bookmanager.shelf;

import java.util.ArrayList;
import java.util.List;

public final class BookHolderList {

	final ShelfAdapter manager;
    public List items;

    BookHolderList(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
        items = new ArrayList();
    }
}
