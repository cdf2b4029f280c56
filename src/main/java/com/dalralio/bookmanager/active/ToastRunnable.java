/*
 * Runnable posted to the observer handler by StoreDiskChangeTask to show the unmounted-disk toast
 * text on that handler's thread.
 */
package com.dalralio.bookmanager.active;

import com.dalralio.bookmanager.BookUtils;

final class ToastRunnable implements Runnable {

	final StoreDiskChangeTask owner;
	final String message;

	ToastRunnable(StoreDiskChangeTask storediskchangetask, String s) {
		super();
		owner = storediskchangetask;
		message = s;
	}

	@Override
	public final void run() {
		BookUtils.showToast(BookDownloadManager.context, message);
	}
}
