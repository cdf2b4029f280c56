/*
 * notifyListeners starts a new thread running NotifyRunnable; the lock string guards the listener
 * vector against concurrent adds and clears.
 */
package com.dalralio.pdfreader.util;

import android.os.Handler;

import com.dalralio.pdfreader.PdfDocumentController;

import java.util.Vector;

public final class DefaultCallbackHub implements CallbackHub {
	PdfDocumentController reader;
	Vector listeners;
	/**
	 * Bound to the constructing thread's looper, where the listener callbacks run.
	 */
	Handler handler = new Handler();
	StringBuffer lock = new StringBuffer("c");

	public DefaultCallbackHub(PdfDocumentController reader) {
		this.reader = reader;
		this.listeners = new Vector();
	}

	public final void notifyListeners() {
		new Thread(new NotifyRunnable(this)).start();

	}

	public final void addListener(CompletionListener listener) {
		synchronized (lock) {
			listeners.add(listener);
		}
	}

	public final void clearListeners() {
		synchronized (lock) {
			listeners.clear();
		}
	}
}
