package com.dalralio.bookmanager;

import android.content.Context;

import com.dalralio.bookmanager.shelf.FolderAdapter;

// Writes the scan's checked books to currentTable; "1" imports all, "2" the chosen ones
public final class ImportTask extends com.dalralio.bookmanager.view.ImportTask {
	private FolderAdapter adapter;
	private String mode;

	public ImportTask(Context context, FolderAdapter folderAdapter) {
		super(context);
		this.adapter = folderAdapter;
		// cleared by ImportCancelListener when the user cancels
		BookUtils.isNetworkCheckEnabled = true;
	}

	@Override
	public final void onResult() {
		this.adapter.onImportFinished(this.mode);
	}

	@Override
	public final Object doInBackground(String... params) {
		this.mode = params[0];
		this.adapter.saveCheckedToDatabase();
		return this.mode;
	}
}
