/*
 * Background task that deletes the manager's selected file on the net disk and drops it from the
 * cached list. It reads the shared selectedFile and deleting fields that deleteFile sets, and
 * sends the outcome to NetDiskHandler as message 12 carrying a Boolean.
 */
package com.dalralio.bookmanager.netdisk;

import android.os.Message;

import com.dalralio.bookmanager.active.Task;
import com.dalralio.kuaipan.oauth.OAuthManager;

final class DeleteFileTask extends Task {
    final NetDiskManager manager;

    DeleteFileTask(NetDiskManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final String name() {
        return new StringBuilder(String.valueOf(NetDiskManager.TAG)).append(" mQuestDeleteDate").toString();
    }

    @Override
    public final void run() {
        this.manager.client = OAuthManager.getInstance();
        boolean isdelete = this.manager.client.deleteFile(this.manager.selectedFile.getFilePath());
        // The item leaves fileList before the result is checked, so it is removed locally whatever
        // deleteFile returned.
        this.manager.fileList.remove(this.manager.selectedFile);
        // deleteFile sets this flag just before it queues the task.
        if (this.manager.deleting) {
            Message msg = Message.obtain();
            msg.what = 12;
            msg.obj = Boolean.valueOf(isdelete);
            this.manager.handler.sendMessage(msg);
        }
    }
}
