/*
 * Downloads each queued BookItem from the netdisk into the service's download directory, one file
 * at a time on a task thread. A file is skipped when a local copy of the same size already exists,
 * and the whole queue is dropped when free space runs short. Results go into a single shared
 * DownloadState. The run always ends by sending message 9 to ServiceHandler, which decides whether
 * listeners get the final notification.
 */
package com.dalralio.bookmanager.netdisk;

import android.os.Message;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.kuaipan.oauth.OAuthManager;

import java.io.File;

final class DownloadTask extends Task
{
    final NetDiskOperateService service;

    DownloadTask(NetDiskOperateService netdiskoperateservice)
    {
        super();
        service = netdiskoperateservice;
    }

    @Override
    public final String name()
    {
        return (new StringBuilder()).append(NetDiskOperateService.TAG).append(" mQuestDownloadDate").toString();
    }

    @Override
    public final void run()
    {
        DownloadState downloadstate = new DownloadState(service);
        service.oauthManager = OAuthManager.getInstance();
        // A null or empty queue skips the loop, but message 9 is still sent at the end.
        if (service.pendingFiles != null && service.pendingFiles.size() > 0)
        {
            NetDiskOperateService.downloading = true;
            while (service.pendingFiles.size() > 0)
            {
                BookItem bookitem = (BookItem)service.pendingFiles.remove(0);
                String s = bookitem.getFilePath();
                // Keeps the text after the last slash, so "/books/a.pdf" gives "a.pdf"; a path
                // with no slash is kept whole.
                String s1 = s.substring(1 + s.lastIndexOf("/"));
                File file = new File(NetDiskOperateService.gDownloadDir);
                File file1 = new File((new StringBuilder()).append(NetDiskOperateService.gDownloadDir).append(s1).toString());
                if (file1.exists())
                {
                    // A local file of the same size counts as already downloaded: message 8 shows
                    // a file-exists toast and the item is skipped. A file of a different size is
                    // deleted and fetched again.
                    if (bookitem.getFileSize() == file1.length())
                    {
                        Message message = Message.obtain();
                        message.what = 8;
                        message.obj = s1;
                        service.handler.sendMessage(message);
                        continue;
                    }
                    file1.delete();
                }
                // When the directory lacks room, message 12 with code 19 shows a not-enough-space
                // toast, and the queue is cleared so no later item is tried.
                if (bookitem.getFileSize() > BookUtils.getDirectoryRemainSize(file))
                {
                    Message message2 = Message.obtain();
                    message2.what = 12;
                    message2.obj = Integer.valueOf(19);
                    service.handler.sendMessage(message2);
                    service.pendingFiles.clear();
                    break;
                }
                if (!downloadstate.showOnFinish && (s1.endsWith("pdf") || s1.endsWith("sxd")))
                    downloadstate.showOnFinish = true;
                // currentItem must be set before downloadFile because
                // DownloadProgressListener.onFileComplete saves this object when the transfer
                // ends.
                service.currentItem = BookItem.createByState(ItemStatus.Normal);
                service.currentItem.setFile(file1);
                service.currentItem.setFileSize(bookitem.getFileSize());
                service.currentItem.setModifiedTime(bookitem.getModifiedTime());
                service.currentItem.setPinyin(bookitem.getPinyin());
                service.currentItem.setCustomName(bookitem.getCustomName());
                boolean flag = service.oauthManager.downloadFile(bookitem.getFilePath(), (new StringBuilder()).append(NetDiskOperateService.gDownloadDir).append(s1).toString());
                // The same state object is reused for every file, so succeeded and fileName
                // describe only the last file tried.
                downloadstate.succeeded = flag;
                downloadstate.fileName = s1;
                try
                {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException interruptedexception)
                {
                    Logger.error();
                }
                service.notifyDownloadResult(downloadstate);
                // notified becomes true at the first success and never turns back, which lets
                // ServiceHandler notify listeners even when a later file fails.
                if (downloadstate.succeeded && !downloadstate.notified)
                    downloadstate.notified = true;
            }
            NetDiskOperateService.downloading = false;
        }

        Message message1 = Message.obtain();
        message1.what = 9;
        message1.obj = downloadstate;
        service.handler.sendMessage(message1);
    }
}
