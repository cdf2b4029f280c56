/*
 * Opens a delete confirmation for the book in the tapped row, with mode 2 for net-disk items and
 * mode 1 for local ones. For net-disk items, a missing connection resets the login status and
 * shows a toast instead.
 */
package com.dalralio.bookmanager.shelf;

import android.view.View;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.netdisk.NetDiskTokenStore;
import com.dalralio.bookmanager.view.DeleteConfirmDialog;
import com.dalralio.special.R;

final class ItemMenuClickListener
    implements android.view.View.OnClickListener {

	final ShelfAdapter manager;

    ItemMenuClickListener(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final void onClick(View view) {
        BookItem bookitem = ((BookViewHolder)view.getTag()).item;
        if (manager.isNetDiskSelected()) {
            // Local deletes go ahead without any connection check.
            if (!manager.connected) {
                NetDiskTokenStore.setLoginStatus(false);
                BookUtils.showToast(manager.context, manager.context.getString(R.string.netdisk_netunconnect));
            } else {
                (new DeleteConfirmDialog(manager.context, bookitem, 2)).show();
            }
        } else {
            (new DeleteConfirmDialog(manager.context, bookitem, 1)).show();
        }
    }
}
