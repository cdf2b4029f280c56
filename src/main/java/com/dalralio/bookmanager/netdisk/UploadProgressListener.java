/*
 * Mirrors the download listener for uploads, driving the service's progress notification through
 * gUploadProgress and gUploadLastProgress. It does no book bookkeeping and does not check the
 * foreground flag.
 */
package com.dalralio.bookmanager.netdisk;

import cloud.transfer.upload.UploadProgressCallback;

final class UploadProgressListener implements UploadProgressCallback
{
    final NetDiskOperateService service;

    UploadProgressListener(NetDiskOperateService netdiskoperateservice)
    {
        super();
        service = netdiskoperateservice;
    }

    @Override
    public final void onFileComplete(boolean flag)
    {
        // The reset comes first, so the next file's throttle starts from 0 whether or not this
        // upload succeeded.
        service.gUploadLastProgress = 0;
        if (flag)
        {
            service.showProgressNotification(service.currentFileName, (new StringBuilder()).append("100").append("%").toString(), 100);
            return;
        } else
        {
            // A failed upload leaves the notification at the last computed percentage.
            service.showProgressNotification(service.currentFileName, (new StringBuilder()).append(service.gUploadProgress).append("%").toString(), service.gUploadProgress);
            return;
        }
    }

    @Override
    public final void onFileStart(String s)
    {
        service.gUploadLastProgress = 0;
        service.currentFileName = s;
        service.showProgressNotification(service.currentFileName, (new StringBuilder()).append(service.gUploadLastProgress).append("%").toString(), service.gUploadLastProgress);
    }

    @Override
    public final void onProgress(long l, long l1)
    {
        service.gUploadProgress = (int)((100L * l) / l1);
        // refresh the notification only after more than five percent of new progress
        if (service.gUploadProgress - 5 > service.gUploadLastProgress)
        {
            // With the last value at 20, progress 26 refreshes because 21 > 20, but 25 does not
            // because 20 > 20 is false.
            service.gUploadLastProgress = service.gUploadProgress;
            service.showProgressNotification(service.currentFileName, (new StringBuilder()).append(service.gUploadLastProgress).append("%").toString(), service.gUploadLastProgress);
        }
    }
}
