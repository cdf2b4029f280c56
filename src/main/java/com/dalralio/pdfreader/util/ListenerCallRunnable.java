/*
 * Wraps one CompletionListener so NotifyRunnable can post its onComplete to the hub's handler.
 */
package com.dalralio.pdfreader.util;

final class ListenerCallRunnable implements Runnable {
	final CompletionListener listener;
	final NotifyRunnable runner;

	ListenerCallRunnable(NotifyRunnable runner, CompletionListener listener) {
		this.runner = runner;
		this.listener = listener;

	}

	public final void run() {
		listener.onComplete();
	}
}
