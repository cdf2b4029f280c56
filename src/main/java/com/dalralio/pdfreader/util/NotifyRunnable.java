/*
 * Runs on a worker thread: loads the document outline, then, holding the hub's lock, posts one
 * onComplete per registered listener to the hub's handler.
 */
package com.dalralio.pdfreader.util;

final class NotifyRunnable implements Runnable {
	final DefaultCallbackHub hub;

	NotifyRunnable(DefaultCallbackHub hub) {
		this.hub = hub;

	}

	public final void run() {
		hub.reader.loadOutline();
		synchronized (hub.lock) {
			for (int ii = 0; ii < hub.listeners.size(); ii++) {
				CompletionListener listener = (CompletionListener) hub.listeners
						.get(ii);
				hub.handler.post(new ListenerCallRunnable(this, listener));
			}
		}
	}
}
