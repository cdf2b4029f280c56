/*
 * Applies a new name from the rename dialog to the menu listener's book. Only a PDF in Normal
 * state is renamed. An unchanged title returns at once, and a missing file or a name already taken
 * in the same folder shows a toast. Otherwise BookDownloadManager.matchCer performs the change,
 * sending a RenameItem event on success and showing a failure toast otherwise.
 */
package com.dalralio.bookmanager.shelf;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.bookmanager.view.TextInputCallback;
import com.dalralio.special.R;

import java.io.File;

final class RenameDialogCallback implements TextInputCallback {

    	final BookMenuClickListener listener;

		RenameDialogCallback(BookMenuClickListener bookmenuclicklistener) {
			listener = bookmenuclicklistener;
		}

		@Override
		public final void onInputConfirmed(String s) {
            ItemType itemtype = listener.item.getType();
            ItemStatus itemstatus = listener.item.getState2();
            if (s != null) {
                s.length();
            }
            Logger.error();
            if (ItemType.Pdf == itemtype && ItemStatus.Normal == itemstatus) {
                if (s.equals(listener.item.getTitle()))
                    return;
                if (!(new File(listener.item.getFilePath())).exists()) {
                    BookUtils.showToast(listener.manager.context, listener.manager.context.getText(R.string.notify_book_no_exit));
                } else {
                    BookDownloadManager.getInstance();
                    Logger.error();
                    String s1 = listener.item.getFilePath();
                    // The target path keeps the folder and extension and swaps only the base name.
                    // For /sdcard/books/a.pdf, input b and extension pdf, it becomes
                    // /sdcard/books/b.pdf.
                    String s2 = (new StringBuilder(String.valueOf(s1.substring(0, s1.lastIndexOf("/"))))).append(File.separator).append(s).append(".").append(listener.item.getExtension()).toString();
                    if ((new File(s2)).exists()) {
                        BookUtils.showToast(listener.manager.context, listener.manager.context.getText(R.string.newname_exists));
                    } else if (BookDownloadManager.matchCer(listener.item, s)) {
                        listener.manager.downloadManager.notifyListeners(ActiveEvent.RenameItem);
                    } else {
                        BookUtils.showToast(listener.manager.context, listener.manager.context.getText(R.string.rename_fail));
                    }
                }
            } else {
                Logger.error();
            }
        
		}
		}
