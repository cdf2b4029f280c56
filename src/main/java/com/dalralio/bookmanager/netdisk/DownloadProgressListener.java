/*
 * Reports a netdisk download's progress in the service's notification and records the downloaded
 * book when the download succeeds. Callbacks arrive as onFileStart, then repeated onProgress, then
 * onFileComplete, and each reads or writes counters and names held on the service. DownloadTask
 * sets service.currentItem before each download so that onFileComplete can save that item.
 * Refreshes are throttled through gDownloadLastProgress, which each start and each finish reset to
 * zero.
 */
package com.dalralio.bookmanager.netdisk;

import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.kuaipan.oauth.TransferListener;

final class DownloadProgressListener implements TransferListener
{
    final NetDiskOperateService service;

    DownloadProgressListener(NetDiskOperateService netdiskoperateservice)
    {
        super();
        service = netdiskoperateservice;
    }

    @Override
    public final void onFileComplete(boolean flag)
    {
        if (!NetDiskOperateService.foreground)
        {
            // Companion .cmt files are downloaded but never saved or added to the book manager,
            // and a null manager or null item skips this step too.
            if (service.bookManager != null && service.currentItem != null && !service.currentItem.getFilePath().endsWith(".cmt"))
            {
                if (flag)
                {
                    // On success the item is stamped with the current time as its last-open time,
                    // then saved and handed to the manager with the download-complete event.
                    service.currentItem.setLastOpenTime(System.currentTimeMillis());
                    BookDownloadManager.saveToDatabase(service.currentItem);
                    service.bookManager.addObjectAndNotify(service.currentItem, ActiveEvent.NetDiskDownloadFileComplete, false);
                    service.showProgressNotification(service.currentFileName, (new StringBuilder()).append("100").append("%").toString(), 100);
                } else
                {
                    // On failure the notification stays at the last computed percentage instead of
                    // 100.
                    service.showProgressNotification(service.currentFileName, (new StringBuilder()).append(service.gDownloadProgress).append("%").toString(), service.gDownloadProgress);
                }
            }
        }
        // This reset also runs when the foreground or .cmt checks skip the block above, so the
        // next file's throttle starts from 0.
        service.gDownloadLastProgress = 0;
    }

    @Override
    public final void onFileStart(String s)
    {
        service.gDownloadLastProgress = 0;
        service.currentFileName = s;
        service.showProgressNotification(service.currentFileName, (new StringBuilder()).append(service.gDownloadLastProgress).append("%").toString(), service.gDownloadLastProgress);
    }

    @Override
    public final void onProgress(long l, long l1)
    {
        // Multiplying by 100 before dividing keeps the result from truncating: 300 of 1000 bytes
        // gives 30000/1000 = 30, while 300/1000 would already be 0.
        service.gDownloadProgress = (int)((100L * l) / l1);
        // refresh the notification only after more than five percent of new progress
        if (service.gDownloadProgress - 5 > service.gDownloadLastProgress)
        {
            service.gDownloadLastProgress = service.gDownloadProgress;
            service.showProgressNotification(service.currentFileName, (new StringBuilder()).append(service.gDownloadLastProgress).append("%").toString(), service.gDownloadLastProgress);
        }
    }
}
