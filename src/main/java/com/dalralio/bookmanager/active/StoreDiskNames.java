package com.dalralio.bookmanager.active;

/** The name a storage disk is shown under in the mount toasts: its mount folder's name. */
public final class StoreDiskNames {
	public static String getDisplayName(String mountName) {
		return mountName;
	}
}
