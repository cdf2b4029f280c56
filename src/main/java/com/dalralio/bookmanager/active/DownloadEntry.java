/*
 * Plain record of one download: id, file name, total size, remote Uri and status are set at
 * construction, while local Uri, mime type, details and cover path are filled in later through
 * setters.
 */
package com.dalralio.bookmanager.active;

import android.net.Uri;

import com.dalralio.bookmanager.Logger;

public final class DownloadEntry {

	private long downloadId;
	private String fileName;
	private long totalSize;
	private Uri remoteUri;
	private int status;
	private String title;
	private String path;
	private long size;
	private String coverPath;
	private int kind;
	private Uri localUri;
	private String mimeType;

	public DownloadEntry(long downloadId, String fileName, long totalSize,
			Uri uri, int istatus) {
		// Defaults are assigned and then overwritten by the arguments, so only the argument values
		// remain after construction.
		this.downloadId = 0L;
		this.fileName = "";
		this.totalSize = 0L;
		this.remoteUri = null;
		this.status = -1;
		this.downloadId = downloadId;
		this.fileName = fileName;
		this.totalSize = totalSize;
		remoteUri = uri;
		status = istatus;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setLocalUri(Uri uri) {
		Logger.trace();
		localUri = uri;
	}

	public final void setMimeType(String s) {
		mimeType = s;
	}

	/**
	 * Title, kind, size and path are set together in one call; none of them has a separate setter.
	 */
	public final void setDetails(String s, int ikind, long l, String s1) {
		title = s;
		kind = ikind;
		size = l;
		path = s1;
	}

	public final long getTotalSize() {
		return totalSize;
	}

	public final void setCoverPath(String s) {
		coverPath = s;
	}

	public final Uri getRemoteUri() {
		return remoteUri;
	}

	public final Uri getLocalUri() {
		return localUri;
	}

	public final String getTitle() {
		return title;
	}

	public final String getCoverPath() {
		return coverPath;
	}
}
