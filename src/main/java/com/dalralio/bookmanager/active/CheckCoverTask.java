/*
 * Background task that drops store entries whose files no longer exist, and tells listeners
 * DeleteFile only when removeMissingFiles reports that something was removed.
 */
package com.dalralio.bookmanager.active;

final class CheckCoverTask extends Task {
	final BookDownloadManager manager;

	CheckCoverTask(BookDownloadManager bookdownloadmanager) {
		super();
		manager = bookdownloadmanager;
	}

	@Override
	public final String name() {
		return (new StringBuilder()).append(BookDownloadManager.TAG).append(
				":checkCurrentStoreCoverObject").toString();
	}

	@Override
	public final void run() {
		if (manager.storeDisks.removeMissingFiles())
			manager.notifyListeners(ActiveEvent.DeleteFile);
	}
}
