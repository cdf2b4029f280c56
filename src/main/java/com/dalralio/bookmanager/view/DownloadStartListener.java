/*
 * Receives WebView download-start events for a shelf view. onDownloadStart returns without acting
 * on the url or its details.
 */
package com.dalralio.bookmanager.view;

import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {
	DownloadStartListener(ShelfView shelfView) {
		this.shelfControl = shelfView;
	}

	final ShelfView shelfControl;

	@Override
	public final void onDownloadStart(String url, String mimetype, String contentDisposition, String filename, long contentLength) {
	}
}
