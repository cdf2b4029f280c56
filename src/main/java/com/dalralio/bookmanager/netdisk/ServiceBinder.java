/*
 * A Binder whose only content is a reference to the NetDiskOperateService it was built with.
 */
package com.dalralio.bookmanager.netdisk;

import android.os.Binder;

public final class ServiceBinder extends Binder
{
    final NetDiskOperateService service;

    public ServiceBinder(NetDiskOperateService netdiskoperateservice)
    {
        super();
        service = netdiskoperateservice;
    }
}
