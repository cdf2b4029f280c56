/*
 * Timer callback that sets the activity's mBackCount to zero when it fires, on the timer's thread.
 */
package com.dalralio.pdfreader;

import java.util.TimerTask;

final class BackCountResetTask extends TimerTask {
	final PdfReaderActivity activity;

	BackCountResetTask(final PdfReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.mBackCount = 0;
	}
}
