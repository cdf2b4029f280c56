/*
 * Holds the outcome of a download batch; DownloadTask fills it in and passes it to the service
 * and, through message 9, to ServiceHandler.
 */
package com.dalralio.bookmanager.netdisk;

final class DownloadState
{
    final NetDiskOperateService service;
    boolean succeeded;
    boolean showOnFinish;
    boolean notified;
    boolean cancelled;
    String fileName;

    DownloadState(NetDiskOperateService netdiskoperateservice)
    {
        super();
        service = netdiskoperateservice;
        succeeded = false;
        showOnFinish = false;
        notified = false;
        cancelled = false;
        fileName = null;
    }
}
