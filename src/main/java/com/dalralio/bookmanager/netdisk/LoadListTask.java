/*
 * Background task that walks the net disk tree breadth-first from the root and collects files
 * whose extension is pdf, sxd or cmt into the manager's pendingFiles. Each folder it meets is
 * queued and listed in turn. A failed listing sets listFailed and posts message 13; otherwise
 * message 7 tells NetDiskHandler to turn the collected entries into book items.
 */
package com.dalralio.bookmanager.netdisk;

import android.os.Message;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.kuaipan.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

final class LoadListTask extends Task {
    final NetDiskManager manager;

    LoadListTask(NetDiskManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final String name() {
        return new StringBuilder(String.valueOf(NetDiskManager.TAG)).append(" mQuestListDate").toString();
    }

    @Override
    public final void run() {
        FileInfo dir;
        // This flag marks a load in progress: loadFileList checks it so a second load is not
        // queued, and the handler clears it after message 7 or 13.
        this.manager.listLoaded = true;
        this.manager.listFailed = false;
        List<FileInfo> tempDirList = new ArrayList<>();
        // An empty path lists the root, and a null result counts as a failed listing.
        List<FileInfo> files = this.manager.client.listFiles("");
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                FileInfo fj = files.get(i);
                if (fj.isFolder()) {
                    tempDirList.add(fj);
                } else {
                    // Takes the text after the last dot and compares it ignoring case; with no
                    // dot, lastIndexOf gives -1, so the whole path is compared, e.g. "docs/readme"
                    // stays "docs/readme" and is skipped.
                    String sub = fj.getPath().substring(fj.getPath().lastIndexOf(".") + 1, fj.getPath().length());
                    if (sub.equalsIgnoreCase("pdf") || sub.equalsIgnoreCase("sxd") || sub.equalsIgnoreCase("cmt")) {
                        this.manager.pendingFiles.add(files.get(i));
                    } else {
                        Logger.debug();
                    }
                }
            }
            // Walk sub-folders breadth-first, collecting supported files
            while (!tempDirList.isEmpty()) {
                // Taking folders from the front keeps the walk breadth-first, so the root's
                // folders are listed before their sub-folders.
                dir = tempDirList.remove(0);
                List<FileInfo> tempFileList = this.manager.client.listFiles(dir.getPath());
                if (tempFileList == null) {
                    this.manager.listFailed = true;
                    Message msg = Message.obtain();
                    msg.what = 13;
                    this.manager.handler.sendMessage(msg);
                    // The walk stops at the first folder that fails to list, and files already
                    // added stay in pendingFiles.
                    break;
                }
                for (int i2 = 0; i2 < tempFileList.size(); i2++) {
                    FileInfo fi = tempFileList.get(i2);
                    if (fi.isFolder()) {
                        tempDirList.add(fi);
                    } else {
                        String sub2 = fi.getPath().substring(fi.getPath().lastIndexOf(".") + 1, fi.getPath().length());
                        if (sub2.equalsIgnoreCase("pdf") || sub2.equalsIgnoreCase("sxd") || sub2.equalsIgnoreCase("cmt")) {
                            this.manager.pendingFiles.add(tempFileList.get(i2));
                        } else {
                            Logger.debug();
                        }
                    }
                }
            }
        } else {
            this.manager.listFailed = true;
            Message msg2 = Message.obtain();
            msg2.what = 13;
            this.manager.handler.sendMessage(msg2);
        }
        // Root failure and sub-folder failure both set listFailed, so each run posts exactly one
        // of message 7 or 13.
        if (!this.manager.listFailed) {
            Message msg3 = Message.obtain();
            msg3.what = 7;
            this.manager.handler.sendMessage(msg3);
        }
    }
}
