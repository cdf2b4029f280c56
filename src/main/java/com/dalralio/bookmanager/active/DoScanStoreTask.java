/*
 * Task that brackets a store scan with MountScaning and MountScanOver notifications; the end event
 * is sent even when the scan throws, because the catch only prints the exception.
 */
package com.dalralio.bookmanager.active;

final class DoScanStoreTask extends Task {
	final BookDownloadManager manager;
	final boolean forceScan;

	DoScanStoreTask(BookDownloadManager bookdownloadmanager) {
		super();
		manager = bookdownloadmanager;
		forceScan = false;
	}

	@Override
	public final String name() {
		return "doscanStore";
	}

	@Override
	public final void run() {
		manager.notifyListeners(ActiveEvent.MountScaning);
		try {			
			manager.scanStore2(forceScan);
			Thread.sleep(100L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		manager.notifyListeners(ActiveEvent.MountScanOver);
		return;
	}
}
