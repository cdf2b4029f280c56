/*
 * Holds an initially empty list of items together with the FolderAdapter that owns it.
 */
package com.dalralio.bookmanager.shelf;

import java.util.ArrayList;
import java.util.List;

final class PendingItemList {
	final FolderAdapter owner;
    public List items;

    PendingItemList(FolderAdapter b) {
    this.owner=b;
	this.items = new ArrayList();
	}
}
