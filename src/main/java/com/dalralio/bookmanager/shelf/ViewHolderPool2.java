/*
 * Pre-fills a list with the requested number of empty ItemViewHolder objects. A count of zero or
 * less leaves the list empty.
 */
package com.dalralio.bookmanager.shelf;

import java.util.ArrayList;
import java.util.List;

final class ViewHolderPool2 {
    public List items;
	final FolderAdapter owner;

    ViewHolderPool2(FolderAdapter d, int i) {
    this.owner=d;
	this.items = new ArrayList();
	int i2 = 0;
	while (i2 < i) {
		this.items.add(new ItemViewHolder());
		i2++;
	}
	}
}
