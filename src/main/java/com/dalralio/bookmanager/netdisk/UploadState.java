/*
 * Carries one upload's result; UploadTask reuses it for every file and passes it to
 * notifyUploadResult each time.
 */
package com.dalralio.bookmanager.netdisk;

final class UploadState
{
    final NetDiskOperateService service;
    boolean success;
    String fileName;

    UploadState(NetDiskOperateService netdiskoperateservice)
    {
        super();
        service = netdiskoperateservice;
        success = false;
        fileName = null;
    }
}
