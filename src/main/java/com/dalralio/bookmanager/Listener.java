package com.dalralio.bookmanager;

import android.content.Context;

import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.PdfFileFilter;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.FolderAdapter;
import com.dalralio.bookmanager.view.ScanTask;

import java.io.File;
import java.util.ArrayList;

// Scans a folder and its subfolders for PDF/SXD books and hands each one to the folder list
public final class Listener extends ScanTask {
	private FolderAdapter adapter;

	public Listener(Context context, FolderAdapter folderAdapter) {
		super(context, folderAdapter);
		this.adapter = folderAdapter;
	}

	@Override
	public final void onResult() {
		this.adapter.showScanResult();
	}

	public final void updateProgress(int count) {
		setScanCount(count);
	}

	@Override
	public final Object doInBackground(String... paths) {
		scanFolder(new File(paths[0]));
		return null;
	}

	private void scanFolder(File folder) {
		File[] files = folder.listFiles(new PdfFileFilter());
		if (files == null || isCancelled()) {
			return;
		}
		ArrayList<BookItem> books = new ArrayList<BookItem>();
		BookDownloadManager.addFiles(files, books);
		for (BookItem item : books) {
			this.adapter.addItem(item);
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scanFolder(file);
			}
		}
	}
}
