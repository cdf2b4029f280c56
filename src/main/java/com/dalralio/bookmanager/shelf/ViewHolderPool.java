/*
 * Preallocates the given number of empty BookViewHolder objects; a count of zero or less leaves
 * the list empty.
 */
package com.dalralio.bookmanager.shelf;

import java.util.ArrayList;
import java.util.List;

final class ViewHolderPool {

	final ShelfAdapter manager;
    public List holders;

    ViewHolderPool(ShelfAdapter storediskmanager, int i) {
        manager = storediskmanager;
        holders = new ArrayList();
        for (int j = 0; j < i; j++)
            holders.add(new BookViewHolder());

    }
}
