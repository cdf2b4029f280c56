package com.dalralio.bookmanager.active;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/** Whether the books are reached through scoped storage, and whether a book file can be read there. */
public final class StorageAccess {
	public static boolean isScoped(Context context) {
		return Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
	}

	public static boolean isAccessible(File file) {
		return file != null && file.isFile() && file.canRead();
	}
}
