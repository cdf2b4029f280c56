/*
 * Main-thread dispatcher for the results that NetDiskManager and its tasks post, keyed by
 * Message.what. It turns each result into toasts, BookDownloadManager listener events, or calls
 * back into the manager. A login result (6) opens an upload dialog or starts loadFileList, a
 * finished listing (7) converts pending entries into book items, and 12 and 13 report the delete
 * and listing outcomes. Cases 7 and 13 clear listLoaded so that another load can be queued.
 */
package com.dalralio.bookmanager.netdisk;

import android.os.Handler;
import android.os.Message;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.special.R;

final class NetDiskHandler extends Handler {
    final NetDiskManager manager;

    NetDiskHandler(NetDiskManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger.debug();
        switch (msg.what) {
            case 1:
                // Message 1 carries whether a temporary token was obtained; true tells listeners
                // that the user must log in.
                if (((Boolean) msg.obj).booleanValue()) {
                    BookDownloadManager.getInstance().notifyListeners(ActiveEvent.NetDiskNeedLogin);
                    return;
                } else {
                    BookUtils.showToast(NetDiskManager.context, NetDiskManager.context.getString(R.string.netdisk_jump_failed));
                    return;
                }
            case 2:
                Logger.debug();
                return;
            case 6:
                Logger.debug();
                NetDiskTokenStore.setLoginStatus(true);
                // startLoad sets fromPage; for 16, a single selectedFile takes precedence over the
                // list, and the dialog mode is 16 for one file and 17 for several.
                if (this.manager.fromPage == 16) {
                    if (this.manager.selectedFile != null) {
                        new UploadOptionDialog(NetDiskManager.context, 16).show();
                    } else if (this.manager.selectedFiles != null && this.manager.selectedFiles.size() > 0) {
                        new UploadOptionDialog(NetDiskManager.context, 17).show();
                    }
                } else if (this.manager.fromPage == 17) {
                    this.manager.activeManager = BookDownloadManager.getInstance();
                    if (this.manager.activeManager != null) {
                        this.manager.activeManager.notifyListeners(ActiveEvent.NetDiskLoginSuccess);
                    }
                    this.manager.loadFileList();
                } else {
                    Logger.debug();
                }
                Logger.debug();
                if (NetDiskManager.service == null) {
                    NetDiskManager.service = NetDiskOperateService.getInstance();
                }
                // setupKuaipan runs and the progress dialog is dismissed after every message 6,
                // whatever fromPage is.
                NetDiskManager.service.setupKuaipan();
                ProgressDialogHelper.dismissProgressDialog();
                return;
            case 7:
                // fileList is rebuilt from pendingFiles before listeners are told, so
                // ShowNetDiskFile sees the new list.
                this.manager.convertToCoverObjects();
                this.manager.activeManager = BookDownloadManager.getInstance();
                if (this.manager.activeManager != null) {
                    this.manager.activeManager.notifyListeners(ActiveEvent.ShowNetDiskFile);
                    Logger.error();
                }
                // Clearing the in-progress flag lets the next loadFileList queue a fresh load.
                this.manager.listLoaded = false;
                ProgressDialogHelper.dismissProgressDialog();
                return;
            case 8:
                // Message 8 carries a file name, and the toast appends the file-exists text to it;
                // a null name shows nothing.
                String fileName = (String) msg.obj;
                if (fileName != null) {
                    BookUtils.showToast(NetDiskManager.context, new StringBuilder(String.valueOf(fileName)).append(NetDiskManager.context.getString(R.string.netdisk_download_fileexist)).toString());
                    return;
                }
                return;
            case 12:
                if (((Boolean) msg.obj).booleanValue()) {
                    BookUtils.showToast(NetDiskManager.context, NetDiskManager.context.getString(R.string.netdisk_deletefile_succ));
                    // selectedFile is handed over as user data so that DeleteNetDiskFile listeners
                    // know which item was deleted.
                    this.manager.activeManager.setUserData(this.manager.selectedFile);
                    this.manager.activeManager.notifyListeners(ActiveEvent.DeleteNetDiskFile);
                    return;
                }
                BookUtils.showToast(NetDiskManager.context, NetDiskManager.context.getString(R.string.netdisk_deletefile_fail));
                return;
            case 13:
                BookUtils.showToast(NetDiskManager.context, NetDiskManager.context.getString(R.string.netdisk_timeout));
                this.manager.activeManager = BookDownloadManager.getInstance();
                if (this.manager.activeManager != null) {
                    this.manager.activeManager.notifyListeners(ActiveEvent.NetDiskListFileError);
                }
                this.manager.listLoaded = false;
                ProgressDialogHelper.dismissProgressDialog();
                return;
            default:
                return;
        }
    }
}
