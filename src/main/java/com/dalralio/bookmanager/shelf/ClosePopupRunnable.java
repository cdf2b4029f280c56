/*
 * Runnable that dismisses the popupDialog of the BookItem given at construction when it runs.
 */
package com.dalralio.bookmanager.shelf;

final class ClosePopupRunnable implements Runnable {
	final BookItem item;

	ClosePopupRunnable(BookItem BookItem) {
		this.item = BookItem;
	}

	public final void run() {
		this.item.popupDialog.dismiss();
	}
}
