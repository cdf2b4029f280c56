/*
 * Sorts book items by group id in descending order, e.g. ids 3 and 5 give 1, so 5 sorts first;
 * equal ids tie.
 */
package com.dalralio.bookmanager.active;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.shelf.BookItem;

import java.util.Comparator;

final class ItemComparator implements Comparator {

	@Override
	public final int compare(Object obj, Object obj1) {
		Logger.trace();
		BookItem book = (BookItem) obj;
		BookItem book1 = (BookItem) obj1;
		int i;
		if (book.getGroupId() < book1.getGroupId())
			i = 1;
		else if (book.getGroupId() > book1.getGroupId())
			i = -1;
		else
			i = 0;
		return i;
	}

	public ItemComparator() {
		super();
	}
}
