/*
 * Handles a tap on a book row, reading the book from the BookViewHolder stored as the view's tag.
 * In select mode, a PDF in Down or Normal state toggles its checked flag and swaps the status
 * icon. Outside select mode, an unlocked Normal PDF is opened, either through the net-disk manager
 * or locally through the reader if its file exists. An unlocked Down item either reports lost
 * connectivity with a settings dialog or acts on its download status bits.
 */
package com.dalralio.bookmanager.shelf;

import android.app.AlertDialog;
import android.view.View;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.netdisk.NetDiskManager;
import com.dalralio.bookmanager.netdisk.NetDiskTokenStore;
import com.dalralio.bookmanager.preview.IconFactory;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.special.R;

import java.io.File;

final class BookItemClickListener
    implements android.view.View.OnClickListener {

    final ShelfAdapter manager;

    BookItemClickListener(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder bookviewholder = (BookViewHolder)view.getTag();
        BookItem bookitem = bookviewholder.item;
        String s1 = (new StringBuilder("click obj getAbspath=")).append(bookitem.getFilePath()).append("|category=").append(bookitem.getCustomName()).toString();
        Logger.debug();
        if (manager.selectMode) {
            if (ItemType.Pdf == bookitem.getType()) {
            	if(ItemStatus.Down == bookitem.getState2() || ItemStatus.Normal == bookitem.getState2()) {
		                // A true result from toggleChecked picks the "on" icons, and false picks
		                // the "off" ones.
		                if (bookitem.toggleChecked()) {
		                    boolean flag2;
		                    // Mode 1 uses the CheckOn/CheckOff icons; any other mode uses the
		                    // Checked/Unchecked pair.
		                    if (1 == manager.mode)
		                        flag2 = true;
		                    else
		                        flag2 = false;
		                    if (flag2)
		                        bookviewholder.statusIcon.setImageDrawable(IconFactory.getInstance().getCheckOnIcon());
		                    else
		                        bookviewholder.statusIcon.setImageDrawable(IconFactory.getInstance().getCheckedIcon());
		                } else {
		                    boolean flag1;
		                    if (1 == manager.mode)
		                        flag1 = true;
		                    else
		                        flag1 = false;
		                    if (flag1)
		                        bookviewholder.statusIcon.setImageDrawable(IconFactory.getInstance().getCheckOffIcon());
		                    else
		                        bookviewholder.statusIcon.setImageDrawable(IconFactory.getInstance().getUncheckedIcon());
		                }
		            } else {
		                Logger.error();
		            }
	
            } else {
                Logger.error();
            }
        } else if (ItemType.Pdf == bookitem.getType()) {
            if (ItemStatus.Normal == bookitem.getState2()) {
                if (!bookitem.isLocked()) {
				        // Net-disk items never reach the local file check; after the net-disk step
				        // the handler always gets message 7, even when disconnected or logged out.
				        if (manager.isNetDiskSelected()) {
				            if (!manager.connected) {
				                NetDiskTokenStore.setLoginStatus(false);
				                BookUtils.showToast(manager.context, manager.context.getString(R.string.netdisk_netunconnect));
				            } else
				            if (NetDiskTokenStore.isLoggedIn()) {
				                if (!manager.netDiskManager.isServiceRunning()) {
				                    // The custom name is cleared before the book becomes the
				                    // selected file and the list is refreshed.
				                    bookitem.setCustomName("");
				                    manager.netDiskManager.setSelectedFile(bookitem);
				                    bookitem.getCustomName();
				                    NetDiskManager.refreshList();
				                } else {
				                    manager.netDiskManager.setOperateMode(2);
				                }
				            }
				            manager.handler.sendEmptyMessage(7);
				        } else
				        if (!(new File(bookitem.getFilePath())).exists()) {
				            BookUtils.showToast(manager.context, manager.context.getText(R.string.bookread_cannotopen));
				        } else {
				            // The comment file is written before the reader opens.
				            bookitem.writeCommentFile();
				            BookUtils.openReader(manager.context, bookitem, manager.downloadManager);
				        }
				    }
            } else
            if (ItemStatus.Down == bookitem.getState2()) {
            	if (!bookitem.isLocked()) {
            	// Without a connection, a dialog offers the wireless settings through its button
            	// listener, and no download action runs.
            	if (!manager.connected)
            		new AlertDialog.Builder(manager.context).setTitle(manager.context.getResources().getString(R.string.download_network_disconnect)).setMessage(manager.context.getResources().getString(R.string.notify_webloaderr)).setNegativeButton(manager.context.getResources().getString(R.string.ok), new OpenWirelessSettingsListener(this)).show();
            	else{
            	// Download state flags decide which action a click triggers
            	int i = bookitem.getDownloadStatus();
                // Bits are tested in the order 0x800, 0x200, 0x100, 0x400, so the first set bit
                // wins. For example, status 0x900 has 0x800 set, so it shows the retry dialog
                // rather than starting a download.
                if (2048 == (i & 0x800)) {
                    manager.showRetryDialog(bookitem);
                } else if (512 == (i & 0x200)) {
                    manager.downloadManager.stopDownload(bookitem);
                } else if (256 == (i & 0x100)) {
                    // Both 0x100 and 0x400 start the download with the same true argument.
                    manager.downloadManager.runDownload(bookitem, true);
                } else if (1024 == (i & 0x400)) {
                    manager.downloadManager.runDownload(bookitem, true);
                } else {
                    String s2 = (new StringBuilder("downStatu=")).append(i).toString();
                    Logger.error();
                }
            	  }
            	 }
            }
        } else {
            Logger.error();
        }
    }
}
