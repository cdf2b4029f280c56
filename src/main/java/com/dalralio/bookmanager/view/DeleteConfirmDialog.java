/*
 * Confirmation dialog for deleting one book item or a list of them, with a checkbox that passes a
 * delete-local-file flag to BookDownloadManager. Each constructor fills either item or items, and
 * the OK handler acts on whichever is set. Only Pdf items are handled: Normal items go to
 * NetDiskManager in mode 2 and to BookDownloadManager otherwise, Down items go to
 * BookDownloadManager, and items in other states are left alone. Deletion runs on a new thread, so
 * the click returns at once.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;
import com.dalralio.bookmanager.netdisk.NetDiskManager;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.special.R;

import java.util.ArrayList;

public class DeleteConfirmDialog extends BaseDialog {
    static final String TAG = DeleteConfirmDialog.class.getSimpleName();
    /**
     * Found in refreshViews and read on the worker threads, so the flag reflects the box as it is
     * when the deletion runs.
     */
    CheckBox deleteLocalCheckBox;
    Context context2;
    BookItem item;
    ArrayList items;
    /**
     * Mode 2 sends Normal items to the net disk manager and hides the checkbox.
     */
    int mode = 0;

    public DeleteConfirmDialog(Context context, BookItem item, int mode) {
        super(context);
        this.item = item;
        this.context2 = context;
        this.mode = mode;
        setTitle(R.string.confirmtodel);
        setCustomLayout(R.layout.tiptodel);
    }

    public DeleteConfirmDialog(Context context, ArrayList items, int mode) {
        super(context);
        this.items = items;
        this.context2 = context;
        this.mode = mode;
        setTitle(R.string.confirmtodel);
        setCustomLayout(R.layout.tiptodel);
    }

    @Override
    protected final void refreshViews() {
        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Captured into a final local so the worker Runnable can use it.
                final BookItem obj = item;
                if (obj != null) {
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            String message = "click obj getAbspath=" + obj.getFilePath() + "|category=" + obj.getCustomName();
                            Logger.trace();
                            if (ItemType.Pdf == obj.getType()) {
                                if (ItemStatus.Normal == obj.getState2()) {
                                    if (DeleteConfirmDialog.this.mode == 2) {
                                        NetDiskManager.getInstance(context2).deleteFile(obj);
                                    } else {
                                        BookDownloadManager.getInstance().deleteItem(obj, DeleteConfirmDialog.this.deleteLocalCheckBox.isChecked());
                                    }
                                } else if (ItemStatus.Down == obj.getState2()) {
                                    BookDownloadManager.getInstance().deleteItem(obj, DeleteConfirmDialog.this.deleteLocalCheckBox.isChecked());
                                }
                            }
                            // For a single item, the dialog stays open until the deletion
                            // finishes.
                            dismiss();
                        }
                    }).start();
                }
                if (items != null) {
                    // For a list, the confirm dialog closes at once and a loading dialog is shown
                    // instead; the worker closes it when done.
                    dismiss();
                    final LoadingDialog dialog_deleting = new LoadingDialog(context2);
                    dialog_deleting.setMessage(R.string.tip_deleting);
                    dialog_deleting.show();
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            ArrayList temp_items = new ArrayList();
                            // The loop works on a copy, so changes made to the caller's list after
                            // the copy do not affect it.
                            temp_items.addAll(items);
                            ArrayList normalItems = new ArrayList(temp_items.size());
                            for (Object object : temp_items) {
                                BookItem item = (BookItem) object;
                                if (ItemType.Pdf == item.getType()) {
                                    if (ItemStatus.Normal == item.getState2()) {
                                        if (DeleteConfirmDialog.this.mode == 2) {
                                            NetDiskManager.getInstance(context2).deleteFile(item);
                                        } else {
                                            // Normal items outside mode 2 are collected and
                                            // removed in one deleteItems call after the loop,
                                            // while Down items are deleted one at a time. Example:
                                            // two Normal and one Down Pdf item in mode 0 give one
                                            // deleteItem call and one deleteItems call with two
                                            // items.
                                            normalItems.add(item);
                                        }
                                    } else if (ItemStatus.Down == item.getState2()) {
                                        BookDownloadManager.getInstance().deleteItem(item, DeleteConfirmDialog.this.deleteLocalCheckBox.isChecked());
                                    }
                                }
                            }
                            // This call is made even when normalItems is empty, as it is in mode
                            // 2.
                            BookDownloadManager.getInstance().deleteItems(normalItems, DeleteConfirmDialog.this.deleteLocalCheckBox.isChecked());
                            dialog_deleting.dismiss();
                        }
                    }).start();
                }
            }
        });
        // Looked up through the custom-layout fallback in findViewById, since the custom view is
        // attached only in the base refreshViews.
        this.deleteLocalCheckBox = (CheckBox) findViewById(R.id.comfirm_to_del_local_file);
        if (this.mode == 2) {
            this.deleteLocalCheckBox.setVisibility(View.GONE);
        }
        super.refreshViews();
    }
}
