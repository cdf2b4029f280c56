/*
 * Holds the adapter's current folder as a mounted flag, a path and a display name. The name starts
 * as the storedisk_mnt string. setPathAndName sets path and name to the same value, while
 * setBasePath changes only the path.
 */
package com.dalralio.bookmanager.shelf;

import com.dalralio.special.R;

final class StorageInfo {
	final FolderAdapter owner;
    boolean isMounted = false;
    String path = null;
    String displayName = null;

    StorageInfo(FolderAdapter objectAdapter, boolean flag) {
	this.owner = objectAdapter;
	this.isMounted = false;
	this.path = null;
	this.displayName = null;
	this.isMounted = flag;
	this.displayName = this.owner.context.getResources().getString(
		R.string.storedisk_mnt);
	}

    final void setPathAndName(String s) {
	this.path = s;
	this.displayName = s;
	}

    final void setBasePath(String s) {
	this.path = s;
	}
}
