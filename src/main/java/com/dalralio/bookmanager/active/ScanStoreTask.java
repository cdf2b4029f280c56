/*
 * Background task that runs a non-forced store scan through the owning task's manager.
 */
package com.dalralio.bookmanager.active;

import android.os.Process;

final class ScanStoreTask extends Task {

	final StoreDiskChangeTask owner;

	ScanStoreTask(StoreDiskChangeTask storediskchangetask) {
		super();
		owner = storediskchangetask;
	}

	@Override
	public final String name() {
		return "scanStore";
	}
	
	@Override
	public final void run() {
		// Nice value 10 puts the scan below default priority.
		Process.setThreadPriority(10);
		owner.manager.scanStore(false);
	}
}
