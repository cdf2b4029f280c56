/*
 * Watches one download row through a ContentObserver and, once the row reports success with
 * matching nonzero sizes, stops observing and turns the downloaded file into a .png beside it. The
 * book's old pictures, found by its name key, are deleted before the rename so the new file
 * replaces them, and the item's preview is then reset to pick it up. Changes that do not meet the
 * completion test are ignored.
 */
package com.dalralio.bookmanager.active;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.downloadprovide.DownloadStatus;

import java.io.File;

final class DownloadCompleteObserver extends ContentObserver {

	private Context context;
	private Uri uri;
	private BookItem item;
	final BookDownloadManager manager;

	public DownloadCompleteObserver(BookDownloadManager bookdownloadmanager,
			Handler handler, Context context1, Uri uri1,
			BookItem BookItem) {
		super(handler);
		context = null;
		uri = null;
		item = null;
		manager = bookdownloadmanager;
		context = context1;
		uri = uri1;
		item = BookItem;
	}

	@Override
	public final void onChange(boolean flag) {
		super.onChange(flag);
		ContentResolver contentresolver = context.getContentResolver();
		Uri uri1 = uri;
		Cursor cursor = contentresolver.query(uri1,
				BooksDBProvider.downloadColumns, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Columns 12 and 11 are compared as current and total size; equal and nonzero
				// means the transfer is done.
				long l = cursor.getLong(12);
				long l1 = cursor.getLong(11);
     				/** 当下载成功后，将文件后缀改成png**/
				if (DownloadStatus.isSuccess(cursor.getInt(7)) && l == l1 && 0L != l1) {
					// Unregistering before the rename keeps later change callbacks from repeating
					// this work.
					manager.removeContentObserver(this);
					String s = cursor.getString(2);
					File file = new File(s);
					if (file.exists()) {						
						// Drops the last four characters and appends .png, e.g. /x/cover.zip
						// becomes /x/cover.png.
						File file1 = new File((new StringBuilder())
								.append(
										s.substring(0,
												s.length() - 4)).append(".png")
								.toString());
						BookDownloadManager.deletePictures(item
								.getNameKey());
						file.renameTo(file1);
						item.resetPreview();
					}
				}
			}
			cursor.close();
		}
	}
}
