/*
 * File filter that accepts only entries that are directories and not hidden. The owner adapter is
 * stored, but accept never reads it.
 */
package com.dalralio.bookmanager.shelf;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
	final FolderAdapter owner;

    private DirectoryFilter(FolderAdapter d) {
	this.owner = d;
	}

    DirectoryFilter(FolderAdapter objectAdapter, byte d) {
	this(objectAdapter);
	}

    @Override
    public final boolean accept(File file) {
	if (file.isDirectory() && !file.isHidden()) {
		return true;
	}
	return false;
	}
}
