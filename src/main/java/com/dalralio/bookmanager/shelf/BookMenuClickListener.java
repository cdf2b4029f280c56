/*
 * Runs the actions of the per-book popup menu for one book. Info opens a details dialog, and
 * remove opens a delete confirmation. Rename opens a text input dialog whose result goes to a
 * RenameDialogCallback bound to this listener; it is refused with a toast while the book is in
 * Down state and offered only in Normal state. Whatever the button, the adapter's menu dialog is
 * dismissed afterwards.
 */
package com.dalralio.bookmanager.shelf;

import android.util.Log;
import android.view.View;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.view.BookInfoDialog;
import com.dalralio.bookmanager.view.DeleteConfirmDialog;
import com.dalralio.bookmanager.view.InputTextDialog;
import com.dalralio.bookmanager.view.TextInputCallback;
import com.dalralio.special.R;

final class BookMenuClickListener
    implements android.view.View.OnClickListener {

    final ShelfAdapter manager;
    /**
     * Created once per listener, so the rename callback can reach item and the adapter through
     * this object.
     */
    public TextInputCallback renameCallback;
    BookItem item;

    public BookMenuClickListener(ShelfAdapter storediskmanager, BookItem bookitem) {
        super();
        manager = storediskmanager;
        renameCallback = new RenameDialogCallback(this);
        item = bookitem;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.book_info: {
                Log.d(ShelfAdapter.TAG, "Book Info : " + item.getTitle());
                BookInfoDialog infodialog = new BookInfoDialog(manager.context, item);
                infodialog.setCanceledOnTouchOutside(true);
                infodialog.show();
                break;
            }
            case R.id.book_remove: {
                Log.d(ShelfAdapter.TAG, "Book remove : " + item.getTitle());
                (new DeleteConfirmDialog(manager.context, item, 1)).show();
                break;
            }
            case R.id.book_rename: {
                Log.d(ShelfAdapter.TAG, "Book rename : " + item.getTitle());
                ItemStatus itemStatus = item.getState2();
                if (ItemStatus.Down == itemStatus) {
                    BookUtils.showToast(manager.context, manager.context.getText(R.string.bookread_notcomplete));
                    break;
                }
                if (ItemStatus.Normal == itemStatus) {
                    InputTextDialog inputtextdialog = new InputTextDialog(manager.context, renameCallback, manager.context.getString(R.string.rename_title));
                    // The dialog is prefilled with the current title, which the callback compares
                    // against to skip an unchanged name.
                    inputtextdialog.setDefaultText(item.getTitle());
                    inputtextdialog.show();
                }
                break;
            }
            default:
                break;
        }
        // Reached for every id, including unknown ones, because each case breaks out of the switch
        // rather than returning.
        manager.menuDialog.dismiss();
    }
}
