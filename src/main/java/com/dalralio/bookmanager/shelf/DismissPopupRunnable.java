/*
 * Runnable that, when run, dismisses the popupDialog held by the BookItem passed to its
 * constructor.
 */
package com.dalralio.bookmanager.shelf;

final class DismissPopupRunnable implements Runnable {
	final BookItem item;

	DismissPopupRunnable(BookItem BookItem) {
		this.item = BookItem;
	}

	public final void run() {
		this.item.popupDialog.dismiss();
	}
}
