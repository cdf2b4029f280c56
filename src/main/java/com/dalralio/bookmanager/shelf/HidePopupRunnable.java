/*
 * Runnable whose run method dismisses the popupDialog of the BookItem it was built with.
 */
package com.dalralio.bookmanager.shelf;

final class HidePopupRunnable implements Runnable {
	final BookItem item;

	HidePopupRunnable(BookItem BookItem) {
		this.item = BookItem;
	}

	public final void run() {
		this.item.popupDialog.dismiss();
	}
}
